// Stand-in for the Google IMA SDK's ads manager (the SDK in the form the code calls is not
// served). It plays one blank test ad of no length: init() reports LOADED; start() reports
// CONTENT_PAUSE_REQUESTED, STARTED, COMPLETED, CONTENT_RESUME_REQUESTED and ALL_ADS_COMPLETED,
// each posted on the main looper. Nothing is reported after destroy().
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdsManager {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdEvent.AdEventListener> adEventListeners = new ArrayList<>();
    private final Ad ad = new Ad(false, 0);
    private boolean destroyed;

    AdsManager() {
    }

    public void addAdEventListener(AdEvent.AdEventListener listener) {
        adEventListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    }

    public void init() {
        report(AdEvent.AdEventType.LOADED);
    }

    public void start() {
        report(AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED);
        report(AdEvent.AdEventType.STARTED);
        report(AdEvent.AdEventType.COMPLETED);
        report(AdEvent.AdEventType.CONTENT_RESUME_REQUESTED);
        report(AdEvent.AdEventType.ALL_ADS_COMPLETED);
    }

    public void pause() {
    }

    public void destroy() {
        destroyed = true;
    }

    public Ad getCurrentAd() {
        return ad;
    }

    private void report(final AdEvent.AdEventType type) {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            AdEvent event = new AdEvent(type);
            for (AdEvent.AdEventListener listener : new ArrayList<>(adEventListeners)) {
                listener.onAdEvent(event);
            }
        });
    }
}
