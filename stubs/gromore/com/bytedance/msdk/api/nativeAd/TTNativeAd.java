// Stand-in for GroMore's com.bytedance.msdk.api.nativeAd.TTNativeAd: one feed ad. It is an
// express ad when the slot asked for that style; render() reports render success of an empty
// express view at the slot's image size, then the show.
package com.bytedance.msdk.api.nativeAd;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.TTDislikeCallback;
import com.bytedance.msdk.api.base.TTLoadBase;

public class TTNativeAd extends TTLoadBase {
    private final AdSlot adSlot;
    private View expressView;
    private TTDislikeCallback dislikeCallback;
    private TTNativeExpressAdListener expressAdListener;
    private TTVideoListener videoListener;

    TTNativeAd(Activity activity, String adUnitId, AdSlot adSlot) {
        super(activity, adUnitId);
        this.adSlot = adSlot;
        serve();
    }

    public boolean isExpressAd() {
        return adSlot.getAdStyleType() == AdSlot.TYPE_EXPRESS_AD;
    }

    // This stand-in offers no dislike dialog.
    public boolean hasDislike() {
        return false;
    }

    public void setDislikeCallback(Activity activity, TTDislikeCallback callback) {
        dislikeCallback = callback;
    }

    public void setTTNativeAdListener(TTNativeExpressAdListener listener) {
        expressAdListener = listener;
    }

    // The express view holds no video, so the video listener is never called.
    public void setTTVideoListener(TTVideoListener listener) {
        videoListener = listener;
    }

    public void render() {
        final View view = getExpressView();
        final TTNativeExpressAdListener listener = expressAdListener;
        if (listener == null) {
            return;
        }
        post(() -> listener.onRenderSuccess(view, adSlot.getImgAcceptedWidth(), adSlot.getImgAcceptedHeight()));
        post(listener::onAdShow);
    }

    public View getExpressView() {
        if (expressView == null) {
            expressView = new View(activity);
        }
        return expressView;
    }
}
