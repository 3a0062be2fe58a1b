/*
 * For each of the four menu screens, opens the side menu and taps each of the four entries in
 * turn. It checks that the menu closes and that the entry opens its screen, or nothing for the
 * current screen's own entry, as Common.SlideMenuDesign wires it. The arrays are in the same order
 * as there.
 */
package com.og5353.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.special.ResideMenu.ResideMenu;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SideMenuTest extends AppTest {

    @Test
    public void theMenuOpensFromEachScreenAndEachEntryOpensItsScreen() {
        loginAs("1", "token-ali", "ALI100");
        Class<?>[] screens = {UserInformationActivity.class, MessagesActivity.class, OurSupportActivity.class, Support.class};
        int[] entries = {R.id.menu_user_information, R.id.menu_messages, R.id.menu_support, R.id.menu_web_site};
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.setupActivity(screen.asSubclass(Activity.class));
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The ResideMenu is found as the last child of the content view; the test depends on
            // that position.
            View menu = ((ResideMenu) content.getChildAt(content.getChildCount() - 1)).getRightMenuView();
            for (int i = 0; i < entries.length; i++) {
                // The menu is reopened before every entry because each tap closes it.
                activity.findViewById(R.id.layout_slidemenu).performClick();
                assertTrue(menu.isShown());
                menu.findViewById(entries[i]).performClick();
                assertFalse(menu.isShown());
                Intent next = next();
                if (screens[i] == screen) {
                    assertNull(next);
                } else {
                    assertEquals(screens[i].getName(), next.getComponent().getClassName());
                }
            }
        }
    }
}
