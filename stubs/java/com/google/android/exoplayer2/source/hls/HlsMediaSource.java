// Stand-in for ExoPlayer 2.9's HlsMediaSource (that API is not served). load() reads the playlist
// at the address through the data source factory; when it is a master playlist, its
// #EXT-X-STREAM-INF variants (BANDWIDTH, RESOLUTION) become formats and the first variant's media
// playlist is read as well.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.io.IOException;
import java.net.URL;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.temporal.ChronoField;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsMediaSource {
    private static final Pattern BANDWIDTH = Pattern.compile("[:,]BANDWIDTH=(\\d+)");
    private static final Pattern RESOLUTION = Pattern.compile("[:,]RESOLUTION=(\\d+)x(\\d+)");
    private static final DateTimeFormatter DATE_TIME = new DateTimeFormatterBuilder()
            .appendPattern("yyyy-MM-dd'T'HH:mm:ss")
            .optionalStart().appendFraction(ChronoField.NANO_OF_SECOND, 0, 9, true).optionalEnd()
            .appendPattern("[XXX][XX][X]")
            .toFormatter();

    private final DefaultDataSourceFactory dataSourceFactory;
    private final Uri uri;

    private HlsMediaSource(DefaultDataSourceFactory dataSourceFactory, Uri uri) {
        this.dataSourceFactory = dataSourceFactory;
        this.uri = uri;
    }

    public static final class Factory {
        private final DefaultDataSourceFactory dataSourceFactory;

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public Factory setPlaylistParserFactory(DefaultHlsPlaylistParserFactory playlistParserFactory) {
            return this;
        }

        public HlsMediaSource createMediaSource(Uri uri) {
            return new HlsMediaSource(dataSourceFactory, uri);
        }
    }

    /** Runs on the player's loading thread. */
    public HlsManifest load() throws IOException {
        String playlist = dataSourceFactory.load(uri);
        List<Format> variants = new ArrayList<>();
        String[] lines = playlist.split("\r?\n");
        for (int i = 0; i < lines.length; i++) {
            if (!lines[i].startsWith("#EXT-X-STREAM-INF:")) {
                continue;
            }
            String attributes = lines[i];
            // The variant's address is the next line that is neither blank nor a tag.
            while (++i < lines.length && (lines[i].trim().isEmpty() || lines[i].startsWith("#"))) {
            }
            if (i == lines.length) {
                break;
            }
            Matcher bandwidth = BANDWIDTH.matcher(attributes);
            Matcher resolution = RESOLUTION.matcher(attributes);
            boolean hasResolution = resolution.find();
            variants.add(new Format(new URL(new URL(uri.toString()), lines[i].trim()).toString(),
                    bandwidth.find() ? Integer.parseInt(bandwidth.group(1)) : Format.NO_VALUE,
                    hasResolution ? Integer.parseInt(resolution.group(1)) : Format.NO_VALUE,
                    hasResolution ? Integer.parseInt(resolution.group(2)) : Format.NO_VALUE));
        }
        if (!variants.isEmpty()) {
            playlist = dataSourceFactory.load(Uri.parse(variants.get(0).id));
        }
        return new HlsManifest(parseMediaPlaylist(playlist), variants);
    }

    private static HlsMediaPlaylist parseMediaPlaylist(String playlist) {
        long durationUs = 0;
        long startTimeUs = 0;
        boolean hasStartTime = false;
        boolean hasEndTag = false;
        for (String line : playlist.split("\r?\n")) {
            if (line.startsWith("#EXTINF:")) {
                int end = line.indexOf(',');
                String seconds = line.substring("#EXTINF:".length(), end < 0 ? line.length() : end).trim();
                durationUs += (long) (Double.parseDouble(seconds) * 1000000);
            } else if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME:") && !hasStartTime) {
                // The first date given, taken back over the segments listed before it.
                OffsetDateTime time = OffsetDateTime.parse(line.substring("#EXT-X-PROGRAM-DATE-TIME:".length()).trim(),
                        DATE_TIME);
                startTimeUs = time.toEpochSecond() * 1000000 + time.getNano() / 1000 - durationUs;
                hasStartTime = true;
            } else if (line.startsWith("#EXT-X-ENDLIST")) {
                hasEndTag = true;
            }
        }
        return new HlsMediaPlaylist(startTimeUs, durationUs, hasEndTag);
    }
}
