/*
 * Shared parent for the app's screens. On creation it builds a no-internet dialog tinted with the
 * primary color, and releases it in onDestroy. Before any other setup it routes the base context
 * through LocalHelper.onAttach. Subclasses call super.onCreate first, so the dialog exists before
 * their own setup runs.
 */
package in.raldaza.gofast;

import am.appwise.components.ni.NoInternetDialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import in.raldaza.gofast.Utility.LocalHelper;

public class BaseActivity extends AppCompatActivity {

    NoInternetDialog noInternetDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("base class :: ", "called");

         noInternetDialog = new NoInternetDialog.Builder(this)
                .setButtonColor(R.color.colorPrimary)
                .build();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that arrives before onCreate has built the dialog.
        if (noInternetDialog != null)
        noInternetDialog.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocalHelper.onAttach(newBase));
    }
}
