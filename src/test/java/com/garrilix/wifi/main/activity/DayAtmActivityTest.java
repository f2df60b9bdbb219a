/*
 * Drives the day-ATM page in Robolectric against a local API server started for each test, and
 * checks the page against what the same server returns for the same sid. Each test first calls
 * start(), which builds DayAtmActivity and waits until the fragment has both of its task adapters.
 * One test walks a first visit: the ATM dialog, the task guide, the task lists, and a reward video
 * that pays into the ATM and reloads the page. The other covers the banner link, the share
 * dialog's clipboard text and its no-WeChat toast, and the back arrow.
 */
package com.garrilix.wifi.main.activity;

import static com.garrilix.TestSupport.await;
import static com.garrilix.TestSupport.idleFor;
import static com.garrilix.TestSupport.loadConfig;
import static com.garrilix.TestSupport.post;
import static com.garrilix.TestSupport.startServer;
import static com.garrilix.TestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.DayAtmBean;
import com.garrilix.wifi.main.fragment.DayAtmFragment;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.AdUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/**
 * The day-ATM page (DayAtmActivity with DayAtmFragment) against the API server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class, qualifiers = "w360dp-h1600dp")
public class DayAtmActivityTest {

    private ApiServer server;
    private String sid;
    /**
     * Null until start() runs, so tearDown skips the lifecycle calls when a test never opened the
     * page.
     */
    private ActivityController<DayAtmActivity> controller;

    @Before
    public void setUp() throws InterruptedException {
        server = startServer();
        // The click throttle is static and the test clock restarts each test.
        AdUtils.init();
        // Drops the static presenter instance an earlier test may have left behind.
        RewardVideoPresenter.instance = null;
        // The sid from the server's config; dayAtm() posts the same sid, so its replies describe
        // the user the page shows.
        sid = loadConfig();
    }

    @After
    public void tearDown() {
        // Skips an activity that is already destroyed, so the lifecycle is never driven twice.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        stopServer(server);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given string
     * exactly; a view that is neither a TextView nor a ViewGroup yields false.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private JsonObject dayAtm() throws Exception {
        // Asks the server directly for the day-ATM data the page also loads, so assertions compare
        // against live values rather than fixed strings.
        return post(server, "atm/day", "sid", sid).getAsJsonObject("data");
    }

    private DayAtmFragment start() throws InterruptedException {
        controller = Robolectric.buildActivity(DayAtmActivity.class).setup();
        final DayAtmFragment fragment = controller.get().fragment;
        // Both adapters exist only after the server's reply has been handled; the 100 ms that
        // follow let work posted to the main looper run.
        await("day tasks", () -> fragment.taskAdapter != null && fragment.swTaskAdapter != null);
        idleFor(100);
        return fragment;
    }

    @Test
    public void dayAtm_showsTheDaysTasks_andAVideoPaysIntoTheAtm() throws Exception {
        final DayAtmFragment fragment = start();

        // First visit: the ATM dialog, once.
        assertTrue(fragment.atmDialog.isShowing());
        // The dialog stores the flag as false when it shows, which is why it comes once; the other
        // test sets the flag up front so the dialog stays away.
        assertFalse(Hawk.get("KEY_SHOW_ATM_DIALOG", true));
        fragment.atmDialog.getDialog().findViewById(R.id.goMoneyTv).performClick();
        idleFor(100);
        assertFalse(fragment.atmDialog.isShowing());
        // Then the task guide over the page.
        String guide = controller.get().getString(R.string.day_atm_task_guide);
        assertTrue(hasText(controller.get().getWindow().getDecorView(), guide));

        // The server's tasks and web tasks, and what was paid out today.
        assertEquals(3, fragment.taskAdapter.getItemCount());
        assertEquals(3, fragment.swTaskAdapter.getItemCount());
        assertEquals("今日已送出" + dayAtm().get("today_send_money").getAsString() + "元", fragment.topMarqueeView.getText().toString());
        RecyclerView tasks = fragment.taskRecycler;
        TextView videoButton = tasks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button);
        assertEquals("去观看", videoButton.getText().toString());
        assertTrue(fragment.totalMoney < 0.05);

        // The reward video pays 0.05 yuan into the ATM; closing the gold dialog reloads the page.
        videoButton.performClick();
        await("video reward", () -> fragment.rewardVideoDialog != null);
        // The server has credited 0.05 by the time the reward dialog exists; the 1e-9 tolerance
        // covers double rounding.
        assertEquals(0.05, dayAtm().get("total_money").getAsDouble(), 1e-9);
        idleFor(100);
        fragment.rewardVideoDialog.getDialog().findViewById(R.id.closeIv).performClick();
        // Closing the dialog triggers the reload, and totalMoney reaching 0.05 shows the page read
        // the new balance.
        await("reloaded ATM", () -> fragment.totalMoney >= 0.05);
        idleFor(100);
        TextView detail = tasks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.detail_content);
        // One watched video moves the task's progress to 1 of its 10.
        assertTrue(detail.getText().toString().endsWith("1/10"));
    }

    @Test
    public void backArrow_closesThePage_shareCopiesTheInviteAndToastsWithoutWeChat() throws Exception {
        Hawk.put("KEY_SHOW_ATM_DIALOG", false);
        DayAtmFragment fragment = start();

        // An in-app banner link opens its screen.
        fragment.bannerList = Collections.singletonList(new Gson().fromJson("{\"link\":\"wifi://flop\"}", DayAtmBean.AdBean.class));
        fragment.OnBannerClick(null, 0);
        assertEquals("flop", shadowOf(controller.get()).getNextStartedActivity().getStringExtra(DispatchActivity.EXTRA_ACTION));

        // Opens the share dialog, which copies the server's invite text to the clipboard.
        fragment.getView().findViewById(R.id.useTaskTv).performClick();
        idleFor(100);
        assertTrue(fragment.shareDialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(dayAtm().get("invite_friend_cont").getAsString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // This phone has no WeChat to share to.
        fragment.shareDialog.shareButton.performClick();
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", ShadowToast.getTextOfLatestToast());
        idleFor(100);

        fragment.getView().findViewById(R.id.backIv).performClick();
        idleFor(100);
        assertTrue(controller.get().isFinishing());
        assertFalse(fragment.shareDialog.isShowing());
    }
}
