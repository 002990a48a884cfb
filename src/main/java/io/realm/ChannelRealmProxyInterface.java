/*
 * Declares a get/set pair for each persisted channel field, using the realmGet$/realmSet$ names
 * through which a Realm object's fields are read and written.
 */
package io.realm;

public interface ChannelRealmProxyInterface {
    /**
     * The id is a primitive long, so it cannot be null.
     */
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$name_ru();
    public void realmSet$name_ru(String value);
    public String realmGet$livePath();
    public void realmSet$livePath(String value);
    public String realmGet$livePathCDN();
    public void realmSet$livePathCDN(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public String realmGet$url_image();
    public void realmSet$url_image(String value);
    /**
     * Packs, pack names and categories are kept as single Strings, not lists.
     */
    public String realmGet$packsString();
    public void realmSet$packsString(String value);
    public String realmGet$packs_nameString();
    public void realmSet$packs_nameString(String value);
    public String realmGet$categoriesString();
    public void realmSet$categoriesString(String value);
    public boolean realmGet$promo();
    public void realmSet$promo(boolean value);
    public boolean realmGet$favorites();
    public void realmSet$favorites(boolean value);
    /**
     * day_archive is a boxed Integer and may be null, unlike the primitive numeric fields.
     */
    public Integer realmGet$day_archive();
    public void realmSet$day_archive(Integer value);
    public boolean realmGet$withArchive();
    public void realmSet$withArchive(boolean value);
    public boolean realmGet$isForeing();
    public void realmSet$isForeing(boolean value);
    public int realmGet$sort();
    public void realmSet$sort(int value);
    public String realmGet$archivePath();
    public void realmSet$archivePath(String value);
    public int realmGet$available();
    public void realmSet$available(int value);
    /**
     * Quality is also stored as a plain String.
     */
    public String realmGet$qualityString();
    public void realmSet$qualityString(String value);
    public int realmGet$regional();
    public void realmSet$regional(int value);
    /**
     * The aspect ratio is a primitive float, so it cannot be null.
     */
    public float realmGet$aspectRatio();
    public void realmSet$aspectRatio(float value);
    public boolean realmGet$hasEpg();
    public void realmSet$hasEpg(boolean value);
}
