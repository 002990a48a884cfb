// Stand-in for the Google IMA SDK's content progress source (the SDK in the form the code calls
// is not served).
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
