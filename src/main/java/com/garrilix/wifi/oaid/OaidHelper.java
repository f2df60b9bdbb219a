/*
 * Requests the device's OAID through the MdidSdkHelper SDK and hands the value to a callback
 * supplied by the caller. requestOaid starts the SDK with this object as its listener, then logs
 * the return code and the elapsed time. OnSupport, the listener method, forwards the id to the
 * callback.
 */
package com.garrilix.wifi.oaid;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.garrilix.wifi.utils.LogUtils;

public class OaidHelper implements IIdentifierListener {

    public OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    // 获取到 oaid 之后的回调
    @Override
    public void OnSupport(boolean b, IdSupplier idSupplier) {
        // A null supplier ends here and no callback runs. If no callback is set, the id is neither
        // forwarded nor logged.
        if (idSupplier == null) {
            return;
        }
        String oaid = idSupplier.getOAID();
        if (callback != null) {
            callback.onOaidObtained(oaid);
            LogUtils.d("OaidHelper", "oaid value: " + oaid);
        }
    }

    public final int initOaid(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    public void requestOaid(Context context){
        long a =System.currentTimeMillis();
        int value = initOaid(context);
        long end = System.currentTimeMillis()-a;
        LogUtils.d("OaidHelper", "return value: " + value+"user time = "+end);
    }

    public interface OaidCallback {
        void onOaidObtained(@NonNull String oaid);
    }
}
