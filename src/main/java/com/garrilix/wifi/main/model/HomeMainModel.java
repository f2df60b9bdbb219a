/*
 * Loads the home task feed and turns its "list" array into a mixed list of view beans for
 * MainPresenter. loadTasks stores the request type and mode, then sends a GET or a POST. The
 * callback converts the reply to JSON with Gson, passes it through parseTasks and hands the result
 * to the presenter, tagged with the stored type. parseTasks branches on each entry's numeric
 * "type", keeps entries of known types in server order and drops the rest. requestType is a single
 * field, so a reply is tagged with the type of the latest loadTasks call, not of the call that
 * sent it.
 */
package com.garrilix.wifi.main.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garrilix.AppApplication;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.HomeImageAdTask;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.main.presenter.MainPresenter;
import com.garrilix.wifi.utils.ApkUtils;
import com.garrilix.wifi.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HomeMainModel implements HttpClient.Callback {
    public MainPresenter presenter;
    public HttpClient netClient;
    /**
     * Passed back to the presenter with each result so it can tell which load the data belongs to.
     */
    public int requestType;
    /**
     * 请求模式，1 走 getTaskList，其它走 postTaskList
     */
    public int requestMode = 2;
    /**
     * Holds the last parsed result; each successful reply replaces it, and it may be null.
     */
    public List<Object> items;

    public HomeMainModel(MainPresenter presenter) {
        this.presenter = presenter;
        netClient = new HttpClient();
    }

    /**
     * 加载任务数据
     */
    public void loadTasks(String method, String taskId, int type, int mode) {
        // Both fields are set before the null check, so they change even when no request is sent.
        this.requestMode = mode;
        this.requestType = type;
        if (netClient == null) return;
        if (mode == 1) {
            netClient.getTaskList(method, taskId, this);
        } else {
            netClient.postTaskList(method, taskId, this);
        }
    }

    @Override
    public void onSuccess(Object obj, int resultCode, String msg) {
        // A null reply ends here with no presenter call at all, unlike onFailed, which always
        // reaches the presenter.
        if (obj == null) return;
        // 处理数据
        String content = new Gson().toJson(obj);
        // parseTasks can return null, and that null is passed on to the presenter unchanged.
        items = parseTasks(content);
        if (presenter != null) {
            presenter.onDataLoaded(items, requestType);
        }
    }

    @Override
    public void onFailed(boolean serverError, int errCode, String errMsg) {
        if (presenter != null) {
            presenter.onPageLoaded(errMsg, requestType);
        }
    }

    /**
     * 解析JSON对象的任务数据
     */
    public static List<Object> parseTasks(String data) {
        // Returns null for empty input or for a missing or empty "list". Returns an empty list if
        // the outer JSON cannot be parsed. Returns a partly filled list if a later entry throws,
        // since items is created before parsing and returned after the catch.
        if (TextUtils.isEmpty(data)) return null;
        List<Object> items = null;
        try {
            items = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(data);
            // For an array value, org.json's optString returns the array's JSON text, which Gson
            // then parses again into a JsonArray.
            String str = jsonObject.optString("list", "");
            if (TextUtils.isEmpty(str)) return null;
            Gson gson = new Gson();
            JsonParser jsonParser = new JsonParser();
            JsonArray jsonArray = jsonParser.parse(str).getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                JsonObject obj = jsonArray.get(i).getAsJsonObject();
                // Entries without "type" are skipped. A non-numeric type makes getAsInt throw,
                // which ends the loop and returns whatever was collected so far.
                if (obj == null || obj.isJsonNull()) continue;
                if (obj.get("type") == null) continue;// 过滤没有类型的数据
                // 按类型解析成功，添加到Items数据集
                int type = obj.get("type").getAsInt();
                LogUtils.d("HomeMainModel", "type = " + type);
                // Types not listed below fall through the switch and are dropped. For example,
                // entries typed 3, 7 and 12 yield a HomeImageTask followed by a HomeWifi.
                switch (type) {
                    case 4:
                        // 我的任务，已安装的应用任务不显示
                        HomeTask task = gson.fromJson(obj, HomeTask.class);
                        // The hidden-divider flag goes on the last element of the raw list, and
                        // again on the last kept element once installed apps are filtered out.
                        if (task != null && task.getData() != null && task.getData().getList() != null && !task.getData().getList().isEmpty()) {
                            int mSize = task.getData().getList().size();
                            HomeTask.DataBean.ListBean dataBean = task.getData().getList().get(mSize - 1);
                            if (dataBean != null) {
                                dataBean.setHideDivider(true);
                            }
                            // Keeps tasks that have no package name and tasks whose package is not
                            // installed on this device; each install check uses the application
                            // context.
                            List<HomeTask.DataBean.ListBean> mList = new ArrayList<>();
                            if (task.getData() != null && task.getData().getList() != null) {
                                for (int j = 0; j < task.getData().getList().size(); j++) {
                                    HomeTask.DataBean.ListBean listBean = task.getData().getList().get(j);
                                    if (listBean != null) {
                                        String mPkgName = listBean.getApkPackagename();
                                        if (!TextUtils.isEmpty(mPkgName)) {
                                            boolean isInstalled = ApkUtils.isAppInstalled(AppApplication.getAppContext(), mPkgName);
                                            if (!isInstalled) {
                                                mList.add(listBean);
                                            }
                                        } else {
                                            mList.add(listBean);
                                        }
                                    }
                                }
                            }
                            if (!mList.isEmpty()) {
                                mList.get(mList.size() - 1).setHideDivider(true);
                            }
                            // The kept tasks are added one by one, so a type-4 entry becomes
                            // several separate rows instead of one HomeTask item.
                            items.addAll(mList);
                        }
                        break;
                    case 3:
                        HomeImageTask imageTask = gson.fromJson(obj, HomeImageTask.class);
                        if (imageTask != null) {
                            items.add(imageTask);
                        }
                        break;
                    case 13:
                        HomeImageAdTask imageAdTask = gson.fromJson(obj, HomeImageAdTask.class);
                        if (imageAdTask != null) {
                            items.add(imageAdTask);
                        }
                        break;
                    case 12:
                        // The entry's other fields are ignored; a type-12 entry only marks where
                        // the Wi-Fi row goes.
                        HomeWifi wifi = new HomeWifi();
                        items.add(wifi);
                        break;
                    case 9:
                        HomeLotteryTask lotteryTask = gson.fromJson(obj, HomeLotteryTask.class);
                        if (lotteryTask != null) {
                            items.add(lotteryTask);
                        }
                        break;
                    case 8:
                        // 任务分类
                        HomeTaskCategoryTitle cate = gson.fromJson(obj, HomeTaskCategoryTitle.class);
                        if (cate != null) {
                            items.add(cate);
                        }
                        break;
                    case 6:
                        // 我的页面分割线
                        HomeMeDivider homeMeDivider = gson.fromJson(obj, HomeMeDivider.class);
                        if (homeMeDivider != null) {
                            items.add(homeMeDivider);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            // The exception is only printed, so the caller gets the partial list with no sign that
            // an error happened.
            e.printStackTrace();
        }
        return items;
    }
}
