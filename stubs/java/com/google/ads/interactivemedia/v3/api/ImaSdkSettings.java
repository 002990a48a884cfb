// Stand-in for the Google IMA SDK's settings (the SDK in the form the code calls is not served).
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {
}
