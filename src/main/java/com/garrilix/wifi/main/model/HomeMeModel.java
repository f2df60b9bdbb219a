/*
 * Fetches the list for the me page and flattens it into a typed row list for MinePresenter.
 * request stores the request type and asks HttpClient for the list. onSuccess re-serialises the
 * response with Gson, runs it through parseList and hands the rows and that type to the presenter;
 * onFailure hands over the error message and type instead. parseList is static and reads only its
 * argument. It turns each element of the response's list array into a bean chosen by its numeric
 * type field, and for task and feature blocks it adds the single entries rather than the whole
 * block.
 */
package com.garrilix.wifi.main.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garrilix.AppApplication;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.HomeBannerInfo;
import com.garrilix.wifi.bean.HomeImageAdTask;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeMeCompany;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.bean.HomeMeUserInfo;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.main.presenter.MinePresenter;
import com.garrilix.wifi.utils.ApkUtils;
import com.garrilix.wifi.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取首页列表数据的接口
 */
public class HomeMeModel implements HttpClient.RequestCallback {


    public HttpClient netClient;
    public MinePresenter presenter;
    /**
     * Holds only the most recent type passed to request, and the callbacks read it when they
     * arrive. If a second request starts before the first answers, both results are reported with
     * the second type.
     */
    public int requestType;
    /**
     * The last parsed rows, replaced on every successful response; null when parseList returned
     * null.
     */
    public List<Object> resultList;


    /**
     * 获取列表数据
     *
     * @param presenter
     */
    public HomeMeModel(MinePresenter presenter) {
        this.presenter = presenter;
        netClient = new HttpClient();
    }

    /**
     * 加载列表数据
     *
     * @param url
     * @param params
     * @param requestType 请求类型
     */
    public void request(String url, String params, int requestType) {
        // Stored before the request goes out, so the callback can report it.
        this.requestType = requestType;
        if (netClient != null) {
            netClient.requestList(url,params, this);
        }
    }


    /**
     * 重新加载数据
     */
    public void reload() {
        if (netClient != null) {
            netClient.reload();
        }
    }


