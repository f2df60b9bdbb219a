/*
 * Exercises the circle lottery screen on the real AppApplication, using the sid and useUpOnServer
 * inherited from GameTestSupport. open builds the activity and keeps its fragment and the
 * presenter's view, whose fields the tests read directly. The remaining draw count comes from the
 * server, so tests wait on that text before acting. The tests cover a draw landing on the server's
 * slot and showing its result, the auto-draw switch stored in Hawk, a refused draw once none are
 * left, and a banner task that runs through a web page and pays gold when it ends.
 */
package com.garrilix.wifi.luckly;

import static com.garrilix.TestSupport.await;
import static com.garrilix.TestSupport.idleFor;
import static com.garrilix.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.CircleLotteryResultData;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.dialog.fragment.CircleLotteryDialogFragment;
import com.garrilix.wifi.dialog.fragment.RandomRedPackDialogFragment;
import com.garrilix.wifi.dialog.fragment.ShowGoldDialogFragment;
import com.garrilix.wifi.luckly.activity.CircleLotteryActivity;
import com.garrilix.wifi.luckly.fragment.CircleLotteryFragment;
import com.garrilix.wifi.luckly.view.CircleLotteryView;
import com.garrilix.wifi.luckly.view.WheelSurfView;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class CircleLotteryActivityTest extends GameTestSupport {

    private CircleLotteryActivity activity;
    private CircleLotteryFragment fragment;
    private CircleLotteryView view;

    /**
     * Tests that set Hawk keys do so before calling this, so the screen reads them as it starts.
     */
    private void open() {
        activity = Robolectric.buildActivity(CircleLotteryActivity.class).setup().get();
        fragment = activity.fragment;
        view = fragment.presenter.view;
    }

    /**
     * The remaining-draws label, read as text because the tests compare it with the server's
     * counts.
     */
    private String residue() {
        return ((TextView) view.contentView.findViewById(R.id.residue_times)).getText().toString();
    }

    @Test
    public void draw_spinsToTheServersSlot_thenShowsItsResult() {
        // Off, so that no further draw follows the result.
        Hawk.put("KEY_AUTO_LOTTERY", false);
        open();
        // A fresh user has 10 draws; waiting for the label keeps the click from racing the count's
        // load.
        await(() -> "10".equals(residue()));

        view.wheelView.startButton.performClick();
        await(() -> view.lastResult != null);
        // The result arrives before the spin ends; running the clock DURATION plus 1 s lets the
        // animation finish and the result dialog be shown.
        idleFor(WheelSurfView.DURATION + 1000);

        CircleLotteryResultData result = view.lastResult;
        // One draw has been spent, so 10 becomes 9.
        assertEquals("9", residue());
        // Slots are 45° each, clockwise from the top; the one under the pointer is the slot drawn.
        float angle = ((360 - view.wheelView.disc.getRotation() % 360) % 360);
        int slot = (int) (angle / 45) + 1;
        // Prize slots of type 1 are the even slots, so the parity of the slot under the pointer
        // must match whether the type is 1.
        assertEquals("1".equals(result.getType()), slot % 2 == 0);
        CircleLotteryDialogFragment prize = shown(fragment.getChildFragmentManager(), CircleLotteryDialogFragment.class);
        RandomRedPackDialogFragment redPack = shown(fragment.getChildFragmentManager(), RandomRedPackDialogFragment.class);
        // Type 1 shows the prize dialog with the gold amount, type 3 shows a red pack instead, and
        // any other type shows neither.
        if ("1".equals(result.getType())) {
            assertNotNull(prize);
            String gold = ((TextView) prize.getView().findViewById(R.id.goldTv)).getText().toString();
            assertTrue(gold, gold.contains(String.valueOf(result.getGold())));
        } else if ("3".equals(result.getType())) {
            assertNull(prize);
            assertNotNull(redPack);
        } else {
            assertNull(prize);
            assertNull(redPack);
        }
    }

    @Test
    public void autoSwitch_isStoredAndReadBack() {
        open();
        // With the key unset the switch starts on; one click must both store false and turn the
        // view's flag off.
        assertTrue(view.autoLottery);
        view.autoChooseIcon.performClick();
        assertFalse(Hawk.get("KEY_AUTO_LOTTERY", true));
        assertFalse(view.autoLottery);
    }

    @Test
    public void drawsUsedUpOnTheServer_areRefusedWithTheNoDrawsToast() {
        // Draws are spent on the server through the same draw request the wheel makes, before the
        // screen opens, so it loads a count of 0.
        useUpOnServer((client, callback) -> client.requestLotteryDraw(sid, callback));

        open();
        await(() -> "0".equals(residue()));
        view.wheelView.startButton.performClick();
        await(() -> "本日抽奖次数已用尽".equals(ShadowToast.getTextOfLatestToast()));
        // A refused draw leaves no result on the view.
        assertNull(view.lastResult);
    }

    @Test
    public void bannerAdTask_opensTheWebTask_andPaysItsGoldOnReturn() {
        open();
        // The banner only becomes visible once its task has loaded; the task is kept for its id
        // and view time.
        await(() -> view.bannerAdView.getVisibility() == View.VISIBLE);
        BannerAdInfo task = view.bannerAdInfo;

        view.bannerAdView.performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("H5AD", web.getStringExtra("Task"));
        assertEquals(GoldEvent.POSITION_LOTTERY, web.getIntExtra("position", 0));
        // adId holds the task's id while the web task is pending; it is emptied again once the
        // gold has been paid.
        assertEquals(task.getTask_id(), fragment.adId);

        // The page counts its view time down and then posts the "ad" GoldEvent for the wheel.
        Robolectric.buildActivity(X5WebViewActivity.class, web).setup();
        // View time is in seconds; e.g. 15 gives 15000 ms, plus 1000 ms so the countdown surely
        // finishes.
        idleFor(task.getViewTime() * 1000L + 1000);
        await(() -> shown(fragment.getChildFragmentManager(), ShowGoldDialogFragment.class) != null);
        ShowGoldDialogFragment gold = shown(fragment.getChildFragmentManager(), ShowGoldDialogFragment.class);
        // The dialog fragment can be added before its view exists, so the test waits for the view
        // before reading the text.
        await(() -> gold.getView() != null);
        String text = ((TextView) gold.getView().findViewById(R.id.goldTv)).getText().toString();
        assertTrue(text, text.contains("200"));
        // An empty adId after payment means the finished task no longer counts as pending.
        assertEquals("", fragment.adId);
    }
}
