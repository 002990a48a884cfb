package com.garletra.limefull.VideoPlayer;

import android.view.ViewGroup;
import android.widget.SeekBar;

import java.util.ArrayList;

/**
 * A player's controller as the player fragments use it: VideoControllerView for the Exo player,
 * VideoControllerViewOld for the native one.
 */
public interface IVideoControllerView {

    /**
     * What the controller asks of the player and of the screen around it. Positions and durations
     * are in seconds of the telecast.
     */
    interface ICustomMediaPlayerControl {
        void start();
        void pause();
        int getDuration();
        int getCurrentPosition();
        void seekTo(int pos);
        boolean isPlaying();
        int getBufferPercentage();
        boolean canPause();
        boolean canSeekBackward();
        boolean canSeekForward();
        int getAudioSessionId();
        boolean isOnline();
        long getChannelId();
        long getNextChannelId();
        long getPreviousChannelId();
        void channelUp();
        void channelDown();
        void switchToChannel(long channelId);
        void onClickFullscreen();
        SeekBar getSeekbar();
        void changePosition(SeekBar seekBar);
        void onSeekBar(SeekBar seekBar);
        void onVisibleMediaController(boolean visible);
    }

    boolean isShow();
    void show();
    void show(int timeout);
    void hide();
    void setAnchorView(ViewGroup view);
    void setICustomMediaPlayerControl(ICustomMediaPlayerControl iCustomMediaPlayerControl);
    void setIconAtFlSState(boolean fullscreen);
    void setLiveState(boolean live, boolean fullscreen);
    void setDurationTextValue(int secondsTotal);
    void setDurationTextNone();
    void BitrateSetting(ArrayList<Integer> bitrateSetBitrate, int progressBitrate, boolean playlistSorted, boolean deleteAuto);
    void setmShowBitrate(boolean bitrate);
    void setLocked(boolean locked);
    void destroyTimer();
}
