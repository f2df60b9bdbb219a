/*
 * Builds the settings screen with an empty app config and checks that it lists three rows in
 * order. It also checks that the privacy row opens the web view activity with its title, task and
 * URL extras.
 */
package com.garrilix.wifi.v.sample;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppConfigBean;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.web.X5WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class SettingActivityTest {

    @Test
    public void settings_listTheirRows_andOpenTheAgreement() {
        // A static field; it is set before the activity is built, and it keeps its value for later
        // tests in the same JVM.
        AppConfigModel.config = new AppConfigBean();
        // Opened by the settings icon of the Me tab (MineView.openUserSettings).
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each row is a direct child of taskLay, in display order, with its label in leftTv.
        LinearLayout rows = activity.findViewById(R.id.taskLay);
        assertEquals(3, rows.getChildCount());
        assertEquals("服务协议", ((TextView) rows.getChildAt(0).findViewById(R.id.leftTv)).getText().toString());
        assertEquals("隐私协议", ((TextView) rows.getChildAt(1).findViewById(R.id.leftTv)).getText().toString());
        assertEquals("软件升级", ((TextView) rows.getChildAt(2).findViewById(R.id.leftTv)).getText().toString());

        rows.getChildAt(1).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue; a second call would
        // return the next one or null.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("隐私协议", web.getStringExtra("Title"));
        assertEquals("Login", web.getStringExtra("Task"));
        assertEquals("https://app.example/terms/yinsi.html", web.getStringExtra("Url"));
    }
}
