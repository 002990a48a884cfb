// Stand-in for the Yandex video ads SDK's ad block (no registry serves the SDK).
package com.yandex.mobile.ads.video.models.blocksinfo;

import android.os.Parcel;
import android.os.Parcelable;

public class Block implements Parcelable {
    public enum Type {
        PREROLL
    }

    private final String id;
    private final Type type;

    public Block(String id, Type type) {
        this.id = id;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public Type getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type.name());
    }

    public static final Creator<Block> CREATOR = new Creator<Block>() {
        @Override
        public Block createFromParcel(Parcel in) {
            return new Block(in.readString(), Type.valueOf(in.readString()));
        }

        @Override
        public Block[] newArray(int size) {
            return new Block[size];
        }
    };
}
