/*
 * Runs the double-gold reward video end to end against a local ApiServer. A first loadConfig with
 * an empty sid leaves a sid in SpUtils, a new-user red packet is requested with it, and
 * RewardVideoPresenter is then shown for that packet's did. A second loadConfig reads the user's
 * gold back from the server. The order is needed because each step uses a value produced by the
 * one before, and replies arrive on callbacks, so each step waits with await.
 */
package com.garrilix.wifi.msdk.presenter;

import static com.garrilix.TestSupport.await;
import static com.garrilix.TestSupport.resetAds;
import static com.garrilix.TestSupport.startServer;
import static com.garrilix.TestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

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

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoPresenterTest {
    /**
     * Started fresh in setUp and stopped in tearDown, so no server state carries between tests.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        // The click throttle is static and the test clock restarts each test.
        AdUtils.init();
        resetAds();
        // A fresh config object, so the await on isNewConfig waits for this test's load rather
        // than an earlier one.
        AppConfigModel.config = new AppConfigBean();
        server = startServer();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    /** Collects the one reply of a RedPacketListener. */
    private static class Reply implements RedPacketListener {
        /**
         * Integer rather than int so that null means no success yet; arrived is true once either
         * gold or error is set.
         */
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
        await("no reply", () -> AppConfigModel.config.isNewConfig());
        // Read only after the first load has finished, since that load is what produced the sid.
        String sid = SpUtils.getString("sid", RuntimeEnvironment.getApplication());
        Reply packet = new Reply();
        new NewUserRedPacketModel(packet).request(sid);
        await("no reply", packet::arrived);
        // If gold is null this fails with the server's error text as its message.
        assertNotNull(packet.error, packet.gold);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance(activity);
        // Runs the main-looper tasks still pending before the presenter is configured.
        shadowOf(Looper.getMainLooper()).idle();
        Reply doubled = new Reply();
        // The packet's did ties the video reward to that packet; the listener is set before
        // showRewardVideo so its reply is caught.
        presenter.setTaskInfo(0, "", packet.did);
        presenter.setListener(doubled);
        presenter.showRewardVideo(2000, activity);
        await("no reply", doubled::arrived);
        assertEquals(packet.gold, doubled.gold);
        // A success reply for the video carries the packet's gold and the did "double".
        assertEquals("double", doubled.did);

        // The server now holds the packet plus its double.
        AppConfigModel.config = new AppConfigBean();
        new AppConfigModel(null).loadConfig(sid);
        await("no reply", () -> AppConfigModel.config.isNewConfig());
        // A packet of 50 gold, for example, must leave the server reporting "100".
        assertEquals(String.valueOf(2 * packet.gold), AppConfigModel.config.getUserData().getGold());
    }
}
