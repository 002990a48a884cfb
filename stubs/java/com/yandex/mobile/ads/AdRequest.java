// Stand-in for the Yandex mobile ads SDK's banner request (no registry serves the SDK).
package com.yandex.mobile.ads;

public final class AdRequest {
    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
