// Stand-in for the Yandex mobile ads SDK's banner load error (no registry serves the SDK).
package com.yandex.mobile.ads;

public final class AdRequestError {
}
