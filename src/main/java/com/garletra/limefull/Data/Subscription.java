/*
 * Holds one subscription entry exactly as passed to its constructor: id, sku, name, description,
 * channel ids, price, duration, int adult and hidden values and a paid boolean. No setters exist,
 * so the values stay as built. The channel array, however, is returned by reference and can be
 * changed through it.
 */
package com.garletra.limefull.Data;

public class Subscription {
    private final String name;
    private final String description;
    private final String sku;
    private final long id;
    private int[] channels;
    private final String price;
    private final String duration;
    private final int adult;
    private final int hidden;
    private boolean paid;

    public Subscription(long id, String sku, String name, String description, int[] channels, int hidden, String price, String duration, int adult, boolean paid) {
        this.id = id;
        this.sku = sku;
        this.name = name;
        this.description = description;
        this.hidden = hidden;
        this.channels = channels;
        this.price = price;
        this.duration = duration;
        this.adult = adult;
        this.paid = paid;
    }

    public int getAdult() {
        return adult;
    }

    public int[] getChannels() {
        return channels;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * The int field is boxed to Integer on return.
     */
    public Integer getHidden() {
        return hidden;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean getPaid() {
        return paid;
    }

    public String getPrice() {
        return price;
    }

    public String getSku() {
        return sku;
    }
}
