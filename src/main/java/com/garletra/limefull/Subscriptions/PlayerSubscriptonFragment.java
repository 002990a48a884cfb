package com.garletra.limefull.Subscriptions;

/**
 * The packs offer of an unavailable channel, put in the video area when the player switches to it.
 */
public class PlayerSubscriptonFragment extends SubsPacksFragment {

    /**
     * Called when the activity leaves fullscreen: shows the offer again for the current channel.
     */
    public void controllerUpdate() {
        if (getView() != null)
            showPacks();
    }
}
