// Stand-in for ExoPlayer 2.9's TrackGroupArray (that API is not served).
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
    private final TrackGroup[] trackGroups;

    public TrackGroupArray(TrackGroup... trackGroups) {
        this.trackGroups = trackGroups;
    }

    public TrackGroup get(int index) {
        return trackGroups[index];
    }
}
