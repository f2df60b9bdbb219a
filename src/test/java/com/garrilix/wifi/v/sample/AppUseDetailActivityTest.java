/*
 * Feeds the usage stats shadow resume and pause events for two packages around today's midnight.
 * It then opens the usage detail screen for one of them, passing a PackageLocal extra, and checks
 * the title, today's session count and total time, and the listed sessions. The events before
 * midnight and the other package's events are there to be left out. A resume 300 ms after a pause
 * stands for a move between two screens of the app and must merge into the same session. The
 * layout call gives the list a height, so its rows are bound and their view holders can be read.
 */
package com.garrilix.wifi.v.sample;

import static com.garrilix.TestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.v.sample.bean.PackageLocal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class AppUseDetailActivityTest {

    @Test
    public void usageDetail_countsTodaysSessions_andListsThem() {
        Application app = RuntimeEnvironment.getApplication();
        UsageStatsManager usm = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // Today's midnight in the default time zone; every event time is an offset from it, so the
        // test does not depend on the hour it runs.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long base = midnight.getTimeInMillis();
        // 60 * 1000 fits in an int and is widened on assignment; the offsets below multiply this
        // long, so they cannot overflow.
        long minute = 60 * 1000;
        // Yesterday's session does not count; today it was opened twice, for 5 and 10 minutes. In
        // the second visit the user moves to another of its screens, which is the same session.
        shadowOf(usm).addEvent("com.example.video", base - 30 * minute, UsageEvents.Event.ACTIVITY_RESUMED);
        // Both ends of this session fall before base, so it belongs to yesterday.
        shadowOf(usm).addEvent("com.example.video", base - 20 * minute, UsageEvents.Event.ACTIVITY_PAUSED);
        shadowOf(usm).addEvent("com.example.video", base + minute, UsageEvents.Event.ACTIVITY_RESUMED);
        shadowOf(usm).addEvent("com.example.video", base + 6 * minute, UsageEvents.Event.ACTIVITY_PAUSED);
        shadowOf(usm).addEvent("com.example.video", base + 10 * minute, UsageEvents.Event.ACTIVITY_RESUMED);
        shadowOf(usm).addEvent("com.example.video", base + 15 * minute, UsageEvents.Event.ACTIVITY_PAUSED);
        // The gap of 300 ms joins +10 to +15 and +15 to +20 into one session. With +1 to +6 that
        // makes 2 sessions and 5 + 10 = 15 minutes, which is what rows 1 and 3 assert.
        shadowOf(usm).addEvent("com.example.video", base + 15 * minute + 300, UsageEvents.Event.ACTIVITY_RESUMED);
        shadowOf(usm).addEvent("com.example.video", base + 20 * minute, UsageEvents.Event.ACTIVITY_PAUSED);
        // This session overlaps the video app's first one but has another package name, so it must
        // not change any count.
        shadowOf(usm).addEvent("com.example.other", base + 2 * minute, UsageEvents.Event.ACTIVITY_RESUMED);
        shadowOf(usm).addEvent("com.example.other", base + 4 * minute, UsageEvents.Event.ACTIVITY_PAUSED);

        PackageLocal local = new PackageLocal();
        local.setName("视频");
        local.setPath("com.example.video");
        Intent intent = new Intent(app, AppUseDetailActivity.class).putExtra("PackageLocal", local);
        AppUseDetailActivity activity = Robolectric.buildActivity(AppUseDetailActivity.class, intent).setup().get();
        // Without a measured height the list binds no rows, and findViewHolderForAdapterPosition
        // would return null.
        layout(activity.getWindow().getDecorView(), 2400);

        assertEquals("视频", ((TextView) activity.findViewById(R.id.headTitleTv)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Header, totals, then the two sessions.
        assertEquals(4, list.getAdapter().getItemCount());
        // Position 1 is the totals row; position 0 is the header.
        TextView count = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.numberTv);
        TextView time = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.timeTv);
        assertEquals("2次", count.getText().toString());
        assertEquals("15分钟", time.getText().toString());
        // Position 3 is the second session, which runs from +10 to +20 minutes.
        TextView second = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.durationTv);
        assertEquals("10分钟", second.getText().toString());
    }
}
