// Stand-in for the ElegantNumberButton library (not served by any registry here): only the members
// that the app calls. A minus button, the number and a plus button, kept within the range.
package com.cepheuen.elegantnumberbutton.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ElegantNumberButton extends LinearLayout {
    public interface OnValueChangeListener {
        void onValueChange(ElegantNumberButton view, int oldValue, int newValue);
    }

    private final TextView number;
    private int min = 1, max = Integer.MAX_VALUE;
    private OnValueChangeListener listener;

    public ElegantNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        number = new TextView(context);
        number.setGravity(Gravity.CENTER);
        number.setMinEms(2);
        // Always starts at 1 and ignores the view's custom XML attributes, which the library reads
        // for its starting number, range and look.
        number.setText("1");
        addView(step(context, "-", -1));
        addView(number);
        addView(step(context, "+", 1));
    }

    private Button step(Context context, String label, final int change) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                int oldValue = Integer.parseInt(number.getText().toString());
                int newValue = Math.max(min, Math.min(max, oldValue + change));
                if (newValue != oldValue) {
                    number.setText(String.valueOf(newValue));
                    if (listener != null) {
                        listener.onValueChange(ElegantNumberButton.this, oldValue, newValue);
                    }
                }
            }
        });
        return button;
    }

    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
    }

    /** Shows the number without telling the listener. */
    public void setNumber(String value) {
        number.setText(value);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }
}
