// Stand-in for ExoPlayer 2.9's ExoPlayerFactory (that API is not served).
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, RenderersFactory renderersFactory,
                                                    MappingTrackSelector trackSelector, LoadControl loadControl) {
        return new SimpleExoPlayer(trackSelector);
    }
}
