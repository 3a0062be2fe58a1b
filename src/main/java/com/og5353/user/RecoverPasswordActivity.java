/*
 * Entry screen that takes a mobile number and forwards to LoginActivity for either login or
 * sign-up, passing the normalized number through static fields on Common and intent extras. Before
 * any use, digits typed in Arabic-Indic or Persian form are rewritten to ASCII. On creation it may
 * launch the intro and asks for fine-location permission. It also asks Play services whether
 * high-accuracy location settings are met and offers the system dialog if not. On that same path,
 * if phone-state permission is already granted, it stores the device id in default preferences.
 * For sign-up it builds a password from the number plus a SecureRandom suffix and puts it in
 * Common with the other profile fields.
 */
package com.og5353.user;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.og5353.user.utils.Common;
import com.og5353.user.utils.Url;
import com.victor.loading.rotate.RotateLoading;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.nlopez.smartlocation.SmartLocation;

import java.security.SecureRandom;

public class RecoverPasswordActivity extends AppCompatActivity {


    private TextView tv_forgot_password;
    private Button recover_password_btn;
    private Button signup_btn;
    private EditText edit_mobile;
    private RelativeLayout rlMainView;
    private TextView tvTitle;

    /**
     * Set only by the sign-up handler and then copied to Common.Password.
     */
    private String password;


    //---------------custom progress dialog---------Font--------------------------------------------
    private Dialog progressDialog;
    private RotateLoading cusRotateLoading;

    // font
    private Typeface Roboto_Bold;
    private Typeface OpenSans_Regular;

    /**
     * Request code used for both the fine-location and the phone-state permission requests, so
     * their results arrive under the same code.
     */
    private static final int LOCATION_PERMISSION_ID = 1001;

    private static final String TAG = "GPS";
    /**
     * Passed to startResolutionForResult; the settings dialog's outcome comes back to
     * onActivityResult with this code.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;

    /**
     * 36 characters: ten digits and 26 lowercase letters. getRandomString picks each one with
     * equal chance.
     */
    private static final String ALLOWED_CHARACTERS ="0123456789qwertyuiopasdfghjklzxcvbnm";

    private SharedPreferences userPref;

