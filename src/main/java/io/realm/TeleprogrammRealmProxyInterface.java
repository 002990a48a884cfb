/*
 * Accessor pairs for a programme schedule: id, name, title, an active flag and a channel id, with
 * its items held as a RealmList.
 */
package io.realm;

import com.garletra.limefull.Data.Teleprogramm.TeleprogrammItem;

public interface TeleprogrammRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
    /**
     * The items are TeleprogrammItem objects.
     */
    public RealmList<TeleprogrammItem> realmGet$data();
    public void realmSet$data(RealmList<TeleprogrammItem> value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public boolean realmGet$isActive();
    public void realmSet$isActive(boolean value);
    public long realmGet$channelId();
    public void realmSet$channelId(long value);
}
