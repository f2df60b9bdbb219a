/*
 * Checks that the signal screen shows the connected network's name, its RSSI in dBm, a level text
 * and an icon level, and that it redraws when the signal changes. The first reading is faked
 * before the activity is built, so the first asserts cover what the screen shows once created. The
 * second part fakes a new reading, broadcasts an RSSI change and runs the main looper before
 * asserting again.
 */
package com.garrilix.wifi.s.activity;

import static com.garrilix.TestSupport.connectWifi;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class SignalActivityTest {

    /**
     * Converts the view's CharSequence to a String so assertEquals compares it with a plain
     * literal.
     */
    private static String text(SignalActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void signal_showsTheWifiStrength_andFollowsItsChanges() {
        connectWifi("HomeNet", -60, 1);
        SignalActivity activity = Robolectric.buildActivity(SignalActivity.class).setup().get();
        assertEquals("HomeNet", text(activity, R.id.nameTv));
        assertEquals("信号强度-60dBm", text(activity, R.id.signalTv));
        assertEquals("信号良好", text(activity, R.id.levelTv));
        // At -60 dBm the signal icon's drawable is expected at level 2.
        assertEquals(2, ((ImageView) activity.findViewById(R.id.signalIv)).getDrawable().getLevel());

        connectWifi("HomeNet", -92, 1);
        activity.sendBroadcast(new Intent(WifiManager.RSSI_CHANGED_ACTION));
        // Robolectric delivers the broadcast through the main looper, so without this idle the
        // views would still show -60.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("信号强度-92dBm", text(activity, R.id.signalTv));
        assertEquals("信号较弱", text(activity, R.id.levelTv));
    }
}
