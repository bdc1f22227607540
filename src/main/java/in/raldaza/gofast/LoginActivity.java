/*
 * Starts the customer session. If a saved login flag is set, the screen skips straight to
 * MainActivity. Otherwise it validates the mobile number and password and posts them to the login
 * endpoint. When the JSON reply has status true, it stores the first customer record and the
 * logged-in flag in SharedPref, then opens MainActivity. A single SpotsDialog, built in onCreate,
 * is shown during both the login request and the forgot-password request, and is hidden from their
 * callbacks. Runtime permissions are requested on every create, and the register link opens
 * RegisterActivity on top of this screen.
 */
package in.raldaza.gofast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.appolica.flubber.Flubber;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import in.raldaza.gofast.Model.Customer;
import in.raldaza.gofast.Utility.ChangeLanguageDialog;
import in.raldaza.gofast.Utility.CommonString;
import in.raldaza.gofast.Utility.MyToast;
import in.raldaza.gofast.Utility.SharedPref;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    CardView card_login;
    EditText edt_number, edt_password;

    /**
     * Shared by the login and forgot-password requests; onCreate builds it before attaching any
     * click listener, so no handler can reach it while it is still null.
     */
    private AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Runs before the views are bound; when the stored flag equals YES it launches
        // MainActivity and finishes this activity.
        checkLogin();
        // Asks for storage and call permissions each time the screen is created; the result does
        // not block the login form.
        checkMyPermission();

        progressDialog = new SpotsDialog(this, R.style.Custom);

        edt_number = findViewById(R.id.edt_number);
        edt_password = findViewById(R.id.edt_password);
        card_login = findViewById(R.id.card_login);

        card_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final String number = edt_number.getText().toString();
                final String pass = edt_password.getText().toString();

                // The number is checked before the password, so with both fields empty only the
                // number field shakes and only one toast appears.
                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(LoginActivity.this, "Mobile Number Empty", Toast.LENGTH_SHORT).show();
                    Flubber.with().animation(Flubber.AnimationPreset.SHAKE)
                            .duration(500).createFor(edt_number).start();
                } else if (TextUtils.isEmpty(pass)) {
                    Toast.makeText(LoginActivity.this, "Password Empty", Toast.LENGTH_SHORT).show();
                    Flubber.with().animation(Flubber.AnimationPreset.SHAKE)
                            .duration(500).createFor(edt_password).start();
                } else {
                    // Both fields are sent as typed; unlike the forgot-password path, no length or
                    // digit rule is applied to the number here.
                    RequestParams requestParams = new RequestParams();
                    requestParams.put("customer_number", number);
                    requestParams.put("password", pass);

                    // Covers the whole request; both callbacks below hide it again so the form
                    // becomes usable.
                    progressDialog.show();
                    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                    asyncHttpClient.post(CommonString.Login_API, requestParams, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {

                            try {
                                Log.d("login res", new String(bytes));
                                // Hidden before parsing, so a malformed reply still frees the
                                // screen; the JSONException branch below then shows a generic
                                // toast.
                                progressDialog.hide();
                                JSONObject jObj = new JSONObject(new String(bytes));
                                boolean status = jObj.getBoolean("status");
                                if (status) {
                                    // Only the first element of data is read; an empty array makes
                                    // getJSONObject(0) throw JSONException, which ends in the
                                    // "Error in login" toast rather than a crash.
                                    JSONArray jArr = jObj.getJSONArray("data");
                                    JSONObject jObj1 = jArr.getJSONObject(0);

                                    long customers_id = jObj1.getLong("customers_id");
                                    String customer_name = jObj1.getString("customer_name");
                                    String customer_number = jObj1.getString("customer_number");
                                    String customer_email = jObj1.getString("customer_email");
                                    String customer_address = jObj1.getString("customer_address");

                                    Customer customer = new Customer(customer_name,
                                            customer_number, customer_email, customer_address, customers_id);
                                    // Both writes happen before MainActivity starts, so checkLogin
                                    // on the next launch finds IS_LOGGED_IN equal to YES and skips
                                    // this screen.
                                    new SharedPref(LoginActivity.this).SaveCustomer(customer);
                                    new SharedPref(LoginActivity.this).
                                            SaveData(CommonString.IS_LOGGED_IN, CommonString.YES);
                                    progressDialog.dismiss();

                                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                    // Finishing removes the login screen from the back stack, so
                                    // pressing back in MainActivity does not return here.
                                    finish();
                                } else {
                                    // A false status means the server rejected the pair; its
                                    // message text is shown unchanged and the form stays filled
                                    // for another try.
                                    String message = jObj.getString("message");
                                    new MyToast(LoginActivity.this, message);
                                }

                            } catch (JSONException j) {
                                j.printStackTrace();
                                new MyToast(LoginActivity.this, "Error in login");
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            // Reached on network errors and non-2xx replies; the spinner is hidden
                            // so the user can tap login again.
                            progressDialog.hide();
                            throwable.printStackTrace();
                            new MyToast(LoginActivity.this, "Error in login");
                        }
                    });
                }
            }
        });

        findViewById(R.id.txt_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This activity is not finished, so finishing RegisterActivity lands back on the
                // login form.
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });
    }

    private void checkLogin() {
        // Any stored value other than YES leaves the login form in place.
        String is_login = new SharedPref(this).getData(CommonString.IS_LOGGED_IN);
        if (is_login.equals(CommonString.YES)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private void checkMyPermission() {
        // Granting needs no action; a denial only shows a toast listing the denied permission
        // names, and the screen stays usable.
        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(LoginActivity.this, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }
        };

        TedPermission.with(this)
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CALL_PHONE)
                .check();
    }

    /**
     * Takes a View so it can serve as a click handler. It builds a title-less dialog that back
     * presses cannot close; only Cancel or a finished request closes it.
     */
    public void ForgetPassword(View v) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.forget_pass_dialog);
        dialog.setCancelable(false);
        dialog.show();

        final EditText editText = dialog.findViewById(R.id.edt_num);
        final Button btniCancel = dialog.findViewById(R.id.btn_cancel);
        Button btniConfirm = dialog.findViewById(R.id.btn_confirm);

        btniCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btniConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number = editText.getText().toString();
                // Invalid input keeps the dialog open and only shows a toast, so the user can
                // correct the number in place.
                if (checkNumber(number)) {
                    progressDialog.show();

                    RequestParams params = new RequestParams();
                    params.put("customer_number", number);

                    AsyncHttpClient client = new AsyncHttpClient();
                    client.post(CommonString.forget_password_API, params, new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, byte[] bytes) {
                            // Any reply that reaches here closes both dialogs, and the outcome is
                            // reported only through the server's message. A reply that is not
                            // valid JSON is logged but shows no toast.
                            dialog.dismiss();
                            progressDialog.hide();
                            Log.d("res", new String(bytes));
                            try {
                                JSONObject jsonObject = new JSONObject(new String(bytes));
                                String message = jsonObject.getString("message");
                                new MyToast(LoginActivity.this, message);
                            } catch (JSONException j) {
                                j.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                            // Closes the dialog too, so a retry means opening it again from the
                            // login screen.
                            progressDialog.hide();
                            dialog.dismiss();
                            throwable.printStackTrace();
                            new MyToast(LoginActivity.this, "We faced an error! Try again later");
                        }
                    });
                } else {
                    new MyToast(LoginActivity.this, "Enter correct number");
                }
            }
        });
    }

    /**
     * Accepts exactly ten characters with no ASCII letters. For example, 9876543210 passes, 98765
     * fails the length test and 98765a4321 fails the letter test; other non-letter characters are
     * not checked.
     */
    private boolean checkNumber(String s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        } else if (s.equalsIgnoreCase(" ")) {
            return false;
        } else if (s.length() < 10) {
            return false;
        } else if (s.length() != 10) {
            return false;
        } else if (s.matches(".*[a-zA-Z]+.*")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Delegates to ChangeLanguageDialog with this activity as the context.
     */
    public void change_language(View view) {
        new ChangeLanguageDialog().showLanguageChangeDialog(this);
    }

}
