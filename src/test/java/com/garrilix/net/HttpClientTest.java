/*
 * Runs HttpClient against a real local API server, started before each test and stopped after it.
 * Replies arrive asynchronously, so each callback records what it got and sets a flag, and await
 * idles the main looper until that flag flips. One test checks that a config request yields a
 * typed bean, delivered on the main thread, for a newly registered user. The other checks that an
 * error code from the server reaches onFailed together with its code and message.
 */
package com.garrilix.net;

import static com.garrilix.TestSupport.await;
import static com.garrilix.TestSupport.startServer;
import static com.garrilix.TestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.garrilix.wifi.bean.AppConfigBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = startServer();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    @Test
    public void loadAppConfig_deliversTypedBeanOnMainThread() throws InterruptedException {
        // Set in both callbacks, so the wait ends on either outcome and the assertions then show
        // which path ran.
        final AtomicBoolean done = new AtomicBoolean();
        final AppConfigBean[] config = new AppConfigBean[1];
        final boolean[] onMain = new boolean[1];
        new HttpClient().loadAppConfig("", new HttpClient.RequestCallback<AppConfigBean>() {
            @Override
            public void onSuccess(AppConfigBean data, int code, String msg) {
                config[0] = data;
                // Captured inside the callback because the thread it runs on can only be seen
                // there.
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                done.set(true);
            }

            @Override
            public void onFailure(boolean serverError, int errCode, String errMsg) {
                done.set(true);
            }
        });
        await("no reply", done::get);

        assertNotNull(config[0]);
        assertTrue(onMain[0]);
        // An empty sid registers a new user, so the bean must carry a non-empty uid.
        assertFalse(config[0].getUserData().getUid().isEmpty());
        assertEquals(0, config[0].getToolSwitch());
    }

    @Test
    public void serverCode_reachesFailureWithCodeAndMsg() throws InterruptedException {
        final AtomicBoolean done = new AtomicBoolean();
        final Object[] failure = new Object[3];
        // No user has this sid, so the server answers 401.
        new HttpClient().requestHeaderTasks("unknown", new HttpClient.Callback() {
            @Override
            public void onSuccess(Object data, int code, String msg) {
                done.set(true);
            }

            @Override
            public void onFailed(boolean serverError, int errCode, String errMsg) {
                // All three failure values are kept so the asserts can check the serverError flag,
                // the numeric code and the server's own message text.
                failure[0] = serverError;
                failure[1] = errCode;
                failure[2] = errMsg;
                done.set(true);
            }
        });
        await("no reply", done::get);

        // A 401 answered by the server arrives with serverError true.
        assertEquals(true, failure[0]);
        assertEquals(401, failure[1]);
        assertEquals("用户不存在，请重新打开应用", failure[2]);
    }
}
