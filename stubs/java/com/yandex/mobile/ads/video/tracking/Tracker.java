// Stand-in for the Yandex video ads SDK's event tracker (no registry serves the SDK): keeps the
// tracked events in the log.
package com.yandex.mobile.ads.video.tracking;

import android.content.Context;
import android.util.Log;

import com.yandex.mobile.ads.video.VideoAdError;
import com.yandex.mobile.ads.video.models.ad.Creative;
import com.yandex.mobile.ads.video.models.ad.VideoAd;

public class Tracker {
    private static final String TAG = "YandexTracker";

    public interface ErrorListener {
        void onTrackingError(VideoAdError error);
    }

    public Tracker(Context context) {
    }

    public void setErrorListener(ErrorListener errorListener) {
    }

    public void trackAdEvent(VideoAd videoAd, String event) {
        Log.i(TAG, "ad " + event);
    }

    public void trackCreativeEvent(Creative creative, String event) {
        Log.i(TAG, "creative " + event);
    }
}
