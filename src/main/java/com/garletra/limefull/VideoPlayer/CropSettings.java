package com.garletra.limefull.VideoPlayer;

import com.garletra.limefull.Data.ScaleMode;

/**
 * Crop of the picture, chosen in the controller and kept by the player.
 */
public class CropSettings {
    public interface IScaleSettings {
        ScaleMode getScaleMode();
        void setScaleMode(ScaleMode scaleMode);
    }
}
