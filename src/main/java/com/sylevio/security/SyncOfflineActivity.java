/*
 * Shows the "Sync Data" screen. onCreate sets its layout and puts the toolbar title in place, and
 * the menu's close item finishes the activity.
 */
package com.sylevio.security;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

public class SyncOfflineActivity extends ActionBarActivity {

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sync_offline);

        this.toolbar = (Toolbar) findViewById(R.id.app_bar);
        this.toolbar.setTitle("Sync Data");
        setSupportActionBar(this.toolbar);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_sync_offline, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The settings item is consumed with no action. The close item finishes the activity and
        // still falls through to the superclass handler.
        if (id == R.id.action_settings) {
            return true;
        } else if (id == R.id.action_close) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
