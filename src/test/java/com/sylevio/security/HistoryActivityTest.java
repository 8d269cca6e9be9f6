/*
 * Checks the History tab against the test server: patrols made there by form POSTs appear in the
 * list with their status and times, a row opens its events inside the same tab, and Back returns
 * to the list. It also covers an empty history, refresh, and detail screens for patrol 0 and for
 * an unknown patrol.
 */
package com.sylevio.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class HistoryActivityTest extends AppTest {

    /**
     * Sends the same fields to every event path; start is given patrolId 0, and the server numbers
     * new patrols 1, 2 and so on.
     */
    private String patrolEvent(String type, String patrolId) throws Exception {
        return post("/api/patrol/" + type, "companyId", "1", "guardId", "1", "patrolId", patrolId,
                "latitude", "51.5", "longitude", "0.1", "qrCode", "GATE-1");
    }

    private static String row(ListView list, int position, int id) throws Exception {
        // Rows arrive with the server's reply, so this waits until the adapter holds the row, then
        // builds a fresh view of it.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        View row = list.getAdapter().getView(position, null, list);
        return text(row, id);
    }

    @Test
    public void listsPatrolsOpensTheirEventsAndGoesBack() throws Exception {
        // Patrol 1 gets start, scan and end; a second start opens patrol 2 and leaves it running.
        patrolEvent("start", "0");
        patrolEvent("scan", "1");
        patrolEvent("end", "1");
        patrolEvent("start", "0");

        HistoryActivityGroup group = Robolectric.buildActivity(HistoryActivityGroup.class).setup().get();
        HistoryActivity history = (HistoryActivity) group.getLocalActivityManager().getCurrentActivity();
        assertEquals("Patrol Id: 1 [Status: Ended]", row(history.listView, 0, R.id.txt_patrol_status));
        // An ended patrol shows the full start date and time, a slash, and then only the end's
        // time.
        assertTrue(row(history.listView, 0, R.id.txt_patrol_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d / \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Patrol Id: 2 [Status: Started]", row(history.listView, 1, R.id.txt_patrol_status));
        // A running patrol has no end, so its time part reads --:--.
        assertTrue(row(history.listView, 1, R.id.txt_patrol_date).endsWith(" / --:--"));

        history.listView.performItemClick(null, 0, 0);
        HistoryDetailActivity detail = (HistoryDetailActivity) group.getLocalActivityManager().getCurrentActivity();
        assertEquals(1, detail.patrolId);
        assertEquals("Start Patrol", row(detail.listView, 0, R.id.txt_event));
        assertEquals("Scan QR", row(detail.listView, 1, R.id.txt_event));
        assertEquals("End Patrol", row(detail.listView, 2, R.id.txt_event));
        assertTrue(row(detail.listView, 1, R.id.txt_event_detail).endsWith(" [51.5, 0.1]"));

        // Back finishes the detail screen, which the group turns into a posted pop, hence the
        // wait.
        detail.onBackPressed();
        waitFor(() -> group.getLocalActivityManager().getCurrentActivity() == history);
        assertTrue(detail.isDestroyed());
        // The group's content is the list's window again.
        assertEquals(history.getWindow().getDecorView(), ((android.view.ViewGroup) group.findViewById(android.R.id.content)).getChildAt(0));
    }

    @Test
    public void noHistoryShowsAMessageAndRefreshFetchesAgain() throws Exception {
        HistoryActivityGroup group = Robolectric.buildActivity(HistoryActivityGroup.class).setup().get();
        HistoryActivity history = (HistoryActivity) group.getLocalActivityManager().getCurrentActivity();
        // With no patrols on the server, an alert replaces the list.
        assertEquals("Message: No patrolling history", alertShown());

        patrolEvent("start", "0");
        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        assertEquals("Patrol Id: 1 [Status: Started]", row(history.listView, 0, R.id.txt_patrol_status));
    }

    @Test
    public void detailOfNoPatrolPopsBackAndOfAnUnknownPatrolShowsNoEvents() throws Exception {
        patrolEvent("start", "0");
        HistoryActivityGroup group = Robolectric.buildActivity(HistoryActivityGroup.class).setup().get();
        HistoryActivity history = (HistoryActivity) group.getLocalActivityManager().getCurrentActivity();

        // A detail screen for patrol 0 pops itself, which is why pop is posted rather than run
        // during creation.
        group.push("HistoryDetailActivity", new Intent(group, HistoryDetailActivity.class).putExtra("patrolId", 0));
        waitFor(() -> group.getLocalActivityManager().getCurrentActivity() == history);

        group.push("HistoryDetailActivity", new Intent(group, HistoryDetailActivity.class).putExtra("patrolId", 99));
        assertEquals("Message: No patrolling events", alertShown());
    }
}
