package com.garletra.limefull.VideoPlayer;

/**
 * Quality chosen in the controller: 0 is auto, other values number the stream's variants.
 */
public class BitrateSetting {
    public interface IBitrateSetting {
        void setBitrateMode(int bitrate);
    }
}
