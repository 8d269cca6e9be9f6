/*
 * Checks that GuardActivity's patrolling button opens TabActivity with four tabs whose labels and
 * started screens match, in order. Each tab's intent is started through the tab activity's
 * LocalActivityManager. The History tab's group must in turn host HistoryActivity.
 */
package com.sylevio.security;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTabHost;

public class TabActivityTest extends AppTest {

    @Test
    public void patrollingOpensTabsShowingPatrollingHistorySyncAndSettings() {
        GuardActivity guard = Robolectric.buildActivity(GuardActivity.class).setup().get();
        guard.patrollingButton.performClick();
        TabActivity activity = next(guard, TabActivity.class);
        // Robolectric's TabHost records the tabs; each tab's screen is started as TabHost does,
        // through the tab activity's LocalActivityManager.
        ShadowTabHost tabHost = shadowOf(activity.getTabHost());
        LocalActivityManager manager = activity.getLocalActivityManager();
        // tags and screens are parallel arrays: index i pairs a tab tag with the class its intent
        // must start.
        String[] tags = {"Patrolling", "History", "Sync", "Settings"};
        Class<?>[] screens = {PatrollingActivity.class, HistoryActivityGroup.class, SyncOfflineActivity.class, SettingsActivity.class};
        for (int i = 0; i < tags.length; i++) {
            TabHost.TabSpec spec = tabHost.getSpecByTag(tags[i]);
            assertEquals(tags[i], shadowOf(spec).getIndicatorLabel());
            manager.startActivity(tags[i], shadowOf(spec).getContentAsIntent());
            assertEquals(screens[i], manager.getActivity(tags[i]).getClass());
        }
        // HistoryActivityGroup has its own LocalActivityManager, whose current activity must be
        // the history screen.
        Activity history = ((HistoryActivityGroup) manager.getActivity("History")).getLocalActivityManager().getCurrentActivity();
        assertEquals(HistoryActivity.class, history.getClass());
    }
}
