/*
 * Checks the sign-in week in two places: SignTaskBinder's grid in the home list and
 * SignInDialogFragment. Days are parsed from JSON into HomeMainSignBean, and week wraps them into
 * a HomeSignTask in grid order. Both paths report an accepted day through a listener lambda that
 * stores it in signed, so assertNull or assertSame on that field shows whether a click went
 * through. Refused clicks are recognised by the latest toast text.
 */
package com.garrilix.wifi.main.view.binder;

import static com.garrilix.TestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.dialog.fragment.SignInDialogFragment;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

/**
 * Which day of the sign-in week can be signed: today (once), a make-up day, never a later day or
 * a missed one; signing today moves the dialog on to tomorrow.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInDayTest {

    /**
     * Set only by the listener when a day is accepted; null until then.
     */
    private HomeMainSignBean signed;

    /**
     * day(3, 0, "未领取", true) builds
     * {"day":3,"is_signed":0,"status":"未领取","is_today":true,"money":"0.01"} before Gson maps it.
     */
    private static HomeMainSignBean day(int day, int isSigned, String status, boolean today) {
        return new Gson().fromJson("{\"day\":" + day + ",\"is_signed\":" + isSigned + ",\"status\":\"" + status
                + "\",\"is_today\":" + today + ",\"money\":\"0.01\"}", HomeMainSignBean.class);
    }

    private static HomeSignTask week(HomeMainSignBean... days) {
        HomeSignTask task = new HomeSignTask();
        task.setSign_hot("连续签到7天最高可得0.22元");
        // The order of the arguments is the grid order, so position 0 holds the first day passed.
        task.setList(Arrays.asList(days));
        return task;
    }

    @Test
    public void signGrid_todayOnly_laterAndMissedDaysAreRefused() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeMainSignBean today = day(3, 0, "未领取", true);
        SignTaskBinder binder = new SignTaskBinder(bean -> signed = bean);
        SignTaskBinder.SignViewHolder holder = binder.onCreateViewHolder(LayoutInflater.from(activity), new FrameLayout(activity));
        binder.onBindViewHolder(holder, week(day(1, 1, "已领", false), day(2, 1, "未领取", false), today,
                day(4, 0, "未领取", false)));
        GridView grid = holder.itemView.findViewById(R.id.gridView);
        // Lays the grid out 400 wide so it creates child views; getChildAt needs them.
        layout(grid, 400);

        // Position 3 is a day after today, position 1 an unsigned past day with no make-up status,
        // and position 0 a signed day; each gets its own toast and none reaches the listener.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals("未到可领取日期！", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("已超过补签的日期！", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("已签到！", ShadowToast.getTextOfLatestToast());
        assertNull(signed);
        // Only today's cell reaches the listener, and it passes the very bean object given to the
        // binder.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertSame(today, signed);
    }

    @Test
    public void signDialog_signsTodayThenWaitsForTomorrow_andTakesAMakeUpDay() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeMainSignBean makeUp = day(1, 0, "补签", false);
        HomeMainSignBean today = day(2, 0, "未领取", true);
        SignInDialogFragment dialog = SignInDialogFragment.newInstance();
        // The listener is set before showSignIn so that the first sign is reported.
        dialog.setListener(bean -> signed = bean);
        dialog.showSignIn(activity.getSupportFragmentManager(), "sign", week(makeUp, today, day(3, 0, "未领取", false)));
        // Running 100 ms of the main looper commits the fragment transaction, so getView returns
        // the dialog's view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        GridView grid = dialog.getView().findViewById(R.id.signInGv);
        TextView button = dialog.getView().findViewById(R.id.signInTv);

        // The button signs today's bean rather than the make-up day at position 0, and changes
        // that bean's status in place.
        button.performClick();
        assertSame(today, signed);
        assertEquals("已领取", today.getStatus());
        // Another 100 ms lets the button change to the come-back-tomorrow text and become
        // disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("明日再来", button.getText().toString());
        assertFalse(button.isEnabled());

        // A make-up day can still be signed by clicking its cell after today is done.
        grid.getChildAt(0).performClick();
        assertSame(makeUp, signed);
    }
}
