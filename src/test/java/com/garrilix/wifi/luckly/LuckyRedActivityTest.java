/*
 * Robolectric tests for the red-packet game against the local server. open builds the activity and
 * waits for a count of ten and nine packets. A tap disables the packet, and after its turn
 * animation the draw must produce exactly one of a gold dialog, a red-packet dialog or a visible
 * gift lottery. The tests also cover leaving during the gift animation and the auto-open switch,
 * which Hawk stores.
 */
package com.garrilix.wifi.luckly;

import static com.garrilix.TestSupport.await;
import static com.garrilix.TestSupport.idleFor;
import static com.garrilix.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.TestSupport;
import com.garrilix.wifi.R;
import com.garrilix.wifi.dialog.fragment.GameGoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.RandomRedPackDialogFragment;
import com.garrilix.wifi.luckly.activity.LuckyRedActivity;
import com.garrilix.wifi.luckly.fragment.LuckyRedFragment;
import com.garrilix.wifi.luckly.view.LuckyRedView;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class LuckyRedActivityTest extends GameTestSupport {

    private LuckyRedFragment fragment;
    private LuckyRedView view;
    private ActivityController<LuckyRedActivity> controller;

    private void open() {
        controller = Robolectric.buildActivity(LuckyRedActivity.class).setup();
        fragment = controller.get().fragment;
        view = fragment.presenter.view;
        // Requiring nine children makes findViewHolderForAdapterPosition below find a laid-out
        // packet.
        await(() -> "今日剩余红包：10个".equals(view.todayNumText.getText().toString())
                && view.recyclerView.getChildCount() == 9);
    }

    @Test
    public void tap_opensAPacketWithTheServersResult() {
        open();
        View packet = view.recyclerView.findViewHolderForAdapterPosition(4).itemView;
        packet.performClick();
        // The packet is disabled as soon as it is tapped, before any server reply.
        assertFalse(packet.isEnabled());
        // The packet turns (about 1.7 s) before the draw is asked for.
        idleFor(2000);
        await(() -> "今日剩余红包：9个".equals(view.todayNumText.getText().toString()));
        // The extra 200 ms lets the result dialog be shown after the label updates.
        idleFor(200);

        GameGoldDialogFragment gold = shown(fragment.getChildFragmentManager(), GameGoldDialogFragment.class);
        RandomRedPackDialogFragment redPack = shown(fragment.getChildFragmentManager(), RandomRedPackDialogFragment.class);
        boolean gift = view.lotteryContainer.getVisibility() == View.VISIBLE;
        // Exactly one outcome per packet: gold, a red packet or the gift lottery.
        assertEquals(1, (gold != null ? 1 : 0) + (redPack != null ? 1 : 0) + (gift ? 1 : 0));
        if (gold != null) {
            String text = ((TextView) gold.getView().findViewById(R.id.goldTv)).getText().toString();
            // The gold must be positive and must appear in the dialog text.
            assertTrue(text, text.contains(String.valueOf(gold.rewardGold)) && gold.rewardGold > 0);
        }
    }

    @Test
    public void leavingDuringTheGiftAnimation_startsNoVideo() {
        open();
        TestSupport.resetAds();
        // A gift result (type "2") plays the gift animation.
        view.showGiftLottery();

        view.rootView.findViewById(R.id.back).performClick();
        controller.pause().stop().destroy();
        // Leaving during the animation must leave RewardVideoPresenter.instance null; the idle
        // then runs any tasks still queued after destroy.
        assertNull(RewardVideoPresenter.instance);
        idleFor(1000);
    }

    @Test
    public void autoSwitch_isStoredAndShown() {
        open();
        // The switch starts selected; a tap clears it, and Hawk must then hold false, since the
        // default of true passed to get would fail the assertion if nothing had been stored.
        assertTrue(view.autoRedView.isSelected());
        view.autoRedView.performClick();
        assertFalse(view.autoRedView.isSelected());
        assertFalse(Hawk.get("KEY_LUCKY_RED_AUTO_CLICK", true));
    }
}
