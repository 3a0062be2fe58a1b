/*
 * Checks the start-up paths of SplashActivity. Saved credentials log in and open user information
 * with the token, id and balance stored; no saved login, or a rejected one, leads to the mobile
 * screen; no network shows a message and a reload button; a non-JSON reply shows server_error; the
 * brand and loading texts open the dialler.
 */
package com.og5353.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.og5353.user.utils.Common;
import com.og5353.user.utils.Url;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends AppTest {

    @Test
    public void savedLoginStoresTheUserAndOpensUserInformation() throws Exception {
        // username and password are the preference keys that the splash screen uses for its
        // automatic login.
        prefs().edit().putString("username", "09120000001").putString("password", "123456").commit();
        Robolectric.setupActivity(SplashActivity.class);
        assertEquals(UserInformationActivity.class.getName(), awaitNext().getComponent().getClassName());
        assertEquals("token-ali", prefs().getString("AppToken", ""));
        assertEquals("1", prefs().getString("id", ""));
        assertEquals(25000, Common.MoneyAmount);
    }

    @Test
    public void withoutSavedLoginOrWithAFailedOneItOpensTheMobileScreen() throws Exception {
        Robolectric.setupActivity(SplashActivity.class);
        // next() is read without waiting, so with no saved credentials the mobile screen is
        // expected to open without a backend call being awaited.
        assertEquals(RecoverPasswordActivity.class.getName(), next().getComponent().getClassName());

        prefs().edit().putString("username", "09120000001").putString("password", "999999").commit();
        Robolectric.setupActivity(SplashActivity.class);
        // A rejected password is awaited because the login reply arrives asynchronously, and then
        // the backend's message is the toast.
        assertEquals(RecoverPasswordActivity.class.getName(), awaitNext().getComponent().getClassName());
        assertEquals("شماره همراه یا رمز عبور اشتباه است.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutNetworkItShowsTheMessageAndTheReloadButton() {
        noNetwork();
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.bt_reload).getVisibility());
        assertEquals("اینترنت شما قطع است لطفا بررسی کنید", ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void aReplyThatIsNotJsonShowsTheServerError() throws Exception {
        prefs().edit().putString("username", "09120000001").putString("password", "123456").commit();
        String login = Url.loginUrl;
        // Pointing loginUrl at the site address gives the login a reply that is not JSON, which
        // drives Common.ShowHttpErrorMessage into its server_error branch; the finally restores
        // the shared static.
        Url.loginUrl = Url.site;
        try {
            Activity splash = Robolectric.setupActivity(SplashActivity.class);
            String error = splash.getString(R.string.server_error);
            await(() -> error.equals(ShadowToast.getTextOfLatestToast()));
            assertNull(next());
        } finally {
            Url.loginUrl = login;
        }
    }

    @Test
    public void brandAndLoadingTextOpenTheDialler() {
        noNetwork();
        Activity splash = Robolectric.setupActivity(SplashActivity.class);
        for (int id : new int[]{R.id.txt_brand, R.id.txt_loading}) {
            splash.findViewById(id).performClick();
            Intent dial = next();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            // "tel:0100000" is Url.phone written out, so a change to that constant breaks this
            // test.
            assertEquals("tel:0100000", dial.getDataString());
        }
    }
}
