/*
 * Shows SignRemindDialogFragment in a bare activity, with ads on and no feed presenter left from
 * an earlier test. It checks that exactly one ad view is placed in the ad container, and that the
 * no-remind button stores the Hawk flag and leaves the dialog's view no longer ready.
 */
package com.garrilix.wifi.dialog.fragment;

import static com.garrilix.TestSupport.resetAds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.garrilix.wifi.R;
import com.garrilix.wifi.msdk.presenter.FeedAdPresenter;
import com.orhanobut.hawk.Hawk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignRemindDialogFragmentTest {

    @Before
    public void setUp() {
        resetAds();
        // Static like the reward-video presenter, so it is cleared to keep an earlier test's
        // presenter from being reused.
        FeedAdPresenter.instance = null;
    }

    @Test
    public void remindDialog_showsFeedAd_andNoRemindIsStored() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SignRemindDialogFragment dialog = SignRemindDialogFragment.newInstance();
        dialog.show(host.getSupportFragmentManager(), "HomeActivity");
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup adContainer = dialog.getDialog().findViewById(R.id.tt_express_container);
        assertEquals(1, adContainer.getChildCount());

        dialog.getDialog().findViewById(R.id.no_remind_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default is false, so only a stored true passes.
        assertTrue(Hawk.get("KEY_NO_SHOW_REMIND_DIALOG", false));
        assertFalse(dialog.isViewReady());
    }
}
