// Stand-in for GroMore's com.bytedance.msdk.api.nativeAd.TTVideoListener.
package com.bytedance.msdk.api.nativeAd;

import com.bytedance.msdk.api.AdError;

/**
 * The stubbed express view holds no video, so none of these fire, unlike the SDK.
 */
public interface TTVideoListener {
    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(AdError adError);
}
