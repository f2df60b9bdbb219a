package com.garrilix.wifi.v.sample;

import static com.garrilix.TestSupport.awaitWithClock;
import static com.garrilix.TestSupport.registerUser;
import static com.garrilix.TestSupport.startServer;
import static com.garrilix.TestSupport.stopServer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class WiFiMineActivityTest {

    private ApiServer server;

    @Before
    public void setUp() {
        server = startServer();
        // Registers a user the way the app does and keeps its sid where the screens read it.
        registerUser();
    }

    @After
    public void tearDown() {
        stopServer(server);
    }

    @Test
    public void mine_listsTheServerFeatures_withTheTrafficAndPlanRows() {
        WiFiMineActivity activity = Robolectric.buildActivity(WiFiMineActivity.class).setup().get();
        LinearLayout rows = activity.findViewById(R.id.taskLay);
        awaitWithClock(() -> rows.getChildCount() > 0);

        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.leftTv)).getText().toString());
        }
        // The server's rows minus floating ball, service and about, after the two fixed rows.
        assertEquals(Arrays.asList("流量使用排行", "套餐设置", "提现记录", "检查更新", "用户协议", "隐私政策"), texts);
        // The update row's notice is a label before the app's version.
        assertEquals("V1.0.0", ((TextView) rows.getChildAt(3).findViewById(R.id.rightTv)).getText().toString());

        rows.getChildAt(0).performClick();
        Intent rank = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrafficRankActivity.class.getName(), rank.getComponent().getClassName());
        rows.getChildAt(1).performClick();
        Intent plan = shadowOf(activity).getNextStartedActivity();
        assertEquals(SetMobileFlowActivity.class.getName(), plan.getComponent().getClassName());
    }
}
