/*
 * Hosts the phone-number verification screen: onCreate keeps the screen on while it is shown, sets
 * a layout holding a content container, and loads a MobileAuthFragment into it, reusing the held
 * fragment rather than creating another.
 */
package com.garrilix.wifi.auth.activity;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.auth.fragment.MobileAuthFragment;

/**
 * 手机号验证界面
 */
public class MessageAuthActivity extends BaseFragmentActivity {


    /**
     * Created on the first loadAuthFragment call and kept, so later loads reuse the same fragment
     * and its state.
     */
    public MobileAuthFragment authFragment;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //保持屏幕常亮
        setContentView(R.layout.activity_fragment);
        loadAuthFragment();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public final void loadAuthFragment() {
        if (authFragment == null) {
            authFragment = MobileAuthFragment.newInstance();
        }
        loadFragment(authFragment, R.id.content);
    }

}
