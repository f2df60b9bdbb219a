/*
 * Full-screen splash that either shows a splash ad through SplashPresenter or skips straight to
 * the next screen. navigateNext picks that screen from stored Hawk values: GuideActivity while
 * KEY_SHOW_GUIDE is true or unset, otherwise MainActivity or HomeActivity depending on
 * KEY_TO_MAIN_ACTIVITY. navigateNext runs when ads are disabled, when a permission request is not
 * fully granted, and when a CloseHomeSplashEvent arrives on the main thread through EventBus. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy, and the toMainTab
 * extra is passed on to the next screen.
 */
package com.garrilix.wifi.main.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseHomeSplashEvent;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.main.presenter.SplashPresenter;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.v.sample.MainActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeSplashActivity extends BaseFragmentActivity{

    private SplashPresenter presenter;

    private FrameLayout adContent;

    private RelativeLayout bottomLayout ;

    private AppConfigModel configLoader;

    /**
     * Read from the launch intent's extras (false when absent) and passed on under the same extra
     * key by navigateNext.
     */
    private boolean toMainTab ;

    /**
     * An empty result array counts as all granted, since the loop has nothing to reject.
     */
    private boolean allPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The ad is loaded only for request 1000 with no denial; any other code or any denial
        // skips the ad and navigates on.
        if (requestCode == 1000
                && allPermissionsGranted(grantResults)) {
            presenter.loadSplashAd();
        } else {
            navigateNext();
        }
    }

    @Override
    public void onResume() {
        if(null != presenter) {
            presenter.onResume();
        }
        super.onResume();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.home_splash_activity);
        // Registration comes before the early return below, so the unregister in onDestroy always
        // has a matching register.
        EventBus.getDefault().register(this);

        Intent intent = getIntent();
        if (null != intent && null != intent.getExtras()) {
            toMainTab = intent.getExtras().getBoolean(HomeActivity.toLLTabExtra, false);
        }
        LogUtils.d("JLHomeActivity", "mToLLTab = " + toMainTab);

        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_lay);

        adContent = (FrameLayout) findViewById(R.id.ad_splash_content);
        presenter = new SplashPresenter(HomeSplashActivity.this, adContent,bottomLayout);

        // Once init is done, the ad and permission steps are skipped. The early return also skips
        // RewardVideoPresenter.getInstance.
        if (AppApplication.adsDisabled) {
            navigateNext();
            return;
        } else {
            /**
             * android 6.0 需要动态获取权限
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Hawk's default of true means that with the key never stored, the ad is loaded
                // without loading config or requesting permissions; otherwise config loads and the
                // presenter asks for permissions, whose answer arrives in
                // onRequestPermissionsResult.
                if(Hawk.get("KEY_SHOW_GUIDE",true)){
                    presenter.loadSplashAd();
                }else{
                    //没显示弹窗，走这里
                    loadSidConfig();
                    presenter.requestPermissions();
                }
            } else {
                // Before API 23 there is no runtime request, so config and ad load together.
                loadSidConfig();
                presenter.loadSplashAd();
            }
        }

        RewardVideoPresenter.getInstance(HomeSplashActivity.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(null != presenter) {
            presenter.onDestroy();
        }
        if(null != configLoader) {
            configLoader.reload();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so the splash closes only through navigateNext.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseHomeSplashEvent(CloseHomeSplashEvent event) {
        if(null != event){
            navigateNext();
            LogUtils.i("HomeActivity", "onCloseHomeSplashEvent");
        }
    }

    private void navigateNext() {
        // Several triggers can reach this method; once finish has been called, later calls return
        // early and start nothing.
        if (this.isFinishing() || this.isDestroyed()) {
            return;
        }

        // Uses the same default of true as onCreate, so an unset key leads to GuideActivity.
        if(Hawk.get("KEY_SHOW_GUIDE",true)){
            //显示引导弹窗
            Intent intent = new Intent(HomeSplashActivity.this, GuideActivity.class);
            Bundle mBundle = new Bundle();
            intent.putExtras(mBundle);
            startActivity(intent);
        }else{
            Intent intent ;
            // The default 1 picks MainActivity; any other stored value picks HomeActivity.
            int mainActivityCode = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1);
            if (mainActivityCode == 1) {
                intent = new Intent(this, MainActivity.class);
            } else {
                intent = new Intent(this, HomeActivity.class);
                // The new-task and clear-task flags are set only when the config's ltvTab is 1 and
                // HomeActivity.ltvTabEnabled is false, so HomeActivity then starts in a fresh task
                // in place of the old one.
                if (!HomeActivity.ltvTabEnabled && AppConfigModel.config.getLtvTab() == 1) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            }

            Bundle mBundle = new Bundle();
            mBundle.putBoolean(HomeActivity.toLLTabExtra, toMainTab);
            intent.putExtras(mBundle);
            startActivity(intent);
        }

        finish();
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
    }

    /**
     * 加载配置信息
     */
    private void loadSidConfig() {
        // Skips the request when AppConfigModel.config already reports a new config.
        if (!AppConfigModel.config.isNewConfig()) {
            // Built with a null argument and the result is not awaited here; the loader is kept so
            // onDestroy can call reload on it.
            configLoader = new AppConfigModel(null);
            String sid = SpUtils.getString("sid", this);
            configLoader.loadConfig(sid);
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar();
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }
}
