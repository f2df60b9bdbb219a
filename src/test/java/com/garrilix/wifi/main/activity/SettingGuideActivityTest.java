/*
 * Checks that tapping the guide's root layout finishes the guide and sets
 * AppApplication.skipNextSplash.
 */
package com.garrilix.wifi.main.activity;

import static org.junit.Assert.assertTrue;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingGuideActivityTest {

    @Test
    public void tapAnywhere_closesTheGuideAndSkipsTheNextSplash() {
        ActivityController<SettingGuideActivity> controller = Robolectric.buildActivity(SettingGuideActivity.class).setup();
        SettingGuideActivity activity = controller.get();
        // The flag is cleared before the tap, so a true value afterwards can only come from the
        // tap.
        AppApplication.skipNextSplash = false;

        activity.findViewById(R.id.root_lay).performClick();
        assertTrue(activity.isFinishing());
        // The flag is read after the activity is torn down, so it must still be set then.
        controller.pause().stop().destroy();
        assertTrue(AppApplication.skipNextSplash);
    }
}
