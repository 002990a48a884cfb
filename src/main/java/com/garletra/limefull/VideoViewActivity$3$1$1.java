package com.garletra.limefull;

import android.os.Handler;
import android.util.Log;

import com.garletra.limefull.ComponentFiles.IntentActivity;
import com.garletra.limefull.Data.Channel;
import com.garletra.limefull.Data.Channels;

import java.util.HashMap;
import java.util.Map;

class VideoViewActivity$3$1$1 implements Runnable {
    final VideoViewActivity$3$1 callback;
    final boolean success;

    VideoViewActivity$3$1$1(VideoViewActivity$3$1 parent, boolean isSuccess) {
        this.callback = parent;
        this.success = isSuccess;
    }

    public void run() {
        if (this.success) {
            Map<String, String> params = new HashMap();
            params.put("", String.valueOf(((Channel) Channels.getInstance().getChannels().get(Long.valueOf(this.callback.task.activity.getChannelId()))).getId()));
            params.put("", ((Channel) Channels.getInstance().getChannels().get(Long.valueOf(this.callback.task.activity.getChannelId()))).getName_ru());
            IntentActivity.getInstance().setIntentChannels(false);
            this.callback.task.activity.restartThisActivity();
        } else if (this.callback.task.activity.reloadPlaylistCounter < 2) {
            Log.e("", "reloadPlaylistHandler in");
            this.callback.task.activity.reloadPlaylistHandler = new Handler();
            final VideoViewActivity$3$1$1 outer = this;
            this.callback.task.activity.reloadPlaylistHandler.postDelayed(new Runnable() {
                public void run() {
                    outer.callback.task.activity.reloadPlaylist();
                    outer.callback.task.activity.reloadPlaylistCounter++;
                    Log.e("", "reloadPlaylistHandler do");
                }
            }, 30000);
        }
    }
}
