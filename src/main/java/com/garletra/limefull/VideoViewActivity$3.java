package com.garletra.limefull;

import android.net.NetworkInfo;

import org.json.JSONArray;

class VideoViewActivity$3 implements Runnable {
    final VideoViewActivity activity;
    final NetworkInfo netInfo;

    VideoViewActivity$3(VideoViewActivity videoViewActivity, NetworkInfo networkInfo) {
        this.activity = videoViewActivity;
        this.netInfo = networkInfo;
    }

    public void run() {
        if (this.netInfo != null) {
            if (this.activity.subsPacks == null) {
                this.activity.subsPacks = new JSONArray();
            }
            DataUtils.downloadPlaylist(true, this.activity.subsPacks, new VideoViewActivity$3$1(this));
        } else {
            this.activity.runOnUiThread(new VideoViewActivity$3$2(this));
        }
    }
}
