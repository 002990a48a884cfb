// Stand-in for ExoPlayer 2.9's SimpleExoPlayer (that API is not served). It decodes and renders
// nothing: prepare() loads the HLS playlists on a background thread, then on the main looper
// hands the master playlist's variants to the track selector, reports the timeline (with the
// HlsManifest), the tracks, STATE_READY and a video size; a load failure is reported as an
// ExoPlaybackException whose cause is the HttpDataSource exception. The position follows the
// clock while playing (playWhenReady in STATE_READY); a playlist with #EXT-X-ENDLIST reaches
// STATE_ENDED at its end.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;
    private static final int TIMELINE_CHANGE_REASON_PREPARED = 0;
    private static final int DISCONTINUITY_REASON_SEEK = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MappingTrackSelector trackSelector;
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private final Runnable endRunnable = () -> setState(STATE_ENDED);

    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    private HlsMediaPlaylist mediaPlaylist;
    /** The position at clockBaseMs (elapsed realtime). */
    private long positionMs;
    private long clockBaseMs;

    SimpleExoPlayer(MappingTrackSelector trackSelector) {
        this.trackSelector = trackSelector;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** The stand-in sends no analytics events. */
    public void addAnalyticsListener(AnalyticsListener listener) {
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void prepare(final HlsMediaSource mediaSource) {
        setState(STATE_BUFFERING);
        new Thread(() -> {
            try {
                HlsManifest manifest = mediaSource.load();
                handler.post(() -> onPrepared(manifest));
            } catch (IOException e) {
                handler.post(() -> onLoadError(e));
            } catch (RuntimeException e) {
                // A playlist that does not parse.
                handler.post(() -> onLoadError(new IOException(e)));
            }
        }).start();
    }

    private void onPrepared(HlsManifest manifest) {
        if (released) {
            return;
        }
        mediaPlaylist = manifest.mediaPlaylist;
        TrackGroupArray trackGroups = manifest.variants.isEmpty() ? new TrackGroupArray()
                : new TrackGroupArray(new TrackGroup(manifest.variants.toArray(new Format[0])));
        trackSelector.selectTracks(trackGroups);
        for (Player.EventListener listener : listeners) {
            listener.onTimelineChanged(new Timeline(), manifest, TIMELINE_CHANGE_REASON_PREPARED);
            listener.onTracksChanged(trackGroups, new TrackSelectionArray());
        }
        setState(STATE_READY);
        Format format = manifest.variants.isEmpty() ? null : manifest.variants.get(0);
        for (VideoListener listener : videoListeners) {
            listener.onVideoSizeChanged(format == null ? 0 : Math.max(0, format.width),
                    format == null ? 0 : Math.max(0, format.height), 0, 1f);
        }
    }

    private void onLoadError(IOException e) {
        if (released) {
            return;
        }
        ExoPlaybackException error = ExoPlaybackException.createForSource(e);
        for (Player.EventListener listener : listeners) {
            listener.onPlayerError(error);
        }
        setState(STATE_IDLE);
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        freezePosition();
        this.playWhenReady = playWhenReady;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
        scheduleEnd();
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(long positionMs) {
        freezePosition();
        this.positionMs = Math.max(0, positionMs);
        if (playbackState == STATE_ENDED) {
            setState(STATE_READY);
        }
        scheduleEnd();
        handler.post(() -> {
            for (Player.EventListener listener : listeners) {
                listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
                listener.onSeekProcessed();
            }
        });
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (playWhenReady && playbackState == STATE_READY) {
            position += SystemClock.elapsedRealtime() - clockBaseMs;
        }
        if (mediaPlaylist != null && mediaPlaylist.hasEndTag) {
            position = Math.min(position, getDuration());
        }
        return position;
    }

    public long getContentPosition() {
        return getCurrentPosition();
    }

    /** The media playlist's length; unknown before it is loaded. */
    public long getDuration() {
        return mediaPlaylist == null ? TIME_UNSET : mediaPlaylist.durationUs / 1000L;
    }

    /** No media is buffered. */
    public int getBufferedPercentage() {
        return 0;
    }

    /** No audio session is opened. */
    public int getAudioSessionId() {
        return 0;
    }

    public void release() {
        released = true;
        handler.removeCallbacks(endRunnable);
        listeners.clear();
        videoListeners.clear();
        playbackState = STATE_IDLE;
    }

    private void setState(int state) {
        freezePosition();
        playbackState = state;
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        scheduleEnd();
    }

    private void freezePosition() {
        positionMs = getCurrentPosition();
        clockBaseMs = SystemClock.elapsedRealtime();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endRunnable);
        if (playWhenReady && playbackState == STATE_READY && mediaPlaylist != null && mediaPlaylist.hasEndTag) {
            handler.postDelayed(endRunnable, Math.max(0, getDuration() - getCurrentPosition()));
        }
    }
}
