/*
 * Checks under Robolectric that opening the Support screen makes its web view load the address in
 * Url.site, read from the view's shadow as the last loaded URL.
 */
package com.og5353.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.og5353.user.utils.Url;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SupportTest extends AppTest {

    @Test
    public void showsTheWebSite() {
        WebView web = Robolectric.setupActivity(Support.class).findViewById(R.id.web_view);
        assertEquals(Url.site, shadowOf(web).getLastLoadedUrl());
    }
}
