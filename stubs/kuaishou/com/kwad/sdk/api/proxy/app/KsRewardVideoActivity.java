// Stand-in for the Kuaishou ad SDK's reward video screen (com.kwad.sdk.api.proxy.app
// .KsRewardVideoActivity); the app only tests for it with instanceof.
package com.kwad.sdk.api.proxy.app;

import android.app.Activity;

public class KsRewardVideoActivity extends Activity {
}
