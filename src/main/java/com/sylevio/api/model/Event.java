package com.sylevio.api.model;

/**
 * One event of a patrol: start, scan, sos, location, incident, msgin, msgout, end.
 */
public class Event {

    private String eventType;
    private String eventText;
    private String eventDateTime;
    private String latitude;
    private String longitude;

    public String getEventType() {
        return eventType;
    }

    public String getEventText() {
        return eventText;
    }

    public String getEventDateTime() {
        return eventDateTime;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
