// Stand-in for ExoPlayer 2.9's RenderersFactory (that API is not served): nothing is rendered.
package com.google.android.exoplayer2;

public interface RenderersFactory {
}
