/*
 * Tests the SQLite layer directly through its DAOs, against a database that AppTest.resetDatabase
 * recreates before each test. It checks the seeded company, guard and settings rows, and that an
 * upgrade rebuilds the tables and restores the seeds. It also checks the true or false results of
 * writes and deletes, and the empty objects returned for missing rows. Offline patrolling events
 * must be keyed by tempIds that keep increasing and are never reused.
 */
package com.sylevio.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sylevio.sqlite.dao.CompanyDAO;
import com.sylevio.sqlite.dao.GuardDAO;
import com.sylevio.sqlite.dao.IncidentDAO;
import com.sylevio.sqlite.dao.PatrollingDAO;
import com.sylevio.sqlite.dao.SettingsDAO;
import com.sylevio.sqlite.helper.DBHelper;
import com.sylevio.sqlite.model.Patrolling;
import com.sylevio.sqlite.model.Settings;
import com.sylevio.security.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private Context context;

    /**
     * Runs before each test, so every test starts from only the seeded rows.
     */
    @Before
    public void freshDatabase() throws Exception {
        AppTest.resetDatabase();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void seedRowsAndUpgradeRecreatesThem() {
        assertEquals("DEMOCOM", new CompanyDAO(context).getCompany().getCompanyCode());
        assertEquals("Demo Guard", new GuardDAO(context).getGuard().getGuardName());
        Settings settings = new SettingsDAO(context).getSettings();
        assertEquals("51.546300", settings.getLatitude());
        // The seeded telephone number is "0", the value that PatrollingActivityTest treats as
        // unset.
        assertEquals("0", settings.getTelephoneNumber());

        new CompanyDAO(context).deleteCompany();
        new IncidentDAO(context).setIncident(1, "Fire alarm");
        new PatrollingDAO(context).setPatrollingEvent(1, 1, "sos", null, 0, null, "2026-12-17 10:00:00", "51.5", "0.1", null);
        DBHelper helper = DBHelper.getInstance(context);
        // onUpgrade from version 1 to 2 must restore company 1 even though it was deleted, and
        // must drop the added incident and event.
        helper.onUpgrade(helper.getWritableDatabase(), 1, 2);

        assertEquals(1, new CompanyDAO(context).getCompany().getCompanyId());
        assertTrue(new IncidentDAO(context).getIncidents().isEmpty());
        assertTrue(new PatrollingDAO(context).getPatrollingEvents().isEmpty());
    }

    @Test
    public void companyGuardSettingsAndIncidentWritesAndReads() {
        CompanyDAO companyDAO = new CompanyDAO(context);
        // setCompany returns false when the id already exists, and the seed holds company 1.
        assertFalse("the seeded id is taken", companyDAO.setCompany(1, "OTHER", "Other"));
        assertTrue(companyDAO.deleteCompany());
        // A second delete finds no row and returns false.
        assertFalse(companyDAO.deleteCompany());
        assertNull(companyDAO.getCompany().getCompanyCode());

        GuardDAO guardDAO = new GuardDAO(context);
        assertTrue(guardDAO.setGuardPatrollingId(7));
        assertEquals(7, guardDAO.getGuard().getGuardPatrolling());
        guardDAO.deleteGuard();
        // With the guard deleted, the update has no row to change and returns false.
        assertFalse("no guard to update", guardDAO.setGuardPatrollingId(8));

        SettingsDAO settingsDAO = new SettingsDAO(context);
        settingsDAO.deleteSettings();
        // With the seeded row removed first, setSettings stores the new values and returns true.
        assertTrue(settingsDAO.setSettings("50.9", "-1.4", 13, 25, "0123"));
        assertEquals(25, settingsDAO.getSettings().getGuardDistanceFilter());

        IncidentDAO incidentDAO = new IncidentDAO(context);
        incidentDAO.setIncident(4, "Open gate");
        assertEquals("Open gate", incidentDAO.getIncident(4).getIncident());
        // An incident id that is missing gives an object whose text is null, not a null object.
        assertNull(incidentDAO.getIncident(5).getIncident());
    }

    @Test
    public void offlinePatrollingEventsAreStoredReadAndDeletedByTempId() {
        PatrollingDAO dao = new PatrollingDAO(context);
        assertTrue(dao.setPatrollingEvent(3, 1, "scan", "GATE-1", 0, null, "2026-12-17 10:00:00", "51.5", "0.1", null));
        assertTrue(dao.setPatrollingEvent(3, 1, "incident", null, 2, "window", "2026-12-17 10:05:00", "51.6", "0.2", "3.jpg"));
        // A null latitude makes the write fail and store nothing, so only two events follow.
        assertFalse("a location is required", dao.setPatrollingEvent(3, 1, "sos", null, 0, null, "2026-12-17 10:06:00", null, "0.2", null));

        List<Patrolling> events = dao.getPatrollingEvents();
        assertEquals(2, events.size());
        // Events come back in insertion order, so index 1 is the incident.
        int second = events.get(1).getTempId();
        Patrolling incident = dao.getPatrollingEvent(second);
        assertEquals(2, incident.getIncidentId());
        assertEquals("3.jpg", incident.getMedia());
        assertEquals("GATE-1", dao.getPatrollingEvent(events.get(0).getTempId()).getQrCode());

        assertTrue(dao.deletePatrollingEvent(second));
        // Deleting the same tempId again finds nothing and returns false.
        assertFalse(dao.deletePatrollingEvent(second));
        assertNull(dao.getPatrollingEvent(second).getEventType());
        dao.setPatrollingEvent(3, 1, "end", null, 0, null, "2026-12-17 11:00:00", "51.5", "0.1", null);
        // The new end event is second in the list, and its tempId exceeds the deleted one. For
        // example, with ids 1 and 2 and id 2 deleted, the new row gets 3, not 2.
        assertTrue("tempIds are not reused", dao.getPatrollingEvents().get(1).getTempId() > second);
        // Removing all events leaves an empty list.
        assertTrue(dao.deletePatrollingEvents());
        assertTrue(dao.getPatrollingEvents().isEmpty());
    }
}
