// Stand-in for the Yandex mobile ads SDK's banner listener (no registry serves the SDK).
package com.yandex.mobile.ads;

public interface AdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onAdClosed();

    void onAdLeftApplication();

    void onAdOpened();
}
