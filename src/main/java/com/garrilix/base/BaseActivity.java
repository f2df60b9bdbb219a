package com.garrilix.base;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the plain screens. Each screen sets up its own status bar.
 */
public abstract class BaseActivity extends FragmentActivity {
}
