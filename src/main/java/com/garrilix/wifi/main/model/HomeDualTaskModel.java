/*
 * Fetches the home task feed and turns it into one ordered list of typed rows for two presenters.
 * requestTaskList stores the request type and asks HttpClient for the list, with this object as
 * the callback. onSuccess converts the response back to JSON, parses it once for each presenter,
 * and then starts each presenter's countdown with the static residueTime that parsing sets.
 * onFailed passes the error message and the stored request type to both presenters. parseTaskList
 * is static and also writes user values to Hawk, so every parse changes storage as well as
 * building rows.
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
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.main.presenter.BatteryChangePresenter;
import com.garrilix.wifi.main.presenter.NetSpeedPresenter;
import com.garrilix.wifi.utils.ApkUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页任务请求
 */

public class HomeDualTaskModel implements HttpClient.Callback {

    /**
     * Receives the parsed rows, errors and the timer start. Either presenter may be null and is
     * then skipped.
     */
    public NetSpeedPresenter presenter;

    public BatteryChangePresenter secondPresenter;

    public HttpClient netClient;
    /**
     * Set by requestTaskList and echoed back in every callback, so a response is reported under
     * the type of the most recent request.
     */
    public int requestType;
    /**
     * Static, so all instances and the static parser share it. Only a type 1 row updates it; a
     * response without one leaves the previous value for the timers.
     */
    public static int residueTime = 0;

    public HomeDualTaskModel(NetSpeedPresenter presenter, BatteryChangePresenter secondPresenter) {
        this.presenter = presenter;
        this.secondPresenter = secondPresenter;
        netClient = new HttpClient();
    }

