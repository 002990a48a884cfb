package com.garletra.limefull.VideoPlayer;

/**
 * Aspect ratio of the picture, chosen in the controller and kept by the player: 0 - 16:9,
 * 1 - 4:3, 2 - auto.
 */
public class AspectRatioSettings {
    public interface IAspectRatioSettings {
        int getAspect();
        void setAspectRatioMode(int mode);
    }
}
