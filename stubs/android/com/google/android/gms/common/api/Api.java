/*
 * Stand-in for Google Play services, which no registry serves here (a host service of the
 * device). Only the members that the app calls.
 */
package com.google.android.gms.common.api;

/** Names a service that a GoogleApiClient connects to. */
public class Api {
}
