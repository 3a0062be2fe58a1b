/*
 * Runs phone-number sign-in: on start it builds the views, wires the listeners, asks for fine
 * location access and, if Common.Mobile holds a number, sends a five-digit code by SMS and starts
 * a 60-second resend countdown. If the SMS reply marks a new user, the name and reagent-code
 * fields are revealed. Sign-in checks the numeric password locally and posts it with the mobile
 * number to the login URL. On success, the reply's cab and user details go into default
 * SharedPreferences and Common's static fields, and the user is moved to UserInformationActivity.
 * Common.Mobile and Common.Password are shared with other screens through those static fields.
 */
package com.og5353.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.og5353.user.utils.Common;
import com.og5353.user.utils.Url;
import com.victor.loading.rotate.RotateLoading;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.security.SecureRandom;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginActivity - Authentication Activity
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Log tag for the logcat output of this activity, except the SMS callback, which logs under
     * its own tag.
     */
    private static final String TAG = "LoginActivity";

    // Permission request codes
    private static final int LOCATION_PERMISSION_ID = 1001;

    /**
     * Default SharedPreferences, assigned in onCreate; handleSignIn reads "user_UUID" from it, and
     * a successful login writes the user record into it.
     */
    private SharedPreferences userPref;
    /**
     * Code made by the latest sendsms call; each resend replaces it with a fresh one.
     */
    private String seccode;
    private final Common common = new Common();

    // UI Components - grouped by functionality
    private LinearLayout layout_login_main;
    private RelativeLayout rlMainView;
    /**
     * txt_resend_sms is both the countdown label and the resend button; the timer switches it
     * between those roles.
     */
    private TextView txt_resend_sms, txt_sign_in_logo, tvTitle;
    /**
     * The name and reagent-code values are always sent with a login, even when their fields were
     * never made visible.
     */
    private EditText edit_username, edit_password, edit_reagent_code;
    private Button bt_signin;

    // Progress handling
    private Dialog progressDialog;
    private RotateLoading cusRotateLoading;

    // Counters and timers
    private int counter;
    /**
     * Kept so onDestroy can cancel the countdown; each resendsms call replaces it.
     */
    private CountDownTimer resendTimer;

    private int statue = 1;

    // Fonts
    private Typeface Roboto_Bold;
    private Typeface OpenSans_Bold;
    private Typeface regularRoboto;
    private Typeface OpenSans_Regular;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before setupListeners, because the listeners attach to the fields it
        // fills; sendsms runs last because its callback uses progressDialog and the edit fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        initViews();
        setupListeners();
        // The permission request is asynchronous, so onCreate carries on without waiting for the
        // user's answer.
        checkPermissions();

        // Initialize preferences
        userPref = PreferenceManager.getDefaultSharedPreferences(this);

        // Handle empty mobile - redirect to recover
        if (Common.Mobile.isEmpty()) {
            // Returns without calling finish, so this activity stays in the back stack under the
            // recover screen and no SMS is sent.
            navigateToRecoverPassword();
            return;
        }

        sendsms();
    }

    /**
     * Initialize all UI components
     */
    private void initViews() {
        // Initialize Main Views
        rlMainView = findViewById(R.id.rlMainView);
        tvTitle = findViewById(R.id.tvTitle);
        layout_login_main = findViewById(R.id.layout_login_main);

        // Initialize EditTexts
        edit_username = findViewById(R.id.edit_username);
        edit_reagent_code = findViewById(R.id.edit_reagent_code);
        edit_password = findViewById(R.id.edit_password);
        // Called only after edit_password has been looked up.
        setupPasswordField();

        // Initialize Buttons
        bt_signin = findViewById(R.id.btnSignIn);

        // Initialize TextViews
        txt_resend_sms = findViewById(R.id.txt_resend_sms);
        txt_sign_in_logo = findViewById(R.id.txt_sign_in_logo);

        // Initialize Progress Dialog
        progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        // Not cancelable, so the user cannot dismiss it while a request is running;
        // cusRotateLoading is the spinner inside it.
        progressDialog.setCancelable(false);
        cusRotateLoading = progressDialog.findViewById(R.id.rotateloading_register);
    }

    /**
     * Setup password field with numeric input
     */
    private void setupPasswordField() {
        // Numeric keyboard with masked characters; the DigitsKeyListener below also limits
        // accepted characters to the ten ASCII digits.
        edit_password.setInputType(InputType.TYPE_CLASS_NUMBER);
        edit_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        DigitsKeyListener dig = DigitsKeyListener.getInstance("1234567890");
        edit_password.setKeyListener(dig);
    }

    /**
     * Setup all click listeners
     */
    private void setupListeners() {
        // Sign In Button
        bt_signin.setOnClickListener(v -> handleSignIn());

        // Sign Up Button - navigate to recover password
        findViewById(R.id.btnSignUp).setOnClickListener(v -> navigateToRecoverPassword());

        // Resend SMS
        txt_resend_sms.setOnClickListener(v -> sendsms());

        // Hide error panel on touch
        layout_login_main.setOnClickListener(v -> hideErrorPanel());

        // Setup validation gone listener using Common
        Common.ValidationGone(this, rlMainView, edit_username);
    }

    /**
     * Hide error panel with animation
     */
    private void hideErrorPanel() {
        // Skipped when the panel is already hidden or the activity is closing, so the animation
        // never runs on a view that is going away.
        if (rlMainView.getVisibility() == View.VISIBLE && !isFinishing()) {
            // RELATIVE_TO_SELF with -100.0f moves the panel up by 100 times its own height in 10
            // ms; fillAfter keeps it there until onAnimationEnd sets it to GONE.
            TranslateAnimation animation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -100.0f);
            animation.setDuration(10);
            animation.setFillAfter(true);
            rlMainView.startAnimation(animation);
            // The listener is set right after startAnimation but before the animation can end, so
            // onAnimationEnd still fires.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {}
                @Override
                public void onAnimationRepeat(Animation animation) {}
                @Override
                public void onAnimationEnd(Animation animation) {
                    rlMainView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Navigate to RecoverPasswordActivity
     */
    private void navigateToRecoverPassword() {
        Intent intent = new Intent(getBaseContext(), RecoverPasswordActivity.class);
        startActivity(intent);
        // Applies the slide-fade entry animation, with R.anim.anim_null for the outgoing screen.
        overridePendingTransition(R.anim.anim_slide_fade_in, R.anim.anim_null);
    }

    /**
     * Check and request necessary permissions
     */
    private void checkPermissions() {
        try {
            // Asks only when access is not already granted, using request code 1001; any exception
            // is logged and sign-in setup goes on.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        LOCATION_PERMISSION_ID);
            }
        } catch (Exception e) {
            Log.e(TAG, "Permission error: ", e);
        }
    }

    /**
     * Handle sign-in process
     */
    private void handleSignIn() {
        // Validate password field
        if (edit_password.getText().toString().trim().isEmpty()) {
            Common.showMKPanelError(this,
                    getResources().getString(R.string.please_enter_password),
                    rlMainView, tvTitle, regularRoboto);
            return;
        }

        // Validate password length
        if (edit_password.getText().toString().trim().length() < 6 ||
            edit_password.getText().toString().trim().length() > 32) {
            Common.showMKPanelError(this,
                    getResources().getString(R.string.password_length),
                    rlMainView, tvTitle, regularRoboto);
            return;
        }

        // Check network availability
        if (!Common.isNetworkAvailable(this)) {
            Common.showInternetInfo(this, "");
            return;
        }

        // Perform login request
        String pass = edit_password.getText().toString().trim();
        // Stored before the request so saveUserPreferences can later write the same password
        // without reading the field again.
        Common.Password = pass;

        try {
            // Posts a form body asynchronously; "uuid" falls back to an empty string when no
            // "user_UUID" preference exists.
            Ion.with(this)
                    .load(Url.loginUrl)
                    .setBodyParameter("username", Common.Mobile)
                    .setBodyParameter("password", pass)
                    .setBodyParameter("name", edit_username.getText().toString())
                    .setBodyParameter("keycoupon", edit_reagent_code.getText().toString().trim())
                    .setBodyParameter("app_token", Url.token_app)
                    .setBodyParameter("uuid", userPref.getString("user_UUID", ""))
                    .asString()
                    .setCallback(new FutureCallback<String>() {
                        @Override
                        public void onCompleted(Exception e, final String result) {
                            processLoginResponse(e, result);
                        }
                    });
        } catch (Exception e) {
            // Catches only errors while building the request; network and server failures arrive
            // in the callback instead.
            Log.e(TAG, "Login error: ", e);
        }
    }

    /**
     * Process login response
     */
    private void processLoginResponse(Exception e, String result) {
        // A null result, from a network or server failure, gets a fixed error message; when result
        // is present, the exception is not checked.
        if (result == null) {
            Common.showLoginRegisterMkError(this, "خطا در ارتباط با سرور");
            return;
        }

        try {
            // The response carries the user's AppToken, so its body is not logged
            Log.d(TAG, "result received");
            JSONObject jsonObject = new JSONObject(result);

            // A missing "status" key throws and ends in the generic error below; a status other
            // than "success" or "failed" shows nothing.
            if (jsonObject.getString("status").equals("success")) {
                handleSuccessfulLogin(jsonObject);
            } else if (jsonObject.getString("status").equals("failed")) {
                Log.d(TAG, "Login failed: " + jsonObject.getString("status"));
                Common.showLoginRegisterMkError(this, jsonObject.getString("message"));
            }

        } catch (JSONException jsonError) {
            Log.e(TAG, "JSON parsing error: ", jsonError);
            Common.showLoginRegisterMkError(this,
                    "خطایی رخ داده است لطفا دوباره امتحان کنید");
        }
    }

    /**
     * Handle successful login
     */
    private void handleSuccessfulLogin(JSONObject jsonObject) throws JSONException {
        JSONArray jsonArray;
        JSONObject userObject;

        // Save CAB details
        jsonArray = new JSONArray(jsonObject.getString("cabDetails"));
        Common.CabDetail = jsonArray;

        // Save user details
        userObject = new JSONObject(jsonObject.getString("user_Detail"));

        // Store user preferences
        saveUserPreferences(userObject);

        // Update common static variables
        Common.MoneyAmount = userObject.getInt("wallet_amount");
        Common.AppToken = userObject.getString("AppToken");
        Common.setDevice_token(this);

        // Show success message
        Toast.makeText(LoginActivity.this,
                "تبریک می گم ورود با موفقت انجام شده و در حال وارد شدن هستید.",
                Toast.LENGTH_LONG).show();

        // Navigate to main activity
        startActivity(new Intent(this, UserInformationActivity.class));
        finish();
    }

    /**
     * Save user preferences
     */
    private void saveUserPreferences(JSONObject userObject) throws JSONException {
        SharedPreferences.Editor editor = userPref.edit();
        editor.putString("id", userObject.getString("id"));
        editor.putString("name", userObject.getString("name"));
        // Password and username come from Common statics set during this flow, not from the server
        // reply.
        editor.putString("password", Common.Password);
        editor.putString("username", Common.Mobile);
        editor.putString("mobile", userObject.getString("mobile"));
        editor.putString("email", userObject.getString("email"));
        editor.putString("share_key", userObject.getString("share_key"));
        // The login flag is stored as the string "1", not as a boolean.
        editor.putString("isLogin", "1");
        // The reply keys "image" and "dob" are renamed here to "userImage" and "date_of_birth".
        editor.putString("userImage", userObject.getString("image"));
        editor.putString("date_of_birth", userObject.getString("dob"));
        editor.putString("AppToken", userObject.getString("AppToken"));
        editor.putString("gender", Common.Gender);
        // apply() writes to disk in the background; the in-memory values can be read at once.
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its onTick and onFinish no longer update this screen's label
        // after it is destroyed.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so view inflation passes through its interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Generate random numeric SMS verification code
     */
    String randomString(int len) {
        final String AB = "0123456789";
        SecureRandom rnd = new SecureRandom();
        // Each position is an independent, uniform pick from the ten digits, so leading zeros
        // stay: len 5 can give "04719"; len 0 gives "".
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(AB.charAt(rnd.nextInt(AB.length())));
        return sb.toString();
    }

    /**
     * Send SMS verification code to user
     */
    void sendsms() {
        // A new code is made on every call, so after a resend only the latest code has been sent.
        seccode = randomString(5);
        // The countdown starts before the request goes out, so it runs whether or not the SMS
        // succeeds.
        resendsms();

        Ion.with(this).load(Url.SendSMS)
                .setTimeout(60 * 60 * 1000)
                .setBodyParameter("mobile", Common.Mobile)
                .setBodyParameter("code", seccode)
                .setBodyParameter("sendtype", "user")
                .setBodyParameter("app_token", Url.token_app)
                .asString()
                .setCallback(new FutureCallback<String>() {
                    @Override
                    public void onCompleted(Exception e, String result) {
                        Log.e("img_pickup_add", result + "==" + e);

                        // Runs on every completion, success or failure, so the dialog and spinner
                        // are always stopped.
                        progressDialog.cancel();
                        cusRotateLoading.stop();

                        if (e == null && result != null) {
                            Toast.makeText(LoginActivity.this, "اس ام اس ارسال شد",
                                    Toast.LENGTH_SHORT).show();
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                Log.e("img_pickup_add", "" + jsonObject);

                                // The server's "newusser" key equal to "1" reveals the sign-up
                                // fields; a missing key throws and is only logged, so the fields
                                // keep their layout visibility.
                                if (jsonObject.getString("newusser").equals("1")) {
                                    edit_username.setVisibility(View.VISIBLE);
                                    edit_reagent_code.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException jsonError) {
                                Log.e(TAG, "SMS JSON parsing error: ", jsonError);
                            }
                        }
                    }
                });
    }

    /**
     * Setup resend SMS countdown timer
     */
    void resendsms() {
        // Reset to 59 and lowered by one on each tick; nothing in this class reads it.
        counter = 59;

        // 60,000 ms in total with 1,000 ms ticks; the label shows whole seconds left, for example
        // 59,980 ms gives 59.
        resendTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                txt_resend_sms.setClickable(false);
                txt_resend_sms.setText(millisUntilFinished / 1000 + "  ثانیه برای ارسال کد مجدد ");
                counter--;
            }

            @Override
            public void onFinish() {
                // Restores the resend text and makes the label clickable again, so a tap calls
                // sendsms once more.
                txt_resend_sms.setText("ارسال دوباره کد تایید");
                txt_resend_sms.setClickable(true);
            }
        }.start();
    }

}
