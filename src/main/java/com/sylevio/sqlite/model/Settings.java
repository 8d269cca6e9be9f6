/*
 * Mutable holder for the stored settings: a fresh instance has null text fields and zero numbers
 * until its setters are called, and toString prints every field on one line.
 */
package com.sylevio.sqlite.model;

/**
 * In-memory copy of the settings row.
 */
public class Settings {

    /**
     * Only used as the toString prefix, so it reads "Settings".
     */
    public static final String TAG = Settings.class.getSimpleName();

    private String latitude;
    private String longitude;
    private int mapZoom;
    private int guardDistanceFilter;
    private String telephoneNumber;

    public Settings() {
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getMapZoom() {
        return mapZoom;
    }

    public void setMapZoom(int mapZoom) {
        this.mapZoom = mapZoom;
    }

    public int getGuardDistanceFilter() {
        return guardDistanceFilter;
    }

    public void setGuardDistanceFilter(int guardDistanceFilter) {
        this.guardDistanceFilter = guardDistanceFilter;
    }

    public String getTelephoneNumber() {
        return telephoneNumber;
    }

    public void setTelephoneNumber(String telephoneNumber) {
        this.telephoneNumber = telephoneNumber;
    }

    @Override
    public String toString() {
        // For example, with only latitude 50.909700 set this gives Settings [latitude=50.909700,
        // longitude=null, mapZoom=0, guardDistanceFilter=0, telephoneNumber=null].
        return TAG + " [latitude=" + latitude + ", longitude=" + longitude + ", mapZoom=" + mapZoom
                + ", guardDistanceFilter=" + guardDistanceFilter + ", telephoneNumber=" + telephoneNumber + "]";
    }
}
