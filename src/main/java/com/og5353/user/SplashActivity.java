/*
 * Decides at launch whether the user can be signed in automatically. It checks connectivity, reads
 * a saved username and password from the default shared preferences, and posts them through Ion to
 * the login URL, along with the app token and the stored UUID. A success response stores cab
 * details, app version and wallet data in Common and the preferences, then opens
 * UserInformationActivity. A failed status, missing credentials or unparseable JSON opens
 * RecoverPasswordActivity instead. Without network it shows a reload button that recreates the
 * activity to run the whole check again, and tapping the loading or brand text opens the dialer
 * with Url.phone.
 */
package com.og5353.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.koushikdutta.ion.Ion;
import com.og5353.user.utils.Common;
import com.og5353.user.utils.Url;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private TextView txtBrand;
    private Button btnReload;
    private SharedPreferences userPref;
    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Views and preferences must be bound first, because the listeners and the network check
        // below use btnReload, txtBrand and userPref.
        initializeViews();
        setupClickListeners();
        checkNetworkAndInitialize();
        TextView txt_loading = this.findViewById(R.id.txt_loading);
        txt_loading.setOnClickListener(v ->{
            try {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + Url.phone));
                startActivity(callIntent);
            } catch (Exception e) {
                Log.e(TAG, "Error opening dialer: " + e.getMessage());
            }
        });
        // This listener replaces the one setupClickListeners put on the same view; both open the
        // dialer with the same number.
        TextView txt_brand = this.findViewById(R.id.txt_brand);
        txt_brand.setOnClickListener(v ->{
            try {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + Url.phone));
                startActivity(callIntent);
            } catch (Exception e) {
                Log.e(TAG, "Error opening dialer: " + e.getMessage());
            }
        });
    }

    private void initializeViews() {
        btnReload = findViewById(R.id.bt_reload);
        txtBrand = findViewById(R.id.txt_brand);
        userPref = PreferenceManager.getDefaultSharedPreferences(this);
    }

    private void setupClickListeners() {
        // recreate() runs onCreate again, so the connectivity check and the auto-login start over
        // from the beginning.
        btnReload.setOnClickListener(v -> recreate());

        txtBrand.setOnClickListener(v -> {
            try {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + Url.phone));
                startActivity(callIntent);
            } catch (Exception e) {
                Log.e(TAG, "Error opening dialer: " + e.getMessage());
            }
        });
    }

    private void checkNetworkAndInitialize() {
        // Only the login path depends on connectivity; offline, no request is made and the user
        // stays on this screen until pressing reload.
        if (!Common.isNetworkAvailable(this)) {
            showNetworkError();
        } else {
            initializeApp();
        }
    }

    private void showNetworkError() {
        btnReload.setVisibility(View.VISIBLE);
        txtBrand.setVisibility(View.VISIBLE);
        Common.showLoginRegisterMkError(this, "اینترنت شما قطع است لطفا بررسی کنید");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Any result returned to this activity, whatever its request or result code, restarts the
     * saved-credential login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initializeApp();
    }

    private void initializeApp() {
        // Missing keys read as empty strings, which isValidCredentials rejects, so a first launch
        // goes straight to password recovery without a request.
        String username = userPref.getString("username", "");
        String password = userPref.getString("password", "");

        if (isValidCredentials(username, password)) {
            performLogin(username, password);
        } else {
            navigateToRecoverPassword();
        }
    }

    private boolean isValidCredentials(String username, String password) {
        return !username.isEmpty() && !password.isEmpty();
    }

    private void performLogin(String username, String password) {
        // Kept in Common because the server reply carries no password; saveUserPreferences writes
        // this value back after a successful login.
        Common.Password = password;

        // The UUID defaults to an empty string when none was stored; the reply arrives later,
        // asynchronously, in handleLoginResponse.
        Ion.with(this)
                .load(Url.loginUrl)
                .setBodyParameter("username", username)
                .setBodyParameter("password", password)
                .setBodyParameter("app_token", Url.token_app)
                .setBodyParameter("uuid", userPref.getString("user_UUID", ""))
                .asString()
                .setCallback(this::handleLoginResponse);
    }

    private void handleLoginResponse(Exception e, String result) {
        // A transport failure only shows an error message and leaves the splash screen open, with
        // no navigation.
        if (e != null) {
            Log.e(TAG, "Login error: " + e.getMessage());
            Common.showLoginRegisterMkError(this, "خطا در ارتباط با سرور");
            return;
        }

        // When Common reports the response as an HTTP error, processing stops here without
        // navigating anywhere.
        if (!Common.ShowHttpErrorMessage(this, result)) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(result);
            // The full response carries the user's token, so only the status is logged
            Log.d(TAG, "Login response status: " + jsonObject.optString("status"));

            // The version is read before the status, so it is stored even when the login itself
            // fails.
            handleAppVersion(jsonObject);
            handleLoginStatus(jsonObject);

        } catch (JSONException ex) {
            Log.e(TAG, "JSON parsing error: " + ex.getMessage());
            navigateToRecoverPassword();
        }
    }

    private void handleAppVersion(JSONObject json) throws JSONException {
        if (json.has("appversion")) {
            Common.appversion = json.getString("appversion");
        }
    }

    private void handleLoginStatus(JSONObject jsonObject) throws JSONException {
        // A missing status throws JSONException and ends in password recovery; any value other
        // than success or failed does nothing, leaving the splash open.
        String status = jsonObject.getString("status");
        if ("success".equals(status)) {
            handleSuccessfulLogin(jsonObject);
        } else if ("failed".equals(status)) {
            handleFailedLogin(jsonObject);
        }
    }

    private void handleSuccessfulLogin(JSONObject jsonObject) throws JSONException {
        // cabDetails and user_Detail arrive as JSON text inside string fields, so each is parsed a
        // second time.
        Common.CabDetail = new JSONArray(jsonObject.getString("cabDetails"));
        JSONObject userDetail = new JSONObject(jsonObject.getString("user_Detail"));

        saveUserPreferences(userDetail);

        startActivity(new Intent(this, UserInformationActivity.class));
        // finish() removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    private void saveUserPreferences(JSONObject userDetail) throws JSONException {
        SharedPreferences.Editor editor = userPref.edit();

        // Each getString throws if its key is missing, before anything is saved; isLogin is stored
        // as the string 1, not a boolean.
        editor.putString("id", userDetail.getString("id"))
                .putString("name", userDetail.getString("name"))
                .putString("password", Common.Password)
                .putString("username", userDetail.getString("username"))
                .putString("mobile", userDetail.getString("mobile"))
                .putString("share_key", userDetail.getString("share_key"))
                .putString("isLogin", "1")
                .putString("userImage", userDetail.getString("image"))
                .putString("wallet_amount", userDetail.getString("wallet_amount"))
                .putString("AppToken", userDetail.getString("AppToken"));

        editor.apply();

        // This runs after apply(), so if wallet_amount is not an integer the preferences are
        // already written when the JSONException sends the user to password recovery instead of
        // the next screen.
        Common.MoneyAmount = userDetail.getInt("wallet_amount");
        Common.AppToken = userDetail.getString("AppToken");
    }

    private void handleFailedLogin(JSONObject jsonObject) throws JSONException {
        // The server's message is shown before leaving; a missing message key throws and reaches
        // the same recovery screen through the catch in handleLoginResponse.
        Common.showLoginRegisterMkError(this, jsonObject.getString("message"));
        navigateToRecoverPassword();
    }

    private void navigateToRecoverPassword() {
        startActivity(new Intent(this, RecoverPasswordActivity.class));
        finish();
    }

    /**
     * Wrapping the base context routes this activity's view inflation through ViewPump's
     * interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
