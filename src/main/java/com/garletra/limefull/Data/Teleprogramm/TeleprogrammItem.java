/*
 * Realm-persisted single broadcast entry with title, time text, description and begin/end
 * timestamps mapped from JSON by Gson. The timestamps are epoch seconds, since getTimeText
 * multiplies them by 1000 before filling calendars. getDuration derives and caches their
 * difference, and getTimeText passes both bounds, set in the GMT+3 zone, through DateClass to
 * produce the display text.
 */
package com.garletra.limefull.Data.Teleprogramm;

import com.garletra.limefull.VideoViewFolder.TelecastSwitch.DateClass;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import java.util.Calendar;
import java.util.TimeZone;

public class TeleprogrammItem extends RealmObject {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("begin")
    @Expose
    private Long begin;
    @SerializedName("end")
    @Expose
    private Long end;
    @SerializedName("desc")
    @Expose
    private String desc;
    @Ignore
    private Integer duration;

    /**
     * Computed on first call as end minus begin in seconds, e.g. begin 1000 and end 4600 give
     * 3600; unboxing throws NullPointerException if either bound is null.
     */
    public Integer getDuration(){
        if (duration == null){
            duration = (int) (getEnd() - getBegin());
        }
        return duration;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public String getTimeText() {
        Calendar localBegin = Calendar.getInstance( TimeZone.getTimeZone( "GMT+3" ) );
        localBegin.setTimeInMillis(getBegin() * 1000L);

        Calendar localEnd = Calendar.getInstance( TimeZone.getTimeZone( "GMT+3" ) );
        localEnd.setTimeInMillis(getEnd() * 1000L);

        return DateClass.getPeriodFormat(DateClass.addHoursDifference(localBegin),DateClass.addHoursDifference(localEnd));
    }

    public void setTime(String time) {
        this.time = time;
    }

    public Long getBegin() {
        return begin;
    }

    public void setBegin(Long begin) {
        this.begin = begin;
    }

    public Long getEnd() {
        return end;
    }

    public void setEnd(Long end) {
        this.end = end;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
