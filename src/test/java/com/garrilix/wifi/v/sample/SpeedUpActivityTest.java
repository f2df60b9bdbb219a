/*
 * Starts the speed-up screen and checks that its fragment begins three steps, all loading. It then
 * runs looper time to see the first step end, and later all three. Finally it checks that the
 * finish layout replaces the task layout and reports a gain of 20 to 30 percent. The activity and
 * fragment fields are read directly, so the test depends on them being visible to this package.
 */
package com.garrilix.wifi.v.sample;

import static com.garrilix.TestSupport.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.SpeedUpBean;
import com.garrilix.wifi.traffic.sample.fragment.SpeedUpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class SpeedUpActivityTest {

    @Test
    public void speedUp_finishesItsThreeSteps_thenShowsTheGain() {
        ActivityController<SpeedUpActivity> controller = Robolectric.buildActivity(SpeedUpActivity.class).setup();
        SpeedUpActivity activity = controller.get();
        SpeedUpFragment fragment = activity.speedUpFragment;
        assertEquals(3, fragment.speedUpItems.size());
        for (SpeedUpBean bean : fragment.speedUpItems) {
            // Every step must still be loading right after setup, before any looper time has
            // passed.
            assertTrue(bean.isLoading());
        }

        // Steps end 3.2–5.2 s apart; the first is done by 5.2 s, all three by 15.6 s.
        idleFor(5200);
        assertFalse(fragment.speedUpItems.get(0).isLoading());
        // 5200 + 10400 + 500 = 16.1 s, past the 15.6 s bound, with 500 ms to spare for the finish
        // views.
        idleFor(10400 + 500);
        for (SpeedUpBean bean : fragment.speedUpItems) {
            assertFalse(bean.isLoading());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.finishLay).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.taskLay).getVisibility());
        String gain = ((TextView) activity.findViewById(R.id.speedUpPercentTv)).getText().toString();
        // The pattern accepts 20 to 29 or exactly 30.
        assertTrue(gain, gain.matches("网络已提速(2\\d|30)%"));
        controller.pause().stop().destroy();
    }
}
