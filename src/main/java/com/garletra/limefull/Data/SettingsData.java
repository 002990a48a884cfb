/*
 * Lazily created shared store of plain settings values: a hash sum, cache flags, partner and IMA
 * values, quality labels by integer key, regions by id, a share string, a SKU tab, a minimum
 * version, a time value and a rating-dialog timeout. Every setter stores its argument as given and
 * every getter returns it, with collections passed by reference. Nothing is parsed, checked or
 * copied here.
 */
package com.garletra.limefull.Data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.LinkedHashMap;

public class SettingsData {
    private static SettingsData ourInstance;
    private String hashSum;
    private boolean imaCacheEnabled;
    private boolean imaDeviceCacheEnabled;
    private String iReg;
    private String partner_id;
    private LinkedHashMap<Integer, String> quality;
    /**
     * Stays null until setRegionals runs, which is why getRegionals is marked Nullable.
     */
    private LinkedHashMap<Long, Regions> regionals = null;
    private String share_app;
    private String skuTab;
    private String url_ima;
    /**
     * Defaults to 130 until setMin_version overrides it.
     */
    private int min_version = 130;
    /**
     * Zero until setValit_time runs.
     */
    private long valit_time;
    private String vast_tag;
    private boolean yandexCacheEnabled;
    private String zone_time;
    /**
     * Boxed so that null can mean no timeout has been set; callers that unbox it must check for
     * null first.
     */
    private Long ratingDialogTimeout = null;

    private SettingsData() {
    }

    public static SettingsData getInstance() {
        if (ourInstance == null) ourInstance = new SettingsData();
        return ourInstance;
    }

    public String getHashSum() {
        return hashSum;
    }

    public int getMin_version() {
        return min_version;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public LinkedHashMap<Integer, String> getQuality() {
        return quality;
    }

    public Long getRatingDialogTimeout() {
        return ratingDialogTimeout;
    }

    @Nullable
    public LinkedHashMap<Long, Regions> getRegionals() {
        return regionals;
    }

    public String getShare_app() {
        return share_app;
    }

    public String getSkuTab() {
        return skuTab;
    }

    public String getUrl_ima() {
        return url_ima;
    }

    public long getValit_time() {
        return valit_time;
    }

    public String getVast_tag() {
        return vast_tag;
    }

    public String getZone_time() {
        return zone_time;
    }

    public String getiReg() {
        return iReg;
    }

    public boolean isImaCacheEnabled() {
        return imaCacheEnabled;
    }

    public boolean isImaDeviceCacheEnabled() {
        return imaDeviceCacheEnabled;
    }

    public boolean isYandexCacheEnabled() {
        return yandexCacheEnabled;
    }

    public void setHashSum(String str) {
        this.hashSum = str;
    }

    public void setImaCacheEnabled(boolean imaCacheEnabled) {
        this.imaCacheEnabled = imaCacheEnabled;
    }

    public void setImaDeviceCacheEnabled(boolean imaDeviceCacheEnabled) {
        this.imaDeviceCacheEnabled = imaDeviceCacheEnabled;
    }

    /**
     * Stores the given URL into url_ima and touches no other field.
     */
    public void setImaParams(String url) {
        url_ima = url;
    }

    public void setMin_version(int min_version) {
        this.min_version = min_version;
    }

    /**
     * The next line replaces the fresh map with the argument, so the stored map is the caller's
     * own object, or null if null is passed.
     */
    public void setQuality(LinkedHashMap<Integer, String> quality) {
        this.quality = new LinkedHashMap<>();
        this.quality = quality;
    }

    public void setRatingDialogTimeout(Long ratingDialogTimeout) {
        this.ratingDialogTimeout = ratingDialogTimeout;
    }

    /**
     * NonNull only marks that callers should not pass null; the annotation does not stop it at run
     * time.
     */
    public void setRegionals(@NonNull LinkedHashMap<Long, Regions> regionals) {
        this.regionals = regionals;
    }

    public void setShare_app(String share) {
        this.share_app = share;
    }

    public void setSkuTab(String skuTab) {
        this.skuTab = skuTab;
    }

    public void setValit_time(long valit_time) {
        this.valit_time = valit_time;
    }

    public void setVast_tag(String vast_tag) {
        this.vast_tag = vast_tag;
    }

    public void setYandexCacheEnabled(boolean yandexCacheEnabled) {
        this.yandexCacheEnabled = yandexCacheEnabled;
    }

    /**
     * Stores the argument as partner_id, the value getPartner_id returns.
     */
    public void setYandexParams(String partnerId) {
        partner_id = partnerId;
    }

    public void setiReg(String iReg) {
        this.iReg = iReg;
    }
}
