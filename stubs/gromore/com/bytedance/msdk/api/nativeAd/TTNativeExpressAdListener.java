// Stand-in for GroMore's com.bytedance.msdk.api.nativeAd.TTNativeExpressAdListener.
package com.bytedance.msdk.api.nativeAd;

import android.view.View;

/**
 * Stubbed renders always succeed with an empty view; onRenderFail and onAdClick never fire, unlike
 * the SDK.
 */
public interface TTNativeExpressAdListener {
    void onAdClick();

    void onAdShow();

    void onRenderFail(View view, String msg, int code);

    void onRenderSuccess(View view, float width, float height);
}
