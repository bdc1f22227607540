// Stand-in for the NoInternetDialog library (not served by any registry here): only the members
// that the app calls. It looks at the connectivity when built and shows a dialog while there is none.
package am.appwise.components.ni;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NoInternetDialog {
    private AlertDialog dialog;

    private NoInternetDialog(Context context, int buttonColor) {
        // Connectivity is read only once, when the dialog is built, so the alert stays up until it
        // is dismissed even if the connection returns; the library keeps watching connectivity and
        // hides its dialog by itself.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return;
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle("No internet connection")
                .setMessage("Check your mobile data or Wi-Fi and try again.")
                .setPositiveButton("OK", null)
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(buttonColor));
    }

    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static class Builder {
        private final Context context;
        private int buttonColor = android.R.color.black;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setButtonColor(int buttonColor) {
            this.buttonColor = buttonColor;
            return this;
        }

        public NoInternetDialog build() {
            return new NoInternetDialog(context, buttonColor);
        }
    }
}
