/*
 * Checks that SyncOfflineActivity sets its toolbar title and Close menu item, and that choosing
 * Close finishes it.
 */
package com.sylevio.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

public class SyncOfflineActivityTest extends AppTest {

    @Test
    public void showsItsToolbarAndCloseFinishes() {
        SyncOfflineActivity activity = Robolectric.buildActivity(SyncOfflineActivity.class).setup().get();
        // Idling lets the posted toolbar and menu setup run before they are read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sync Data", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Close", activity.toolbar.getMenu().findItem(R.id.action_close).getTitle().toString());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_close));
        assertTrue(activity.isFinishing());
    }
}
