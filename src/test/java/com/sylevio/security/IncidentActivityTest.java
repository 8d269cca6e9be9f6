/*
 * Reports an incident for patrol 1 from the incident screen. It checks the pick-then-send flow,
 * the checkmark on reused rows and the event that the test server records.
 */
package com.sylevio.security;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class IncidentActivityTest extends AppTest {

    @Test
    public void pickedIncidentTypeIsReportedForThePatrol() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Waits for LaunchActivity to finish loading before the incident screen is opened.
        waitFor(() -> launch.progressBar.getProgress() == 100);
        startPatrol();
        IncidentActivity activity = openForPatrol(IncidentActivity.class, 1, "51.5");

        // Sending with nothing picked only shows a status message.
        activity.incidentButton.performClick();
        assertEquals("No incident selected", text(activity, R.id.txt_patrolling_status));

        assertEquals(3, activity.listView.getAdapter().getCount());
        View row = activity.listView.getAdapter().getView(1, null, activity.listView);
        assertEquals("Suspicious person", text(row, R.id.txt_incident));
        // Picking position 1 marks it with a fully opaque checkmark.
        activity.listView.performItemClick(row, 1, 1);
        assertEquals(1.0f, row.findViewById(R.id.img_check).getAlpha(), 0);
        // Scrolled away, the row is reused for another incident, and the picked one comes back.
        activity.listView.getAdapter().getView(0, row, activity.listView);
        assertEquals(0.0f, row.findViewById(R.id.img_check).getAlpha(), 0);
        View again = activity.listView.getAdapter().getView(1, null, activity.listView);
        assertEquals(1.0f, again.findViewById(R.id.img_check).getAlpha(), 0);

        // Sending clears the pick, so the checkmark on the row view built above turns transparent.
        activity.incidentButton.performClick();
        waitFor(() -> text(activity, R.id.txt_patrolling_status).equals("Incident report sent successfully"));
        assertEquals("Report Incident", activity.incidentButton.getText().toString());
        assertEquals(0.0f, again.findViewById(R.id.img_check).getAlpha(), 0);
        // Event 0 is the patrol's start; event 1 carries incident id 2, the type at position 1.
        assertEquals("incident", server.events().get(1).eventType);
        assertEquals(2, server.events().get(1).incidentId);
    }
}
