package com.garletra.limefull.Advertising;

public class SettingsAds {

    /**
     * Ads are shown only while both flags are true, and either one set to false turns them off.
     */
    private boolean isShowAdsGoogle = true; //Показывать рекламу Google по умолчанию
    private boolean isShowAdsSync = true;   //Показывать ли рекламу по основным настройкам

    private boolean skipFist;               //Пропуск первого показа рекламы

    private int yandexMinApi;               //Yandex SDK Android Minimum API level

    /**
     * Preroll block timeout in seconds, read by AdVideoBlocking when an instance is created.
     */
    private int prerollTimeout;             //Таймер тайм-аута
    /**
     * Preroll click limit. It defaults to 0, so a single click passes it.
     */
    private int clickPreroll;               //Контрольное количество кликов для блокировки видео рекламы

    //Background loading
    private int adPreloadCount = 3;         //Количество тегов в списке загрузки
    /**
     * This value is in seconds.
     */
    private int adPreloadTimer = 15;        //Таймер отложенной загрузки
    /**
     * This value is in seconds. BackgroundAdManager multiplies it by 1000, so 180 gives 180000 ms.
     */
    private int adPreloadBlockTimeout = 180;//Таймер блокировки загрузчика

    //Interstitial timeout
    private int interstitialTimer;          //Таймаут блокировки полноэкранной рекламы в сек.

    private static SettingsAds instance;
    /**
     * Created on the first call to getInstance.
     */
    public static SettingsAds getInstance() {
        if (instance == null) instance = new SettingsAds();
        return instance;
    }
    public int getAdPreloadBlockTimeout() {
        return adPreloadBlockTimeout;
    }
    public int getAdPreloadCount() {
        return adPreloadCount;
    }
    public int getAdPreloadTimer() {
        return adPreloadTimer;
    }
    public int getClickPreroll() {
        return clickPreroll;
    }
    public int getInterstitialTimer() {
        return interstitialTimer;
    }
    public int getPrerollTimeout() { return prerollTimeout; }
    public int getYandexMinApi() {
        return yandexMinApi;
    }
    public boolean isShowAds() {
        return isShowAdsGoogle && isShowAdsSync;
    }
    public boolean isSkipFist() {
        return skipFist;
    }
    public void setAdPreloadBlockTimeout(int adPreloadBlockTimeout) {
        this.adPreloadBlockTimeout = adPreloadBlockTimeout;
    }
    public void setAdPreloadCount(int adPreloadCount) {
        this.adPreloadCount = adPreloadCount;
    }
    public void setAdPreloadTimer(int adPreloadTimer) {
        this.adPreloadTimer = adPreloadTimer;
    }
    public void setInterstitialTimer(int interstitialTimer) { this.interstitialTimer = interstitialTimer; }
    /**
     * Sets both preroll limits together. AdVideoBlocking instances that already exist keep their
     * old values.
     */
    public void setPrerollTimeout(int prerollTimeout, int clickPreroll) { this.prerollTimeout = prerollTimeout; this.clickPreroll = clickPreroll; }
    public void setShowAdsGoogle(boolean isShowAds) {
        this.isShowAdsGoogle = isShowAds;
    }
    public void setShowAdsSync(boolean isShowAds) {
        this.isShowAdsSync = isShowAds;
    }
    public void setSkipFist(boolean skipFistVal) {
        this.skipFist = skipFistVal;
    }
    public void setYandexMinApi(int yandexMinApi) {
        this.yandexMinApi = yandexMinApi;
    }

}
