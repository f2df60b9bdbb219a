/*
 * Fetches the home task feed for a single presenter and turns it into an ordered list of typed
 * rows. requestTaskList records the request type and calls HttpClient, with this object as the
 * callback. onSuccess turns the response back into JSON, parses it and delivers the rows. It then
 * starts the presenter's timer with the static residueTime that the parse just set. parseTaskList
 * also stores user values in Hawk and SpUtils and posts a countdown event on EventBus, so parsing
 * has effects beyond its return value. Errors reach the presenter's showError together with the
 * stored request type.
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
import com.garrilix.wifi.bean.ATMTaskInfo;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeLotteryTask;
import com.garrilix.wifi.bean.HomeMainUserDataBean;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeNewUserCountDownEvent;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.bean.HomeTxTipsInfo;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.VideoTaskInfo;
import com.garrilix.wifi.main.presenter.NetSpeedPresenter;
import com.garrilix.wifi.utils.ApkUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 首页任务请求
 */

public class HomeTaskModel implements HttpClient.Callback {

    /**
     * May be null, in which case successful responses are dropped without being parsed and errors
     * are ignored.
     */
    public NetSpeedPresenter presenter;
    public HttpClient netClient;
    /**
     * Written by requestTaskList and read back in both callbacks, so every response carries the
     * type of the latest request.
     */
    public int requestType;
    /**
     * Static, so it is shared by every instance and by the static parser. Only a type 1 row with
     * data changes it; otherwise the timer gets the value left by an earlier parse.
     */
    public static int residueTime = 0;

    public HomeTaskModel(NetSpeedPresenter presenter) {
        this.presenter = presenter;
        netClient = new HttpClient();
    }

    /**
     * Returns null for empty input or a missing or empty "list" field. Otherwise it returns the
     * rows in server order. An exception anywhere is caught, which ends parsing but keeps the rows
     * collected up to that point.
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
            // If "list" is not a JSON array, this throws and the method returns an empty list.
            JsonArray jsonArray = parser.parse(dataJSON).getAsJsonArray();
            for (int i = 0; i < jsonArray.size(); i++) {
                // getAsJsonObject throws for a non-object element, which aborts the remaining
                // items through the catch.
                JsonObject itemJSONObject = jsonArray.get(i).getAsJsonObject();
                // Items lacking "type" are skipped one by one instead of aborting the parse.
                if (itemJSONObject == null || itemJSONObject.isJsonNull() || itemJSONObject.get("type") == null) {
                    continue;
                }
                int type = itemJSONObject.get("type").getAsInt();
                LogUtils.d("HomeBatteryChangeModel", "type = " + type);
                switch (type) {
                    case 1://首页用户信息
                        // A user row needs its data block. Without it, no user row, sign row or
                        // stored values come from this item.
                        HomeMainUserInfo userInfo = gson.fromJson(itemJSONObject, HomeMainUserInfo.class);
                        if (userInfo == null || userInfo.getData() == null) {
                            break;
                        }
                        lists.add(userInfo);
                        HomeMainUserDataBean data = userInfo.getData();
                        residueTime = data.getResiduetime();
                        Hawk.put("KEY_IS_OLD_USER", data.isOldUser());
                        Hawk.put("KEY_USER_GOLD", data.getGold() + "");
                        // The nickname is stored in SpUtils under "myname" next to the Hawk
                        // values, each time a type 1 row is parsed.
                        SpUtils.getInstance(AppApplication.getAppContext()).putString("myname", data.getNickname());
                        // The sign row follows the user row only while signing is unfinished and
                        // daily gold has at least one entry.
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
                        // The wifi row is a fresh empty object, and the item's other fields are
                        // not read.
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
                        // No rows come from an app task block whose list is missing or empty.
                        if (apkTask == null || apkTask.getData() == null || apkTask.getData().getList() == null || apkTask.getData().getList().isEmpty()) {
                            break;
                        }
                        // The last server item is flagged before the installed-package filter. If
                        // that item is filtered out, the last kept row is flagged after the filter.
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
                                    // Rows without a package name, or whose app is not installed,
                                    // are kept. Tasks for installed apps are dropped. Unlike the
                                    // dual model, no first or last flags are set here.
                                    if (TextUtils.isEmpty(packName) || !ApkUtils.isAppInstalled(AppApplication.getAppContext(), packName)) {
                                        if (!TextUtils.isEmpty(packName)) {
                                            lists.add(itemTask);
                                        } else {
                                            lists.add(itemTask);
                                        }
                                        filterTaskLists.add(itemTask);
                                    }


                                }
                            }
                            // Example: with items 0 to 2 and item 2 installed, item 2 was flagged
                            // but dropped, so item 1 becomes the last kept row and is flagged
                            // here.
                            if (!filterTaskLists.isEmpty()) {
                                filterTaskLists.get(filterTaskLists.size() - 1).setHideDivider(true);
                            }
                        }

                        break;
                    case 9:
                    case 16:
                        // Types 9 and 16 are parsed into the same lottery row class.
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
                    case 17://ATMTask
                        // An ATM row is added whenever Gson returns an object, whatever its fields
                        // hold.
                        ATMTaskInfo atmTaskInfo = gson.fromJson(itemJSONObject, ATMTaskInfo.class);
                        if (atmTaskInfo != null) {
                            lists.add(atmTaskInfo);
                        }
                        break;

                    case 18:
                        // Type 18 adds no row. Its countdown time and money are posted as an
                        // event, and only when the data block exists.
                        HomeTxTipsInfo txTipsInfo = gson.fromJson(itemJSONObject, HomeTxTipsInfo.class);
                        if (txTipsInfo != null && txTipsInfo.getData() != null) {
                            EventBus.getDefault().post(new HomeNewUserCountDownEvent(txTipsInfo.getData().getDjsTime(), txTipsInfo.getData().getMoney()));
                        }
                        break;
                    case 6:
                        HomeMeDivider meDivide = gson.fromJson(itemJSONObject, HomeMeDivider.class);
                        if (meDivide != null) {
                            lists.add(meDivide);
                        }
                        break;
                    // Unknown types are skipped without adding a row.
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
     * Only the message and the stored request type reach the presenter. serverError and errCode
     * are not used.
     */
    @Override
    public void onFailed(boolean serverError, int errCode, String errMsg) {
        if (presenter != null) {
            presenter.showError(errMsg, requestType);
        }
    }

    /**
     * 首页任务列表
     */
    public void requestTaskList(String imei, int requestType) {
        // Saved first, because the callbacks have no other way to know which request they answer.
        this.requestType = requestType;
        if (netClient != null) {
            netClient.requestHomeTaskList(imei, "1", this);
        }
    }

    public void cancel() {
        if (netClient != null) {
            netClient.cancel();
        }
    }

    @Override
    public void onSuccess(Object dataObj, int videoNum, String videoTask) {
        // A null payload ends here, so the presenter receives no rows and no timer start.
        if (dataObj == null) {
            return;
        }
        Gson gson = new Gson();
        // The payload is serialised back to JSON so that parseTaskList can read the "list" array
        // and each item's "type".
        String data = gson.toJson(dataObj);
        if (presenter != null) {
            // Parsing has to run first because it refreshes residueTime. Calling startTimer
            // before it would send the previous value.
            presenter.onFlowDataLoaded(parseTaskList(data), requestType);
            presenter.startTimer(residueTime, requestType);
        }
    }
}
