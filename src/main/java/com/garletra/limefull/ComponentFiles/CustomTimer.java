package com.garletra.limefull.ComponentFiles;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class CustomTimer {
    private Timer timerShowChannelData;

    /**
     * 10 000 ms between runs.
     */
    private static final int PERIOD_FIND_TELECASTS = 1000 * 10; // each 10 sec

    public void start(final TimerTask timerTask) {
        // A cancelled Timer cannot be reused, so each start creates a new one. A TimerTask can be
        // scheduled only once, so passing the same task again throws IllegalStateException.
        timerShowChannelData = new Timer();
        // First run immediately, then every 10 s.
        timerShowChannelData.schedule(timerTask, 0, PERIOD_FIND_TELECASTS);
    }

    /**
     * Run once at the specified time
     *
     * @param timerTask the run task
     * @param date The specified date
     */
    public void start(TimerTask timerTask, Date date) {
        timerShowChannelData = new Timer();
        timerShowChannelData.schedule(timerTask, date);

    }

    /**
     * Cancels only the Timer created by the latest start call.
     */
    public void stop() {
        if (timerShowChannelData != null) {
            timerShowChannelData.cancel();
        }
    }
}
