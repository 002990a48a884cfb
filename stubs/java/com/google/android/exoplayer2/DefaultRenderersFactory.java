// Stand-in for ExoPlayer 2.9's DefaultRenderersFactory (that API is not served): nothing is
// rendered.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory implements RenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
