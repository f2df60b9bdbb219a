package com.garrilix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.listener.ResponseListener;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.main.service.PollingService;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.SpUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * What the Robolectric tests share: the API server and a user on it, the app's static state,
 * running the paused main looper until something holds, and device state (WiFi, layout).
 */
public final class TestSupport {

    private TestSupport() {
    }

    // The API server.

    /** Starts the API server on a free port and points the app at it. */
    public static ApiServer startServer() {
        ApiServer server = ApiServer.start(0);
        System.setProperty("garrilix.api.url", "http://127.0.0.1:" + server.port() + "/");
        return server;
    }

    /** Stops the server (if one was started) and takes the app's pointer to it away. */
    public static void stopServer(ApiServer server) {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("garrilix.api.url");
    }

    /** A form POST straight to the server, to set up or read the user's state. */
    public static JsonObject post(ApiServer server, String path, String... params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(params[i]).append('=')
                    .append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/" + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The user's gold as the server holds it now, or -1 when the server cannot be asked. */
    public static int serverGold(ApiServer server, String sid) {
        try {
            return post(server, "app/config", "sid", sid).getAsJsonObject("data").getAsJsonObject("userData").get("gold").getAsInt();
        } catch (Exception e) {
            return -1;
        }
    }

    // A user on the server.

    /**
     * Registers a user with the server the way the app does (app/config through HttpClient) and
     * keeps its uid as the sid the screens read; returns that sid.
     */
    public static String registerUser() {
        final AtomicReference<String> uid = new AtomicReference<>();
        new HttpClient().loadAppConfig("", new HttpClient.RequestCallback<AppConfigBean>() {
            @Override
            public void onSuccess(AppConfigBean data, int code, String msg) {
                uid.set(data.getUserData().getUid());
            }

            @Override
            public void onFailure(boolean serverError, int errCode, String errMsg) {
                uid.set("");
            }
        });
        await(() -> uid.get() != null);
        Context context = RuntimeEnvironment.getApplication();
        SpUtils.getInstance(context).putString("sid", uid.get());
        return uid.get();
    }

    /**
     * The app loads its config through AppConfigModel, as the splash does (which stores the
     * user's sid); returns the stored sid once the reply has come.
     */
    public static String loadConfig() {
        final boolean[] done = new boolean[1];
        new AppConfigModel(new ResponseListener() {
            @Override
            public void onSuccess(String msg) {
                done[0] = true;
            }

            @Override
            public void onError(int code, String msg) {
                done[0] = true;
            }
        }).loadConfig("");
        await("config reply", () -> done[0]);
        return SpUtils.getString("sid", RuntimeEnvironment.getApplication());
    }

    /**
     * A new user: forgets the stored sid (prefs and AppApplication's copy), loads the config
     * through AppConfigModel and returns the sid the server gave.
     */
    public static String loadConfigAsNewUser() {
        final Context context = RuntimeEnvironment.getApplication();
        SpUtils.getInstance(context).putString("sid", "");
        AppApplication.sid = null;
        new AppConfigModel(null).loadConfig("");
        await(() -> !SpUtils.getString("sid", context).isEmpty());
        return SpUtils.getString("sid", context);
    }

    // The app's static state, which outlives one test in Robolectric's sandbox.

    /** Ads on, and no reward-video presenter held from an earlier test's screen. */
    public static void resetAds() {
        AppApplication.adsDisabled = false;
        RewardVideoPresenter.instance = null;
    }

    /**
     * The system's side of bindService, which Robolectric does not play: binding the polling
     * service hands over the binder of a running one, which is returned.
     */
    public static PollingService bindPollingService() {
        Application app = RuntimeEnvironment.getApplication();
        PollingService service = Robolectric.buildService(PollingService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PollingService.class),
                service.onBind(null));
        return service;
    }

    // The paused main looper.

    /** Idles the main looper until the condition holds (at most 10 s of real time). */
    public static void await(String what, BooleanSupplier condition) {
        assertTrue(what, idleUntil(condition));
    }

    /** {@link #await(String, BooleanSupplier)}, failing with "timed out". */
    public static void await(BooleanSupplier condition) {
        await("timed out", condition);
    }

    /**
     * Idles the main looper, with 20 ms of real time between rounds, until the condition holds or
     * 10 s have passed; returns whether it holds.
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        return loop(10000, false, condition);
    }

    /**
     * Like {@link #await(BooleanSupplier)}, but the main looper's clock runs on 20 ms each round,
     * as the real one does, so timers run; at most 15 s.
     */
    public static void awaitWithClock(BooleanSupplier condition) {
        assertTrue("timed out", loop(15000, true, condition));
    }

    private static boolean loop(long timeoutMillis, boolean runClock, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            if (runClock) {
                idleFor(20);
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** Lets replies still on their way reach the screens: rounds of idling and 20 ms of real time. */
    public static void drain(int rounds) {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    /** Runs the main looper's clock forward, e.g. past the click throttle or a delayed task. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // Screens.

    /** The next activity started for the given class, skipping others the screens started. */
    public static Intent nextStarted(Class<?> target) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (target.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** A shown (added) fragment of the given class in the manager, or null. */
    public static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The position of the first item of the given class, or -1. */
    public static int indexOf(List<?> items, Class<?> type) {
        for (int i = 0; i < items.size(); i++) {
            if (type.isInstance(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /** Measures and lays out a view at phone width and the given height, so lists bind their rows. */
    public static void layout(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
    }

    /** The bound row at the position, after laying the list out tall enough for every row. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        layout(list, 9000);
        return list.findViewHolderForAdapterPosition(position);
    }

    // Device state.

    public static WifiManager wifiManager() {
        Context context = RuntimeEnvironment.getApplication();
        return (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /** Makes WiFi the active, connected network, joined to ssid with the given signal and network id. */
    public static void connectWifi(String ssid, int rssi, int networkId) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setRssi(rssi);
        shadowOf(info).setNetworkId(networkId);
        shadowOf(info).setLinkSpeed(72);
        shadowOf(wifiManager()).setConnectionInfo(info);
    }

    /** No network at all. */
    public static void disconnect() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    public static ScanResult scan(String ssid, String capabilities, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "02:00:00:00:" + String.format("%02x", Math.abs(ssid.hashCode()) % 256) + ":02";
        result.capabilities = capabilities;
        result.level = level;
        result.frequency = 2437;
        return result;
    }
}
