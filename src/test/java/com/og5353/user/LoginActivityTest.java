/*
 * Drives LoginActivity against the test backend. open sets the number and waits for the SMS-sent
 * toast, so each test starts after the SMS reply has arrived. The tests cover a sign-in that
 * stores the user and registers the device, the extra fields and resend countdown for an unknown
 * number, the password checks, and a rejected password.
 */
package com.og5353.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.og5353.user.utils.Common;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    private Activity open(String mobile) throws Exception {
        // The number is a static, so it is set before the screen is created and sends its SMS
        // request.
        Common.Mobile = mobile;
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        // await idles the main looper, where the backend's reply is delivered, until that toast
        // appears.
        await(() -> "اس ام اس ارسال شد".equals(ShadowToast.getTextOfLatestToast()));
        return login;
    }

    private static void signIn(Activity login, String password) {
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.btnSignIn).performClick();
    }

    @Test
    public void signInStoresTheUserRegistersTheDeviceAndOpensUserInformation() throws Exception {
        // user_UUID is the key Common.setDevice_token sends as device_token; the last await checks
        // that the backend recorded "device-1" for user 1.
        prefs().edit().putString("user_UUID", "device-1").commit();
        Activity login = open("09120000001");
        signIn(login, "123456");
        assertEquals(UserInformationActivity.class.getName(), awaitNext().getComponent().getClassName());
        assertEquals("1", prefs().getString("id", ""));
        assertEquals("ALI100", prefs().getString("share_key", ""));
        assertEquals("token-ali", Common.AppToken);
        // Device registration runs apart from the navigation, so it is awaited on its own instead
        // of being assumed done.
        await(() -> "device-1".equals(backend.deviceTokens.get("1")));
    }

    @Test
    public void aNewNumberGetsTheNameAndReferralFieldsAndResendCountsDown() throws Exception {
        Activity known = open("09120000001");
        assertEquals(View.GONE, known.findViewById(R.id.edit_username).getVisibility());

        Activity login = open("09127777777");
        assertEquals(View.VISIBLE, login.findViewById(R.id.edit_username).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.edit_reagent_code).getVisibility());
        TextView resend = login.findViewById(R.id.txt_resend_sms);
        assertTrue(resend.getText().toString().contains("ثانیه برای ارسال کد مجدد"));
        // Idling 60 seconds of main-looper time runs the resend countdown to its end, after which
        // the label offers to resend the code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("ارسال دوباره کد تایید", resend.getText().toString());
    }

    @Test
    public void anEmptyShortOrLongPasswordShowsTheErrorPanel() throws Exception {
        Activity login = open("09120000001");
        TextView title = login.findViewById(R.id.tvTitle);
        // An empty password, 5 characters and 33 characters each expect the error panel with the
        // matching title; 5 and 33 both give password_length.
        String[][] cases = {{"", login.getString(R.string.please_enter_password)},
                {"12345", login.getString(R.string.password_length)},
                {"123456789012345678901234567890123", login.getString(R.string.password_length)}};
        for (String[] c : cases) {
            signIn(login, c[0]);
            assertEquals(c[1], title.getText().toString());
            assertEquals(View.VISIBLE, login.findViewById(R.id.rlMainView).getVisibility());
        }
        // One second of idle time lets any delayed step run, so the null from next() shows that no
        // invalid attempt navigated.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(next());
    }

    @Test
    public void aFailedLoginShowsTheBackendsMessage() throws Exception {
        Activity login = open("09120000001");
        signIn(login, "111111");
        // The backend rejects password "111111" for this number, and its message is shown as the
        // toast while no screen opens.
        await(() -> "شماره همراه یا رمز عبور اشتباه است.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next());
    }
}
