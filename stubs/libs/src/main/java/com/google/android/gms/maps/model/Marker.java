// Stand-in for Play services maps (needs the Play services app, absent here); own code from the app's calls.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

/** A marker on a GoogleMap; equal only to itself. */
public final class Marker {
    private final MarkerOptions options;
    private final Consumer<Marker> onRemove;
    private Object tag;

    /** Made by GoogleMap.addMarker; onRemove takes the marker off the map. */
    public Marker(MarkerOptions options, Consumer<Marker> onRemove) {
        this.options = options;
        this.onRemove = onRemove;
    }

    public LatLng getPosition() { return options.getPosition(); }
    public String getTitle() { return options.getTitle(); }
    public String getSnippet() { return options.getSnippet(); }
    public BitmapDescriptor getIcon() { return options.getIcon(); }
    public Object getTag() { return tag; }
    public void setTag(Object tag) { this.tag = tag; }
    public void remove() { onRemove.accept(this); }
}