    /**
     * Returns null when json is empty or has no non-empty "list" field. Otherwise it returns the
     * rows built so far, in server order. Any exception is caught and ends the loop, so rows added
     * before it are kept and later items are dropped.
     */
    public static List<Object> parseTaskList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        List<Object> lists = null;
        try {
            lists = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(json);
            String dataJSON = jsonObject.optString("list", "");
            if (TextUtils.isEmpty(dataJSON)) {
                return null;
            }
            Gson gson = new Gson();
            JsonParser parser = new JsonParser();
            // getAsJsonArray throws if "list" is not an array; the catch below then returns the
            // still-empty list.
            JsonArray jsonArray = parser.parse(dataJSON).getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                // An element that is not an object makes getAsJsonObject throw, which stops the
                // whole loop through the catch.
                JsonObject itemJSONObject = jsonArray.get(i).getAsJsonObject();
                // Items without a "type" field are skipped rather than ending the parse.
                if (itemJSONObject == null || itemJSONObject.isJsonNull() || itemJSONObject.get("type") == null) {
                    continue;
                }
                int type = itemJSONObject.get("type").getAsInt();
                LogUtils.d("HomeBatteryChangeModel", "type = " + type);
                switch (type) {
                    case 1://首页用户信息
                        // User info becomes a row only when its data block is present. That data
                        // also supplies residueTime, the Hawk values and an optional sign row
                        // placed right after it.
                        HomeMainUserInfo userInfo = gson.fromJson(itemJSONObject, HomeMainUserInfo.class);
                        if (userInfo == null || userInfo.getData() == null) {
                            break;
                        }
                        lists.add(userInfo);
                        HomeMainUserDataBean data = userInfo.getData();
                        residueTime = data.getResiduetime();
                        Hawk.put("KEY_IS_OLD_USER", data.isOldUser());
                        // Gold is saved as text, so 120 is stored as "120".
                        Hawk.put("KEY_USER_GOLD", data.getGold() + "");
                        // The sign row is added only while signing is unfinished and there is at
                        // least one daily gold entry.
                        if (!data.isSigned_finish()) {
                            if (data.getDaily_gold() != null && !data.getDaily_gold().isEmpty()) {
                                HomeSignTask signTask = new HomeSignTask();
                                signTask.setSign_title(data.getSign_title());
                                signTask.setSign_hot(data.getSign_hot());
                                signTask.setList(data.getDaily_gold());
                                lists.add(signTask);

                            }
                        }
                        break;
                    case 8://首页任务类型标题
                        HomeTaskCategoryTitle title = gson.fromJson(itemJSONObject, HomeTaskCategoryTitle.class);
                        if (title != null) {
                            lists.add(title);
                        }
                        break;
                    case 12://wifi
                        // The wifi row is created empty, and the item's other fields are ignored.
                        lists.add(new HomeWifi());
                        break;
                    case 3:
                        HomeImageTask imageVideoTask = gson.fromJson(itemJSONObject, HomeImageTask.class);
                        if (imageVideoTask != null) {
                            lists.add(imageVideoTask);
                        }
                        break;
                    case 4:
                        HomeTask apkTask = gson.fromJson(itemJSONObject, HomeTask.class);
                        // An app task block with no list, or an empty list, adds no rows.
                        if (apkTask == null || apkTask.getData() == null || apkTask.getData().getList() == null || apkTask.getData().getList().isEmpty()) {
                            break;
                        }
                        // The divider flag goes on the last server item, before filtering, and on
                        // the last kept row after it.
                        int size = apkTask.getData().getList().size();
                        HomeTask.DataBean.ListBean item = apkTask.getData().getList().get(size - 1);
                        if (item != null) {
                            item.setHideDivider(true);
                        }

                        if (apkTask.getData() != null && apkTask.getData().getList() != null) {
                            List<HomeTask.DataBean.ListBean> filterTaskLists = new ArrayList<>();
                            for (int ii = 0; ii < apkTask.getData().getList().size(); ii++) {
                                HomeTask.DataBean.ListBean itemTask = apkTask.getData().getList().get(ii);
                                if (itemTask != null) {
                                    String packName = itemTask.getApkPackagename();
                                    // A row is kept when it has no package name or names an app
                                    // that is not installed, so tasks for installed apps are left
                                    // out.
                                    if (TextUtils.isEmpty(packName) || !ApkUtils.isAppInstalled(AppApplication.getAppContext(), packName)) {
                                        // The first and last flags use the server index, not the
                                        // kept index. With items 0 to 2 and item 0 installed, no
                                        // kept row is marked first, while item 2 is still marked
                                        // last.
                                        if (ii == 0) {
                                            itemTask.setFirst(true);
                                        }

                                        if (ii == apkTask.getData().getList().size() - 1) {
                                            itemTask.setLast(true);
                                        }

                                        // Both branches add the row, so the package name only
                                        // decides whether the row is kept, not how it is added.
                                        if (!TextUtils.isEmpty(packName)) {
                                            lists.add(itemTask);
                                        } else {
                                            lists.add(itemTask);
                                        }
                                        filterTaskLists.add(itemTask);
                                    }


                                }
                            }
                            // Example: three items with item 2 installed. Item 2 was flagged
                            // before filtering but dropped, so item 1, now the last kept row, gets
                            // the hide-divider flag here, although no kept row carries the last
                            // flag.
                            if (!filterTaskLists.isEmpty()) {
                                filterTaskLists.get(filterTaskLists.size() - 1).setHideDivider(true);
                            }
                        }

                        break;
                    case 9:
                    case 16:
                        // Types 9 and 16 both become the same lottery row class.
                        HomeLotteryTask rewardTask = gson.fromJson(itemJSONObject, HomeLotteryTask.class);
                        if (rewardTask != null) {
                            lists.add(rewardTask);
                        }
                        break;
                    case 15:
                        VideoTaskInfo videoTaskInfo = gson.fromJson(itemJSONObject, VideoTaskInfo.class);
                        if (videoTaskInfo != null) {
                            lists.add(videoTaskInfo);
                        }
                        break;
                    case 6:
                        HomeMeDivider meDivide = gson.fromJson(itemJSONObject, HomeMeDivider.class);
                        if (meDivide != null) {
                            lists.add(meDivide);
                        }
                        break;
                    // Unknown types add nothing, so they vanish from the list without any log
                    // beyond the type line above.
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lists;
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public void onDestroy() {

    }

    /**
     * Both presenters get the message together with the stored request type. serverError and
     * errCode are not passed on.
     */
    @Override
    public void onFailed(boolean serverError, int errCode, String errMsg) {
        if (presenter != null) {
            presenter.showError(errMsg, requestType);
        }
        if (secondPresenter != null) {
            secondPresenter.handleResult(errMsg, requestType);
        }
    }

    /**
     * 首页任务列表
     */
    public void requestTaskList(String imei, int requestType) {
        // Stored before the request goes out because the callbacks do not receive it and must
        // report it.
        this.requestType = requestType;
        if (netClient != null) {
            netClient.requestBatteryTaskList(imei, "1", this);
        }
    }

    public void cancel() {
        if (netClient != null) {
            netClient.cancel();
        }
    }

    @Override
    public void onSuccess(Object dataObj, int videoNum, String videoTask) {
        // A null payload returns without notifying anyone, so the presenters see neither data nor
        // an error.
        if (dataObj == null) {
            return;
        }
        Gson gson = new Gson();
        // The payload is serialised back to JSON because parseTaskList reads the raw "list" field
        // and each item's "type".
        String data = gson.toJson(dataObj);
        if (presenter != null) {
            // Parsing runs before startTimer so that residueTime holds this response's value when
            // the timer starts.
            presenter.onFlowDataLoaded(parseTaskList(data), requestType);
            presenter.startTimer(residueTime, requestType);
        }

        if (secondPresenter != null) {
            // A second parse gives this presenter its own list instance. When both presenters
            // exist, it also repeats the Hawk writes.
            secondPresenter.onDataLoaded(parseTaskList(data), requestType);
            secondPresenter.startCountdown(residueTime, requestType);
        }

    }
}
