// Stand-in for the Google IMA SDK's ad loader (the SDK in the form the code calls is not served):
// every request is answered on the main looper with an AdsManager for one blank test ad.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {
    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AdsLoadedListener> adsLoadedListeners = new ArrayList<>();

    AdsLoader() {
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        adsLoadedListeners.add(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
    }

    public void requestAds(AdsRequest request) {
        handler.post(() -> {
            AdsManagerLoadedEvent event = new AdsManagerLoadedEvent(new AdsManager());
            for (AdsLoadedListener listener : adsLoadedListeners) {
                listener.onAdsManagerLoaded(event);
            }
        });
    }
}
