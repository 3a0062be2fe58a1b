/*
 * Runs UserInformationActivity under Robolectric for users set up through loginAs, and checks the
 * figures, wallet and referral code it shows, the server-error toast on a refused request, and
 * what the copy, share and charge controls do. open() starts the screen and then waits until the
 * referral-code field is no longer empty, since the values arrive after setupActivity returns and
 * reading at once would see blanks. Expected texts keep the unit word and its trailing space,
 * because assertEquals compares the exact string the screen builds.
 */
package com.og5353.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class UserInformationActivityTest extends AppTest {

    /**
     * Reads a view's shown text as a String; the cast holds only for ids of a TextView or one of
     * its subclasses.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Activity open() throws Exception {
        Activity screen = Robolectric.setupActivity(UserInformationActivity.class);
        // The null-figure case shows "-" for the code, which is not empty, so this wait ends for
        // that user too.
        await(() -> !text(screen, R.id.txt_reagent_code_value).isEmpty());
        return screen;
    }

    @Test
    public void showsTheUsersFiguresAndWallet() throws Exception {
        loginAs("1", "token-ali", "ALI100");
        Activity screen = open();
        assertEquals("3 عدد ", text(screen, R.id.txt_travel_number_value));
        assertEquals("42 کیلومتر ", text(screen, R.id.txt_travel_distance_value));
        assertEquals("120000 تومان ", text(screen, R.id.txt_score_value));
        assertEquals("1 عدد ", text(screen, R.id.txt_discount_value));
        assertEquals("25000 تومان ", text(screen, R.id.txt_money_value));
        assertEquals("ALI100", text(screen, R.id.txt_reagent_code_value));
    }

    @Test
    public void nullFiguresShowZeroAndADash() throws Exception {
        loginAs("2", "token-maryam", "");
        Activity screen = open();
        // Null figures must show as 0 followed by the unit, so the distance and wallet fields both
        // read "0 …" here.
        assertEquals("0 کیلومتر ", text(screen, R.id.txt_travel_distance_value));
        assertEquals("0 تومان ", text(screen, R.id.txt_money_value));
        assertEquals("-", text(screen, R.id.txt_reagent_code_value));
    }

    @Test
    public void aRefusedRequestShowsTheServerError() throws Exception {
        // open() is not used here because its wait depends on the code field being filled; this
        // test waits for the latest toast to equal server_error instead.
        loginAs("1", "wrong-token", "");
        Activity screen = Robolectric.setupActivity(UserInformationActivity.class);
        await(() -> screen.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theReferralCodeIsCopiedAndSharedAndChargeOpensTheChargeScreen() throws Exception {
        loginAs("1", "token-ali", "ALI100");
        Activity screen = open();
        screen.findViewById(R.id.txt_reagent_code_value).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        // If nothing was copied, getPrimaryClip() gives null and this line fails with a
        // NullPointerException rather than an assertion message.
        assertEquals("ALI100", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.getString(R.string.code_copied), ShadowToast.getTextOfLatestToast());

        screen.findViewById(R.id.share_app_btn).performClick();
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in the chooser as EXTRA_INTENT, so the text is read from
        // that inner intent; only whether it contains the code is checked.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("ALI100"));

        screen.findViewById(R.id.charge_btn).performClick();
        assertEquals(ChargeMoneyActivity.class.getName(), next().getComponent().getClassName());
    }
}
