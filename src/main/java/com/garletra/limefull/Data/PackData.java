/*
 * Carries a record of sku, name, channel ids, price, term and two int flags between Android
 * components as a Parcelable. A Parcel is a plain sequence with no field names, so writeToParcel
 * and the Parcel constructor must handle the fields in the same order. Android uses CREATOR to
 * rebuild instances from a Parcel and to make typed arrays.
 */
package com.garletra.limefull.Data;

import android.os.Parcel;
import android.os.Parcelable;

public class PackData implements Parcelable {
    public static final Creator<PackData> CREATOR = new Creator<PackData>() {
        @Override
        public PackData createFromParcel(Parcel in) {
            return new PackData(in);
        }

        @Override
        public PackData[] newArray(int size) {
            return new PackData[size];
        }
    };
    private final String sku;
    private final String name;
    private final int[] channels;
    private final String price;
    private final String term;
    private final int adult;
    private final int paid;
    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field means
     * changing both places together.
     */
    protected PackData(Parcel in) {
        sku = in.readString();
        name = in.readString();
        channels = in.createIntArray();
        price = in.readString();
        term = in.readString();
        adult = in.readInt();
        paid = in.readInt();
    }
    public PackData(String sku, String name, int[] channels, String price, String term, int adult, int paid) {
        this.sku = sku;
        this.name = name;
        this.channels = channels;
        this.price = price;
        this.term = term;
        this.adult = adult;
        this.paid = paid;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    public int getAdult() {
        return adult;
    }
    public int[] getChannels() {
        // Returns the stored array itself, not a copy, so edits by the caller change this object.
        return channels;
    }
    public String getName() {
        return name;
    }
    public int getPaid() {
        return paid;
    }
    public String getPrice() {
        return price;
    }
    public String getSku() {
        return sku;
    }
    public String getTerm() {
        return term;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sku);
        dest.writeString(name);
        dest.writeIntArray(channels);
        dest.writeString(price);
        dest.writeString(term);
        dest.writeInt(adult);
        dest.writeInt(paid);
    }
}
