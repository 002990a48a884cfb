// Stand-in for play-services-basement's Preconditions: only checkNotNull, which
// com.google.firebase.components.zzh calls.
package com.google.android.gms.common.internal;

public final class Preconditions {
    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
