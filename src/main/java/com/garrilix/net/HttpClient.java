/*
 * Builds each request in send(), which turns alternating name/value arguments into a form body or
 * query string, registers the Call in calls and enqueues it on the shared OkHttpClient. OkHttp's
 * worker thread parses the envelope and hands the outcome to deliver(), which posts to the main
 * looper and calls back only if the Call is still registered and not cancelled, removing it there.
 * The public methods differ only in path, parameters and the type data is read as, either fixed by
 * a bean class or taken from the callback's type argument by typeOf().
 */
package com.garrilix.net;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garrilix.wifi.bean.CircleLotteryPageData;
import com.garrilix.wifi.bean.CircleLotteryResultData;
import com.garrilix.wifi.bean.DayAtmBean;
import com.garrilix.wifi.bean.FlowRewardBean;
import com.garrilix.wifi.bean.GIAnswerBean;
import com.garrilix.wifi.bean.GIPageBean;
import com.garrilix.wifi.bean.GIQuestionBean;
import com.garrilix.wifi.bean.LuckyFlopData;
import com.garrilix.wifi.bean.LuckyFlopInfoData;
import com.garrilix.wifi.bean.LuckyRedGoBean;
import com.garrilix.wifi.bean.LuckyRedPageBean;
import com.garrilix.wifi.bean.PowerUpRewardBean;
import com.garrilix.wifi.bean.SignRewardBean;
import com.garrilix.wifi.bean.UserInfo;
import com.garrilix.wifi.consdef.UrlConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's API client. Every request goes to UrlConfig.getApiBaseUrl() + path as form parameters
 * (POST, or GET with the same parameters in the query) and the server answers
 * {"code":200,"msg":"...","data":...}. A code other than 200 is a failure with serverError true and
 * the server's code and msg; a transport or parse failure has serverError false.
 * <p>
 * Typed callbacks get "data" as the type argument of the callback's class; raw ones (or Object) get
 * Gson's tree (Map/List). Replies are delivered on the main thread. One instance per model:
 * cancel() and reload() drop the pending requests of this instance without a reply.
 */
public class HttpClient {

    public interface Callback<T> {
        void onSuccess(T data, int code, String msg);

        void onFailed(boolean serverError, int errCode, String errMsg);
    }

    public interface RequestCallback<T> {
        void onSuccess(T data, int code, String msg);

        void onFailure(boolean serverError, int errCode, String errMsg);
    }

    /**
     * ResultListener and ReportCallback have no type argument, so typeOf falls back to Object for
     * them and data arrives as Gson's tree.
     */
    public interface ResultListener {
        void onSuccess(Object data, int code, String msg);

        void onError(boolean serverError, int errCode, String errMsg);
    }

    public interface ReportCallback {
        void onSuccess(Object data, int code, String msg);

        void onError(boolean serverError, int errCode, String errMsg);
    }

    private static final String TAG = "HttpClient";
    /**
     * Shared by every instance, so all models use one connection pool and one set of dispatcher
     * threads.
     */
    private static final OkHttpClient OK_HTTP = new OkHttpClient();

    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever thread sent the
     * request.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    /**
     * Calls sent by this instance and not yet delivered or cancelled; guarded by its own monitor
     * because send adds on the caller's thread, OkHttp threads finish the calls and deliver
     * removes on the main thread.
     */
    private final List<Call> calls = new ArrayList<>();

    /**
     * Drops every pending request of this client; their callbacks are not called.
     */
    public void cancel() {
        synchronized (calls) {
            for (Call call : calls) {
                // A call that already finished but whose reply is still queued on the handler is
                // dropped as well: deliver then finds it cancelled or missing from the list.
                call.cancel();
            }
            calls.clear();
        }
    }

    /**
     * Same as cancel(): the pending request is dropped and nothing is sent again.
     */
    public void reload() {
        // Nothing is retried; a caller that wants the data again issues the request again.
        cancel();
    }

    // ---------------------------------------------------------------- config and user

    public void loadAppConfig(String sid, RequestCallback<?> callback) {
        send("app/config", callback, null, "sid", sid);
    }

    public void postAction(String sid, String type, Callback<?> callback) {
        send("user/info", callback, UserInfo.class, "sid", sid, "type", type);
    }

    public void destroyAccount(String sid, RequestCallback<?> callback) {
        send("user/destroy", callback, null, "sid", sid);
    }

    public void checkAppUpdate(String sid, String versionCode, String type, RequestCallback<?> callback) {
        send("app/update", callback, null, "sid", sid, "version_code", versionCode, "type", type);
    }

    public void loadFloatTx(String sid, RequestCallback<?> callback) {
        send("float/tx", callback, null, "sid", sid);
    }

