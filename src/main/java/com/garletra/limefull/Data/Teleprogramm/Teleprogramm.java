/*
 * Realm-persisted program listing for a channel, filled from JSON through Gson's @SerializedName
 * mapping for title, name, active flag and the list of TeleprogrammItem entries. id is the Realm
 * primary key, so Realm keeps at most one stored listing per id, and channelId ties the listing to
 * its channel.
 */
package com.garletra.limefull.Data.Teleprogramm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Teleprogramm extends RealmObject {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("active")
    @Expose
    private boolean isActive;
    /**
     * Stays null until JSON or setData supplies a list, so callers must check it before iterating.
     */
    @SerializedName("data")
    @Expose
    private RealmList<TeleprogrammItem> data = null;

    @PrimaryKey
    private int id;
    private long channelId;

    public long getChannelId(){return channelId;};

    public void setChannelId(long id){
        this.channelId = id;
    }

    /**
     * Realm requires a public no-argument constructor to create instances.
     */
    public Teleprogramm(){}

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RealmList<TeleprogrammItem> getData() {
        return data;
    }

    public void setData(RealmList<TeleprogrammItem> data) {
        this.data = data;
    }

    public boolean isActive(){
        return  isActive;
    }

    public void setActive(boolean active){
        isActive = active;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
