/*
 * Clicks the home screen's four tab buttons in turn and, after each click, waits until the
 * contentFra container shows exactly the matching fragment class. The last click returns to
 * ArticleFragment, the page shown at start.
 */
package com.telnono.quanmin.app;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;

import com.telnono.quanmin.app.ui.activity.HomeActivity;
import com.telnono.quanmin.app.ui.fragment.ArticleFragment;
import com.telnono.quanmin.app.ui.fragment.FoundNewFragment;
import com.telnono.quanmin.app.ui.fragment.UserCenterNewFragment;
import com.telnono.quanmin.app.ui.fragment.VideoFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Each of the home screen's four tabs opens its page, and only that page shows. */
public class HomeTabsTest extends AppTestBase {

    /**
     * Returns the class of the added, non-hidden fragment in contentFra, null if there is none,
     * and fails if two are visible at once.
     */
    private static Class<?> shown(HomeActivity home) {
        Class<?> shown = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f.isAdded() && !f.isHidden() && f.getId() == R.id.contentFra) {
                assertEquals("one page at a time", null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }

    @Test
    public void theFourTabsOpenTheirPages() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The start page must settle first, or the first click could race its setup.
        waitFor("the home page", () -> shown(home) == ArticleFragment.class);
        int[] tabs = {R.id.seal_foundation, R.id.seal_institution, R.id.seal_resident, R.id.seal_pandect};
        Class<?>[] pages = {VideoFragment.class, FoundNewFragment.class, UserCenterNewFragment.class, ArticleFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            // Copied to a local because the lambda needs an effectively final value, and i changes
            // each round.
            Class<?> page = pages[i];
            waitFor(page.getSimpleName(), () -> shown(home) == page);
        }
    }
}
