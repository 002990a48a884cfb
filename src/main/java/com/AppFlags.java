package com;

import com.garletra.limefull.Advertising.SettingsAds;

public class AppFlags {

    /**
     * Ads are shown only while SettingsAds allows them.
     */
    public static boolean adShow() {
        return SettingsAds.getInstance().isShowAds();
    }
}
