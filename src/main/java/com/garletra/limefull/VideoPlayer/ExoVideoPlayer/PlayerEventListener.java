/*
 * Reacts to player events for one ExoPlayerFragment by reading and writing its package fields. It
 * records the HLS playlist start time for Mediascope and refreshes the controller on the first
 * READY after each initPlayer. It starts the ping loop whenever playback is ready and reports the
 * end of a video. On errors, it either restarts the channel playlist or rebuilds the player after
 * a delay, up to a limit, and then shows the refresh message.
 */
package com.garletra.limefull.VideoPlayer.ExoVideoPlayer;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import com.garletra.limefull.Data.Channel;
import com.garletra.limefull.Data.Channels;
import com.garletra.limefull.Data.TemporaryData;
import com.garletra.limefull.R;
import com.garletra.limefull.VideoPlayer.VideoControllerView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsManifest;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;

/*package-private*/ class PlayerEventListener implements Player.EventListener {
    final ExoPlayerFragment fragment;

    PlayerEventListener(ExoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
        // Отловить время доступности потока
        if (manifest != null) {
            // Only HLS sources are built, so the manifest is an HlsManifest. Its start time is in
            // microseconds and is stored in seconds.
            fragment.frameTimeStamp = ((HlsManifest) manifest).mediaPlaylist.startTimeUs / 1000000L;
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_READY) {
            // Runs once per new player, since initPlayer arms the flag and it is cleared here.
            if (fragment.updateCurrentTimeOnReadyVideo) {
                ((VideoControllerView) fragment.mediaController).updateCurrentTimeText();
                ((VideoControllerView) fragment.mediaController).updateCurrentTimeSeekBar();
                fragment.controllerShow();//показываем контроллер
                fragment.updateCurrentTimeOnReadyVideo = false;
                if (fragment.refreshText != null) {
                    fragment.refreshMessage.setVisibility(View.GONE);
                }
            }

            // Each READY with play-when-ready restarts the 30-second loop. mediascoper drops any
            // pending ping first, so pings do not stack.
            if (playWhenReady) {
                fragment.mediascoper();//подключаем медиаскоп к стриму
            }
        } else if (playbackState == Player.STATE_ENDED) {
            fragment.iVideoViewActData.OnCompleteVideo();
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Saved so that the rebuilt player resumes from the same point.
        fragment.playerPosition = fragment.player.getCurrentPosition();
        Channels channelsData = Channels.getInstance();
        long vcid = fragment.iVideoViewActData.getChannelId();
        Channel channel = channelsData.getChannels().get(vcid);
        boolean isForeign = channel.isForeing();

        if (error.getCause() instanceof HttpDataSource.InvalidResponseCodeException) {
            int errorCode = ((HttpDataSource.InvalidResponseCodeException) error.getCause()).responseCode;

            if (errorCode == HttpURLConnection.HTTP_GONE || errorCode == HttpURLConnection.HTTP_FORBIDDEN) {
                // проверяем счетчик перезагрузок плейлиста
                int playlistReloadCounter = TemporaryData.getInstance().getPlaylistReloadCounter();

                // проверка времени прошлой перезагрузки плейлиста
                long lastSuccessfulPlaylistLoad = TemporaryData.getInstance().getLastPlaylistSuccessfulLoadTime();

                // проверка перезагрузки плейлиста (попытка перезагрузки, не ранее чем 600 секунд назад)
                long currentTimeMillis = System.currentTimeMillis();
                // A 410 or 403 on a domestic channel restarts the playlist only once per error
                // sequence, after at least two rebuilds, and only if the last successful load is
                // over ten minutes (600000 ms) old. In that case no retry is scheduled.
                if (!isForeign
                        && playlistReloadCounter < 1
                        && fragment.tryCounter > 1
                        && currentTimeMillis - lastSuccessfulPlaylistLoad > 1000 * 60 * 10) {
                    TemporaryData.getInstance().setPlaylistReloadCounter(playlistReloadCounter + 1);
                    fragment.iVideoViewActData.RestartDataPlaylist();
                    return;
                }
            }
        }

        // With tryCounter at 0, 1 and 2, a rebuild is scheduled 1 s later. The counter rises only
        // when the rebuild runs, and that step is skipped if the fragment has been detached by
        // then.
        if (fragment.tryCounter < 3) {
            fragment.errorHandler = new Handler();
            fragment.errorHandler.postDelayed(() -> {
                if (fragment.getContext() == null) {
                    return;
                }
                fragment.onShown();
                fragment.initPlayer();
                fragment.tryToLoadTeleprogramm();
                fragment.tryCounter++;
            }, 1000);
        } else {
            // After three rebuilds, the refresh message is shown with text matching the cause, and
            // both counters are reset so the refresh button starts a fresh sequence.
            if (fragment.getActivity() != null) {
                if (error.getCause() instanceof HttpDataSource.InvalidResponseCodeException
                        || error.getCause() instanceof HttpDataSource.InvalidResponseCodeException
                        || error.getCause() instanceof SocketTimeoutException) {
                    fragment.refreshText.setText(R.string.channel_not_available);
                } else if (error.getCause() instanceof HttpDataSource.HttpDataSourceException) {
                    fragment.refreshText.setText(R.string.channel_not_available_no_network);
                }
                fragment.refreshMessage.setVisibility(View.VISIBLE);
                fragment.tryCounter = 0;
                TemporaryData.getInstance().setPlaylistReloadCounter(0);
            }
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // Any jump in position, such as a seek, forces playback on.
        fragment.player.setPlayWhenReady(true);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onSeekProcessed() {

    }
}
