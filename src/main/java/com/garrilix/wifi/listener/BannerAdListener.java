/*
 * Delivers a loaded list of banner ad beans, or an error code and message.
 */
package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.BannerAdInfo;

import java.util.List;

public interface BannerAdListener {

    void onBannerAdLoaded(List<BannerAdInfo> beans);

    void onError(int code, String msg);
}
