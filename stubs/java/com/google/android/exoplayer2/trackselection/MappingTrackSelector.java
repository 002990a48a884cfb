// Stand-in for ExoPlayer 2.9's MappingTrackSelector (that API is not served). The stand-in player
// has one renderer (0, video) and hands it the loaded track groups through selectTracks.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public abstract class MappingTrackSelector {
    private MappedTrackInfo currentMappedTrackInfo;

    public static final class MappedTrackInfo {
        private final TrackGroupArray trackGroups;

        MappedTrackInfo(TrackGroupArray trackGroups) {
            this.trackGroups = trackGroups;
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return rendererIndex == 0 ? trackGroups : new TrackGroupArray();
        }
    }

    /** Null until the player has loaded its tracks. */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return currentMappedTrackInfo;
    }

    public final void selectTracks(TrackGroupArray trackGroups) {
        currentMappedTrackInfo = new MappedTrackInfo(trackGroups);
    }
}
