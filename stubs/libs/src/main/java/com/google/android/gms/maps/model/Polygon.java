// Stand-in for Play services maps (needs the Play services app, absent here); own code from the app's calls.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Polygon {
    final PolygonOptions options;
    private final Consumer<Polygon> onRemove;

    /** Made by GoogleMap.addPolygon; onRemove takes the polygon off the map. */
    public Polygon(PolygonOptions options, Consumer<Polygon> onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public java.util.List<LatLng> getPoints() { return options.getPoints(); }

    public void remove() { onRemove.accept(this); }
}
