/*
 * Keeps the current playlist's channels by id, plus their ids ordered by sort value. setChannels
 * builds both together, and the getters hand out the live objects.
 */
package com.garletra.limefull.Data;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * The channels of the last loaded playlist. getChannels is null until a playlist is loaded.
 */
public class Channels {
    private static final Channels ourInstance = new Channels();
    private LinkedHashMap<Long, Channel> channels = null;
    /**
     * Starts empty rather than null, so a list can be shown before any playlist is loaded.
     */
    private ArrayList<Long> sortedIds = new ArrayList<>();

    public static Channels getInstance() {
        return ourInstance;
    }

    private Channels() {
    }

    public @Nullable
    LinkedHashMap<Long, Channel> getChannels() {
        return channels;
    }

    /**
     * Channel ids ordered by the playlist's sort value.
     */
    public ArrayList<Long> getSortedIds() {
        return sortedIds;
    }

    public void setChannels(LinkedHashMap<Long, Channel> channels) {
        ArrayList<Long> ids = new ArrayList<>(channels.keySet());
        // Integer.compare avoids the overflow that subtraction could cause. Channels with equal
        // sort values keep playlist order, because Collections.sort is stable.
        Collections.sort(ids, new Comparator<Long>() {
            @Override
            public int compare(Long a, Long b) {
                return Integer.compare(channels.get(a).realmGet$sort(), channels.get(b).realmGet$sort());
            }
        });
        this.sortedIds = ids;
        this.channels = channels;
    }
}
