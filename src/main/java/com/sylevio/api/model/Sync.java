package com.sylevio.api.model;

import com.sylevio.sqlite.model.Incident;

import java.util.List;

/**
 * Reply to syncApp: the company's settings, the guard and the incident types.
 */
public class Sync extends ApiResult {

    private Settings settingsData;
    private Guard guardData;
    private List<Incident> incidentData;

    public Settings getSettingsData() {
        return settingsData;
    }

    public Guard getGuardData() {
        return guardData;
    }

    public List<Incident> getIncidentData() {
        return incidentData;
    }
}
