/*
 * Exercises OurSupportActivity. A category tap reveals the form with that category's title;
 * sending posts a ticket that the test backend records; the support category also opens the
 * dialler on Url.phone; an empty text sends nothing; back closes the menu, then the form, then the
 * screen. RECEIVED and NOT_RECEIVED are the two verdict toasts after a send.
 */
package com.og5353.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.og5353.user.utils.Url;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OurSupportActivityTest extends AppTest {

    private static final String RECEIVED = "پیام شما دریافت شد و در حال رسیدگی است.";
    private static final String NOT_RECEIVED = "پیام شما دریافت نشد لطفا دوباره تلاش کنید.";

    /**
     * setupActivity creates and resumes the screen; clicking the category is what makes the form
     * visible.
     */
    private static Activity openForm(int category) {
        Activity support = Robolectric.setupActivity(OurSupportActivity.class);
        support.findViewById(category).performClick();
        return support;
    }

    private static void send(Activity support, String text) {
        ((EditText) support.findViewById(R.id.et_problem_description)).setText(text);
        support.findViewById(R.id.send_button).performClick();
    }

    @Test
    public void aCategoryOpensTheFormAndSendFilesTheTicket() throws Exception {
        loginAs("1", "token-ali", "ALI100");
        Activity support = openForm(R.id.txt_app_problem);
        assertEquals(View.VISIBLE, support.findViewById(R.id.rl_form).getVisibility());
        assertEquals(View.VISIBLE, support.findViewById(R.id.layout_header2).getVisibility());
        assertEquals(support.getString(R.string.support_app_problem), ((TextView) support.findViewById(R.id.txt_problem_title)).getText().toString());
        send(support, "برنامه بسته می شود");
        await(() -> RECEIVED.equals(ShadowToast.getTextOfLatestToast()));
        // Tickets are kept in arrival order, so the last one is the one this test just sent.
        JsonObject ticket = backend.tickets.get(backend.tickets.size() - 1);
        // The category is sent as its displayed title string, so changing support_app_problem
        // changes what the backend receives.
        assertEquals(support.getString(R.string.support_app_problem), ticket.get("support_cat").getAsString());
        assertEquals("برنامه بسته می شود", ticket.get("support_text").getAsString());
    }

    @Test
    public void theEighthCategoryAlsoOpensTheDialler() {
        Activity support = openForm(R.id.txt_support_problem);
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + Url.phone, dial.getDataString());
        assertEquals(View.VISIBLE, support.findViewById(R.id.rl_form).getVisibility());
    }

    @Test
    public void failAnyOtherStatusAndAFailedRequestEachShowTheirVerdict() throws Exception {
        String supportAdd = Url.support_add;
        // Each case is an address, a token and the expected toast. The wrong token is refused by
        // the backend, giving NOT_RECEIVED. The GetMessages address returns a reply without that
        // failure, giving RECEIVED. Port 1 has no server, so the request fails and gives
        // NOT_RECEIVED.
        String[][] cases = {{supportAdd, "wrong-token", NOT_RECEIVED},
                {Url.GetMessages, "token-ali", RECEIVED},
                {"http://localhost:1/support_add", "token-ali", NOT_RECEIVED}};
        // Url.support_add is a mutable static shared by every test, so finally restores it even
        // when an assertion fails.
        try {
            for (String[] c : cases) {
                Url.support_add = c[0];
                loginAs("1", c[1], "ALI100");
                // Clearing toasts keeps an earlier toast with the same text from satisfying the
                // await for this case.
                ShadowToast.reset();
                send(openForm(R.id.txt_car_problem), "متن");
                await(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
            }
        } finally {
            Url.support_add = supportAdd;
        }
    }

    @Test
    public void anEmptyTextSendsNothing() {
        send(openForm(R.id.txt_price_problem), "");
        // No dialog and no toast show that no request was started for an empty text.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheMenuThenTheFormThenTheScreen() {
        Activity support = openForm(R.id.txt_box_problem);
        // The slide-menu button opens the menu, so the first back press only closes it and leaves
        // the form shown.
        support.findViewById(R.id.layout_slidemenu).performClick();
        support.onBackPressed();
        assertEquals(View.VISIBLE, support.findViewById(R.id.rl_form).getVisibility());
        assertFalse(support.isFinishing());
        support.onBackPressed();
        assertEquals(View.GONE, support.findViewById(R.id.rl_form).getVisibility());
        assertEquals(View.VISIBLE, support.findViewById(R.id.layout_header).getVisibility());
        assertFalse(support.isFinishing());
        support.onBackPressed();
        assertTrue(support.isFinishing());
    }
}
