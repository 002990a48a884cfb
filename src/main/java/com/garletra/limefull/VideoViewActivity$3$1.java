package com.garletra.limefull;

class VideoViewActivity$3$1 implements DataUtils.DownloadPlaylistCallbackNew {
    final VideoViewActivity$3 task;

    VideoViewActivity$3$1(VideoViewActivity$3 parent) {
        this.task = parent;
    }

    public void callback(boolean success, String data) {
        this.task.activity.runOnUiThread(new VideoViewActivity$3$1$1(this, success));
    }
}
