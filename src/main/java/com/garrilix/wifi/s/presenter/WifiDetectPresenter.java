package com.garrilix.wifi.s.presenter;

import com.garrilix.wifi.bean.WifiDetectBean;
import com.garrilix.wifi.security.view.WifiDetectView;

/**
 * Presenter of the Wi-Fi security check. The view hands it the card of a check; the presenter
 * returns the result to that card and marks the whole screen safe.
 */
public class WifiDetectPresenter {

    public WifiDetectView view;

    public void setView(WifiDetectView view) {
        this.view = view;
    }

    public void startDetect(WifiDetectBean bean) {
        if (view == null) {
            return;
        }
        view.showDetectResult(bean);
        view.showSafeResult();
    }
}
