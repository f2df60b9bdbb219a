package com.garrilix.wifi.luckly;

import com.garrilix.TestSupport;
import com.garrilix.net.HttpClient;
import com.garrilix.wifi.utils.AdUtils;

import org.junit.After;
import org.junit.Before;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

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
        server = TestSupport.startServer();
        sid = TestSupport.registerUser();
    }

    @After
    public void stopServer() {
        TestSupport.stopServer(server);
    }

    /** Uses up the user's 10 plays of the day on the server: the game's request, ten times, each answered. */
    protected static void useUpOnServer(BiConsumer<HttpClient, HttpClient.Callback<Object>> request) {
        final AtomicInteger done = new AtomicInteger();
        HttpClient client = new HttpClient();
        for (int i = 0; i < 10; i++) {
            request.accept(client, new HttpClient.Callback<Object>() {
                @Override
                public void onSuccess(Object data, int code, String msg) {
                    done.incrementAndGet();
                }

                @Override
                public void onFailed(boolean serverError, int errCode, String errMsg) {
                }
            });
        }
        TestSupport.await(() -> done.get() == 10);
    }
}
