/*
 * Builds the guard's tab bar, each tab running its own activity inside the host, with the tab
 * label doubling as its tag.
 */
package com.sylevio.security;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

/**
 * Tab host opened by GuardActivity: Patrolling, History, Sync and Settings, each its own screen.
 */
public class TabActivity extends android.app.TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TabHost tabHost = getTabHost();
        addTab(tabHost, "Patrolling", PatrollingActivity.class);
        // An ActivityGroup rather than a single screen, so the history list and its detail can
        // stack inside this one tab.
        addTab(tabHost, "History", HistoryActivityGroup.class);
        addTab(tabHost, "Sync", SyncOfflineActivity.class);
        addTab(tabHost, "Settings", SettingsActivity.class);
    }

    private void addTab(TabHost tabHost, String label, Class<?> screen) {
        tabHost.addTab(tabHost.newTabSpec(label).setIndicator(label).setContent(new Intent(this, screen)));
    }
}
