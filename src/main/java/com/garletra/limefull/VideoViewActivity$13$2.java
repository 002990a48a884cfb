package com.garletra.limefull;

import android.view.View;

class VideoViewActivity$13$2 implements View.OnClickListener {
    final VideoViewActivity$13 holder;

    VideoViewActivity$13$2(VideoViewActivity$13 parent) {
        this.holder = parent;
    }

    public void onClick(View v) {
    }
}
