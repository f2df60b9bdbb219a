/*
 * Single callback that receives a loaded home sign bean.
 */
package com.garrilix.wifi.listener;

import com.garrilix.wifi.bean.HomeMainSignBean;

public interface HomeSignBeanListener {
    void onSignLoaded(HomeMainSignBean bean);
}
