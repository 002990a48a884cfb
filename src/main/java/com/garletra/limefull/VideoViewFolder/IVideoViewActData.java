package com.garletra.limefull.VideoViewFolder;

import android.support.annotation.Nullable;

import com.garletra.limefull.Data.Teleprogramm.TeleprogrammItem;

import java.util.ArrayList;

/**
 * What the player screen's activity gives its fragments (players, header, EPG, ads,
 * subscriptions): the channel and telecast playing, and the moves they ask of it.
 */
public interface IVideoViewActData {
    long getChannelId();
    long getNextChannelId();
    long getPreviousChannelId();
    String getChannelName();
    float getAspectRatio();
    ArrayList<Integer> quality();
    ArrayList<String> getPacks();
    boolean channelHasEpg();

    // The path playing now: the channel's live path or an archive telecast's
    @Nullable
    String getPath();
    boolean isTlsOnline();
    TeleprogrammItem getPlayingTeleprogramm();
    int getPlayingProgramDay();
    int getPlayingProgramPos();
    @Nullable
    Integer getTlsPlayedDuration();

    boolean isFullscreenState();
    boolean isQualitySelectedCDN();

    void onToggleFullscreen();
    void toFullscreen();
    void channelUp();
    void channelDown();
    void switchToChannel(long channelId);
    void OnCompleteVideo();
    void RestartDataPlaylist();
}
