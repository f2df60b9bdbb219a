// Stand-in for the GDT (Tencent Youlianghui) SDK's portrait reward video screen
// (com.qq.e.ads.RewardvideoPortraitADActivity); the app only tests for it with instanceof.
package com.qq.e.ads;

import android.app.Activity;

public class RewardvideoPortraitADActivity extends Activity {
}
