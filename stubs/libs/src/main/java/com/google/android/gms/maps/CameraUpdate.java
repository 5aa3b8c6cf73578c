// Stand-in for Play services maps (needs the Play services app, absent here); own code from the app's calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import java.util.function.UnaryOperator;

/** A change of camera, applied to the current position. */
public final class CameraUpdate {
    final UnaryOperator<CameraPosition> change;

    CameraUpdate(UnaryOperator<CameraPosition> change) { this.change = change; }
}
