package com.garrilix.wifi.main.fragment;

import static com.garrilix.TestSupport.await;
import static com.garrilix.TestSupport.idleFor;
import static com.garrilix.TestSupport.indexOf;
import static com.garrilix.TestSupport.loadConfig;
import static com.garrilix.TestSupport.nextStarted;
import static com.garrilix.TestSupport.post;
import static com.garrilix.TestSupport.serverGold;
import static com.garrilix.TestSupport.startServer;
import static com.garrilix.TestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeBannerInfo;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.bean.HomeMeUserInfo;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.luckly.activity.CircleLotteryActivity;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.ProfitListActivity;
import com.garrilix.wifi.msdk.presenter.InteractionAdPresenter;
import com.garrilix.wifi.v.sample.SettingActivity;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import apiserver.ApiServer;

/**
 * The Me tab against the API server: its rows, header, buttons and the H5 task reward.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class, qualifiers = "w360dp-h2400dp")
public class HomeMeFragmentTest {

    private ApiServer server;
    private String sid;
    private ActivityController<FragmentActivity> host;
    private HomeMeFragment fragment;

    @Before
    public void setUp() throws InterruptedException {
        server = startServer();
        InteractionAdPresenter.instance = null;
        sid = loadConfig();
    }

    @After
    public void tearDown() {
        if (host != null) {
            host.pause().stop().destroy();
        }
        stopServer(server);
    }

    /** The Me tab in a screen of its own, with the server's list on it. */
    private void startTab() throws InterruptedException {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        fragment = HomeMeFragment.newInstance();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idleFor(400);
        await("me list", () -> !fragment.presenter.view.items.isEmpty());
        idleFor(100);
    }

    private List<Object> items() {
        return fragment.presenter.view.items;
    }

    private View rowAt(int position) {
        RecyclerView list = fragment.presenter.view.recyclerView;
        list.scrollToPosition(position);
        idleFor(100);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    @Test
    public void meTab_showsTheServersRowsAndUser_buttonsAndDeepLinksOpenTheirScreens() throws Exception {
        post(server, "gold/add", "sid", sid, "task", "ad");
        startTab();

        // The list hangs in the tab, banner first, with the user's header from the server.
        assertTrue(fragment.contentLayout.getChildCount() > 0);
        assertTrue(items().get(0) instanceof HomeBannerInfo);
        int userRow = indexOf(items(), HomeMeUserInfo.class);
        View header = rowAt(userRow);
        assertEquals("50", ((TextView) header.findViewById(R.id.my_coin)).getText().toString());
        assertEquals("0.00", ((TextView) header.findViewById(R.id.money_rmb)).getText().toString());
        assertEquals("0.00元", ((TextView) header.findViewById(R.id.total_withdrawal)).getText().toString());
        assertEquals("账户ID：" + sid, ((TextView) header.findViewById(R.id.city)).getText().toString());
        // The server's web tasks and its video task are task rows.
        assertEquals("101", ((HomeTask.DataBean.ListBean) items().get(indexOf(items(), HomeTask.DataBean.ListBean.class))).getTask_id());
        // Only the five fixed features stay on the tab; the others go to the settings page.
        int features = 0;
        for (Object item : items()) {
            if (item instanceof HomeMeFeatures.DataBean.ListBean) {
                features++;
            }
        }
        assertEquals(4, features);
        assertEquals(3, fragment.presenter.view.featureList.size());

        header.findViewById(R.id.check_coin).performClick();
        assertNotNull(nextStarted(ProfitListActivity.class));

        // A feature opens its H5 page; the agreement without the close button.
        HomeMeFeatures.DataBean.ListBean agreement = (HomeMeFeatures.DataBean.ListBean) items().get(indexOf(items(), HomeMeFeatures.DataBean.ListBean.class));
        assertEquals("用户协议", agreement.getText());
        rowAt(items().indexOf(agreement)).findViewById(R.id.lay).performClick();
        Intent page = nextStarted(X5WebViewActivity.class);
        assertEquals(agreement.getUrl(), page.getStringExtra("Url"));
        assertFalse(page.getBooleanExtra("isShowClose", true));

        // A banner's in-app link goes through DispatchActivity to its screen.
        Banner banner = rowAt(0).findViewById(R.id.banner);
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        await("banner page", () -> pages.findViewHolderForAdapterPosition(banner.getViewPager2().getCurrentItem()) != null);
        pages.findViewHolderForAdapterPosition(banner.getViewPager2().getCurrentItem()).itemView.performClick();
        Intent dispatch = nextStarted(DispatchActivity.class);
        assertEquals("index_guideLottery", dispatch.getStringExtra(DispatchActivity.EXTRA_ACTION));
        Robolectric.buildActivity(DispatchActivity.class, dispatch).create();
        assertNotNull(nextStarted(CircleLotteryActivity.class));
    }

    @Test
    public void h5Task_viewedForItsTime_paysTheServerAndLeavesTheList() throws Exception {
        startTab();
        int gold = serverGold(server, sid);
        int taskRow = indexOf(items(), HomeTask.DataBean.ListBean.class);
        HomeTask.DataBean.ListBean task = (HomeTask.DataBean.ListBean) items().get(taskRow);
        rowAt(taskRow).performClick();

        // The page gets the task's view time; the tab keeps the task id for the reward.
        Intent intent = nextStarted(X5WebViewActivity.class);
        assertEquals(task.getUrl(), intent.getStringExtra("Url"));
        assertEquals(30, intent.getIntExtra("ViewTime", 0));
        assertFalse(intent.getBooleanExtra("HasGot", true));
        assertEquals(GoldEvent.POSITION_HOME_ME, intent.getIntExtra("position", 0));
        assertEquals("101", fragment.adId);

        // The page covers the tab, which is stopped with its state saved: the reward waits for
        // the tab to come back and is then paid as the task's own.
        host.pause().saveInstanceState(new android.os.Bundle()).stop();
        ActivityController<X5WebViewActivity> page = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup();
        for (int i = 0; i < 30; i++) {
            idleFor(1000);
        }
        assertTrue(fragment.pendingReward);
        page.pause().stop().destroy();
        host.restart().resume();
        await("reward dialog", () -> fragment.goldCoinDialog != null);
        assertEquals(gold + 200, serverGold(server, sid));
        assertEquals("", fragment.adId);

        // Back on the tab the list reloads without the finished task.
        idleFor(400);
        await("reloaded list", () -> indexOf(items(), HomeTask.DataBean.ListBean.class) >= 0
                && !"101".equals(((HomeTask.DataBean.ListBean) items().get(indexOf(items(), HomeTask.DataBean.ListBean.class))).getTask_id()));
    }

    @Test
    public void settingsIcon_opensSettings_pausingTheTabDoesNot() throws Exception {
        startTab();
        host.pause();
        host.resume();
        assertNull(nextStarted(SettingActivity.class));

        rowAt(indexOf(items(), HomeMeUserInfo.class)).findViewById(R.id.homeMeSetIv).performClick();
        Intent settings = nextStarted(SettingActivity.class);
        assertNotNull(settings);
        List<?> moved = (List<?>) settings.getSerializableExtra("HomeMeFeaturesList");
        assertEquals("提现记录", ((HomeMeFeatures.DataBean.ListBean) moved.get(0)).getText());

        // The settings page lists the moved rows after its own three and opens what each names.
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        LinearLayout rows = page.findViewById(R.id.taskLay);
        assertEquals(3 + moved.size(), rows.getChildCount());
        rows.getChildAt(3).performClick();
        assertTrue(nextStarted(X5WebViewActivity.class).getStringExtra("Url").endsWith("withdraw/records"));
        rows.getChildAt(5).performClick();
        assertEquals("xfqSet", nextStarted(DispatchActivity.class).getStringExtra(DispatchActivity.EXTRA_ACTION));
    }

    @Test
    public void videoTaskRow_paysItsOwnTask() throws Exception {
        startTab();
        int gold = serverGold(server, sid);
        int row = -1;
        for (int i = 0; i < items().size(); i++) {
            if (items().get(i) instanceof HomeTask.DataBean.ListBean
                    && "video".equals(((HomeTask.DataBean.ListBean) items().get(i)).getTask_id())) {
                row = i;
            }
        }
        rowAt(row).performClick();
        // The video's reward reaches this tab, which asks the server for the video task's gold.
        await("video task gold", () -> serverGold(server, sid) == gold + 100);
    }

    @Test
    public void goldEvent_givesTheDialogItsTaskId_andTheInterstitialShowsOnce() throws Exception {
        startTab();
        // The first time the tab shows, the interstitial is shown (and marked shown).
        idleFor(2500);
        assertFalse(Hawk.get("KEY_SHOW_INTERACTION_AD", true));

        // A gold event for the tab opens the gold dialog with the event's task id, and the dialog
        // asks the server for the task's gold.
        int gold = serverGold(server, sid);
        EventBus.getDefault().post(new GoldEvent(true, "index_video", GoldEvent.POSITION_HOME_ME, "T1"));
        idleFor(200);
        assertNotNull(fragment.doubleGoldDialog);
        assertEquals("T1", fragment.doubleGoldDialog.taskId);
        await("task gold", () -> serverGold(server, sid) == gold + 100);
    }
}
