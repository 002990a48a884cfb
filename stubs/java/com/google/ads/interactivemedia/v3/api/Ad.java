// Stand-in for the Google IMA SDK's ad (the SDK in the form the code calls is not served).
package com.google.ads.interactivemedia.v3.api;

public class Ad {
    private final boolean skippable;
    private final double duration;

    Ad(boolean skippable, double duration) {
        this.skippable = skippable;
        this.duration = duration;
    }

    public boolean isSkippable() {
        return skippable;
    }

    /** In seconds. */
    public double getDuration() {
        return duration;
    }
}
