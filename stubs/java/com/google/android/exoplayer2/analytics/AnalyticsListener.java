// Stand-in for ExoPlayer 2.9's AnalyticsListener (that API is not served): the callbacks the
// project's code overrides; the stand-in player sends none.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

public interface AnalyticsListener {
    final class EventTime {
    }

    default void onMetadata(EventTime eventTime, Metadata metadata) {
    }

    default void onLoadStarted(EventTime eventTime, MediaSourceEventListener.LoadEventInfo loadEventInfo,
                               MediaSourceEventListener.MediaLoadData mediaLoadData) {
    }
}
