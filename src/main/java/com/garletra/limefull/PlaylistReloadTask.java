/*
 * Reloads the playlist for VideoViewActivity and carries the result back to it. run starts
 * DataUtils.downloadPlaylist with the activity's subsPacks. ReloadCallback posts the outcome to
 * the UI thread as a ReloadResult. DismissLoadingBar closes the loading bar when no network info
 * was passed in. On success the activity restarts; on failure a retry is scheduled 30 s later,
 * capped by the activity's reloadPlaylistCounter.
 */
package com.garletra.limefull;

import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.garletra.limefull.ComponentFiles.IntentActivity;
import com.garletra.limefull.Data.Channels;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Reloads the playlist (with the subscriptions bought) for VideoViewActivity, then restarts it;
 * a failed load is tried again twice, 30 s apart.
 */
class PlaylistReloadTask implements Runnable {
    final VideoViewActivity activity;
    final NetworkInfo netInfo;

    PlaylistReloadTask(VideoViewActivity videoViewActivity, NetworkInfo networkInfo) {
        this.activity = videoViewActivity;
        this.netInfo = networkInfo;
    }

    public void run() {
        // Without network info nothing is downloaded. Only the loading bar is closed, on the UI
        // thread.
        if (this.netInfo != null) {
            // A null subsPacks becomes an empty array kept on the activity, so the download goes
            // on with no subscriptions.
            if (this.activity.subsPacks == null) {
                this.activity.subsPacks = new JSONArray();
            }
            DataUtils.downloadPlaylist(true, this.activity.subsPacks, new ReloadCallback(this));
        } else {
            this.activity.runOnUiThread(new DismissLoadingBar(this));
        }
    }

    static class ReloadCallback implements DataUtils.DownloadPlaylistCallbackNew {
        final PlaylistReloadTask task;

        ReloadCallback(PlaylistReloadTask parent) {
            this.task = parent;
        }

        public void callback(boolean success, String data) {
            // The callback may arrive on another thread, so the result is handed to the UI thread.
            this.task.activity.runOnUiThread(new ReloadResult(this, success));
        }
    }

    static class ReloadResult implements Runnable {
        final ReloadCallback callback;
        final boolean success;

        ReloadResult(ReloadCallback parent, boolean isSuccess) {
            this.callback = parent;
            this.success = isSuccess;
        }

        public void run() {
            if (this.success) {
                Map<String, String> params = new HashMap<>();
                params.put("", String.valueOf(Channels.getInstance().getChannels().get(this.callback.task.activity.getChannelId()).getId()));
                params.put("", Channels.getInstance().getChannels().get(this.callback.task.activity.getChannelId()).getName_ru());
                IntentActivity.getInstance().setIntentChannels(false);
                // The reloaded channels take effect by restarting the activity.
                this.callback.task.activity.restartThisActivity();
            } else if (this.callback.task.activity.reloadPlaylistCounter < 2) {
                Log.e("", "reloadPlaylistHandler in");
                this.callback.task.activity.reloadPlaylistHandler = new Handler();
                this.callback.task.activity.reloadPlaylistHandler.postDelayed(new Runnable() {
                    public void run() {
                        ReloadResult.this.callback.task.activity.reloadPlaylist();
                        // The counter goes up only after the next reload has been started.
                        ReloadResult.this.callback.task.activity.reloadPlaylistCounter++;
                        Log.e("", "reloadPlaylistHandler do");
                    }
                }, 30000);
            }
        }
    }

    static class DismissLoadingBar implements Runnable {
        final PlaylistReloadTask task;

        DismissLoadingBar(PlaylistReloadTask parent) {
            this.task = parent;
        }

        public void run() {
            this.task.activity.loading_bar.dismiss();
        }
    }
}
