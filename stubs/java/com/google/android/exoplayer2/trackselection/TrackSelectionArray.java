// Stand-in for ExoPlayer 2.9's TrackSelectionArray (that API is not served): no members are read.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
