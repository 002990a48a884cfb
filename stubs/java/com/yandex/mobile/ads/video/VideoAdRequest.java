// Stand-in for the Yandex video ads SDK's video ad request (no registry serves the SDK).
package com.yandex.mobile.ads.video;

import android.content.Context;

import com.yandex.mobile.ads.video.models.ad.VideoAd;
import com.yandex.mobile.ads.video.models.blocksinfo.BlocksInfo;

import java.util.List;

public final class VideoAdRequest {
    final RequestListener<List<VideoAd>> listener;

    private VideoAdRequest(RequestListener<List<VideoAd>> listener) {
        this.listener = listener;
    }

    public static final class Builder {
        private final RequestListener<List<VideoAd>> listener;

        /**
         * The context, blocks info, references and block id are all dropped, and only the listener
         * is kept for YandexVideoAds to answer.
         */
        public Builder(Context context, BlocksInfo blocksInfo, RequestListener<List<VideoAd>> listener,
                       String targetRef, String pageRef, String blockId) {
            this.listener = listener;
        }

        public VideoAdRequest build() {
            return new VideoAdRequest(listener);
        }
    }
}
