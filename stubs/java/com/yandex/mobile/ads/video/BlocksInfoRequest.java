// Stand-in for the Yandex video ads SDK's blocks-info request (no registry serves the SDK).
package com.yandex.mobile.ads.video;

import android.content.Context;

import com.yandex.mobile.ads.video.models.blocksinfo.BlocksInfo;

public final class BlocksInfoRequest {
    final RequestListener<BlocksInfo> listener;

    private BlocksInfoRequest(RequestListener<BlocksInfo> listener) {
        this.listener = listener;
    }

    public static final class Builder {
        private final RequestListener<BlocksInfo> listener;

        /**
         * The context and partner id are dropped, and only the listener is kept for YandexVideoAds
         * to answer.
         */
        public Builder(Context context, String partnerId, RequestListener<BlocksInfo> listener) {
            this.listener = listener;
        }

        public BlocksInfoRequest build() {
            return new BlocksInfoRequest(listener);
        }
    }
}
