// Stand-in for the Google Mobile Ads SDK's banner sizes (the registries reached here
// do not serve the SDK). Sizes are in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50, "BANNER");
    public static final AdSize LARGE_BANNER = new AdSize(320, 100, "LARGE_BANNER");
    public static final AdSize FULL_BANNER = new AdSize(468, 60, "FULL_BANNER");
    public static final AdSize LEADERBOARD = new AdSize(728, 90, "LEADERBOARD");
    /** Full width; its height follows the screen height (see getHeightInPixels). */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2, "SMART_BANNER");

    private final int width;
    private final int height;
    private final String name;

    private AdSize(int width, int height, String name) {
        this.width = width;
        this.height = height;
        this.name = name;
    }

    public int getHeightInPixels(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int heightDp = height;
        if (this == SMART_BANNER) {
            // 32 dp on screens up to 400 dp high, 50 dp up to 720 dp, 90 dp above.
            float screenHeightDp = context.getResources().getDisplayMetrics().heightPixels / density;
            heightDp = screenHeightDp <= 400 ? 32 : screenHeightDp <= 720 ? 50 : 90;
        }
        return (int) (heightDp * density + 0.5f);
    }

    @Override
    public String toString() {
        return name;
    }
}
