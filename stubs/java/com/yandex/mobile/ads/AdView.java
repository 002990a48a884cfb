// Stand-in for the Yandex mobile ads SDK's banner view (no registry serves the SDK): a blank
// view, usable in layouts, that loads one blank test banner when asked.
package com.yandex.mobile.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String blockId;
    private AdSize adSize;
    private AdEventListener adEventListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getBlockId() {
        return blockId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdEventListener(AdEventListener adEventListener) {
        this.adEventListener = adEventListener;
    }

    /** The blank test banner is "loaded" on the main looper. */
    public void loadAd(AdRequest request) {
        post(() -> {
            if (adEventListener != null) {
                adEventListener.onAdLoaded();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }
}
