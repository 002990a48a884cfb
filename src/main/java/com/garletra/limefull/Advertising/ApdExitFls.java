package com.garletra.limefull.Advertising;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Enables apd exit flash
 */

public class ApdExitFls {
    private boolean enabled = false;    //Apd exit flash is enabled
    /**
     * Stays null until setTime is first called, so getTime can return null.
     */
    private AtomicInteger time = null;  //Apd exit flash display period in sec.s

    private static final ApdExitFls ourInstance = new ApdExitFls();

    public static ApdExitFls getInstance() {
        return ourInstance;
    }

    private ApdExitFls() {}

    public AtomicInteger getTime() { return time; }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Enable apd exit flash
     * @param enable enable |disable
     */
    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    /**
     * Sets apd exit flash display period in sec.s
     * @param t seconds
     */
    public void setTime(int t) {
        // Later calls update the same AtomicInteger, so a reference already returned by getTime
        // sees the new value.
        if (time == null) {
            time = new AtomicInteger(t);
        } else {
            time.set(t);
        }
    }
}
