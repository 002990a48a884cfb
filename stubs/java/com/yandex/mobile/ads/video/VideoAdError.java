// Stand-in for the Yandex video ads SDK's error (no registry serves the SDK).
package com.yandex.mobile.ads.video;

public class VideoAdError {
    private final int code;
    private final String description;
    private final String rawResponse;

    public VideoAdError(int code, String description, String rawResponse) {
        this.code = code;
        this.description = description;
        this.rawResponse = rawResponse;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getRawResponse() {
        return rawResponse;
    }
}
