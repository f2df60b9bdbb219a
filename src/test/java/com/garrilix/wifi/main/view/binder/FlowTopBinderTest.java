/*
 * Binds FlowTopBinder's header holder to HomeMainUserInfo rows parsed from JSON, then checks the
 * countdown red packet's three states and the flow gold pool display. setUp resets the static
 * click throttle through AdUtils.init, builds a real activity, creates the binder with null for
 * its other two arguments, and registers the test on EventBus so that a GoldEvent posted by a tap
 * lands in posted. Each case binds a fresh holder through bind, clicks through tap, and then reads
 * the latest toast, the posted event or the view state.
 */
package com.garrilix.wifi.main.view.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.utils.AdUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The net-speed header's rules: the lucky red packet's three states and the flow gold pool's cap.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowTopBinderTest {

    /**
     * Hosts the inflated views and supplies the content frame used to attach and detach a header.
     */
    private Activity activity;
    private FlowTopBinder binder;
    /**
     * The last GoldEvent received; null means no tap asked for gold so far.
     */
    private GoldEvent posted;

    @Before
    public void setUp() {
        // The click throttle is static, so resetting it keeps a click time from an earlier test
        // from blocking this test's taps.
        AdUtils.init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        binder = new FlowTopBinder(activity, null, null);
        // Registering the test object itself routes GoldEvent posts to onGoldEvent.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onGoldEvent(GoldEvent event) {
        posted = event;
    }

    /** The header bound to a server user row with the given data fields. */
    private FlowTopBinder.FlowTopViewHolder bind(String data) {
        // Wraps the given fields as a type-1 row: bind("\"flow_max_gold\":500") parses
        // {"type":1,"data":{"flow_max_gold":500}}, with Gson filling HomeMainUserInfo's fields by
        // name.
        HomeMainUserInfo info = new Gson().fromJson("{\"type\":1,\"data\":{" + data + "}}", HomeMainUserInfo.class);
        // The FrameLayout is only the parent used for inflating; the holder is not on a window
        // until a test adds it to the content view.
        FlowTopBinder.FlowTopViewHolder holder = binder.onCreateViewHolder(LayoutInflater.from(activity), new FrameLayout(activity));
        binder.onBindViewHolder(holder, info);
        return holder;
    }

    /**
     * Lets MIN_CLICK_INTERVAL pass on the main looper clock before each click, so that several
     * taps in one test are not dropped by the throttle.
     */
    private static void tap(View view) {
        // Past the header's click throttle.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(AdUtils.MIN_CLICK_INTERVAL));
        view.performClick();
    }

    @Test
    public void luckyRedPacket_minusOneIsDoneForTodayZeroIsReadyAndCountingWaits() {
        // -1: today's lucky packets are used up; a tap only says so.
        FlowTopBinder.FlowTopViewHolder done = bind("\"flow_max_gold\":500,\"sqhbResiduetime\":-1");
        // With -1 the countdown layout is GONE, yet performClick still runs its listener, which
        // shows the used-up toast.
        assertEquals(View.GONE, done.countDownLayout1.getVisibility());
        assertEquals("稍后领取", done.countDownTips1.getText().toString());
        tap(done.countDownLayout1);
        assertEquals("今日手气红包领取完毕，请明天再来", ShadowToast.getTextOfLatestToast());
        assertNull(posted);

        // 0: ready; a tap asks for the lucky packet's gold.
        FlowTopBinder.FlowTopViewHolder ready = bind("\"flow_max_gold\":500,\"sqhbResiduetime\":0");
        assertEquals("手气红包", ready.countDownTips1.getText().toString());
        tap(ready.countDownLayout1);
        // "limitSqhb" is the GoldEvent type the tap posts for the lucky packet.
        assertEquals("limitSqhb", posted.getType());

        // Still counting: a tap only says it is cooling down.
        posted = null;
        // posted was cleared above, so the assertNull below shows that this tap posted nothing
        // new.
        FlowTopBinder.FlowTopViewHolder counting = bind("\"flow_max_gold\":500,\"sqhbResiduetime\":90");
        // A positive remaining time such as 90 shows the countdown view.
        assertEquals(View.VISIBLE, counting.countDownView1.getVisibility());
        tap(counting.countDownLayout1);
        assertEquals("手气红包冷却中，请稍后再来", ShadowToast.getTextOfLatestToast());
        assertNull(posted);
    }

    @Test
    public void flowPool_isCappedAtTheDaysMaxAndAnEmptyMaxShowsTheEndHint() {
        // The count 620 is over the day's maximum of 500, so 500 is shown, and full=true sets the
        // full status and shows the guide animation.
        FlowTopBinder.FlowTopViewHolder full = bind("\"flow_max_gold\":500,\"flowRewardGoldCount\":620,\"full\":true");
        assertEquals("500", full.flowCountText.getText().toString());
        assertEquals("金币池已满", full.statusText.getText().toString());
        assertEquals(View.VISIBLE, full.guideAnimation.getVisibility());

        // An addGold of 3 shows as "+3" on the animated gold text.
        FlowTopBinder.FlowTopViewHolder running = bind("\"flow_max_gold\":500,\"flowRewardGoldCount\":120,\"addGold\":3");
        assertEquals("120", running.flowCountText.getText().toString());
        assertEquals("正在赚取金币", running.statusText.getText().toString());
        assertEquals("+3", running.animGoldText.getText().toString());
        // The pool's rotation pauses while the header is off the window and goes on when it is back.
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Adding, removing and re-adding the item view fires the attach and detach callbacks: the
        // rotation pauses on detach and resumes on reattach.
        content.addView(running.itemView);
        content.removeView(running.itemView);
        assertTrue(running.rotateAnimator.isPaused());
        content.addView(running.itemView);
        assertFalse(running.rotateAnimator.isPaused());

        // With a day's maximum of 0 the count shows 0 rather than 5, the status line is hidden and
        // the end hint is shown.
        FlowTopBinder.FlowTopViewHolder over = bind("\"flow_max_gold\":0,\"flowRewardGoldCount\":5");
        assertEquals(View.GONE, over.statusText.getVisibility());
        assertEquals(View.VISIBLE, over.endHintText.getVisibility());
        assertEquals("0", over.flowCountText.getText().toString());
    }
}
