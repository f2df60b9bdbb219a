/*
 * Fetches a page of withdrawal records for a key and passes the parsed list to a
 * GenericPairListener. The reply is converted back to JSON with Gson and read as a
 * CzjlInfoBeanList. The list goes to onResult along with the reply's result code. A failed request
 * goes to onError with its message and code.
 */
package com.garrilix.wifi.main.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.CzjlInfoBeanList;
import com.garrilix.wifi.listener.GenericPairListener;
import com.garrilix.wifi.utils.LogUtils;

public class TiXianRecordModel implements HttpClient.Callback {
    public GenericPairListener listener;
    public HttpClient netClient;

    public TiXianRecordModel(GenericPairListener listener) {
        this.listener = listener;
        netClient = new HttpClient();
    }

    @Override
    public void onSuccess(Object obj, int resultCode, String msg) {
        if (obj == null) return;

        Gson gson = new Gson();
        String json = gson.toJson(obj);
        LogUtils.d("TiXianRecordModel", "json = " + json);
        if (TextUtils.isEmpty(json)) return;
        CzjlInfoBeanList list = gson.fromJson(json, CzjlInfoBeanList.class);
        // A reply that does not map to a list ends silently, with neither onResult nor onError
        // called.
        if (list == null || list.getList() == null) {
            return;
        }
        if (listener == null) {
            return;
        }
        listener.onResult(list.getList(), resultCode);
    }

    @Override
    public void onFailed(boolean serverError, int errCode, String errMsg) {
        if (listener == null) {
            return;
        }
        listener.onError(errMsg, errCode);

    }


    /**
     * 加载记录
     */

    public void loadRecords(String page, String key) {
        if (netClient == null) {
            return;
        }
        // The page and key are passed through without checks, unlike the other models, which drop
        // empty arguments.
        netClient.requestWithdrawRecords(page, key, this);
    }

}
