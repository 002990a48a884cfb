// Stand-in for the Yandex video ads SDK's blocks info: the blocks and their skip/time display
// settings (no registry serves the SDK).
package com.yandex.mobile.ads.video.models.blocksinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BlocksInfo implements Parcelable {
    private final List<Block> blocks;
    private final boolean showSkipTimeLeft;
    private final int skipDelay;
    private final boolean showTimeLeft;

    public BlocksInfo(List<Block> blocks, boolean showSkipTimeLeft, int skipDelay, boolean showTimeLeft) {
        this.blocks = blocks;
        this.showSkipTimeLeft = showSkipTimeLeft;
        this.skipDelay = skipDelay;
        this.showTimeLeft = showTimeLeft;
    }

    public List<Block> getBlocks() {
        return blocks;
    }

    public boolean showSkipTimeLeft() {
        return showSkipTimeLeft;
    }

    public int getSkipDelay() {
        return skipDelay;
    }

    public boolean showTimeLeft() {
        return showTimeLeft;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(blocks);
        dest.writeInt(showSkipTimeLeft ? 1 : 0);
        dest.writeInt(skipDelay);
        dest.writeInt(showTimeLeft ? 1 : 0);
    }

    public static final Creator<BlocksInfo> CREATOR = new Creator<BlocksInfo>() {
        @Override
        public BlocksInfo createFromParcel(Parcel in) {
            return new BlocksInfo(in.createTypedArrayList(Block.CREATOR), in.readInt() == 1, in.readInt(),
                    in.readInt() == 1);
        }

        @Override
        public BlocksInfo[] newArray(int size) {
            return new BlocksInfo[size];
        }
    };
}
