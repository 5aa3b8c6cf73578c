// Stand-in for Play services fused location (needs the Play services app, absent here); own code from the app's calls.
package com.google.android.gms.location;

public abstract class LocationCallback {
    /** The platform listener that FusedLocationProviderClient registered for this callback. */
    android.location.LocationListener listener;

    public void onLocationResult(LocationResult result) {}
}
