// Stand-in for the TuiA (Fox) ad SDK's floating wall view (com.mediamain.android.view.FoxWallView).
// A load reports the ad received and exposed on the main thread; there is no wall page here, so
// nothing opens on a click and messages sent to the page go nowhere.
package com.mediamain.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.mediamain.android.view.interfaces.FoxListener;

public class FoxWallView extends View {
    private FoxListener listener;
    private String appKey;
    private String appSecret;
    private int slotId;
    private String userId;
    private boolean destroyed;

    public FoxWallView(Context context) {
        super(context);
    }

    public FoxWallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FoxWallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdListener(FoxListener listener) {
        this.listener = listener;
    }

    public void setConfigInfo(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    public void loadAd(int slotId, String userId) {
        this.slotId = slotId;
        this.userId = userId;
        new Handler(Looper.getMainLooper()).post(() -> {
            FoxListener l = listener;
            if (!destroyed && l != null) {
                l.onReceiveAd();
                l.onAdExposure();
            }
        });
    }

    public void sendMessage(int what, String msg) {
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
