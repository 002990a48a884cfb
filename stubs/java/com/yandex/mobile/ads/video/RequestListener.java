// Stand-in for the Yandex video ads SDK's request listener (no registry serves the SDK).
package com.yandex.mobile.ads.video;

public interface RequestListener<T> {
    void onSuccess(T result);

    void onFailure(VideoAdError error);
}
