/*
 * Delivers a loaded list of banner beans, or an error code and message.
 */
package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.BannerBean;

import java.util.List;

public interface BannerListener {
    void onLoaded(List<BannerBean> beans);
    void onError(int code, String msg);
}
