/*
 * Callbacks a foreground loader uses to report a failure or to pass on a ready ad.
 */
package com.garletra.limefull.Advertising;

import android.os.Bundle;

import com.google.ads.interactivemedia.v3.api.AdsManager;

public interface IForegroundLoader {
    void adNotLoaded();
    void showImaAd(AdsManager adsManager);
    void showYandexAd(Bundle bundle);
}
