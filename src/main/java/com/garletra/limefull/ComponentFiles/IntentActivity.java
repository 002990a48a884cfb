/*
 * Lazily created singleton that holds one boolean flag shared across the app; it starts false and
 * changes only through setIntentChannels.
 */
package com.garletra.limefull.ComponentFiles;

public class IntentActivity {
    private boolean intentChannels;
    private static IntentActivity instance;

    public static IntentActivity getInstance() {
        if (instance == null) {
            instance = new IntentActivity();
        }
        return instance;
    }

    public boolean getIntentChannels() {
        return intentChannels;
    }

    public void setIntentChannels(boolean intentChannels) {
        this.intentChannels = intentChannels;
    }

}
