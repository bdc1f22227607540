/*
 * Shared base for the Robolectric tests. One ShopServer is started for the whole run, and its base
 * URL is set as the gofast.base_url system property before any screen is built. The server's
 * answers arrive through the main looper, so every wait runs tick in a loop until a condition
 * holds or 300 rounds pass. register, newCustomer and login build on each other. A fresh number is
 * registered, then verified with the OTP read from the server's recorded SMS, and then logged in
 * to reach MainActivity.
 */
package in.raldaza.gofast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import shop.ShopServer;

/** Starts the shop server stand-in once and points the app at it; helpers to drive the screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so the server and what it has recorded outlive each test instance; JUnit creates a
     * new instance for every test.
     */
    static ShopServer shop;
    /**
     * The base for phone numbers. Because it is incremented before use, the first customer gets
     * 9000000001 and each later one a new ten-digit number.
     */
    static long customers = 9000000000L;

    @Before
    public void startShop() throws IOException {
        // frames wait for the clock, so that the loading dialog's endless animation lets the looper idle
        ShadowChoreographer.setPaused(true);
        // Only the first test starts the server and sets the property. Later tests reuse both, so
        // registered customers and sent SMS carry over between tests.
        if (shop == null) {
            shop = new ShopServer(0);
            System.setProperty("gofast.base_url", shop.baseUrl());
        }
    }

    /** Lets the answers to requests still on their way arrive while their screens live. */
    @After
    public void drain() {
        // Twenty ticks give answers still on their way about 200 ms to land before the next test
        // starts.
        for (int i = 0; i < 20; i++) {
            tick();
        }
    }

    /** Runs the main looper, where the server's answers arrive. */
    static void tick() {
        // Advances the looper's clock by 10 ms and runs what falls due, then sleeps 10 ms of real
        // time so the server's threads can deliver the next answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static void waitFor(BooleanSupplier done) {
        // At most 300 rounds, roughly three seconds of real time, before the final check decides.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            tick();
        }
        // The condition is checked once more, so a timeout fails the test with an assertion
        // instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    static void waitForToast(String text) {
        // Only the latest toast is compared, so an older toast with the same text would also end
        // the wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for a dialog that holds the view id. */
    static Dialog waitForDialog(int id) {
        // The latest dialog must be showing and must hold the id, so an older dialog, or one from
        // another screen, does not match.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Builds the activity that `from` started last, which must be `cls`. */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        // peek leaves the intent in place. getNextStartedActivity then removes it, so each started
        // activity is taken only once.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The new activity is built with the very intent that started it, so its extras reach it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Fills the register screen for the number and asks to register. */
    static RegisterActivity register(String number) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.edt_name, "Asha");
        type(register, R.id.edt_number, number);
        type(register, R.id.edt_address, "12 MG Road");
        type(register, R.id.edt_pass1, "secret1");
        // The terms box is clicked once, which ticks it on a freshly built screen.
        register.findViewById(R.id.checkBox).performClick();
        register.findViewById(R.id.card_btn_register).performClick();
        return register;
    }

    /** Registers and verifies a new customer on the shop server through the register screen. */
    static String newCustomer() {
        String number = String.valueOf(++customers);
        RegisterActivity register = register(number);
        // Confirms the number in the first dialog, then types the OTP the server sent. The
        // register screen finishing marks success.
        waitForDialog(R.id.edt_confirm).findViewById(R.id.edt_confirm).performClick();
        Dialog otp = waitForDialog(R.id.edt_otp);
        ((EditText) otp.findViewById(R.id.edt_otp)).setText(otp(number));
        otp.findViewById(R.id.btn_confirm).performClick();
        waitFor(register::isFinishing);
        return number;
    }

    /** The OTP that the server last sent by SMS to the number. */
    static String otp(String number) {
        String sent = "";
        for (String sms : shop.sms) {
            if (sms.startsWith(number + ": Your OTP")) {
                // Removes everything up to the last non-digit, leaving the trailing digits: "…:
                // Your OTP is 1234" gives "1234". The last matching SMS wins, and "" means no OTP
                // was sent.
                sent = sms.replaceAll(".*\\D", "");
            }
        }
        return sent;
    }

    /** Logs a new customer in through the login screen. */
    static MainActivity login() {
        String number = newCustomer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edt_number, number);
        type(login, R.id.edt_password, "secret1");
        login.findViewById(R.id.card_login).performClick();
        return next(login, MainActivity.class);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The texts of all the TextViews under the view, each followed by "|". */
    static String texts(View view) {
        // A TextView ends the walk on its branch. For TextViews "Asha" and "12 MG Road" under one
        // group, the result is "Asha|12 MG Road|".
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        // The instanceof test in the loop condition makes views that are neither TextView nor
        // ViewGroup add nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    static void clickText(View view, String text) {
        // Every TextView in the tree with exactly this text is clicked, not only the first.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }

    /** Lays the list out and returns its rows. */
    static View[] rows(RecyclerView list) {
        // Measuring and laying out at a fixed 1080 by 4000 pixels makes the list create its rows
        // without a real window on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        View[] rows = new View[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = list.getChildAt(i);
        }
        return rows;
    }

    /** Binds the row to the list's item at the position, as the list does when it reuses the row on a scroll. */
    @SuppressWarnings("unchecked")
    static void rebind(View row, int position) {
        // The row must still be attached to a RecyclerView. It is bound to the data at the
        // position in its own holder, so it then shows that item.
        RecyclerView list = (RecyclerView) row.getParent();
        list.getAdapter().bindViewHolder(list.getChildViewHolder(row), position);
    }

    static View[] waitForRows(Activity activity, int id, int count) {
        // The id is looked up again each round because the list may not exist yet, and the row
        // count must match exactly.
        waitFor(() -> activity.findViewById(id) != null && rows((RecyclerView) activity.findViewById(id)).length == count);
        return rows((RecyclerView) activity.findViewById(id));
    }
}
