// Stand-in for ExoPlayer 2.9's HlsManifest (that API is not served): the media playlist and the
// master playlist's variants (empty when the address was a media playlist).
package com.google.android.exoplayer2.source.hls;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;

import java.util.List;

public final class HlsManifest {
    public final HlsMediaPlaylist mediaPlaylist;
    public final List<Format> variants;

    HlsManifest(HlsMediaPlaylist mediaPlaylist, List<Format> variants) {
        this.mediaPlaylist = mediaPlaylist;
        this.variants = variants;
    }
}
