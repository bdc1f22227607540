/*
 * Offers an English or Hindi choice in a dialog. Each button sets that locale code, shows a toast,
 * closes the dialog and recreates the activity so it reloads in the chosen language. A private
 * helper instead relaunches the app at SplashActivity by scheduling it and then ending the
 * process.
 */
package in.raldaza.gofast.Utility;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import in.raldaza.gofast.R;
import in.raldaza.gofast.SplashActivity;

public class ChangeLanguageDialog {

    /**
     * The context must be an Activity, since both click handlers cast it in order to recreate it.
     */
    public void showLanguageChangeDialog(Context context){
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_change_language);
        dialog.show();

        Button btn_en = dialog.findViewById(R.id.btn_english);
        Button btn_hi = dialog.findViewById(R.id.btn_hindi);

        btn_en.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalHelper.setLocale(context,"en");
                Toast.makeText(context, "Languages selected : English", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                ((Activity)context).recreate();
            }
        });

        btn_hi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LocalHelper.setLocale(context,"hi");
                Toast.makeText(context, "Languages selected : Hindi", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
                ((Activity)context).recreate();
            }
        });
    }

    // Schedules the splash screen shortly in the future, then kills the process.
    private void restart(Context context){
        Intent mStartActivity = new Intent(context, SplashActivity.class);
        // Fixed request code: with FLAG_CANCEL_CURRENT, any earlier pending intent for the same
        // code and intent is cancelled before the new one is created.
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId,    mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC uses wall-clock time, so the alarm fires 100 ms from now, after the exit below has
        // ended the process.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }
}
