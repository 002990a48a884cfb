package com.garletra.limefull.VideoPlayer;

/**
 * Tells the controllers, per screen state, whether they show their own playback buttons and live
 * label (true) or leave them to the player's overlay (false): getContainer for the landscape
 * screen with the EPG beside the video, getWidthLand for landscape fullscreen, getHeigthPort for
 * portrait.
 */
public class PlayerSelectionContainer {
    private static final PlayerSelectionContainer ourInstance = new PlayerSelectionContainer();

    private final boolean container = true;
    private final boolean heigthPort = true;
    private final boolean widthLand = true;

    private PlayerSelectionContainer() {
    }

    public static PlayerSelectionContainer getInstance() {
        return ourInstance;
    }

    public boolean getContainer() {
        return container;
    }

    public boolean getHeigthPort() {
        return heigthPort;
    }

    public boolean getWidthLand() {
        return widthLand;
    }
}
