// Stand-in for ExoPlayer 2.9's Timeline (that API is not served): no members are read.
package com.google.android.exoplayer2;

public class Timeline {
}
