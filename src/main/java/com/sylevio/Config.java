package com.sylevio;

/**
 * App-wide settings: location update timing and the company server's address.
 */
public class Config {

    /**
     * Base URL of the company's server. The system property "sylevio.api.url" overrides it, so a
     * run can point the app at a server on this machine.
     */
    public static String API_URL = System.getProperty("sylevio.api.url", "http://localhost:8080");

    /** Location update interval in milliseconds. */
    public static final long UPDATE_INTERVAL = 10000;
    /** Fastest location update interval in milliseconds. */
    public static final long FASTEST_INTERVAL = 5000;
    /** Smallest displacement in metres when the settings give none. */
    public static final float DISTANCE_FILTER = 10;
}
