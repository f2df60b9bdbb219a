/*
 * Opens the screen for an in-app action. start packs the action, extra and position into an intent
 * for this activity. onCreate looks the action up in ROUTES, forwards the extra and position under
 * the same keys, and then finishes. Because of this, the dispatcher never stays on the back stack,
 * and an unknown or null action only writes a warning.
 */
package com.garrilix.wifi.main.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garrilix.wifi.luckly.activity.CircleLotteryActivity;
import com.garrilix.wifi.luckly.activity.GuessIdiomActivity;
import com.garrilix.wifi.luckly.activity.LuckyFlopActivity;
import com.garrilix.wifi.luckly.activity.LuckyRedActivity;
import com.garrilix.wifi.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the screen an in-app action names ("xfqSet" from "wifi://xfqSet"), handing it the extra
 * (and the position, when given), then closes itself. An action with no screen in the app is dropped.
 */
public class DispatchActivity extends Activity {

    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_DATA = "extra";
    public static final String EXTRA_POSITION = "position";

    /** Action → screen. */
    public static final Map<String, Class<? extends Activity>> ROUTES = new HashMap<>();

    static {
        // Keys are matched exactly and are case sensitive; adding a route needs only a new entry
        // here.
        ROUTES.put("xfqSet", FloatingBallSettingActivity.class);
        ROUTES.put("index_guideLottery", CircleLotteryActivity.class);
        ROUTES.put("flop", LuckyFlopActivity.class);
        ROUTES.put("chouhongbao", LuckyRedActivity.class);
        ROUTES.put("idionsPuzzle", GuessIdiomActivity.class);
    }

    public static void start(Context context, String action, String extra) {
        // Callers without a row position send 0, which is also the value the target gets when none
        // was stored.
        start(context, action, extra, 0);
    }

    /** position: the GoldEvent position of the calling row, handed on to the screen. */
    public static void start(Context context, String action, String extra, int position) {
        Intent intent = new Intent(context, DispatchActivity.class);
        intent.putExtra(EXTRA_ACTION, action);
        intent.putExtra(EXTRA_DATA, extra);
        intent.putExtra(EXTRA_POSITION, position);
        // Starting an activity from an application or service context without
        // FLAG_ACTIVITY_NEW_TASK throws, so the flag is added for every context that is not an
        // activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String action = getIntent().getStringExtra(EXTRA_ACTION);
        // A null action skips the lookup. An unknown action also gives a null target, and both go
        // to the warning branch.
        Class<? extends Activity> target = action == null ? null : ROUTES.get(action);
        if (target != null) {
            Intent intent = new Intent(this, target);
            intent.putExtra(EXTRA_DATA, getIntent().getStringExtra(EXTRA_DATA));
            // The position is read with default 0, so the target always receives an int extra even
            // if the caller never set one.
            intent.putExtra(EXTRA_POSITION, getIntent().getIntExtra(EXTRA_POSITION, 0));
            startActivity(intent);
        } else {
            LogUtils.w("DispatchActivity", "no screen for action " + action);
        }
        // Finish runs whether or not a screen was opened, so this activity never shows content of
        // its own.
        finish();
    }
}
