package com.garrilix.wifi.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.garrilix.wifi.bean.GoldEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class X5WebViewActivityTest {
    private final List<GoldEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onGoldEvent(GoldEvent event) {
        events.add(event);
    }

    @Test
    public void taskPage_viewedForItsTime_postsAdRewardOnce() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), X5WebViewActivity.class);
        intent.putExtra("Url", "https://h5.example/news");
        intent.putExtra("Title", "浏览资讯");
        intent.putExtra("Task", "cashRed");
        intent.putExtra("ViewTime", 2);
        intent.putExtra("HasGot", false);
        intent.putExtra("position", GoldEvent.POSITION_DAY_ATM);
        ActivityController<X5WebViewActivity> controller = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup();

        // Time in the background does not count.
        controller.pause();
        viewFor(2);
        assertEquals(0, events.size());

        controller.resume();
        viewFor(2);
        assertEquals(1, events.size());
        assertEquals("ad", events.get(0).getType());
        assertEquals(GoldEvent.POSITION_DAY_ATM, events.get(0).getPosition());
        viewFor(2);
        assertEquals(1, events.size());
    }

    /** Lets the given seconds pass, one at a time as a clock would. */
    private static void viewFor(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }
}
