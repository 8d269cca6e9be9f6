/*
 * Stand-in for Google Play services, which no registry serves here (a host service of the
 * device). Only the members that the app calls.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    /** No map is drawn, so there is no location button to show. */
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
