// Stand-in for Play services maps (needs the Play services app, absent here); own code from the app's calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(current -> position);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        // Keeps only the zoom, since this CameraPosition has no tilt or bearing to carry over.
        return new CameraUpdate(current -> new CameraPosition.Builder().target(target).zoom(current.zoom).build());
    }
}