    /**
     * The literal text "gender" is what sign-up stores in Common.Gender.
     */
    private static final String GENDER_STRING = "gender";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_pasword);
        //-------------ProgressBar------------------------------------------------------------
        progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        progressDialog.setContentView(R.layout.custom_progress_dialog);
        progressDialog.setCancelable(false);
        cusRotateLoading = progressDialog.findViewById(R.id.rotateloading_register);

        //-------------widget--------------------------------------------------------------------------------------------------------
        recover_password_btn = findViewById(R.id.recover_password_btn); //back to login
        signup_btn = findViewById(R.id.signup_btn);
        edit_mobile = findViewById(R.id.edit_mobile);
        tv_forgot_password = findViewById(R.id.tv_forgot_password);
        rlMainView = findViewById(R.id.rlMainView);
        tvTitle = findViewById(R.id.tvTitle);


        // initial
        // Font
        Roboto_Bold = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");
        OpenSans_Regular = Typeface.createFromAsset(getAssets(), "fonts/IRANSansMobile.ttf");

        edit_mobile.setTypeface(OpenSans_Regular);
        tv_forgot_password.setTypeface(OpenSans_Regular);
        recover_password_btn.setTypeface(Roboto_Bold);

        // Must be assigned before displayLocationSettingsRequest, because that call runs
        // saveDeviceId, which writes to this preference object.
        userPref = PreferenceManager.getDefaultSharedPreferences(this);
        checkIntroShown();
        checkLocationPermission();
        displayLocationSettingsRequest(this);
        //----------------------------------------------------------------------------
        TextView term_txt = findViewById(R.id.tv_accept);
        // Opens Url.term in whichever app handles ACTION_VIEW for it.
        term_txt.setOnClickListener(view -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(Url.term));
            startActivity(i);
        });
        //----------------------------------------------------------------------------
        recover_password_btn.setOnClickListener(view -> {
            // Only an empty field is rejected; the number's format and length are not checked.
            if (edit_mobile.getText().toString().isEmpty()) {
                Toast.makeText(this, "لطفا شماره همراه خود را وارد نمایید.", Toast.LENGTH_SHORT).show();
            } else {
                // The network check exists only on this path; the sign-up handler skips it.
                if (!Common.isNetworkAvailable(this)) {
                    Common.showInternetInfo(this, "");
                    return;
                }
                // Normalizes digits, for example "۰۹۱۲" becomes "0912". It writes the result back
                // so the field shows ASCII.
                String mobile = ArabicToEnglish(edit_mobile.getText().toString());
                edit_mobile.setText(mobile);
                Common.Mobile = mobile;
                // The Handler is created on the main thread, so LoginActivity starts there after
                // 100 ms. This activity is not finished, so back returns to it.
                Handler handler = new Handler();
                handler.postDelayed(() -> {
                    Intent intent = new Intent(RecoverPasswordActivity.this, LoginActivity.class);
                    intent.putExtra("ActivityName","Login");
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_slide_fade_in, R.anim.anim_null);
                }, 100);
            }
        });
        // Same target as the login button; only the ActivityName value and the extra "phone" extra
        // differ.
        signup_btn.setOnClickListener(view -> {
            if (edit_mobile.getText().toString().isEmpty()) {
                Toast.makeText(this, "لطفا شماره همراه خود را وارد نمایید.", Toast.LENGTH_SHORT).show();
            } else {
                String mobile = ArabicToEnglish(edit_mobile.getText().toString());
                edit_mobile.setText(mobile);

                // The password is the normalized number plus sixteen random characters, such as
                // "09120000000" followed by "k3x0q9aw2mz7c1pe". There are 36^16 (about 8 * 10^24)
                // possible suffixes.
                password = mobile + getRandomString(16);
                // Name and UserName are both the number. Email is "u" + number + "@", for example
                // "u09120000000@".
                Common.Name= mobile;
                Common.UserName = mobile;
                Common.Email = "u" +mobile+"@";
               Common.Mobile = mobile;
                 Common.Password = password;
                Common.Gender = GENDER_STRING;
                Intent intent = new Intent(RecoverPasswordActivity.this, LoginActivity.class);
                intent.putExtra("ActivityName","SighnUp");
                intent.putExtra("phone",mobile);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_slide_fade_in, R.anim.anim_null);
            }
        });

    }

    //******************************************** fonts ********************************************
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * check App running first time
     */
    private void checkIntroShown() {
        // Uses the "intro" preference file. Because "is_showed" defaults to false, the intro is
        // launched on every start until something stores true.
        SharedPreferences preferences = getSharedPreferences("intro", MODE_PRIVATE);

        boolean isActivityShown = preferences.getBoolean("is_showed", false);
        if (!isActivityShown)
            IntroActivity.sendIntent(this);
    }
   private void checkLocationPermission() {

        try {
        // Below API 23 permissions are granted at install, so no request is made.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // The request is asynchronous: the code continues without waiting for the
                    // user's answer.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_PERMISSION_ID);
                }
            SmartLocation.with(RecoverPasswordActivity.this).location()
                    .state()
                    .locationServicesEnabled();
            SmartLocation.with(RecoverPasswordActivity.this).location()
                    .state()
                    .isGpsAvailable();
        }
        } catch (Exception e) {
            e.printStackTrace();
   }
    }

     private String getRandomString(int sizeOfRandomString) {
        // A new SecureRandom is made on each call. The loop draws nextInt(36), so each index is 0
        // to 35.
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(sizeOfRandomString);
        // A size of 0 skips the loop and returns "".
        for (int i = 0; i < sizeOfRandomString; ++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        return sb.toString();
    }
    private void displayLocationSettingsRequest(Context _context) {

        try {
            GoogleApiClient googleApiClient = new GoogleApiClient.Builder(_context)
                    .addApi(LocationServices.API).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            // 10000 ms desired and 5000 ms fastest interval. These only describe what the settings
            // check should verify here; no updates are requested.
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(10000 );
            locationRequest.setFastestInterval(5000 );
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
            // With setAlwaysShow(true), the resolution dialog offers no "never" choice.
            builder.setAlwaysShow(true);
            // The device id is saved here, before the settings check, inside the same try block.
            saveDeviceId();
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(@NonNull LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    // Status codes other than the three handled here are ignored.
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied.

                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            Log.i(TAG, "Location settings are not satisfied. Show the user a dialog to " +
                                    "upgrade location settings");
                            try {
                                // Show the dialog by calling startResolutionForResult().
                                status.startResolutionForResult(RecoverPasswordActivity.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException e) {
                                Log.i(TAG, "PendingIntent unable to execute request.");
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            Log.i(TAG, "Location settings are inadequate, and cannot be fixed here.");
                            break;
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void saveDeviceId(){
        // Without phone-state permission it asks and returns without saving. A device id is stored
        // only on a later run, after the permission has been granted.
        if (ActivityCompat.checkSelfPermission(RecoverPasswordActivity.this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(RecoverPasswordActivity.this, new String[]{Manifest.permission.READ_PHONE_STATE}, LOCATION_PERMISSION_ID);
            return;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception from here on is printed, and nothing is written.
            String deviceID = telephonyManager.getDeviceId();
            SharedPreferences.Editor editor = userPref.edit();
            // Stored under "user_UUID"; apply writes to disk asynchronously.
            editor.putString("user_UUID", deviceID);
            editor.apply();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Converts Arabic-Indic and Persian digits to ASCII digits
    private String ArabicToEnglish(String Str)
    {
        // Null and empty input both give "".
        if (Str == null || Str.isEmpty()) return "";
        char[] chars = new char[Str.length()];
        for(int i=0;i<Str.length();i++)
        {
            char ch = Str.charAt(i);
            // Subtracting (block start - '0') maps each block onto ASCII. For example, U+0663
            // minus (0x0660 - 0x30) gives 0x33, which is '3', and U+06F5 gives '5'.
            if (ch >= 0x0660 && ch <= 0x0669)
                ch -= 0x0660 - '0';
            else if (ch >= 0x06f0 && ch <= 0x06F9)
                ch -= 0x06f0 - '0';
            // All other characters are copied unchanged and the length is kept, so "+۹۸" becomes
            // "+98".
            chars[i] = ch;
        }
        return new String(chars);
    }
}
