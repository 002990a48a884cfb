/*
 * Immutable record of a region: a numeric id, a name and a channel string, read back through
 * Channel(), getId() and getName().
 */
package com.garletra.limefull.Data;

public class Regions {
    private final long id;
    private final String name;
    private final String channel;
    public Regions(long id, String name, String channel) {
        this.id = id;
        this.name = name;
        this.channel = channel;
    }
    public String Channel() {
        return channel;
    }
    public long getId() {
        return id;
    }
    public String getName() {
        return name;
    }
}
