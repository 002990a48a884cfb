/*
 * Stores banner settings for landscape and portrait as ints and padding flags in one lazily
 * created shared instance. The values are only stored and returned here; nothing is computed from
 * them.
 */
package com.garletra.limefull.Advertising;

public class BannerAds {

    /**
     * The int fields read 0 and the padding flags read false until their setters are called.
     */
    private int landAdMobs;
    private int landYandex;
    private boolean paddingLand;
    private boolean paddingPort;
    private int portAdMobs;
    private int portYandex;

    private static BannerAds instance;
    /**
     * The instance is created on the first call, and every caller then shares the same values.
     */
    public static BannerAds getInstance() {
        if (instance == null) instance = new BannerAds();
        return instance;
    }
    public int getLandAdMobs() {
        return landAdMobs;
    }
    public int getLandYandex() {
        return landYandex;
    }
    public boolean getPaddingLand() {
        return paddingLand;
    }
    public boolean getPaddingPort() {
        return paddingPort;
    }
    public int getPortAdMobs() {
        return portAdMobs;
    }
    public int getPortYandex() {
        return portYandex;
    }
    public void setLandAdMobs(int landAdMobs) {
        this.landAdMobs = landAdMobs;
    }
    public void setLandYandex(int landYandex) {
        this.landYandex = landYandex;
    }
    public void setPaddingLand(boolean paddingLand) {
        this.paddingLand = paddingLand;
    }
    public void setPaddingPort(boolean paddingPort) {
        this.paddingPort = paddingPort;
    }
    public void setPortAdMobs(int portAdMobs) {
        this.portAdMobs = portAdMobs;
    }
    public void setPortYandex(int portYandex) {
        this.portYandex = portYandex;
    }
}