    public void bindWechat(String sid, String unionid, String openid, String nickname, String headimgurl,
                           String sex, String province, String city, Callback<?> callback) {
        send("wechat/bind", callback, null, "sid", sid, "unionid", unionid, "openid", openid,
                "nickname", nickname, "headimgurl", headimgurl, "sex", sex, "province", province, "city", city);
    }

    public void postRegister(String sid, String token, RequestCallback<?> callback) {
        send("auth/register", callback, null, "sid", sid, "token", token);
    }

    public void postLogin(String sid, String phone, RequestCallback<?> callback) {
        send("auth/sms", callback, null, "sid", sid, "phone", phone);
    }

    public void postVerifyCode(String sid, String phone, String code, RequestCallback<?> callback) {
        send("auth/verify", callback, null, "sid", sid, "phone", phone, "code", code);
    }

    // ---------------------------------------------------------------- lists

    public void getTaskList(String sid, String page, Callback<?> callback) {
        // Same endpoint as postTaskList, but sent as GET with sid and page in the query string.
        send("task/main", true, callback, null, "sid", sid, "page", page);
    }

    public void postTaskList(String sid, String page, Callback<?> callback) {
        send("task/main", false, callback, null, "sid", sid, "page", page);
    }

    public void requestHomeTaskList(String sid, String type, Callback<?> callback) {
        send("task/flow", callback, null, "sid", sid, "type", type);
    }

    public void requestBatteryTaskList(String sid, String type, Callback<?> callback) {
        send("task/battery", callback, null, "sid", sid, "type", type);
    }

    public void requestHeaderTasks(String sid, Callback<?> callback) {
        send("task/header", callback, null, "sid", sid);
    }

    public void requestList(String sid, String page, RequestCallback<?> callback) {
        send("me/list", callback, null, "sid", sid, "page", page);
    }

    public void request(String sid, String type, Callback<?> callback) {
        send("me/features", callback, null, "sid", sid, "type", type);
    }

    public void requestIncomeRecord(String sid, String page, Callback<?> callback) {
        send("income/records", callback, null, "sid", sid, "page", page);
    }

    public void requestWithdrawRecords(String page, String sid, Callback<?> callback) {
        send("withdraw/records", callback, null, "sid", sid, "page", page);
    }

    public void requestByCode(String sid, Callback<?> callback) {
        // A bean class passed here fixes how data is parsed, whatever type argument the callback
        // declares; the other calls passing a class work the same way.
        send("atm/day", callback, DayAtmBean.class, "sid", sid);
    }

    public void requestBannerList(String sid, String position, Callback<?> callback) {
        send("banner/list", callback, null, "sid", sid, "position", position);
    }

    public void requestBannerAd(String sid, String position, Callback<?> callback) {
        send("banner/ad", callback, null, "sid", sid, "position", position);
    }

    // ---------------------------------------------------------------- games

    public void requestLotteryPage(String sid, Callback<?> callback) {
        send("game/lottery/page", callback, CircleLotteryPageData.class, "sid", sid);
    }

    public void requestLotteryDraw(String sid, Callback<?> callback) {
        send("game/lottery/draw", callback, CircleLotteryResultData.class, "sid", sid);
    }

    public void requestIdiomPage(String sid, Callback<?> callback) {
        send("game/idiom/page", callback, GIPageBean.class, "sid", sid);
    }

    public void requestIdiomQuestion(String sid, Callback<?> callback) {
        send("game/idiom/question", callback, GIQuestionBean.class, "sid", sid);
    }

    public void submitIdiomAnswer(String sid, String questionId, String optionId, Callback<?> callback) {
        send("game/idiom/answer", callback, GIAnswerBean.class, "sid", sid, "question_id", questionId,
                "option_id", optionId);
    }

    public void requestFlopPage(String sid, Callback<?> callback) {
        send("game/flop/page", callback, LuckyFlopData.class, "sid", sid);
    }

    public void requestFlop(String sid, Callback<?> callback) {
        send("game/flop/draw", callback, LuckyFlopInfoData.class, "sid", sid);
    }

    public void requestLuckyRedPage(String sid, Callback<?> callback) {
        send("game/red/page", callback, LuckyRedPageBean.class, "sid", sid);
    }

    public void requestLuckyRedDraw(String sid, Callback<?> callback) {
        send("game/red/draw", callback, LuckyRedGoBean.class, "sid", sid);
    }

    // ---------------------------------------------------------------- gold

    public void addGold(String sid, String task, String content, String isAd, String taskid, String adTaskid,
                        ResultListener callback) {
        // Wire names differ from the Java names in places, such as isAd sent as is_ad and adTaskid
        // as ad_taskid.
        send("gold/add", callback, null, "sid", sid, "task", task, "content", content, "is_ad", isAd,
                "taskid", taskid, "ad_taskid", adTaskid);
    }

