/*
 * Filled by field name from a reply's settings JSON, so the names must match the server's keys;
 * the int fields read 0 when absent, and coordinates arrive as text, not numbers.
 */
package com.sylevio.api.model;

/**
 * The company's settings as the server sends them.
 */
public class Settings {

    private String latitude;
    private String longitude;
    private int mapZoomGoogle;
    private int guardDistanceFilter;
    private String telephoneNumber;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getMapZoomGoogle() {
        return mapZoomGoogle;
    }

    public int getGuardDistanceFilter() {
        return guardDistanceFilter;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }
}
