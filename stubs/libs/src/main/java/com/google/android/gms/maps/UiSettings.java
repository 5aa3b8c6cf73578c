// Stand-in for Play services maps (needs the Play services app, absent here); own code from the app's calls.
package com.google.android.gms.maps;

/** Gesture switches; MapView honours the scroll gesture (dragging pans the camera). */
public final class UiSettings {
    private boolean gestures = true;

    public void setAllGesturesEnabled(boolean enabled) { gestures = enabled; }

    public boolean isScrollGesturesEnabled() { return gestures; }
}
