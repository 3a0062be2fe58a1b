/*
 * Checks the first-run flow. While the "intro" flag is unset, the mobile screen
 * (RecoverPasswordActivity) starts IntroActivity; its button sets the flag and finishes; a second
 * mobile screen then starts nothing.
 */
package com.og5353.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class IntroActivityTest extends AppTest {

    @Test
    public void introIsShownOverTheMobileScreenUntilDismissedOnce() {
        Robolectric.setupActivity(RecoverPasswordActivity.class);
        assertEquals(IntroActivity.class.getName(), next().getComponent().getClassName());

        Activity intro = Robolectric.setupActivity(IntroActivity.class);
        intro.findViewById(R.id.intro_btn).performClick();
        assertTrue(intro.isFinishing());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("intro", 0).getBoolean("is_showed", false));

        Robolectric.setupActivity(RecoverPasswordActivity.class);
        // next() skips permission-request intents, so null here means the second screen opened no
        // activity at all.
        assertNull(next());
    }
}
