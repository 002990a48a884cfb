package com.garletra.limefull.VideoPlayer;

import com.garletra.limefull.VideoViewActivity;

/**
 * Keeps the receivers that hear the player screen's events (leaving fullscreen).
 */
public interface IEventReceiverManager {
    void addEventReceiver(VideoViewActivity.IEventReceiver receiver);
    void removeEventReceiver(VideoViewActivity.IEventReceiver receiver);
}
