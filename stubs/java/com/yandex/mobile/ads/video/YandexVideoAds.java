// Stand-in for the Yandex video ads SDK's entry point (no registry serves the SDK). It answers on
// the main looper with one preroll block, and for that block one blank test ad: one creative of
// 15 s with one media file whose address is empty, so a player reports it cannot play it.
package com.yandex.mobile.ads.video;

import android.os.Handler;
import android.os.Looper;

import com.yandex.mobile.ads.video.models.ad.Creative;
import com.yandex.mobile.ads.video.models.ad.MediaFile;
import com.yandex.mobile.ads.video.models.ad.VideoAd;
import com.yandex.mobile.ads.video.models.blocksinfo.Block;
import com.yandex.mobile.ads.video.models.blocksinfo.BlocksInfo;

import java.util.Collections;

public final class YandexVideoAds {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private YandexVideoAds() {
    }

    public static void loadBlocksInfo(final BlocksInfoRequest request) {
        HANDLER.post(() -> request.listener.onSuccess(
                new BlocksInfo(Collections.singletonList(new Block("0", Block.Type.PREROLL)), false, 0, true)));
    }

    public static void loadVideoAds(final VideoAdRequest request) {
        MediaFile mediaFile = new MediaFile("0", "", "video/mp4", 640, 360, 0);
        Creative creative = new Creative(15000, null, Collections.singletonList(mediaFile));
        HANDLER.post(() -> request.listener.onSuccess(
                Collections.singletonList(new VideoAd(Collections.singletonList(creative)))));
    }
}
