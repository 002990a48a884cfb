// Stand-in for ExoPlayer 2.9's HlsMediaPlaylist (that API is not served).
package com.google.android.exoplayer2.source.hls.playlist;

public final class HlsMediaPlaylist {
    /** Wall-clock time of the first segment (from #EXT-X-PROGRAM-DATE-TIME), 0 when not given. */
    public final long startTimeUs;
    /** The sum of the segments' #EXTINF durations. */
    public final long durationUs;
    /** Whether the playlist has #EXT-X-ENDLIST. */
    public final boolean hasEndTag;

    public HlsMediaPlaylist(long startTimeUs, long durationUs, boolean hasEndTag) {
        this.startTimeUs = startTimeUs;
        this.durationUs = durationUs;
        this.hasEndTag = hasEndTag;
    }
}
