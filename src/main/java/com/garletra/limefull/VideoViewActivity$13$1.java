package com.garletra.limefull;

import android.view.View;

class VideoViewActivity$13$1 implements View.OnClickListener {
    final VideoViewActivity$13 holder;

    VideoViewActivity$13$1(VideoViewActivity$13 parent) {
        this.holder = parent;
    }

    public void onClick(View v) {
        if (this.holder.activity.adsManager != null) {
            this.holder.activity.adsManager.destroy();
        }
        VideoViewActivity.access$2000(this.holder.activity).setVisibility(8);
        VideoViewActivity.access$2100(this.holder.activity).setVisibility(8);
        VideoViewActivity.access$2200(this.holder.activity).setVisibility(8);
        this.holder.activity.successShowAd();
    }
}
