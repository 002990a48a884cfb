// Stand-in for the Yandex video ads SDK's creative of a video ad (no registry serves the SDK).
package com.yandex.mobile.ads.video.models.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Creative implements Parcelable {
    private final int durationMillis;
    private final String clickThroughUrl;
    private final List<MediaFile> mediaFiles;

    public Creative(int durationMillis, String clickThroughUrl, List<MediaFile> mediaFiles) {
        this.durationMillis = durationMillis;
        this.clickThroughUrl = clickThroughUrl;
        this.mediaFiles = mediaFiles;
    }

    public int getDurationMillis() {
        return durationMillis;
    }

    public String getClickThroughUrl() {
        return clickThroughUrl;
    }

    public List<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(durationMillis);
        dest.writeString(clickThroughUrl);
        dest.writeTypedList(mediaFiles);
    }

    public static final Creator<Creative> CREATOR = new Creator<Creative>() {
        @Override
        public Creative createFromParcel(Parcel in) {
            return new Creative(in.readInt(), in.readString(), in.createTypedArrayList(MediaFile.CREATOR));
        }

        @Override
        public Creative[] newArray(int size) {
            return new Creative[size];
        }
    };
}
