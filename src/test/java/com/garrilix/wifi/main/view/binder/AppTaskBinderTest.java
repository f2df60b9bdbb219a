package com.garrilix.wifi.main.view.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.listener.AppTaskListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app-usage row's gold rule (with usage access): unpaid minutes × the gold a minute, the
 * unpaid minutes capped by what is left of the day's maximum over all apps.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTaskBinderTest {

    private HomeMainAppTaskInfo clicked;

    private HomeMainAppTaskInfo usage(int usedMinutes, int paidMinutes, int paidAllApps, String lastGold) {
        HomeMainAppTaskInfo info = new HomeMainAppTaskInfo();
        info.setmPackageName("com.tencent.mm");
        info.setmUsedTime(usedMinutes);
        info.setAlreadyUsedTime(paidMinutes);
        info.setCountUseAppTime(paidAllApps);
        info.setAppMaxTime(60);
        info.setAppSecondGold(2);
        info.setAppMiniTime(1);
        info.setLast_gold(lastGold);
        return info;
    }

    private AppTaskBinder.AppTaskViewHolder bind(HomeMainAppTaskInfo info) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppTaskBinder binder = new AppTaskBinder(new AppTaskListener() {
            @Override
            public void onAppTaskClick(HomeMainAppTaskInfo info) {
                clicked = info;
            }
        });
        AppTaskBinder.AppTaskViewHolder holder = binder.onCreateViewHolder(LayoutInflater.from(activity), new FrameLayout(activity));
        binder.onBindViewHolder(holder, info);
        return holder;
    }

    @Test
    public void usageGold_isUnpaidMinutesTimesRateCappedByTheDaysMax() {
        // 25 minutes used, 10 already paid: 15 × 2.
        HomeMainAppTaskInfo some = usage(25, 10, 10, "");
        AppTaskBinder.AppTaskViewHolder row = bind(some);
        assertEquals("+30", row.actionButton.getText().toString());
        row.actionButton.performClick();
        assertSame(some, clicked);
        assertEquals("30", clicked.getUseAppRewardGold());
        assertEquals(25, clicked.getmUsedTime());

        // 50 of the day's 60 minutes are paid over all apps: only 10 more count.
        HomeMainAppTaskInfo capped = usage(40, 0, 50, "");
        assertEquals("+20", bind(capped).actionButton.getText().toString());
        assertEquals(10, capped.getmUsedTime());

        // Nothing unpaid after an earlier payment: the row shows that payment, disabled.
        AppTaskBinder.AppTaskViewHolder paid = bind(usage(15, 15, 15, "30"));
        assertEquals("已兑30", paid.actionButton.getText().toString());
        assertFalse(paid.actionButton.isEnabled());

        // The day's maximum was used up by other apps before this one was paid: nothing to pay.
        AppTaskBinder.AppTaskViewHolder none = bind(usage(20, 0, 65, ""));
        assertEquals("已兑0", none.actionButton.getText().toString());
        assertFalse(none.actionButton.isEnabled());
    }
}
