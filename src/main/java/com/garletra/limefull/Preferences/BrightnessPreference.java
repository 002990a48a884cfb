/*
 * Holds one brightness integer in memory through a lazily created shared instance; nothing is
 * persisted, so the value is lost when the process ends.
 */
package com.garletra.limefull.Preferences;

public class BrightnessPreference {
    private static BrightnessPreference ourInstance;

    public static BrightnessPreference getInstance() {
        if(ourInstance == null) {
            ourInstance = new BrightnessPreference();
        }
        return ourInstance;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    /**
     * Starts at 0 until setBrightness is called; package-private, so code in the same package can
     * also write it directly.
     */
    int brightness;
}
