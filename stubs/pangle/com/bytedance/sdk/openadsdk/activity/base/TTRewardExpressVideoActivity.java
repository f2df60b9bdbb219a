// Stand-in for Pangle's express reward video screen (com.bytedance.sdk.openadsdk.activity.base
// .TTRewardExpressVideoActivity); the app only tests for it with instanceof.
package com.bytedance.sdk.openadsdk.activity.base;

import android.app.Activity;

public class TTRewardExpressVideoActivity extends Activity {
}
