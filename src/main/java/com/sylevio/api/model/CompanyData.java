/*
 * Holds a decoded companyLogin reply: the converter fills each field by name from the reply's
 * JSON, leaving any absent one null, so a caller should check getError or null before using the
 * company, settings or incidents.
 */
package com.sylevio.api.model;

import com.sylevio.sqlite.model.Company;
import com.sylevio.sqlite.model.Incident;

import java.util.List;

/**
 * Reply to companyLogin: the company, its settings and its incident types.
 */
public class CompanyData extends ApiResult {

    private Company companyData;
    private Settings settingsData;
    private List<Incident> incidentData;

    public Company getCompanyData() {
        return companyData;
    }

    public Settings getSettingsData() {
        return settingsData;
    }

    public List<Incident> getIncidentData() {
        return incidentData;
    }
}
