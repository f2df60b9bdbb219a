/*
 * Walks the new-user red packet dialog and then the double dialog, checking what each reward posts
 * on the EventBus. The test object subscribes to the default bus for the whole test and collects
 * every NewUserRedPacketEvent in arrival order, and resetAds clears ad state left by earlier
 * tests. The first dialog shows the coin amount, posts one plain event after its video, shows the
 * close button after 3 s and reports code 0 on close. The double dialog's video then posts a
 * second event, marked as double.
 */
package com.garrilix.wifi.dialog.fragment;

import static com.garrilix.TestSupport.resetAds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.NewUserRedPacketEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewUserDialogFragmentTest {
    /**
     * Filled by the subscriber in posting order: index 0 comes from the red packet dialog, index 1
     * from the double dialog.
     */
    private final List<NewUserRedPacketEvent> events = new ArrayList<>();

    @Before
    public void setUp() {
        resetAds();
        // Registered before any click so no event is missed; unregistered in tearDown because the
        // default bus is a static singleton that outlives the test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onNewUserRedPacketEvent(NewUserRedPacketEvent event) {
        events.add(event);
    }

    @Test
    public void redPacketThenDouble_eachVideoRewardReachesHome() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewUserDialogFragment packet = NewUserDialogFragment.newInstance();
        // Starts at -1 so a 0 can only come from the listener being called.
        final int[] result = {-1};
        packet.setResultListener((code, msg) -> result[0] = code);
        packet.showWithCoin(host.getSupportFragmentManager(), "NewUserDialogFragment", "3000");
        // Idling creates the dialog and binds its coin text before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3000", ((TextView) packet.getDialog().findViewById(R.id.coin_tv)).getText().toString());

        packet.getDialog().findViewById(R.id.watch_video).performClick();
        // One second of looper clock lets the video reward post its event; the clock now stands 1
        // s past showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, events.size());
        assertFalse(events.get(0).isDouble());
        // The close button shows up 3 s after the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After 1 s plus 2 s the clock has reached the 3 s at which the close button appears.
        assertEquals(View.VISIBLE, packet.getDialog().findViewById(R.id.closeIv).getVisibility());
        packet.getDialog().findViewById(R.id.closeIv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, result[0]);

        RedPacketDoubleDialogFragment twice = RedPacketDoubleDialogFragment.newInstance();
        twice.showWithCoin(host.getSupportFragmentManager(), "RedPacketDoubleDialogFragment", "3000");
        shadowOf(Looper.getMainLooper()).idle();
        // The double dialog posts its own event, so the list grows to 2 and the new entry must
        // report isDouble.
        twice.getDialog().findViewById(R.id.watch_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        assertTrue(events.get(1).isDouble());
    }
}