    /**
     * 解析列表数据
     *
     * @param dataJson
     */
    public static List<Object> parseList(String dataJson) {
        // Returns null for empty input and for a missing or empty list field. It returns an empty
        // list when the text is not a JSON object, because the list is created before parsing
        // starts and the catch returns it.
        if (TextUtils.isEmpty(dataJson)) {
            return null;
        }
        List<Object> resultList = null;
        try {
            resultList = new ArrayList<>();
            // The list array is read back as a string and parsed again with Gson's JsonParser, so
            // each element can be mapped by Gson.
            String jsonArray = new JSONObject(dataJson).optString("list","");
            if(TextUtils.isEmpty(jsonArray)){
                return null;
            }

            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            JsonArray mJarray = parser.parse(jsonArray).getAsJsonArray();
            for (int i = 0; i < mJarray.size(); i++) {
                // An element that is not an object, or a type that cannot be read as an int,
                // throws and ends the loop. The catch then returns the rows collected up to that
                // point.
                JsonObject jobject = mJarray.get(i).getAsJsonObject();
                // Elements without a type field are skipped.
                if (jobject == null || jobject.isJsonNull() || jobject.get("type") == null) {
                    continue;
                }
                Integer type = jobject.get("type").getAsInt();
                LogUtils.d("MeModel", "type = " + type);
                switch (type) {
                    case 10://头部banner
                        HomeBannerInfo banner = gson.fromJson(jobject, HomeBannerInfo.class);
                        if (banner != null) {
                            resultList.add(banner);
                        }
                        break;
                    case 2://用户信息部分
                        HomeMeUserInfo user = gson.fromJson(jobject, HomeMeUserInfo.class);
                        if (user != null) {
                            resultList.add(user);
                        }
                        break;
                    case 12://空WIFI
                        // This row carries no server data: a fresh HomeWifi is added and the
                        // element's other fields are ignored.
                        HomeWifi wifi = new HomeWifi();
                        resultList.add(wifi);
                        break;
                    case 4://任务，已安装的应用不显示
                        HomeTask task = gson.fromJson(jobject, HomeTask.class);
                        if (task != null && task.getData() != null) {
                            final List<HomeTask.DataBean.ListBean> beanList = task.getData().getList();
                            if (beanList != null && !beanList.isEmpty()) {
                                int position = beanList.size();
                                // The last entry of the server list hides its divider, and so
                                // does the last row kept once installed apps are filtered out.
                                HomeTask.DataBean.ListBean bean = beanList.get(position - 1);
                                if (bean != null) {
                                    bean.setHideDivider(true);
                                }

                                if(task != null && task.getData() != null && task.getData().getList() != null){
                                    HomeTask.DataBean.ListBean lastKept = null;
                                    // An entry is kept only if it names no package or its package
                                    // is not installed. The first and last flags go by index in
                                    // the server list, not among the kept rows. With three entries
                                    // where the first is installed, the second and third are
                                    // added, the third is marked last, and none is marked first.
                                    for(int t = 0 ; t < task.getData().getList().size() ;t++){
                                        HomeTask.DataBean.ListBean taskBean = task.getData().getList().get(t);
                                        if(taskBean != null){
                                            String packname = taskBean.getApkPackagename();
                                            if(TextUtils.isEmpty(packname) || !ApkUtils.isAppInstalled(AppApplication.getAppContext(),packname)){
                                                if(t == 0){
                                                    taskBean.setFirst(true);
                                                }
                                                if(t == task.getData().getList().size() - 1){
                                                    taskBean.setLast(true);
                                                }
                                                resultList.add(taskBean);
                                                lastKept = taskBean;
                                            }

                                        }
                                    }
                                    if(lastKept != null){
                                        lastKept.setHideDivider(true);
                                    }
                                }
                            }
                        }
                        break;
                    case 6://分割线
                        HomeMeDivider divider = gson.fromJson(jobject, HomeMeDivider.class);
                        if(divider != null){
                            resultList.add(divider);
                        }
                        break;
                    case 5://功能列表
                        HomeMeFeatures features = gson.fromJson(jobject, HomeMeFeatures.class);
                        // Every non-null feature entry is added, and only index 0 gets the first
                        // flag. No entry is marked last; the last server entry only hides its
                        // divider.
                        if (features != null && features.getData() != null && features.getData().getList() != null && !features.getData().getList().isEmpty()) {
                            int position = features.getData().getList().size();
                            HomeMeFeatures.DataBean.ListBean bean = features.getData().getList().get(position - 1);
                            if(bean != null){
                                bean.setHideDivider(true);
                            }
                            if(features != null && features.getData() != null && features.getData().getList() != null){
                                for(int t = 0 ; t < features.getData().getList().size() ;t++){
                                    HomeMeFeatures.DataBean.ListBean  featurBean = features.getData().getList().get(t);
                                    if(featurBean != null){
                                        if(t == 0){
                                            featurBean.setFirst(true);
                                        }
                                        resultList.add(featurBean);
                                    }
                                }
                            }

                        }
                        break;
                    case 7://公司信息
                        HomeMeCompany company = gson.fromJson(jobject, HomeMeCompany.class);
                        if (company != null) {
                            resultList.add(company);
                        }
                        break;
                    case 3://图片任务
                        HomeImageTask imageTask = gson.fromJson(jobject, HomeImageTask.class);
                        if (imageTask != null) {
                            // Every image task gets position 1, overriding whatever Gson read from
                            // the element.
                            imageTask.setPosition(1);
                            resultList.add(imageTask);
                        }
                        break;
                    case 14://广告图片
                        HomeImageAdTask imageAdTask = gson.fromJson(jobject, HomeImageAdTask.class);
                        if (imageAdTask != null) {
                            resultList.add(imageAdTask);
                        }
                        break;
                    // Unknown types are dropped without a log beyond the type line above.
                    default:
                        break;

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;
    }

    @Override
    public void onSuccess(Object data, int status, String msg) {
        if (data == null) {
            return;
        }
        Gson gson = new Gson();
        // The response object is turned back into JSON so it can go through parseList, which works
        // on text.
        String json = gson.toJson(data);
        resultList = parseList(json);
        if (presenter != null) {
            // The presenter receives the list even when parseList returned null.
            presenter.onListLoaded(resultList, requestType);
        }
    }

    @Override
    public void onFailure(boolean isServerError, int errCode, String errMsg) {
        if (presenter != null) {
            // A failure goes to onDataLoaded with the error message, not to onListLoaded.
            presenter.onDataLoaded(errMsg, requestType);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
    }
}
