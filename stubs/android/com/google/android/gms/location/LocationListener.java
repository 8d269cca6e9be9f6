/*
 * Stand-in for Google Play services, which no registry serves here (a host service of the
 * device). Only the members that the app calls.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
