/*
 * Checks MessagesActivity. For logged-in user 1 the list shows the backend's two messages in
 * order, one row each; without a network it shows the no_internet toast and its progress dialog is
 * no longer showing.
 */
package com.og5353.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MessagesActivityTest extends AppTest {

    @Test
    public void listsTheUsersMessagesOneRowEach() throws Exception {
        loginAs("1", "token-ali", "ALI100");
        RecyclerView rv = Robolectric.setupActivity(MessagesActivity.class).findViewById(R.id.rv);
        // The adapter is set only when the reply arrives, so its presence marks the end of
        // loading.
        await(() -> rv.getAdapter() != null);
        // The measure and layout calls at 480 by 800 make the RecyclerView create its row views,
        // so getChildCount counts rows.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        assertEquals(2, rv.getChildCount());
        assertEquals("سفر شما با موفقیت پایان یافت.", ((TextView) rv.getChildAt(0).findViewById(R.id.message_content)).getText().toString());
        assertEquals("کیف پول شما ۲۵۰۰۰ تومان شارژ شد.", ((TextView) rv.getChildAt(1).findViewById(R.id.message_content)).getText().toString());
    }

    @Test
    public void withNoNetworkItShowsTheMessageAndClosesTheProgressDialog() {
        loginAs("1", "token-ali", "ALI100");
        noNetwork();
        MessagesActivity screen = Robolectric.setupActivity(MessagesActivity.class);
        assertEquals(screen.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
