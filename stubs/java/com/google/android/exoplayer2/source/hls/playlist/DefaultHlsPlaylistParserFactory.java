// Stand-in for ExoPlayer 2.9's DefaultHlsPlaylistParserFactory (that API is not served): the
// stand-in HlsMediaSource parses the playlists itself.
package com.google.android.exoplayer2.source.hls.playlist;

public final class DefaultHlsPlaylistParserFactory {
}
