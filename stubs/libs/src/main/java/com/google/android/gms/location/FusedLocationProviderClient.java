// Stand-in for Play services fused location (needs the Play services app, absent here); own code from the app's calls.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import java.util.Collections;
import java.util.List;

/** Hands on to the platform's LocationManager. */
public class FusedLocationProviderClient {
    private final LocationManager manager;

    FusedLocationProviderClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Updates from GPS (high accuracy only) and the network provider, or else the passive one.
     * Without location permission the platform throws SecurityException, as the real client does.
     */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        // Returns nothing, unlike the Play services client, whose requestLocationUpdates and
        // removeLocationUpdates each return a Task<Void>.
        LocationListener listener = location ->
                callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        callback.listener = listener;
        List<String> enabled = manager.getProviders(true);
        boolean any = false;
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (!enabled.contains(provider) || (provider.equals(LocationManager.GPS_PROVIDER)
                    && request.getPriority() != LocationRequest.PRIORITY_HIGH_ACCURACY)) continue;
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, listener, looper);
            any = true;
        }
        if (!any) manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, request.getInterval(), 0f, listener, looper);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        if (callback.listener != null) manager.removeUpdates(callback.listener);
    }
}
