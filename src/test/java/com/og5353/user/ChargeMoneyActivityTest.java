/*
 * Checks both paths of ChargeMoneyActivity in one run. An empty amount shows the
 * please_enter_amount toast and starts nothing; then "50000" opens a VIEW intent whose data is the
 * payment address with logged-in id 1 and that amount.
 */
package com.og5353.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.og5353.user.utils.Url;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChargeMoneyActivityTest extends AppTest {

    @Test
    public void anAmountOpensThePaymentPageAndAnEmptyOneAMessage() {
        loginAs("1", "token-ali", "ALI100");
        Activity charge = Robolectric.setupActivity(ChargeMoneyActivity.class);
        charge.findViewById(R.id.pay_btn).performClick();
        assertEquals(charge.getString(R.string.please_enter_amount), ShadowToast.getTextOfLatestToast());
        assertNull(next());

        ((EditText) charge.findViewById(R.id.edit_amount)).setText("50000");
        charge.findViewById(R.id.pay_btn).performClick();
        Intent page = next();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The expected string also fixes the parameter order, id before amount, which follows the
        // order of the appendQueryParameter calls.
        assertEquals(Url.payment + "?id=1&amount=50000", page.getDataString());
    }
}
