/*
 * Tests PatrollingActivity through a patrol's start, SOS, location and end, and checks which
 * buttons are enabled in each state. The server's events and the stored guard's patrol id serve as
 * evidence. Other tests cover refusals without a location, a connection or a patrol the server
 * knows, the menu's messages and call actions, and tearing the activity down early. setLocation
 * and setOffline are called before the activity they should affect is built, so their order
 * matters.
 */
package com.sylevio.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.sylevio.sqlite.dao.GuardDAO;
import com.sylevio.sqlite.dao.SettingsDAO;
import com.sylevio.stubserver.StubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

public class PatrollingActivityTest extends AppTest {

    private PatrollingActivity open() {
        return Robolectric.buildActivity(PatrollingActivity.class).setup().get();
    }

    private static String status(PatrollingActivity activity) {
        return text(activity, R.id.txt_patrolling_status);
    }

    @Test
    public void startAlertLocationAndEndReachTheServer() throws Exception {
        setLocation(51.5, 0.1);
        ActivityController<PatrollingActivity> controller = Robolectric.buildActivity(PatrollingActivity.class).setup();
        PatrollingActivity activity = controller.get();
        // 51.5463 and zoom 500 match the seeded settings rather than the device location of 51.5,
        // so the map starts from stored settings.
        CameraPosition camera = ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap().getCameraPosition();
        assertEquals(51.5463, camera.target.latitude, 1e-9);
        assertEquals(500, camera.zoom, 1e-9);
        // Scanning stays disabled until a patrol starts.
        assertFalse(activity.scanButton.isEnabled());

        activity.startButton.performClick();
        waitFor(() -> status(activity).equals("Patrolling started successfully"));
        int patrolId = new GuardDAO(activity).getGuard().getGuardPatrolling();
        // The first patrol the server creates has id 1, and it is stored in the guard row.
        assertEquals(1, patrolId);
        assertFalse(activity.startButton.isEnabled());
        assertTrue(activity.scanButton.isEnabled() && activity.endButton.isEnabled());

        activity.alertButton.performClick();
        waitFor(() -> status(activity).equals("Alert/SOS sent successfully"));
        setLocation(51.6, 0.2);
        activity.locationButton.performClick();
        waitFor(() -> status(activity).equals("Location sent successfully"));

        // Stopping this instance and building a new one checks that the patrol state is read from
        // storage, not kept in the old activity.
        controller.pause().stop();
        PatrollingActivity reopened = open();
        assertTrue(reopened.endButton.isEnabled());
        reopened.endButton.performClick();
        waitFor(() -> status(reopened).equals("Patrolling ended successfully"));
        // Ending the patrol resets the stored patrol id to 0, the value that means no patrol.
        assertEquals(0, new GuardDAO(activity).getGuard().getGuardPatrolling());
        assertTrue(reopened.startButton.isEnabled());
        assertFalse(reopened.alertButton.isEnabled());

        List<StubServer.Event> events = server.events();
        assertEquals("[start, sos, location, end]", types(events));
        // The location event carries the latitude set just before the click, 51.6, not the
        // starting 51.5.
        assertEquals("51.6", events.get(2).latitude);
        assertTrue(post("/api/history", "companyId", "1", "guardId", "1").contains("\"patrolStatus\":\"end\""));
    }

    @Test
    public void leavingBeforeTheLocationClientConnects() {
        // Runs the whole lifecycle without idling, so destroy comes before any location client
        // connects; the test passes if nothing throws.
        Robolectric.buildActivity(PatrollingActivity.class).create().start().resume().pause().stop().destroy();
    }

    /**
     * Joins the event types the way List.toString does: types start and sos give "[start, sos]",
     * and an empty list gives "[]".
     */
    static String types(List<StubServer.Event> events) {
        StringBuilder out = new StringBuilder();
        for (StubServer.Event event : events) {
            out.append(out.length() == 0 ? "" : ", ").append(event.eventType);
        }
        return "[" + out + "]";
    }

    @Test
    public void actionsNeedALocationAConnectionAndAPatrolTheServerKnows() throws Exception {
        PatrollingActivity activity = open();
        activity.startButton.performClick();
        // No location has been set yet, so the start fails locally before any request is made.
        assertEquals("Unable to determine location", status(activity));

        // 42 is a patrol id the server never issued; the new instance reads it from the guard row
        // and the server answers "Invalid patrol".
        new GuardDAO(activity).setGuardPatrollingId(42);
        setLocation(51.5, 0.1);
        PatrollingActivity unknownPatrol = open();
        unknownPatrol.alertButton.performClick();
        waitFor(() -> status(unknownPatrol).equals("Invalid patrol"));

        setOffline();
        activity.startButton.performClick();
        assertEquals("No Internet Connection: Connect to the internet and try again", alertShown());
        // No attempt in this test left an event on the server, including the rejected SOS.
        assertEquals(0, server.events().size());
    }

    @Test
    public void menuOpensMessagesAndCallsTheStoredNumber() {
        setLocation(51.5, 0.1);
        PatrollingActivity activity = open();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_messages));
        Intent messages = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageOutActivity.class.getName(), messages.getComponent().getClassName());
        // The messages screen receives guard id 1 and the current latitude as a string.
        assertEquals(1, messages.getIntExtra("guardId", 0));
        assertEquals("51.5", messages.getStringExtra("latitude"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_call));
        // The seeded telephone number is "0", which the activity treats as unset, so it starts
        // nothing.
        assertNull("the seeded number 0 is unset", shadowOf(activity).getNextStartedActivity());

        SettingsDAO settingsDAO = new SettingsDAO(activity);
        settingsDAO.deleteSettings();
        // Replaces the settings with a real number; a new instance is opened so that the number is
        // read from storage.
        settingsDAO.setSettings("51.5", "0.1", 15, 50, "02075550100");
        PatrollingActivity withNumber = open();
        withNumber.onOptionsItemSelected(new RoboMenuItem(R.id.action_call));
        Intent call = shadowOf(withNumber).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02075550100", call.getDataString());
    }
}
