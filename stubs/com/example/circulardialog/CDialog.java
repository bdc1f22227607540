// Stand-in for the CircularDialog library (not served by any registry here): only the members
// that the app calls. It shows the message in a dialog that closes itself after the duration.
// Type 11 is a success (green), any other an error (red); the size and animation are not used.
package com.example.circulardialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

public class CDialog {
    private final Dialog dialog;
    private final TextView text;
    private long duration = 1000;

    public CDialog(Context context) {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        text.setPadding(48, 48, 48, 48);
    }

    public CDialog createAlert(String message, int type, int size) {
        text.setText(message);
        text.setBackgroundColor(type == 11 ? Color.rgb(46, 125, 50) : Color.rgb(198, 40, 40));
        return this;
    }

    public CDialog setAnimation(int animation) {
        return this;
    }

    public CDialog setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public CDialog setTextSize(int size) {
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        return this;
    }

    public void show() {
        dialog.setContentView(text);
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, duration);
    }
}
