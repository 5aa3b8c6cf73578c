// Stand-in for Play services maps (needs the Play services app, absent here); own code from the app's calls.
package com.google.android.gms.maps;

import android.content.Context;

/** Nothing to set up; answers success (0). */
public final class MapsInitializer {
    private MapsInitializer() {}

    public static synchronized int initialize(Context context) { return 0; }
}
