package com.garrilix.wifi.msdk.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garrilix.AppApplication;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.dialog.model.NewUserRedPacketModel;
import com.garrilix.wifi.listener.RedPacketListener;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoPresenterTest {
    private ApiServer server;

    @Before
    public void setUp() {
        AppApplication.initDone = false;
        // The click throttle is static and the test clock restarts each test.
        AdUtils.init();
        AppConfigModel.config = new AppConfigBean();
        RewardVideoPresenter.instance = null;
        server = ApiServer.start(0);
        System.setProperty("garrilix.api.url", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("garrilix.api.url");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("no reply", done.getAsBoolean());
    }

    /** Collects the one reply of a RedPacketListener. */
    private static class Reply implements RedPacketListener {
        Integer gold;
        String did;
        String error;

        @Override
        public void onSuccess(int gold, String did) {
            this.gold = gold;
            this.did = did;
        }

        @Override
        public void onError(String msg) {
            error = msg;
        }

        boolean arrived() {
            return gold != null || error != null;
        }
    }

    @Test
    public void doubleGoldVideo_rewardReachesServer() throws InterruptedException {
        new AppConfigModel(null).loadConfig("");
        await(() -> AppConfigModel.config.isNewConfig());
        String sid = SpUtils.getString("sid", RuntimeEnvironment.getApplication());
        Reply packet = new Reply();
        new NewUserRedPacketModel(packet).request(sid);
        await(packet::arrived);
        assertNotNull(packet.error, packet.gold);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Reply doubled = new Reply();
        presenter.setTaskInfo(0, "", packet.did);
        presenter.setListener(doubled);
        presenter.showRewardVideo(2000, activity);
        await(doubled::arrived);
        assertEquals(packet.gold, doubled.gold);
        assertEquals("double", doubled.did);

        // The server now holds the packet plus its double.
        AppConfigModel.config = new AppConfigBean();
        new AppConfigModel(null).loadConfig(sid);
        await(() -> AppConfigModel.config.isNewConfig());
        assertEquals(String.valueOf(2 * packet.gold), AppConfigModel.config.getUserData().getGold());
    }
}
