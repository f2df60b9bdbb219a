/*
 * Checks that BaseFragment fires its lazy-load and visibility hooks at the right moments, by
 * counting each call in a small subclass. addFragment hosts the fragment in a fresh
 * FragmentActivity with a chosen user-visible hint and keeps that activity's manager, so a test
 * can later hide and show the same fragment. lazyLoad must run once, on first visibility only,
 * while onVisible and onInvisible follow both the user-visible hint and hide/show transactions,
 * and the isVisible field tracks them.
 */
package com.garrilix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * Each hook just bumps its own counter, so tests can assert exactly how often the base class
     * called it; the view is a bare FrameLayout because only the lifecycle matters here.
     */
    public static class CountingFragment extends BaseFragment {
        int lazyLoads;
        int visibles;
        int invisibles;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(requireContext());
        }

        @Override
        public void lazyLoad() {
            lazyLoads++;
        }

        @Override
        public void onVisible() {
            visibles++;
        }

        @Override
        public void onInvisible() {
            invisibles++;
        }
    }

    /**
     * Set by addFragment and used by the hidden-state test, so hide and show are committed on the
     * manager that actually holds the fragment.
     */
    private FragmentManager fragmentManager;

    private CountingFragment addFragment(boolean userVisible) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragmentManager = activity.getSupportFragmentManager();
        CountingFragment fragment = new CountingFragment();
        // The hint is set before the fragment is added; with true, the fragment is already loaded
        // and visible once added (1 and 1 in the second test).
        fragment.setUserVisibleHint(userVisible);
        // commitNow runs the add synchronously, so the counters are settled when this method
        // returns.
        fragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void lazyLoadRunsOnceOnFirstVisibility() {
        CountingFragment fragment = addFragment(false);
        assertEquals(0, fragment.lazyLoads);

        fragment.setUserVisibleHint(true);
        assertEquals(1, fragment.lazyLoads);

        // Hiding and showing again counts a second onVisible (2), but lazyLoad stays at 1 because
        // it only runs the first time.
        fragment.setUserVisibleHint(false);
        fragment.setUserVisibleHint(true);
        assertEquals(1, fragment.lazyLoads);
        assertEquals(2, fragment.visibles);
    }

    @Test
    public void visibilityHooksFollowUserVisibleHintAndHiddenState() {
        CountingFragment fragment = addFragment(true);
        assertEquals(1, fragment.lazyLoads);
        assertEquals(1, fragment.visibles);
        assertTrue(fragment.isVisible);

        fragment.setUserVisibleHint(false);
        assertEquals(1, fragment.invisibles);
        assertFalse(fragment.isVisible);
        fragment.setUserVisibleHint(true);
        assertEquals(2, fragment.visibles);
        assertTrue(fragment.isVisible);

        // A hide transaction counts as invisible just as a false hint does, taking invisibles from
        // 1 to 2; show then takes visibles from 2 to 3.
        fragmentManager.beginTransaction().hide(fragment).commitNow();
        assertEquals(2, fragment.invisibles);
        assertFalse(fragment.isVisible);
        fragmentManager.beginTransaction().show(fragment).commitNow();
        assertEquals(3, fragment.visibles);
        assertTrue(fragment.isVisible);
    }
}
