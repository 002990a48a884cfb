// Stand-in for ExoPlayer 2.9's LoadControl (that API is not served): no media is buffered.
package com.google.android.exoplayer2;

public interface LoadControl {
}