    public void addGoldDouble(String sid, String did, String taskId, Callback<?> callback) {
        send("gold/double", callback, null, "sid", sid, "did", did, "taskid", taskId);
    }

    public void requestReward(String sid, String task, Callback<?> callback) {
        send("reward/log", callback, null, "sid", sid, "task", task);
    }

    public void request(String sid, RequestCallback<?> callback) {
        send("redpacket/new", callback, null, "sid", sid);
    }

    public void requestRewardVideo(String sid, String task, Callback<?> callback) {
        send("video/reward", callback, null, "sid", sid, "task", task);
    }

    public void requestDownloadGold(String gold, String usedMinutes, String packageName, String sid,
                                    Callback<?> callback) {
        send("app/usage", callback, null, "sid", sid, "gold", gold, "minutes", usedMinutes,
                "package", packageName);
    }

    public void requestSignReward(String sid, String day, Callback<?> callback) {
        send("sign/in", callback, SignRewardBean.class, "sid", sid, "day", day);
    }

    public void requestSign(String sid, String day, Callback<?> callback) {
        send("sign/in", callback, SignRewardBean.class, "sid", sid, "day", day);
    }

    public void requestFlowReward(String sid, String value, Callback<?> callback) {
        send("flow/reward", callback, FlowRewardBean.class, "sid", sid, "value", value);
    }

    public void requestPowerUp(String sid, String value, Callback<?> callback) {
        send("power/reward", callback, PowerUpRewardBean.class, "sid", sid, "value", value);
    }

    // ---------------------------------------------------------------- withdraw and shop

    public void withdraw(String sid, String money, String withdrawId, String type, Callback<?> callback) {
        send("withdraw", callback, null, "sid", sid, "money", money, "withdraw_id", withdrawId, "type", type);
    }

    public void loadShopToken(String uid, RequestCallback<?> callback) {
        // The uid argument goes out under the sid key, as does userId in report.
        send("shop/token", callback, null, "sid", uid);
    }

    public void loadShoppingOrderInfo(String uid, String orderNo, RequestCallback<?> callback) {
        send("shop/order", callback, null, "sid", uid, "order_no", orderNo);
    }

    public void report(String userId, String aid, String bigType, String smallType, String eventType, String btnType,
                       String moduleType, String clickType, ReportCallback callback, String adsourcePrice) {
        // callback sits before adsourcePrice in the signature, yet adsource_price is sent as the
        // last pair like any other field.
        send("ad/report", callback, null, "sid", userId, "aid", aid, "big_type", bigType, "small_type", smallType,
                "event_type", eventType, "btn_type", btnType, "module_type", moduleType, "click_type", clickType,
                "adsource_price", adsourcePrice);
    }

    // ---------------------------------------------------------------- transport

    private void send(String path, Object callback, Type type, String... params) {
        // Defaults to POST; getTaskList is the only caller that passes true.
        send(path, false, callback, type, params);
    }

