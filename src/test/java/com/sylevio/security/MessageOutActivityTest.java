/*
 * Tests MessageOutActivity's list of control-room messages for a patrol; the messages are posted
 * to the stub server's "/control/message" path before the screen opens. A refresh from the menu
 * must pick up a message posted later. A patrol with no messages, or patrol id 0, must each raise
 * its own alert.
 */
package com.sylevio.security;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class MessageOutActivityTest extends AppTest {

    private MessageOutActivity open(int patrolId) {
        return openForPatrol(MessageOutActivity.class, patrolId, "51.5");
    }

    @Test
    public void listsTheControlRoomsMessagesAndRefreshes() throws Exception {
        startPatrol();
        post("/control/message", "patrolId", "1", "message", "Check the loading bay");
        MessageOutActivity activity = open(1);
        ListView list = activity.listView;
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Check the loading bay", text(row, R.id.txt_message));
        // The row's date must match eventDateTime of the server's second event, the one recorded
        // after the patrol start.
        assertEquals("Sent on: " + server.events().get(1).eventDateTime, text(row, R.id.txt_date_time));

        post("/control/message", "patrolId", "1", "message", "Call in");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void noMessagesAndNoPatrolShowTheirAlerts() throws Exception {
        startPatrol();
        open(1);
        assertEquals("Message: No message for this patrolling", alertShown());

        // Patrol id 0 means there is no patrol, which gets a different alert from an empty list.
        open(0);
        assertEquals("Message: Start patrolling first and then access this section", alertShown());
    }
}
