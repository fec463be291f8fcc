// Stand-in for Google's fused location provider (play-services-location): what an update asks for.
package com.google.android.gms.location;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private int priority;
    private long interval;
    private long fastestInterval;
    private int numUpdates = Integer.MAX_VALUE;

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    /**
     * This stub stores zero or a negative count as given, while the real class throws
     * IllegalArgumentException.
     */
    public LocationRequest setNumUpdates(int numUpdates) {
        this.numUpdates = numUpdates;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public int getNumUpdates() {
        return numUpdates;
    }
}
