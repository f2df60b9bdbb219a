// Stand-in for Pangle's reward video screen (com.bytedance.sdk.openadsdk.activity.base
// .TTRewardVideoActivity); the app only tests for it with instanceof.
package com.bytedance.sdk.openadsdk.activity.base;

import android.app.Activity;

public class TTRewardVideoActivity extends Activity {
}
