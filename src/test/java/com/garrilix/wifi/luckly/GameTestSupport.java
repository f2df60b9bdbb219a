package com.garrilix.wifi.luckly;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import org.robolectric.RuntimeEnvironment;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.SpUtils;

import org.junit.After;
import org.junit.Before;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Starts the API server for a game test, registers a user there the way the app does (app/config)
 * and stores its sid where the games read it.
 */
public abstract class GameTestSupport {

    protected ApiServer server;
    protected String sid;

    @Before
    public void startServer() {
        // Each test is a fresh start of the app: no click throttle left from an earlier test.
        AdUtils.init();
        server = ApiServer.start(0);
        System.setProperty("garrilix.api.url", "http://127.0.0.1:" + server.port() + "/");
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
        waitFor(() -> uid.get() != null);
        sid = uid.get();
        Context context = RuntimeEnvironment.getApplication();
        SpUtils.getInstance(context).putString("sid", sid);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("garrilix.api.url");
    }

    /** Runs the paused main looper until the condition holds (at most 10 s of real time). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Lets animations and delayed tasks run for the given time of the main looper's clock. */
    protected static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A shown dialog fragment of the given class among the fragment's children, or null. */
    protected static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) {
        for (Fragment f : manager.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) {
                return type.cast(f);
            }
        }
        return null;
    }
}
