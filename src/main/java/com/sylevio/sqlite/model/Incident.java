/*
 * Holds one row of the incident table: an integer id and its text. toString prints both after the
 * class name.
 */
package com.sylevio.sqlite.model;

public class Incident {

    public static final String TAG = Incident.class.getSimpleName();

    private int incidentId;
    private String incident;

    public Incident() {
    }

    /**
     * incidentId is left at 0 here; set it with setIncidentId when the row's id is known.
     */
    public Incident(String incident) {
        this.incident = incident;
    }

    public Incident(int incidentId, String incident) {
        this.incidentId = incidentId;
        this.incident = incident;
    }

    public int getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(int incidentId) {
        this.incidentId = incidentId;
    }

    public String getIncident() {
        return incident;
    }

    public void setIncident(String incident) {
        this.incident = incident;
    }

    @Override
    public String toString() {
        return TAG + " [incidentId=" + incidentId + ", incident=" + incident + "]";
    }
}
