// Stand-in for ExoPlayer 2.9's DefaultTrackSelector (that API is not served). The stand-in player
// decodes nothing, so the parameters (disabled renderers, overrides) are taken and change nothing.
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroupArray;

public class DefaultTrackSelector extends MappingTrackSelector {
    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
    }

    public static final class Parameters {
        private Parameters() {
        }
    }

    public static final class SelectionOverride {
        public SelectionOverride(int groupIndex, int... tracks) {
        }
    }

    public static final class ParametersBuilder {
        public ParametersBuilder setRendererDisabled(int rendererIndex, boolean disabled) {
            return this;
        }

        public ParametersBuilder setSelectionOverride(int rendererIndex, TrackGroupArray groups,
                                                      SelectionOverride override) {
            return this;
        }

        public ParametersBuilder clearSelectionOverrides(int rendererIndex) {
            return this;
        }

        public Parameters build() {
            return new Parameters();
        }
    }

    public void setParameters(Parameters parameters) {
    }

    public void setParameters(ParametersBuilder parametersBuilder) {
    }

    public ParametersBuilder buildUponParameters() {
        return new ParametersBuilder();
    }
}
