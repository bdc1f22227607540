package in.raldaza.gofast.Utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.widget.TextView;
import android.widget.Toast;

import in.raldaza.gofast.R;

public class MyToast {

    /**
     * Building an instance shows the toast straight away.
     */
    public MyToast(Context context, String msg){
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        int backgroundColor = context.getResources().getColor(R.color.colorPrimary);
        int textColor = context.getResources().getColor(R.color.cardview_light_background);

        // setBackgroundTintList exists only from API 21. Older devices keep the default toast
        // background. From Android 11 a text toast has no view, and it shows unstyled.
        if (toast.getView() != null) {
        if (Build.VERSION.SDK_INT >= 21)
        {
            toast.getView().setBackgroundTintList(
                    ColorStateList.valueOf(backgroundColor));
        }
        TextView toastTV = (TextView) toast.getView().findViewById(android.R.id.message);
        toastTV.setTextColor(textColor);
        }
        toast.show();
    }
}
