// Stand-in for the Google Mobile Ads SDK's banner view (the registries reached here
// do not serve the SDK): a blank view, usable in layouts, that loads one blank test
// banner when asked. It reads no size from the layout and reports BANNER as its size.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdSize getAdSize() {
        return AdSize.BANNER;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** The blank test banner is "loaded" on the main looper. */
    public void loadAd(AdRequest request) {
        post(() -> {
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
