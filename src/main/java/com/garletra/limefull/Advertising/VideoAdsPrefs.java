/*
 * Keeps one eagerly created shared instance that holds three string lists and a first-time flag in
 * memory for other code to read and replace. setAdsArray stores the three list references exactly
 * as passed, so later changes to those lists show through the getters, and until it is first
 * called each getter returns null.
 */
package com.garletra.limefull.Advertising;

import java.util.ArrayList;

public class VideoAdsPrefs {
    private static final VideoAdsPrefs ourInstance = new VideoAdsPrefs();
    public static VideoAdsPrefs getInstance() {
        return ourInstance;
    }
    private VideoAdsPrefs() { }
    private ArrayList<String> adsArhArray;
    private ArrayList<String> adsOnlArray;
    private ArrayList<String> cachedAds;
    private boolean noShowAdFirstTime = false;

    public ArrayList<String> getAdsArhArray() {
        return adsArhArray;
    }

    public ArrayList<String> getAdsOnlArray() {
        return adsOnlArray;
    }

    public ArrayList<String> getCachedAds() {
        return cachedAds;
    }

    public void setAdsArray(ArrayList<String> adsArhArray, ArrayList<String> adsOnlArray, ArrayList<String> cachedAds){
        this.adsArhArray = adsArhArray;
        this.adsOnlArray = adsOnlArray;
        this.cachedAds = cachedAds;
    }

    public boolean isNoShowAdFirstTime() {
        return noShowAdFirstTime;
    }

    public void setNoShowAdFirstTime(boolean noShowAdFirstTime) {
        this.noShowAdFirstTime = noShowAdFirstTime;
    }
}
