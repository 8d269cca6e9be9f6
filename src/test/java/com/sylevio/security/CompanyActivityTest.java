/*
 * Drives the company-code screen against the test server, starting from stored company DEMOCOM. It
 * checks what is stored and shown for a valid, blank, rejected, unreachable and offline code.
 */
package com.sylevio.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.sylevio.Config;
import com.sylevio.sqlite.dao.CompanyDAO;
import com.sylevio.sqlite.dao.IncidentDAO;
import com.sylevio.sqlite.dao.SettingsDAO;
import com.sylevio.sqlite.model.Company;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CompanyActivityTest extends AppTest {

    /**
     * Each call builds a new screen, so every step starts from a freshly created activity that
     * shares the same database.
     */
    private CompanyActivity enterCode(String code) {
        CompanyActivity activity = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.txt_company_code)).setText(code);
        activity.findViewById(R.id.btn_set_code).performClick();
        return activity;
    }

    @Test
    public void validCodeStoresCompanySettingsAndIncidentsAndOpensGuardScreen() throws Exception {
        // Padded lowercase input is stored as HARBOUR, so the screen trims and uppercases the code
        // before sending it.
        CompanyActivity activity = enterCode(" harbour ");
        // The stored company id becomes 2 only once the server's reply has been written.
        waitFor(() -> new CompanyDAO(activity).getCompany().getCompanyId() == 2);

        Company company = new CompanyDAO(activity).getCompany();
        assertEquals("HARBOUR", company.getCompanyCode());
        assertEquals("Harbour Security", company.getCompanyName());
        assertEquals("50.909700", new SettingsDAO(activity).getSettings().getLatitude());
        assertEquals("Open gate", new IncidentDAO(activity).getIncident(10).getIncident());
        assertEquals(1, new IncidentDAO(activity).getIncidents().size());
        // next fails unless GuardActivity was the screen started.
        next(activity, GuardActivity.class);
        assertTrue("back on this screen a code can be set again", activity.findViewById(R.id.btn_set_code).isEnabled());
    }

    @Test
    public void emptyRejectedAndFailedCodesShowTheirMessages() throws Exception {
        // A blank code alerts at once, without a request.
        enterCode("  ");
        assertEquals("Error: Company Code is missing", alertShown());

        // NOPE is unknown to the server: the rejection shows in the status line, clears the field
        // and leaves the stored company untouched.
        CompanyActivity rejected = enterCode("NOPE");
        waitFor(() -> rejected.findViewById(R.id.txt_status).getVisibility() == View.VISIBLE);
        assertEquals("Invalid company code", text(rejected, R.id.txt_status));
        assertEquals("", text(rejected, R.id.txt_company_code));
        assertTrue(rejected.findViewById(R.id.btn_set_code).isEnabled());
        assertEquals("DEMOCOM", new CompanyDAO(rejected).getCompany().getCompanyCode());

        // A connection to port 1 fails, which takes the failure path: the code stays in the field
        // for another try.
        Config.API_URL = "http://127.0.0.1:1";
        CompanyActivity failed = enterCode("HARBOUR");
        assertEquals("Error: Unable to set company code", alertShown());
        assertEquals("HARBOUR", text(failed, R.id.txt_company_code));

        setOffline();
        enterCode("HARBOUR");
        assertEquals("No Internet Connection: Connect to the internet and try again", alertShown());
    }
}
