// Stand-in for the TuiA (Fox) ad SDK's com.mediamain.android.view.interfaces.FoxListener.
package com.mediamain.android.view.interfaces;

import com.mediamain.android.view.bean.MessageData;

/**
 * The stub calls only onReceiveAd and onAdExposure; failures, clicks, closes and messages never
 * fire, unlike the SDK.
 */
public interface FoxListener {
    void onAdActivityClose(String url);

    void onAdClick();

    void onAdExposure();

    void onAdMessage(MessageData messageData);

    void onCloseClick();

    void onFailedToReceiveAd(int code, String msg);

    void onLoadFailed();

    void onReceiveAd();
}
