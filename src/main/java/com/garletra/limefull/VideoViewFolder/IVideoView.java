package com.garletra.limefull.VideoViewFolder;

/**
 * The player screen as its fragments steer it: back, touches (they restart the sleep timer),
 * fullscreen state and the subscription offer.
 */
public interface IVideoView {
    void onBackButton();
    void onTouchEvent(String screenName);
    void setFullscreenState(boolean fullscreenState);
    void fromFullscreen();
    void showSubscriptionsFragment();
}
