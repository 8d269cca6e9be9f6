/*
 * Tests SettingsActivity showing the seeded company, guard and settings values, and clearing every
 * table only after the delete dialog is confirmed. One offline patrolling event is stored first so
 * that its deletion can be checked. Cancelling must keep everything; confirming must empty the
 * tables and start CompanyActivity.
 */
package com.sylevio.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.sylevio.sqlite.dao.CompanyDAO;
import com.sylevio.sqlite.dao.GuardDAO;
import com.sylevio.sqlite.dao.PatrollingDAO;
import com.sylevio.sqlite.dao.SettingsDAO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsActivityTest extends AppTest {

    /**
     * Clicks delete and returns the dialog it shows, so the caller can press a button on it.
     */
    private AlertDialog confirmDialog(SettingsActivity activity) {
        activity.btnDelete.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void showsStoredValuesAndDeletesAllAfterConfirmation() {
        new PatrollingDAO(context()).setPatrollingEvent(1, 1, "scan", "GATE-1", 0, null, "2026-12-17 10:00:00", "51.5", "0.1", null);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("DEMOCOM", text(activity, R.id.txt_company_code));
        assertEquals("DEMO", text(activity, R.id.txt_guard_code));
        // Coordinates appear with six decimals, as seeded; map zoom and distance filter appear as
        // plain integers.
        assertEquals("51.546300", text(activity, R.id.txt_latitude));
        assertEquals("0.098660", text(activity, R.id.txt_longitude));
        assertEquals("500", text(activity, R.id.txt_map_zoom));
        assertEquals("50", text(activity, R.id.txt_distance_filter));

        confirmDialog(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs work posted by the dialog click before storage is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DEMOCOM", new CompanyDAO(activity).getCompany().getCompanyCode());
        assertEquals(1, new PatrollingDAO(activity).getPatrollingEvents().size());

        confirmDialog(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After deletion the DAOs return objects whose fields are null, not null objects.
        assertNull(new CompanyDAO(activity).getCompany().getCompanyCode());
        assertNull(new GuardDAO(activity).getGuard().getGuardCode());
        assertNull(new SettingsDAO(activity).getSettings().getLatitude());
        assertEquals(0, new PatrollingDAO(activity).getPatrollingEvents().size());
        next(activity, CompanyActivity.class);
    }
}
