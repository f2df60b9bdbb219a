/*
 * Robolectric tests for the card-flop game against the local server. open builds the activity and
 * waits for the given remaining-flops label and six cards; tapCard clicks the card at an adapter
 * position. A flip must end in exactly one outcome: a gold dialog, a red-packet dialog or a gift
 * (prizeData set). Other tests cover leaving during the gift animation, the rules dialog, and taps
 * after the server's ten flops are spent.
 */
package com.garrilix.wifi.luckly;

import static com.garrilix.TestSupport.await;
import static com.garrilix.TestSupport.idleFor;
import static com.garrilix.TestSupport.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.TestSupport;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.LuckyFlopInfoData;
import com.garrilix.wifi.dialog.fragment.LuckyFlopGoldDialogFragment;
import com.garrilix.wifi.dialog.fragment.LuckyFlopRulesDialogFragment;
import com.garrilix.wifi.dialog.fragment.RandomRedPackDialogFragment;
import com.garrilix.wifi.luckly.activity.LuckyFlopActivity;
import com.garrilix.wifi.luckly.fragment.LuckyFlopFragment;
import com.garrilix.wifi.luckly.view.LuckyFlopView;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class LuckyFlopActivityTest extends GameTestSupport {

    private LuckyFlopFragment fragment;
    private LuckyFlopView view;
    /**
     * Kept so a test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<LuckyFlopActivity> controller;

    private void open(String left) {
        controller = Robolectric.buildActivity(LuckyFlopActivity.class).setup();
        fragment = controller.get().fragment;
        view = fragment.presenter.view;
        // Both conditions are awaited, because findViewHolderForAdapterPosition in tapCard returns
        // a holder only for a card that has been laid out.
        await(() -> ("今日剩余翻牌次数：" + left).equals(view.todayNumText.getText().toString())
                && view.recyclerView.getChildCount() == 6);
    }

    private void tapCard(int position) {
        view.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void tap_flipsACardWithTheServersResult() {
        open("10");
        tapCard(0);
        // The label drops to 9 once the server has answered the draw.
        await(() -> "今日剩余翻牌次数：9".equals(view.todayNumText.getText().toString()));
        // The card flies to the centre and turns (about 1 s), then the result shows.
        idleFor(1500);

        LuckyFlopGoldDialogFragment gold = shown(fragment.getChildFragmentManager(), LuckyFlopGoldDialogFragment.class);
        RandomRedPackDialogFragment redPack = shown(fragment.getChildFragmentManager(), RandomRedPackDialogFragment.class);
        boolean gift = view.prizeData != null;
        // Exactly one of the three outcomes may appear per flip.
        assertEquals(1, (gold != null ? 1 : 0) + (redPack != null ? 1 : 0) + (gift ? 1 : 0));
        if (gold != null) {
            String text = ((TextView) gold.getView().findViewById(R.id.goldTv)).getText().toString();
            // The dialog text is passed as the assertion message, so a failure shows what was
            // displayed.
            assertTrue(text, text.contains(String.valueOf(gold.info.getGold())));
        }
        if (gift) {
            // The gift animation plays over the page (Robolectric's window never turns visible,
            // so Lottie does not run it to its end here).
            assertEquals(View.VISIBLE, view.animationContainer.getVisibility());
        }
    }

    @Test
    public void leavingDuringTheGiftAnimation_startsNoVideo() {
        open("10");
        TestSupport.resetAds();
        // A gift result (type "2") as the flip hands it over: the gift animation plays.
        view.showPrize(new Gson().fromJson("{\"type\":\"2\",\"avt\":\"2\"}", LuckyFlopInfoData.class));

        view.rootView.findViewById(R.id.back).performClick();
        controller.pause().stop().destroy();
        // After back and destroy, RewardVideoPresenter.instance must be null; the following idle
        // then runs any tasks still queued after destroy.
        assertNull(RewardVideoPresenter.instance);
        idleFor(1000);
    }

    @Test
    public void rulesLink_opensTheRulesDialog() {
        open("10");
        view.rootView.findViewById(R.id.ruleTv).performClick();
        idleFor(100);
        LuckyFlopRulesDialogFragment rules = shown(fragment.getChildFragmentManager(), LuckyFlopRulesDialogFragment.class);
        assertNotNull(rules);
        assertEquals("活动规则", ((TextView) rules.getView().findViewById(R.id.ruleTitleTv)).getText().toString());
        // The dialog must be showing, with the rules title in its view.
        assertTrue(rules.isShowing());
    }

    @Test
    public void noFlopsLeftOnTheServer_everyTapIsAnswered() {
        // Ten flops are spent through a separate client, so the page opens showing 0 remaining.
        useUpOnServer((client, callback) -> client.requestFlop(sid, callback));
        open("0");

        tapCard(0);
        assertEquals("今日翻牌次数已用完，请明天再来！", ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        // After a 600 ms idle, a tap on a second card must add exactly one more toast, so each tap
        // is answered, not only the first.
        idleFor(600);
        tapCard(1);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }
}
