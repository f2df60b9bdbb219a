package com.garrilix.wifi.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CountInfo;
import com.garrilix.wifi.listener.ResponseListener;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.view.ScollListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ProfitListActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = ApiServer.start(0);
        System.setProperty("garrilix.api.url", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("garrilix.api.url");
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    /** Pays the user a task straight on the server; each payment is one income record. */
    private void payTask(String sid, String task) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/gold/add").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("sid=" + sid + "&task=" + task).getBytes(StandardCharsets.UTF_8));
        }
        connection.getInputStream().close();
    }

    @Test
    public void records_loadTwentyAPageThenTheRest() throws Exception {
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
        String sid = SpUtils.getString("sid", RuntimeEnvironment.getApplication());
        // 20 reward videos and 10 ad views: 30 records.
        for (int i = 0; i < 20; i++) {
            payTask(sid, "video");
        }
        for (int i = 0; i < 10; i++) {
            payTask(sid, "ad");
        }

        ProfitListActivity activity = Robolectric.buildActivity(ProfitListActivity.class).setup().get();
        final ScollListView list = activity.findViewById(R.id.tx_result_lv);
        await("first page", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // The adapter count includes the footer.
        assertEquals(21, list.getAdapter().getCount());
        CountInfo newest = (CountInfo) list.getAdapter().getItem(0);
        assertEquals("+50", newest.getGold());
        assertTrue(list.hasMore);
        TextView footText = list.footView.stateText;
        assertEquals("点击查看更多", footText.getText().toString());

        list.footView.performClick();
        await("second page", () -> list.getAdapter().getCount() == 31);
        assertFalse(list.hasMore);
        assertEquals("～没有咯～", footText.getText().toString());
        // No third request once the list has ended.
        list.footView.performClick();
        assertFalse(list.loading);
    }
}
