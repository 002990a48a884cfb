/*
 * Runs one tick of ad-playback progress off the UI thread. It reads the fragment's video position,
 * computes whole seconds until skip and until the end, and sends quartile tracking events through
 * the fragment's flags. It then posts the skip-button and time-label updates to the activity's UI
 * thread. It reads and writes the fragment's fields directly, so the fragment's views, tracker,
 * creative and blocks info must be set before the task runs.
 */
package com.garletra.limefull.Advertising;

import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.garletra.limefull.R;

import java.util.Locale;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

class ProgressTimerTask extends TimerTask {

    final YandexAdFragment fragment;
    /**
     * Skip delay in whole seconds from the ad's start, or null when no delay applies.
     */
    final Integer skipDelay;
    final boolean skipEnabled;
    final int duration;

    ProgressTimerTask(YandexAdFragment fragment, boolean skipEnabled, Integer skipDelay, int duration) {
        this.fragment = fragment;
        this.skipEnabled = skipEnabled;
        this.skipDelay = skipDelay;
        this.duration = duration;
    }

    @Override
    public void run() {
        int currentPosition = fragment.videoView.getCurrentPosition();

        // Whole seconds until skip, truncated toward zero: a 5 s delay at position 3200 ms leaves
        // 1800 ms, which gives 1.
        final Integer skipTime = skipDelay == null ? null : (int) TimeUnit.MILLISECONDS.toSeconds(TimeUnit.SECONDS.toMillis(skipDelay) - currentPosition);
        // Truncated the same way: a 30000 ms ad at position 12500 ms leaves 17500 ms, which gives
        // 17.
        final int timeLeft = (int) TimeUnit.MILLISECONDS.toSeconds(duration - currentPosition);

        // The cast comes before the division so the ratio keeps its fraction; 12500 of 30000 ms
        // gives about 0.42, which is in the first-quartile band.
        float percent = (float)currentPosition / duration;

        // The else-if chain sends at most one quartile event per tick. Each flag stops its event
        // from being sent twice, and an event goes out only while the ratio is inside its band.
        if (!fragment.checkCreativeFirstQuartile && percent >= 0.25 && percent<0.5) {
            fragment.tracker.trackCreativeEvent(fragment.creative, "firstQuartile");
            fragment.checkCreativeFirstQuartile = true;
            Log.d("creativeEvent", "firstQuartile");

        } else if (!fragment.checkCreativeMidpoint && percent >= 0.5 && percent<0.75) {
            fragment.tracker.trackCreativeEvent(fragment.creative, "midpoint");
            fragment.checkCreativeMidpoint = true;
            Log.d("creativeEvent", "midpoint");

        } else if (!fragment.checkCreativeThirdQuartile && percent >= 0.75 && percent<1) {
            fragment.tracker.trackCreativeEvent(fragment.creative, "thirdQuartile");
            fragment.checkCreativeThirdQuartile = true;
            Log.d("creativeEvent", "thirdQuartile");
        }


        try {
            // View changes must run on the main thread, so they are posted there using the values
            // captured in this tick.
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (skipEnabled) {
                            if (skipTime <= 0) {
                                fragment.buttonSkip.setText(fragment.context.getString(R.string.skip));
                                fragment.buttonSkip.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        fragment.onAfterAdVideo(YandexAdFragment.ReasonAfterAdVideo.PRESS_SKIP);
                                    }
                                });
                            } else {
                                fragment.buttonSkip.setText(fragment.context.getString(R.string.skip) + " через " + String.valueOf(skipTime));
                            }
                        }
                        if (fragment.mBlocksInfo.showTimeLeft() && timeLeft >= 0) {
                            // The pattern puts a fixed zero before the seconds, so 17 s left shows
                            // as 0:17.
                            fragment.timeTextView.setText(fragment.getResources().getString(R.string.ad) + " · " + String.format((Locale)null, "0:%02d", timeLeft));
                        }
                    } catch (IllegalStateException e) {
                        fragment.onAfterAdVideo(YandexAdFragment.ReasonAfterAdVideo.EXCEPTION);
                        Crashlytics.logException(e);
                    }
                }
            });
        } catch (NullPointerException e) {
            fragment.onAfterAdVideo(YandexAdFragment.ReasonAfterAdVideo.EXCEPTION);
            Crashlytics.logException(e);
        }
    }
}
