// Stand-in for ExoPlayer 2.9's MediaSourceEventListener (that API is not served): only the two
// value types AnalyticsListener.onLoadStarted names.
package com.google.android.exoplayer2.source;

public interface MediaSourceEventListener {
    final class LoadEventInfo {
    }

    final class MediaLoadData {
    }
}
