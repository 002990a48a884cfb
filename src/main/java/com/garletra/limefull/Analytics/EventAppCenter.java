/*
 * Describes one analytics event through a builder and turns it into a string map of event
 * parameters. Builder setters record optional values, build copies them into a new EventAppCenter,
 * and centerTrack reads that event back into a HashMap. String fields go into the map as given.
 * The Boolean fields act as switches: when true, centerTrack looks up the matching value itself at
 * call time, such as the device's ANDROID_ID, the advertising ID, a player user agent or the
 * current time.
 */
package com.garletra.limefull.Analytics;

import android.provider.Settings;

import com.garletra.limefull.ComponentFiles.AppContext;
import com.garletra.limefull.Data.TechData;
import com.google.android.exoplayer2.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * EventAppCenter class
 * It is a class for building AppCenter event variable
 */

@SuppressWarnings("WeakerAccess")
public class EventAppCenter {
    private String subject;
    private String id_channel;
    private Boolean id_device;
    private String channel_name;
    private Boolean id_ads;
    private String cast_title;
    private Boolean user_agent;
    private String sdk;
    private Boolean event_time;
    private String online_status;

    /**
     * A null builder, or any null builder field, leaves the matching field at its default null.
     * The constructor is package-private, so other packages create events through Builder.build.
     */
    EventAppCenter(Builder builder){
        if(builder != null){
            if(builder.subject != null)
                subject = builder.subject;
            if(builder.id_channel != null)
                id_channel = builder.id_channel;
            if(builder.id_device != null)
                id_device = builder.id_device;
            if(builder.channel_name !=null)
                channel_name = builder.channel_name;
            if(builder.id_ads != null)
                id_ads = builder.id_ads;
            if(builder.cast_title != null)
                cast_title = builder.cast_title;
            if(builder.user_agent != null)
                user_agent = builder.user_agent;
            if(builder.sdk != null)
                sdk = builder.sdk;
            if(builder.event_time != null)
                event_time = builder.event_time;
            if(builder.online_status != null)
                online_status = builder.online_status;
        }
    }

    /**
     * The event must be non-null, since its fields are read directly. Only non-null strings and
     * switches that are exactly true add entries, so an event built from an empty Builder gives an
     * empty map.
     */
    public static void centerTrack(EventAppCenter event){
        Map<String, String> paramEventMap = new HashMap<>();

        if(event.id_channel != null)
            paramEventMap.put("id", event.id_channel);

        if(event.channel_name != null)
            paramEventMap.put("канал", event.channel_name);

        // Boolean.TRUE adds the entry, while false and null both skip it; the null check keeps
        // unboxing a null from throwing NullPointerException.
        if(event.id_device != null && event.id_device){
            // Reads ANDROID_ID through the context held by the AppContext singleton, so that
            // context must be set before this runs.
            paramEventMap.put("id_device",
                    Settings.Secure.getString(AppContext.getInstance().getContext().getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        if(event.id_ads != null && event.id_ads){
            // The value comes from the TechData singleton when the event is tracked, not when it
            // is built.
            paramEventMap.put("id_ads", TechData.getInstance().getAdvertisingID());
        }
        if(event.cast_title != null)
            paramEventMap.put("программа", event.cast_title);

        if(event.user_agent != null && event.user_agent){
            // ExoPlayer's Util.getUserAgent builds a user-agent string from the fixed name
            // ExoPlayerDemo, the app's version name and the Android release.
            paramEventMap.put("user_agent", Util.getUserAgent(AppContext.getInstance().getContext(), "ExoPlayerDemo"));
        }
        if(event.event_time != null && event.event_time){
            // The time is taken when centerTrack runs, as milliseconds since the epoch written as
            // a decimal string.
            paramEventMap.put("время", String.valueOf(System.currentTimeMillis()));
        }
        if(event.sdk != null)
            paramEventMap.put("sdk", event.sdk);

        if(event.online_status != null)
            paramEventMap.put("тип", event.online_status);
    }

    /**
     * Each build call creates a new event from the values set so far, and setters can be chained
     * since each one returns this.
     */
    public static class Builder{
        private String subject;
        private String id_channel;
        private Boolean id_device;
        private String channel_name;
        private Boolean id_ads;
        private String cast_title;
        private Boolean user_agent;
        private String sdk;
        private Boolean event_time;
        private String online_status;

        public Builder(){

        }
        public Builder subject(String subject){
            /*
            Название события
             */
            this.subject = subject;
            return this;
        }
        public Builder channelId(String channelId){
            /*
            ID канала
             */
            this.id_channel = channelId;
            return this;
        }
        public Builder deviceId(Boolean deviceId){
            /*
            ID устройства
             */
            this.id_device = deviceId;
            return this;
        }
        public Builder channelName(String channelName){
            /*
            Название канала
             */
            this.channel_name = channelName;
            return this;
        }
        public Builder adsId(Boolean adsId){
            /*
            ID рекламы
             */
            this.id_ads = adsId;
            return this;
        }
        public Builder title(String title){
            /*
            Название программы
             */
            this.cast_title = title;
            return this;
        }
        public Builder useragent(Boolean useragent){
            /*
            Идентификация плеера
             */
            this.user_agent = useragent;
            return this;
        }
        public Builder sdk(String sdk){
            this.sdk = sdk;
            return this;
        }
        public Builder time(Boolean time){
            /*
            Время события
             */
            this.event_time = time;
            return this;
        }
        public Builder online(String online){
            /*
            Тип проигрывания
             */
            this.online_status = online;
            return this;
        }
        public EventAppCenter build(){
            return new EventAppCenter(this);
        }
    }
}
