/*
 * Lists three scaling modes.
 */
package com.garletra.limefull.Data;

import android.support.annotation.Nullable;

public enum ScaleMode {
    ScaleWidth,
    ScaleHeight,
    ScaleIn;

    @Nullable
    public static ScaleMode fromString(String str) {
        // Any string other than the first two names, including ScaleIn's own, yields ScaleIn; a
        // null str throws NullPointerException.
        if (str.equals(ScaleWidth.toString())) {
            return ScaleWidth;
        } else if (str.equals(ScaleHeight.toString())) {
            return ScaleHeight;
        } else return ScaleIn;
    }
}
