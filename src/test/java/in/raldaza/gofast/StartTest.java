/*
 * Robolectric tests of how the app starts: which screen the launcher opens, the jump to
 * MainActivity when a login is stored, the no-connection dialog and the toast from the permission
 * check. launch asks the package manager for the manifest's MAIN/LAUNCHER activity rather than
 * naming a class, so the tests follow whatever the manifest declares. next, texts and shop are
 * inherited from AppTest and are not declared here. Each test reads the latest dialog or toast
 * that Robolectric's shadows recorded during its own launch.
 */
package in.raldaza.gofast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import in.raldaza.gofast.Model.Customer;
import in.raldaza.gofast.Utility.CommonString;
import in.raldaza.gofast.Utility.SharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The app's start: `mvn -q test -Dtest=StartTest#launcherOpensLogin` prints the screen it lands on. */
public class StartTest extends AppTest {

    private Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher class name comes from resolving the intent against the app's manifest, so
        // changing the launcher activity needs no edit here.
        String launcher = app.getPackageManager().resolveActivity(main, 0).activityInfo.name;
        // setup() drives the activity through create, start and resume, so code run in those
        // callbacks, such as dialogs, toasts and started intents, has happened before it returns.
        return Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), main).setup().get();
    }

    @Test
    public void launcherOpensLogin() throws Exception {
        LoginActivity login = next(launch(), LoginActivity.class);
        // Prints the shop server's base URL and the screen's visible texts, which is the output
        // the class comment promises.
        System.out.println("The app, against the shop server stand-in at " + shop.baseUrl() + ", shows "
                + login.getLocalClassName() + ": " + texts(login.getWindow().getDecorView()));
        assertTrue(login.findViewById(R.id.card_login).isShown());
        // With Robolectric's default network left in place, no alert dialog may have been shown
        // during start-up.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void loggedInFlagGoesToMain() throws Exception {
        SharedPref pref = new SharedPref(RuntimeEnvironment.getApplication());
        // A stored customer plus the logged-in flag make up the saved login state that should send
        // LoginActivity on to MainActivity.
        pref.SaveCustomer(new Customer("Asha", "9000000001", "", "12 MG Road", 1));
        pref.SaveData(CommonString.IS_LOGGED_IN, CommonString.YES);
        LoginActivity login = next(launch(), LoginActivity.class);
        next(login, MainActivity.class);
        // LoginActivity must finish itself after starting MainActivity, so Back does not return to
        // the login screen.
        assertTrue(login.isFinishing());
    }

    @Test
    public void noConnectionShowsDialog() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the NoInternetDialog stub's connectivity check fail, so a
        // NoInternetDialog built on this context shows its alert, which getLatestAlertDialog then
        // returns.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(CartActivity.class).setup();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void permissionCheckReportsDenied() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        // None of the three permissions is granted by default, so the TedPermission stub reports
        // all three in the order they were requested; the bracketed part is the List's toString.
        assertEquals("Permission Denied\n[" + Manifest.permission.READ_EXTERNAL_STORAGE + ", "
                + Manifest.permission.WRITE_EXTERNAL_STORAGE + ", " + Manifest.permission.CALL_PHONE + "]",
                ShadowToast.getTextOfLatestToast());

        // Clears the first launch's toast so that the null check below sees only what the second
        // launch produced.
        ShadowToast.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        Robolectric.buildActivity(LoginActivity.class).setup();
        // With all three granted, onPermissionGranted runs instead of the denied path, so no toast
        // appears.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
