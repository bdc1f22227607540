/*
 * Starts LoginActivity at once and finishes, so Back from the login screen does not come back to
 * this screen.
 */
package in.raldaza.gofast;

import android.content.Intent;
import android.os.Bundle;

/**
 * The launcher: hands over to the login screen, which goes on to MainActivity when the user is
 * already logged in.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }
}
