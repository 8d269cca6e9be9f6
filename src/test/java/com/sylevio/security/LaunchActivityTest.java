/*
 * Tests LaunchActivity's start-up paths under Robolectric and reads the results back through the
 * app's DAOs and the helpers inherited from AppTest. Each test builds the activity fresh and
 * checks which screen it starts next: GuardActivity after a sync or when offline, and
 * CompanyActivity when no company is stored. The sync tests expect the stored settings, guard and
 * incidents to have changed once the progress bar reaches 100. The failure test points
 * Config.API_URL at an unreachable port and restores it before retrying.
 */
package com.sylevio.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.sylevio.Config;
import com.sylevio.sqlite.dao.CompanyDAO;
import com.sylevio.sqlite.dao.GuardDAO;
import com.sylevio.sqlite.dao.IncidentDAO;
import com.sylevio.sqlite.dao.SettingsDAO;
import com.sylevio.sqlite.model.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchActivityTest extends AppTest {

    @Test
    public void syncsTheStoredCompanyAndOpensGuardScreen() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The assertions below run only after progress reaches 100, the state this test treats as
        // a finished sync.
        waitFor(() -> activity.progressBar.getProgress() == 100);

        Settings settings = new SettingsDAO(activity).getSettings();
        assertEquals(15, settings.getMapZoom());
        assertEquals("02075550100", settings.getTelephoneNumber());
        assertEquals("Demo Guard", new GuardDAO(activity).getGuard().getGuardName());
        assertEquals(3, new IncidentDAO(activity).getIncidents().size());
        next(activity, GuardActivity.class);
    }

    @Test
    public void offlineOpensGuardScreenWithoutSync() {
        setOffline();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        // 500 is not the zoom of 15 that a sync produced in the first test, so this shows the
        // stored settings were left untouched while offline.
        assertEquals(500, new SettingsDAO(activity).getSettings().getMapZoom());
        next(activity, GuardActivity.class);
    }

    @Test
    public void noStoredCompanyOpensCompanyScreen() {
        new CompanyDAO(context()).deleteCompany();
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();

        next(activity, CompanyActivity.class);
    }

    @Test
    public void failedSyncOffersRetryAndComingBackOffersContinue() throws Exception {
        String serverUrl = Config.API_URL;
        // Port 1 on the loopback address is not expected to accept connections, so the sync fails.
        // Config.API_URL is static, so the real value is kept in serverUrl and put back before the
        // retry.
        Config.API_URL = "http://127.0.0.1:1";
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity activity = controller.get();
        waitFor(() -> activity.retryButton.getVisibility() == View.VISIBLE);
        assertEquals("Unable to connect and sync data", text(activity, R.id.txt_status));
        assertEquals(0, activity.progressBar.getProgress());
        // A failed sync must not move on to any other screen.
        assertNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());

        Config.API_URL = serverUrl;
        activity.findViewById(R.id.btn_retry).performClick();
        waitFor(() -> activity.progressBar.getProgress() == 100);
        next(activity, GuardActivity.class);

        // Running the lifecycle through stop and restart after a successful sync is what must make
        // the continue button visible.
        controller.pause().stop().restart().start().resume();
        assertEquals(View.VISIBLE, activity.continueButton.getVisibility());
        activity.findViewById(R.id.btn_continue).performClick();
        next(activity, GuardActivity.class);
    }
}
