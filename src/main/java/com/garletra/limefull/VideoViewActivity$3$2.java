package com.garletra.limefull;

class VideoViewActivity$3$2 implements Runnable {
    final VideoViewActivity$3 task;

    VideoViewActivity$3$2(VideoViewActivity$3 parent) {
        this.task = parent;
    }

    public void run() {
        this.task.activity.loading_bar.dismiss();
    }
}
