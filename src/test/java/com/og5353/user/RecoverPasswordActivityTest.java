/*
 * Tests the mobile-number screen, RecoverPasswordActivity. The @Before step marks the intro as
 * seen, so IntroActivity does not start and next() returns the screen's own navigation. The cases
 * cover digit normalising on login, the fields seeded for sign-up, the empty-number and offline
 * messages, the terms link, and the permission request and device-id capture at start.
 */
package com.og5353.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.og5353.user.utils.Common;
import com.og5353.user.utils.Url;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RecoverPasswordActivityTest extends AppTest {

    @Before
    public void introShown() {
        // commit writes synchronously, so the flag is in place before any screen in the test is
        // created.
        RuntimeEnvironment.getApplication().getSharedPreferences("intro", 0).edit().putBoolean("is_showed", true).commit();
    }

    @Test
    public void loginNormalisesPersianAndArabicDigitsAndOpensLogin() {
        Activity screen = Robolectric.setupActivity(RecoverPasswordActivity.class);
        EditText mobile = screen.findViewById(R.id.edit_mobile);
        // The input mixes Persian and Arabic-Indic digits; both the shared Common.Mobile and the
        // field itself are expected to end as the ASCII "09123456789".
        mobile.setText("۰۹۱۲٣۴٥۶۷۸۹");
        screen.findViewById(R.id.recover_password_btn).performClick();
        // 100 ms of idle time lets a posted or delayed step run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("09123456789", Common.Mobile);
        assertEquals("09123456789", mobile.getText().toString());
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The ActivityName extra selects the login mode here; the sign-up test expects "SighnUp"
        // spelled exactly that way.
        assertEquals("Login", login.getStringExtra("ActivityName"));
    }

    @Test
    public void signUpSeedsTheSharedFieldsFromTheNumber() {
        Activity screen = Robolectric.setupActivity(RecoverPasswordActivity.class);
        ((EditText) screen.findViewById(R.id.edit_mobile)).setText("09125555555");
        screen.findViewById(R.id.signup_btn).performClick();
        // Sign-up copies the number into UserName and Name, builds Email as "u" plus the number
        // plus "@", and makes Password the number followed by 16 digits or lowercase letters; only
        // the form of the password is checked.
        assertEquals("09125555555", Common.UserName);
        assertEquals("09125555555", Common.Name);
        assertEquals("u09125555555@", Common.Email);
        assertTrue(Common.Password.matches("09125555555[0-9a-z]{16}"));
        Intent signUp = next();
        assertEquals(LoginActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("SighnUp", signUp.getStringExtra("ActivityName"));
    }

    @Test
    public void anEmptyNumberOrNoNetworkShowsAMessageAndOpensNothing() {
        Activity screen = Robolectric.setupActivity(RecoverPasswordActivity.class);
        screen.findViewById(R.id.signup_btn).performClick();
        // A blank number is refused with this toast before any network step.
        assertEquals("لطفا شماره همراه خود را وارد نمایید.", ShadowToast.getTextOfLatestToast());

        // The network is removed only after creation, so the later login press hits the offline
        // branch and opens nothing.
        noNetwork();
        ((EditText) screen.findViewById(R.id.edit_mobile)).setText("09125555555");
        screen.findViewById(R.id.recover_password_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(screen.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void termsLinkOpensTheBrowser() {
        Activity screen = Robolectric.setupActivity(RecoverPasswordActivity.class);
        screen.findViewById(R.id.tv_accept).performClick();
        Intent browser = next();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Url.term, browser.getDataString());
    }

    @Test
    public void asksForTheLocationPermissionAndSavesTheDeviceId() {
        // READ_PHONE_STATE is granted beforehand so the screen can read the device id, and the
        // shadow supplies "device-7". It is expected under user_UUID, the key setDevice_token
        // later sends, while ACCESS_FINE_LOCATION is the only permission the screen requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-7");
        Activity screen = Robolectric.setupActivity(RecoverPasswordActivity.class);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        assertEquals("device-7", prefs().getString("user_UUID", ""));
    }
}
