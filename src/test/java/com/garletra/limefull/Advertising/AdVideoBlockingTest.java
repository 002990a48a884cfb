/*
 * Checks when AdVideoBlocking blocks preroll requests and full-screen ads, each test building a
 * fresh instance after writing its timeouts and click limit into the shared SettingsAds instance.
 */
package com.garletra.limefull.Advertising;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AdVideoBlockingTest {

    /**
     * Arguments are the preroll timeout and click limit, then the full-screen timer, with both
     * timeouts in seconds.
     */
    private AdVideoBlocking blocking(int timeoutSeconds, int clicks, int fullScreenSeconds) {
        SettingsAds.getInstance().setPrerollTimeout(timeoutSeconds, clicks);
        SettingsAds.getInstance().setInterstitialTimer(fullScreenSeconds);
        return new AdVideoBlocking();
    }

    @Test
    public void prerollIsBlockedUntilTheClickLimitIsPassed() {
        AdVideoBlocking blocking = blocking(60, 2, 30);
        assertFalse(blocking.isBlockRequestPreroll());
        blocking.startBlocking(System.currentTimeMillis());
        // With a limit of 2, two clicks leave the preroll blocked and the third releases it; a
        // fourth keeps it released.
        blocking.incClickTlsCounter();
        blocking.incClickTlsCounter();
        assertTrue(blocking.isBlockRequestPreroll());
        blocking.incClickTlsCounter();
        assertFalse(blocking.isBlockRequestPreroll());
        blocking.incClickTlsCounter();
        assertFalse("the click block stays released until startBlocking", blocking.isBlockRequestPreroll());
    }

    @Test
    public void timeTriggersLapseAfterTheirTimeouts() {
        AdVideoBlocking blocking = blocking(60, 5, 30);
        // Started 45 s ago: inside the 60 s preroll timeout but past the 30 s full-screen timer.
        blocking.startBlocking(System.currentTimeMillis() - 45000);
        assertTrue(blocking.isBlockRequestPreroll());
        assertFalse(blocking.isBlockFullScreenAd());
        // Starting 61 s ago puts it past the preroll timeout, and restarting now re-arms the
        // full-screen block.
        blocking.startBlocking(System.currentTimeMillis() - 61000);
        assertFalse(blocking.isBlockRequestPreroll());
        blocking.startBlocking(System.currentTimeMillis());
        assertTrue(blocking.isBlockFullScreenAd());
    }
}
