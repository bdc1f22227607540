/*
 * Collects a new customer's details, validates them locally, asks the user to confirm the mobile
 * number, then posts the form to the register endpoint. When the reply's status is true an OTP
 * dialog opens, and its code is posted with the same number to the verify endpoint. A true status
 * there finishes the activity, returning to the screen below. Failed or rejected verifications
 * reopen a fresh OTP dialog, and a resend button asks the server for a new code. One SpotsDialog,
 * created in init, covers both the register and verify requests.
 */
package in.raldaza.gofast;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.appolica.flubber.Flubber;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import dmax.dialog.SpotsDialog;

import in.raldaza.gofast.Utility.CommonString;
import in.raldaza.gofast.Utility.MyToast;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    CardView card_register;
    EditText edt_name, edt_number, edt_email, edt_address, edt_password;
    CheckBox checkBox;

    private AlertDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Must run after setContentView, since it looks up every view and attaches the click
        // handlers.
        init();
    }

    private void init() {

        checkBox = findViewById(R.id.checkBox);
        // Built here so it exists before any register or verify callback can show or dismiss it.
        progressDialog = new SpotsDialog(this, R.style.Custom);

        edt_name = findViewById(R.id.edt_name);
        edt_number = findViewById(R.id.edt_number);
        edt_email = findViewById(R.id.edt_email);
        edt_address = findViewById(R.id.edt_address);
        edt_password = findViewById(R.id.edt_pass1);
        card_register = findViewById(R.id.card_btn_register);

        card_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String name = edt_name.getText().toString();
                String number = edt_number.getText().toString();
                String address = edt_address.getText().toString();
                String password = edt_password.getText().toString();
                String email = edt_email.getText().toString();
                if (email.isEmpty()) {
                    email = "";
                }

                // The checks run in the order name, number, address, password, terms. Only the
                // first failing field shakes and gets its own toast, so each tap reports one
                // problem.
                if (check(name)) {
                    if (checkNumber(number)) {
                        if (checkAddress(address)) {
                            if (checkPassword(password)) {
                                if (checkBox.isChecked()) {
                                    // Nothing is sent yet; the request is made only after the user
                                    // confirms the number in the dialog.
                                    confirmDialog(name, number, email, address, password);
                                } else {
                                    Flubber.with().animation(Flubber.AnimationPreset.SHAKE)
                                            .duration(500).createFor(checkBox).start();
                                    new MyToast(RegisterActivity.this, "Click here to agree to our terms and condition");
                                }
                            } else {
                                Flubber.with().animation(Flubber.AnimationPreset.SHAKE)
                                        .duration(500).createFor(edt_password).start();
                                new MyToast(RegisterActivity.this, "Enter your password (minimum 6 digit)");
                            }
                        } else {
                            Flubber.with().animation(Flubber.AnimationPreset.SHAKE)
                                    .duration(500).createFor(edt_address).start();
                            new MyToast(RegisterActivity.this, "Enter your full address");
                        }
                    } else {
                        Flubber.with().animation(Flubber.AnimationPreset.SHAKE)
                                .duration(500).createFor(edt_number).start();
                        new MyToast(RegisterActivity.this, "Enter 10 digit number");
                    }
                } else {
                    Flubber.with().animation(Flubber.AnimationPreset.SHAKE)
                            .duration(500).createFor(edt_name).start();
                    new MyToast(RegisterActivity.this, "Enter name");
                }
            }
        });

        // Finishing returns to whichever activity started this one, such as LoginActivity, which
        // stays on the stack.
        findViewById(R.id.login_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Shows the number for a last check before anything is sent. Cancel closes the dialog and
     * leaves the form as filled so it can be edited; Confirm starts the request and closes the
     * dialog.
     */
    private void confirmDialog(final String name, final String number, final String email, final String address, final String password) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.confirm_number_dialog);
        dialog.show();

        TextView txt2 = dialog.findViewById(R.id.txt2);
        final Button btnCancel = dialog.findViewById(R.id.edt_btn);
        Button btnConfirm = dialog.findViewById(R.id.edt_confirm);

        // The +91 prefix is only displayed; the request carries the ten characters as entered.
        txt2.setText("+91 " + number);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performRegister(name, number, email, address, password);
                dialog.dismiss();
            }
        });
    }

    /**
     * number is final because the success callback needs it to open the OTP dialog for the same
     * customer.
     */
    private void performRegister(String name, final String number, String email, String address, String password) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("customer_name", name);
        requestParams.put("customer_number", number);
        requestParams.put("customer_email", email);
        requestParams.put("customer_address", address);
        requestParams.put("customer_password", password);

        progressDialog.show();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.post(CommonString.Register_API, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Dismissed first, so the spinner is gone whether the reply is accepted, rejected
                // or malformed.
                progressDialog.dismiss();
                Log.d("response", new String(bytes));
                try {
                    JSONObject jsonObject = new JSONObject(new String(bytes));
                    boolean status = jsonObject.getBoolean("status");
                    if (status) {
                        // A true status opens the code step; the activity finishes only after that
                        // code is verified.
                        input_dialog_OTP(number);
                    } else {
                        String message = jsonObject.getString("message");
                        new MyToast(RegisterActivity.this, message);
                    }
                } catch (JSONException j) {
                    j.printStackTrace();
                    new MyToast(RegisterActivity.this, "We faced an error");
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                progressDialog.dismiss();
                throwable.printStackTrace();
                new MyToast(RegisterActivity.this, "We faced an error");
            }
        });
    }

    /**
     * Each call builds a new dialog, so the retry paths below call this method again instead of
     * reusing the dismissed one. The dialog cannot be cancelled and closes only when a numeric
     * code is submitted.
     */
    private void input_dialog_OTP(final String number) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.input_otp_dialog);
        dialog.setCancelable(false);
        dialog.show();

        final EditText editText = dialog.findViewById(R.id.edt_otp);
        Button btnResendOTP = dialog.findViewById(R.id.btn_resend);
        Button btnConfirm = dialog.findViewById(R.id.btn_confirm);

        btnResendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                RequestParams requestParams = new RequestParams();
                requestParams.put("customer_number", number);

                // The toast appears before the request; a successful reply is silent and only a
                // failure is reported.
                new MyToast(RegisterActivity.this, "Sending OTP again...");
                AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                asyncHttpClient.post(CommonString.Resend_OTP_API, requestParams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {

                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        new MyToast(RegisterActivity.this, "Failed to send OTP...");
                        throwable.printStackTrace();
                    }
                });
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otp_edt = editText.getText().toString().trim();
                // Trimming first turns input made only of spaces into an empty string, which
                // isEmpty then catches.
                if (!TextUtils.isEmpty(otp_edt) && !otp_edt.equals(" ")) {
                    // the server checks the code; here it only has to be a number
                    if (otp_edt.matches("\\d+")) {
                        RequestParams requestParams = new RequestParams();
                        requestParams.put("customer_number", number);
                        requestParams.put("otp", otp_edt);

                        // The dialog is closed before the request; each failing outcome below
                        // reopens a new one for the same number.
                        dialog.dismiss();
                        progressDialog.show();
                        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
                        asyncHttpClient.post(CommonString.verify_otp_API, requestParams, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                                progressDialog.hide();
                                try {
                                    Log.d("res", new String(bytes));
                                    JSONObject jsonObject = new JSONObject(new String(bytes));
                                    String message = jsonObject.getString("message");
                                    // The server's message is shown for both outcomes, before
                                    // status decides the next step.
                                    new MyToast(RegisterActivity.this, message);
                                    boolean status = jsonObject.getBoolean("status");
                                    if (status) {
                                        // Nothing is saved to SharedPref here, so the customer
                                        // still signs in on the login screen afterwards.
                                        finish();
                                    } else {
                                        input_dialog_OTP(number);
                                    }
                                } catch (JSONException j) {
                                    j.printStackTrace();
                                    new MyToast(RegisterActivity.this, "We faced an error");
                                    // A malformed reply is treated like a rejection and offers
                                    // another attempt.
                                    input_dialog_OTP(number);
                                }
                            }

                            @Override
                            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                                progressDialog.hide();
                                throwable.printStackTrace();
                                new MyToast(RegisterActivity.this, "We faced an error");
                                input_dialog_OTP(number);
                            }
                        });
                    } else {
                        // Rejected locally: for example, 12a4 fails the digits-only match, no
                        // request is made and the dialog stays open.
                        new MyToast(RegisterActivity.this, "OTP is not correct");
                        Flubber.with().animation(Flubber.AnimationPreset.SHAKE)
                                .duration(500).createFor(editText).start();
                    }
                } else {
                    new MyToast(RegisterActivity.this, "Enter OTP");
                }
            }
        });

    }

    /**
     * Requires at least six characters: abc12 (5) fails and abc123 passes. A single space is
     * rejected explicitly, and shorter input falls through to the false status.
     */
    private boolean checkPassword(String s) {
        boolean status = false;
        if (TextUtils.isEmpty(s)) {
            return false;
        } else if (s.equals(" ")) {
            return false;
        } else if (s.length() >= 6) {
            return true;
        }
        return status;
    }

    /**
     * Requires more than five characters, so six is the minimum: abcde fails and abcdef passes. A
     * lone space is rejected explicitly.
     */
    private boolean checkAddress(String s) {
        boolean status = false;
        if (TextUtils.isEmpty(s)) {
            return false;
        } else if (s.equals(" ")) {
            return false;
        } else if (s.length() > 5) {
            return true;
        }
        return status;
    }

    /**
     * Same rule as in LoginActivity: the length below 10 and not-equal-10 tests together leave
     * only length exactly 10, and any ASCII letter fails. For example, 12345abcde is rejected.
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
     * Rejects empty input, a lone space, and any name containing a digit. For example, A1 fails
     * while abc passes; no length limit applies.
     */
    private boolean check(String name) {
        if (TextUtils.isEmpty(name)) {
            return false;
        } else if (name.equalsIgnoreCase(" ")) {
            return false;
        } else if (name.matches(".*\\d+.*")) {
            return false;
        } else {
            return true;
        }
    }
}
