// Stand-in for Play services fused location (needs the Play services app, absent here); own code from the app's calls.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

    private int priority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long interval = 5_000L;

    /**
     * Any int is kept as the priority, whereas Play services rejects an unknown priority with
     * IllegalArgumentException.
     */
    public LocationRequest setPriority(int priority) { this.priority = priority; return this; }
    public int getPriority() { return priority; }
    public LocationRequest setInterval(long millis) { interval = millis; return this; }
    public long getInterval() { return interval; }
}
