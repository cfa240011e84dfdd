/*
 * Robolectric tests of start-up and tab switching. The launcher activity shows the login form
 * while no user is cached. Once Backend.newUser has cached a user, the launcher finishes during
 * setup, and Backend.next checks that MainActivity comes next. A second test clicks through every
 * bottom tab of MainActivity. It then recreates the activity and checks that no second set of tab
 * fragments appears and that the chosen tab stays shown.
 */
package com.talvilia.dsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The launcher from the manifest, staying logged in, and the bottom tabs. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    static final String HOST = Backend.SERVER.url();

    @Test
    public void launcherShowsLoginAndMovesOnWhenAUserIsCached() throws Exception {
        // With no user cached, the launcher stays open and shows the login form's submit button.
        Activity login = Robolectric.buildActivity(Backend.launcher()).setup().get();
        assertNotNull(login.findViewById(R.id.login_submit));
        assertFalse(login.isFinishing());

        // After newUser caches a user, a fresh launcher finishes during setup instead of showing
        // the form.
        Backend.newUser();
        Activity again = Robolectric.buildActivity(Backend.launcher()).setup().get();
        assertTrue(again.isFinishing());
        Backend.next(again, MainActivity.class);
    }

    @Test
    public void bottomTabsSwitchFragments() throws Exception {
        Backend.newUser();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // fragment1 is the tab shown on first start.
        assertTrue(main.fragment1.isVisible());
        // Tabs are clicked in the order call, mine, home, and shown[i] is the fragment tab i must
        // bring up. shown[(i + 1) % 3] must then be hidden. For i = 2 this wraps to shown[0], so
        // fragment2 must be hidden once home is clicked.
        int[] tabs = {R.id.navigation_call, R.id.navigation_mine, R.id.navigation_home};
        androidx.fragment.app.Fragment[] shown = {main.fragment2, main.fragment3, main.fragment1};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // The click's fragment transaction is posted, so the main looper is idled before
            // visibility is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shown[i].isVisible());
            assertFalse(shown[(i + 1) % 3].isVisible());
        }

        // Recreated (a rotation), it keeps one of each tab and the one chosen stays shown.
        main.findViewById(R.id.navigation_mine).performClick();
        controller.recreate();
        MainActivity again = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // A fragment counts only if its tag, as a string, lies within "123", so tags "1", "2" and
        // "3" count. An untagged fragment becomes "null" and does not count. Exactly three means
        // recreation added no second set.
        assertEquals(3, again.getSupportFragmentManager().getFragments().stream().filter(f -> "123".contains("" + f.getTag())).count());
        assertTrue(again.fragment3.isVisible() && !again.fragment1.isVisible());
        // Clicking home after recreation must still switch tabs, so the recreated activity's
        // fields point at fragments it can show and hide.
        again.findViewById(R.id.navigation_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.fragment1.isVisible() && !again.fragment3.isVisible());
    }
}