    /**
     * @param type the type "data" is read as; null takes it from the callback's type argument
     */
    private void send(String path, boolean get, final Object callback, Type type, String... params) {
        // Resolved on the caller's thread before enqueuing; typeOf calls getClass on the callback,
        // so a null callback throws NullPointerException here when no bean class is given.
        final Type dataType = type != null ? type : typeOf(callback);
        // Plain concatenation: the base URL has to supply the separator, as no path here starts
        // with a slash.
        String url = UrlConfig.getApiBaseUrl() + path;
        Request request;
        if (get) {
            // HttpUrl.get throws IllegalArgumentException for a malformed URL, on the caller's
            // thread and before anything is registered.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            // The i + 1 bound drops a trailing name without a value: with five params, pairs 0-1
            // and 2-3 are sent and the fifth is ignored.
            for (int i = 0; i + 1 < params.length; i += 2) {
                // A null value still sends its key with an empty value, so a null sid goes out as
                // sid= rather than being left out.
                urlBuilder.addQueryParameter(params[i], params[i + 1] == null ? "" : params[i + 1]);
            }
            request = new Request.Builder().url(urlBuilder.build()).get().build();
        } else {
            FormBody.Builder body = new FormBody.Builder();
            for (int i = 0; i + 1 < params.length; i += 2) {
                body.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
            }
            request = new Request.Builder().url(url).post(body.build()).build();
        }
        final Call call = OK_HTTP.newCall(request);
        synchronized (calls) {
            // Registered before enqueue because deliver requires the call to be in the list; a
            // fast reply posted before registration would otherwise be dropped.
            calls.add(call);
        }
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                Log.e(TAG, path + " failed: " + e);
                // Cancelling the call also lands here with an IOException, which deliver then
                // drops because isCanceled is true; a message-less exception gets a fixed fallback
                // text and code -1.
                deliver(call, callback, false, false, null, -1, e.getMessage() == null ? "网络错误" : e.getMessage());
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    // On a 2xx reply an empty body becomes an empty string, which parses to JSON
                    // null; getAsJsonObject then throws and the reply is reported as a parse
                    // failure.
                    String text = response.body() == null ? "" : response.body().string();
                    if (!response.isSuccessful()) {
                        // A non-2xx HTTP status counts as a transport failure: serverError false,
                        // errCode the HTTP status such as 500, and the reason phrase as message.
                        deliver(call, callback, false, false, null, response.code(), response.message());
                        return;
                    }
                    JsonObject root = JsonParser.parseString(text).getAsJsonObject();
                    // A reply without code gets -1 and so fails as a server error below; a code
                    // that is not a number throws and ends up as a parse failure.
                    int code = root.has("code") ? root.get("code").getAsInt() : -1;
                    String msg = root.has("msg") && !root.get("msg").isJsonNull() ? root.get("msg").getAsString() : "";
                    // Only exactly 200 succeeds; {"code":401,"msg":"expired"} reaches the failure
                    // method with serverError true, 401 and "expired", and no data.
                    if (code != 200) {
                        deliver(call, callback, false, true, null, code, msg);
                        return;
                    }
                    JsonElement data = root.get("data");
                    // A missing or null data field succeeds with data null, so success handlers
                    // must accept null; data that does not fit dataType throws and is reported as
                    // a parse failure with code -1.
                    Object value = data == null || data.isJsonNull() ? null : gson.fromJson(data, dataType);
                    deliver(call, callback, true, false, value, code, msg);
                } catch (Exception e) {
                    Log.e(TAG, path + " bad reply: " + e);
                    deliver(call, callback, false, false, null, -1, "数据解析错误");
                } finally {
                    // Closes the response on every path, including the early returns, after the
                    // body has been read into text.
                    response.close();
                }
            }
        });
    }

    /**
     * Posts the reply to the main thread, unless the call was cancelled meanwhile.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(final Call call, final Object callback, final boolean ok, final boolean serverError,
                         final Object data, final int code, final String msg) {
        // The cancel check happens when the runnable runs, not when it is posted, so a cancel()
        // after the reply arrived but before the main thread gets to it still suppresses it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (calls) {
                    // A failed remove also covers calls cleared by cancel(); removing here keeps
                    // the list from growing with finished requests.
                    if (call.isCanceled() || !calls.remove(call)) {
                        return;
                    }
                }
                // The four interfaces are unrelated, so each is tested in turn; a callback of any
                // other type gets nothing.
                if (callback instanceof Callback) {
                    if (ok) ((Callback) callback).onSuccess(data, code, msg);
                    else ((Callback) callback).onFailed(serverError, code, msg);
                } else if (callback instanceof RequestCallback) {
                    if (ok) ((RequestCallback) callback).onSuccess(data, code, msg);
                    else ((RequestCallback) callback).onFailure(serverError, code, msg);
                } else if (callback instanceof ResultListener) {
                    if (ok) ((ResultListener) callback).onSuccess(data, code, msg);
                    else ((ResultListener) callback).onError(serverError, code, msg);
                } else if (callback instanceof ReportCallback) {
                    if (ok) ((ReportCallback) callback).onSuccess(data, code, msg);
                    else ((ReportCallback) callback).onError(serverError, code, msg);
                }
            }
        });
    }

    /**
     * The type argument T of the Callback or RequestCallback the callback's class implements;
     * Object when it is raw or not a class.
     */
    private static Type typeOf(Object callback) {
        // Climbs superclasses because a callback class may inherit the parameterised interface
        // from a parent class; interfaces that themselves extend Callback are not searched.
        for (Class<?> c = callback.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType) {
                    ParameterizedType p = (ParameterizedType) t;
                    if (p.getRawType() == Callback.class || p.getRawType() == RequestCallback.class) {
                        Type arg = p.getActualTypeArguments()[0];
                        // new Callback<UserInfo>(){} yields UserInfo.class, and
                        // Callback<List<Foo>> yields the full parameterised type, so Gson builds a
                        // list of Foo; a type variable, as in a generic class implementing
                        // Callback<T>, yields Object.
                        return arg instanceof Class || arg instanceof ParameterizedType ? arg : Object.class;
                    }
                }
            }
        }
        // Reached for raw implementations and for ResultListener and ReportCallback; Gson then
        // reads data as maps, lists, strings, doubles and booleans.
        return Object.class;
    }
}
