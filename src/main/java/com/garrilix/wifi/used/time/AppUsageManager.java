package com.garrilix.wifi.used.time;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.garrilix.wifi.bean.HomeMainAppTaskInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads how apps were used from the usage events (needs the usage-access grant): each time an app
 * came to the front and left it. queryUsage collects the sessions; getAppTaskInfos gives each
 * app's count and minutes, getUsageRecords one app's sessions.
 */
public class AppUsageManager {

    private static AppUsageManager instance;
    /** A resume this soon after the same app's pause is a move between its screens. */
    private static final long SCREEN_CHANGE_MS = 2000;

    private final Context context;
    private final List<HomeMainAppTaskInfo> appTaskInfos = new ArrayList<>();
    private final Map<String, List<AppUsageRecord>> records = new LinkedHashMap<>();

    private AppUsageManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized AppUsageManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppUsageManager(context);
        }
        return instance;
    }

    /**
     * Collects the sessions from midnight `days` days ago until now. Apps used for fewer than
     * minMinutes minutes in all are left out of the task infos.
     */
    public synchronized void queryUsage(int days, int minMinutes) {
        appTaskInfos.clear();
        records.clear();
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usageStatsManager == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        long now = System.currentTimeMillis();
        UsageEvents events = usageStatsManager.queryEvents(calendar.getTimeInMillis(), now);
        if (events == null) {
            return;
        }
        // Start of the session still open for each app.
        Map<String, Long> openSessions = new HashMap<>();
        // Sessions just paused, kept open in case the same app resumes next, within
        // SCREEN_CHANGE_MS (moving between its screens).
        Map<String, long[]> pausedSessions = new LinkedHashMap<>();
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            String packageName = event.getPackageName();
            if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                long[] paused = pausedSessions.remove(packageName);
                if (paused != null && event.getTimeStamp() - paused[1] > SCREEN_CHANGE_MS) {
                    pausedSessions.put(packageName, paused);
                    paused = null;
                }
                flushPaused(pausedSessions);
                if (!openSessions.containsKey(packageName)) {
                    openSessions.put(packageName, paused != null ? paused[0] : event.getTimeStamp());
                }
            } else if (event.getEventType() == UsageEvents.Event.ACTIVITY_PAUSED) {
                Long start = openSessions.remove(packageName);
                if (start != null) {
                    pausedSessions.put(packageName, new long[]{start, event.getTimeStamp()});
                }
            } else if (event.getEventType() == UsageEvents.Event.SCREEN_NON_INTERACTIVE) {
                flushPaused(pausedSessions);
            }
        }
        flushPaused(pausedSessions);
        // An app still in front counts until now.
        for (Map.Entry<String, Long> open : openSessions.entrySet()) {
            addRecord(new AppUsageRecord(open.getKey(), open.getValue(), now));
        }

        PackageManager packageManager = context.getPackageManager();
        for (Map.Entry<String, List<AppUsageRecord>> entry : records.entrySet()) {
            long total = 0;
            for (AppUsageRecord record : entry.getValue()) {
                total += record.getDuration();
            }
            int minutes = (int) (total / 60000);
            if (minutes < minMinutes) {
                continue;
            }
            HomeMainAppTaskInfo info = new HomeMainAppTaskInfo();
            info.setmPackageName(entry.getKey());
            info.setmUsedCount(entry.getValue().size());
            info.setmUsedTime(minutes);
            try {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(entry.getKey(), 0);
                info.setName(packageManager.getApplicationLabel(applicationInfo).toString());
                info.setAppIcon(packageManager.getApplicationIcon(applicationInfo));
            } catch (PackageManager.NameNotFoundException e) {
                info.setName(entry.getKey());
            }
            appTaskInfos.add(info);
        }
    }

    private void flushPaused(Map<String, long[]> pausedSessions) {
        for (Map.Entry<String, long[]> paused : pausedSessions.entrySet()) {
            addRecord(new AppUsageRecord(paused.getKey(), paused.getValue()[0], paused.getValue()[1]));
        }
        pausedSessions.clear();
    }

    private void addRecord(AppUsageRecord record) {
        List<AppUsageRecord> list = records.get(record.getPackageName());
        if (list == null) {
            list = new ArrayList<>();
            records.put(record.getPackageName(), list);
        }
        list.add(record);
    }

    /** Each app used long enough in the last query, in order of first use. */
    public synchronized List<HomeMainAppTaskInfo> getAppTaskInfos() {
        return new ArrayList<>(appTaskInfos);
    }

    /** The sessions of one app in the last query, oldest first. */
    public synchronized List<AppUsageRecord> getUsageRecords(String packageName) {
        List<AppUsageRecord> list = records.get(packageName);
        return list == null ? Collections.<AppUsageRecord>emptyList() : new ArrayList<>(list);
    }
}
