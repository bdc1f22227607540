/*
 * Drives login, registration with OTP, forgot password and the language switch through the real
 * screens, against the shop server that AppTest starts. Most tests first register a fresh number
 * through newCustomer or register. They then wait for toasts and dialogs with the AppTest helpers.
 * The SMS texts recorded by the server supply the OTP and the password that was sent back.
 */
package in.raldaza.gofast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import in.raldaza.gofast.Utility.CommonString;
import in.raldaza.gofast.Utility.SharedPref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

public class AccountTest extends AppTest {

    @Test
    public void loginSavesCustomer() {
        // login registers and logs in a new customer named Asha at 12 MG Road, so the saved
        // customer must carry exactly those values.
        MainActivity main = login();
        SharedPref pref = new SharedPref(main);
        assertEquals(CommonString.YES, pref.getData(CommonString.IS_LOGGED_IN));
        assertEquals("Asha", pref.getCustomer().getName());
        assertEquals("12 MG Road", pref.getCustomer().getAddress());
    }

    @Test
    public void loginRefusals() {
        // The refusals come in the order the login screen checks its fields: an empty number, then
        // an empty password, then a wrong password for a registered number.
        String number = newCustomer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.card_login).performClick();
        waitForToast("Mobile Number Empty");
        type(login, R.id.edt_number, number);
        login.findViewById(R.id.card_login).performClick();
        waitForToast("Password Empty");
        type(login, R.id.edt_password, "wrong1");
        login.findViewById(R.id.card_login).performClick();
        waitForToast("Wrong mobile number or password");
        // None of the three refusals started another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerWithOtp() {
        // The static counter is shared by every test, so each registration gets a number not yet
        // used on the server.
        String number = String.valueOf(++customers);
        RegisterActivity register = register(number);
        Dialog confirm = waitForDialog(R.id.edt_confirm);
        // The confirm dialog shows the number with a +91 prefix.
        assertEquals("+91 " + number, ((TextView) confirm.findViewById(R.id.txt2)).getText().toString());
        confirm.findViewById(R.id.edt_confirm).performClick();

        Dialog otp = waitForDialog(R.id.edt_otp);
        String sent = otp(number);
        ((EditText) otp.findViewById(R.id.edt_otp)).setText("1");
        otp.findViewById(R.id.btn_confirm).performClick();
        waitForToast("Wrong OTP");
        otp = waitForDialog(R.id.edt_otp);

        // Resend must send exactly one more SMS, and that SMS carries the same code as the first.
        int texts = shop.sms.size();
        otp.findViewById(R.id.btn_resend).performClick();
        waitFor(() -> shop.sms.size() == texts + 1);
        assertEquals(sent, otp(number));

        ((EditText) otp.findViewById(R.id.edt_otp)).setText(sent + " ");
        otp.findViewById(R.id.btn_confirm).performClick();
        waitForToast("Your number is verified. Kindly log in");
        assertTrue(register.isFinishing());
    }

    @Test
    public void registerFieldChecks() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Each step fills one more field and expects the toast of the next check that still fails.
        // The field id is kept as a string so it fits the array. For example, "R2D2" is refused as
        // a name, and "98765a4321" is refused as a number. Last, the unticked terms box stops the
        // registration.
        String[][] steps = {
                {"" + R.id.edt_name, "R2D2", "Enter name"},
                {"" + R.id.edt_name, "Ravi", "Enter 10 digit number"},
                {"" + R.id.edt_number, "98765a4321", "Enter 10 digit number"},
                {"" + R.id.edt_number, "9876504321", "Enter your full address"},
                {"" + R.id.edt_address, "4 Park Street", "Enter your password (minimum 6 digit)"},
                {"" + R.id.edt_pass1, "secret1", "Click here to agree to our terms and condition"}};
        for (String[] step : steps) {
            type(register, Integer.parseInt(step[0]), step[1]);
            register.findViewById(R.id.card_btn_register).performClick();
            waitForToast(step[2]);
        }
        // The login link only finishes the register screen.
        register.findViewById(R.id.login_txt).performClick();
        assertTrue(register.isFinishing());
    }

    @Test
    public void forgotPassword() {
        String number = newCustomer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        clickText(login.getWindow().getDecorView(), "Forgot password?");
        Dialog dialog = waitForDialog(R.id.edt_num);
        ((EditText) dialog.findViewById(R.id.edt_num)).setText("12345");
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitForToast("Enter correct number");
        ((EditText) dialog.findViewById(R.id.edt_num)).setText(number);
        dialog.findViewById(R.id.btn_confirm).performClick();
        waitForToast("Your password has been sent to " + number);
        // The server texts the registered password back to the number.
        assertEquals(number + ": Your password is secret1", shop.sms.get(shop.sms.size() - 1));
    }

    @Test
    public void changeLanguage() {
        // no loading dialog here; the controller's recreate wants its frames at once
        ShadowChoreographer.setPaused(false);
        // The controller is kept, and controller.get is read afresh after each switch, because the
        // screen is rebuilt in the new language.
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        clickText(controller.get().getWindow().getDecorView(), "Change language");
        waitForDialog(R.id.btn_hindi).findViewById(R.id.btn_hindi).performClick();
        // texts ends every TextView with "|", so this checks that some view's text ends with the
        // Hindi login label.
        waitFor(() -> texts(controller.get().getWindow().getDecorView()).contains("लॉग इन|"));

        clickText(controller.get().getWindow().getDecorView(), "भाषा बदलें");
        waitForDialog(R.id.btn_english).findViewById(R.id.btn_english).performClick();
        // With "|" on both sides, only a view whose whole text is Login matches.
        waitFor(() -> texts(controller.get().getWindow().getDecorView()).contains("|Login|"));
    }
}
