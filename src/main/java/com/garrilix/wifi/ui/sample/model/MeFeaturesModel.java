/*
 * Fetches feature entries over HttpClient and flattens the reply into one list. loadFeatures sends
 * the request with this object as the callback. onSuccess turns the returned data object back into
 * JSON with Gson, runs parseFeatures, keeps the result in features and passes it to the listener
 * with the code. onFailed passes the description and code to onError.
 */
package com.garrilix.wifi.ui.sample.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.listener.GenericPairListener;
import com.garrilix.wifi.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MeFeaturesModel implements HttpClient.Callback {
    public GenericPairListener listener;
    public List<Object> features;
    public HttpClient client;

    public MeFeaturesModel(GenericPairListener listener) {
        this.listener = listener;
        this.client = new HttpClient();
    }

    public void loadFeatures(String url,String params){
        if(client != null) {
            client.request(url, params, this);
        }
    }

    /**
     * Only items whose type is 5 contribute. Each one is read as HomeMeFeatures, and the entries
     * of its inner list are appended in order to one flat result.
     */
    public static List<Object> parseFeatures(String respond){
        if(TextUtils.isEmpty(respond)){
            return null;
        }
        List<Object> daduList = null;
        try{
            // Created before any parsing. A failure partway returns the entries gathered so far,
            // and a failure before the loop returns an empty list; empty input or a missing list
            // returns null instead.
            daduList = new ArrayList<>();
            JSONObject responseObj = new JSONObject(respond);
            // optString gives the JSON text of the list value, which JsonParser parses again
            // below; a value that is not an array throws and goes to the catch.
            String list = responseObj.optString("list", "");
            if(TextUtils.isEmpty(list)){
                return null;
            }
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray array = parser.parse(list).getAsJsonArray();
            for(int i = 0; i < array.size(); i++){
                JsonObject item = array.get(i).getAsJsonObject();
                if(item != null && !item.isJsonNull() && item.get("type") != null){
                    // A type that is not numeric throws here, which ends the whole loop through
                    // the catch.
                    int type = item.get("type").getAsInt();
                    LogUtils.d("MeModel","type = " + type);
                    // type 5 items carry the feature list
                    if(type == 5){
                        HomeMeFeatures homeMeFeatures = gson.fromJson(item, HomeMeFeatures.class);
                        if(homeMeFeatures != null && homeMeFeatures.getData() != null
                                && homeMeFeatures.getData().getList() != null
                                && !homeMeFeatures.getData().getList().isEmpty()){
                            // In each group, the last entry has its divider hidden and the entry
                            // at index 0 is marked first. For example, two groups of three give
                            // six entries, with first set at positions 0 and 3 and hideDivider at
                            // 2 and 5.
                            int index = homeMeFeatures.getData().getList().size() - 1;
                            HomeMeFeatures.DataBean.ListBean featureModel = homeMeFeatures.getData().getList().get(index);
                            if(featureModel != null){
                                featureModel.setHideDivider(true);
                            }
                            if(homeMeFeatures.getData() != null){
                                if(homeMeFeatures.getData().getList() != null){
                                    for(int index2 = 0; index2 < homeMeFeatures.getData().getList().size(); index2++){
                                        HomeMeFeatures.DataBean.ListBean featureModel2 = homeMeFeatures.getData().getList().get(index2);
                                        if(featureModel2 != null){
                                            if(index2 == 0){
                                                featureModel2.setFirst(true);
                                            }
                                            // Null entries are skipped, so if index 0 is null, no
                                            // entry in that group is marked first.
                                            daduList.add(featureModel2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return daduList;
    }

    @Override
    public void onSuccess(Object data, int code, String desc) {
        // Null data returns without calling the listener at all.
        if(data == null) return ;
        String dataJson = new Gson().toJson(data);
        features = parseFeatures(dataJson);
        if(listener != null){
            listener.onResult(features,code);
        }
    }

    @Override
    public void onFailed(boolean canceled, int code, String desc) {
        if(listener != null){
            listener.onError(desc,code);
        }
    }
}
