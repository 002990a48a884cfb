// Stand-in for ExoPlayer 2.9's TrackSelection (that API is not served): only its Factory type.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {
    }
}
