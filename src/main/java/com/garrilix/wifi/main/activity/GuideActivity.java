/*
 * Shows a user agreement dialog shortly after start and, once that dialog is dismissed, checks
 * runtime permissions on Android 6.0 and later, then loads the app config for the stored sid and
 * moves on to HomeSplashActivity. The move happens on whichever comes first: a ResponseListener
 * callback (onSuccess or onError) or a delayed handler message 3 seconds after the config request.
 * The jumped flag makes sure only one of these starts the next screen. savedState keeps the
 * delayed dialog task from showing the dialog while the activity's state is saved.
 */
package com.garrilix.wifi.main.activity;

import android.Manifest.permission;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bytedance.msdk.adapter.util.WeakHandler;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.dialog.fragment.UserAgreementDialogFragment;
import com.garrilix.wifi.listener.ActionListener;
import com.garrilix.wifi.listener.ResponseListener;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseFragmentActivity implements WeakHandler.IHandler , ResponseListener {

    /**
     * Log tag, used only when the permission result arrives.
     */
    private String TAG = "JLGuideActivity";

    /**
     * True from onSaveInstanceState until the next onResume or onRestoreInstanceState, so no
     * dialog fragment is shown in that window.
     */
    private boolean savedState;
    private AppConfigModel configLoader;
    /**
     * Created in loadConfigAndStartTimeout and cleared in onDestroy; it delivers the timeout
     * message to handleMsg.
     */
    private WeakHandler handler;
    /**
     * Set by the first call to jumpToHomeSplash, so a later config callback or timeout does not
     * start HomeSplashActivity a second time.
     */
    private boolean jumped;
    private UserAgreementDialogFragment userAgreementDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        initImmersionBar();
        showUserAgreement();
        RewardVideoPresenter.getInstance(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag here lets a later dialog task show the dialog again once the activity
        // is back in the foreground.
        savedState = false;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        savedState = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        savedState = true;
    }

    @Override
    public void onBackPressed() {
        // The transition is set before finish, and this leaves without opening HomeSplashActivity.
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    private void showUserAgreement() {
        // After the 200 ms delay the activity may have finished or saved its state, so every
        // condition is checked inside run rather than before posting.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (!savedState && !isFinishing() && !isDestroyed() && AdUtils.canShowAgreement()) {
                    // With no dialog yet, one is created and shown; an existing dialog whose view
                    // is not ready is shown again; otherwise only the dismiss listener is set
                    // again.
                    if (null == userAgreementDialog) {
                        userAgreementDialog = UserAgreementDialogFragment.newInstance();
                        userAgreementDialog.show(getSupportFragmentManager(), "UserAgreementDialog");
                    } else if (!userAgreementDialog.isViewReady()) {
                        userAgreementDialog.show(getSupportFragmentManager(), "UserAgreementDialog");
                    }
                    userAgreementDialog.setDismissListener(new ActionListener() {
                        @Override
                        public void onAction() {
                            // Below API 23, permissions are granted at install, so the config is
                            // loaded straight away.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                checkPermissions();
                            } else {
                                loadConfigAndStartTimeout();
                            }
                        }
                    });
                }

            }
        }, 200);

    }

    /**
     * Collects whichever of the three permissions are not yet granted. If all are granted, the
     * config is loaded now; otherwise only the missing ones are requested with code 1000, and
     * loading waits for onRequestPermissionsResult.
     */
    @TargetApi(23)
    public void checkPermissions() {
        List<String> deniedPermissions = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            deniedPermissions.add(permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(this, permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            deniedPermissions.add(permission.READ_PHONE_STATE);
        }

        if (ContextCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            deniedPermissions.add(permission.ACCESS_FINE_LOCATION);
        }

        if (deniedPermissions.size() == 0) {
            loadConfigAndStartTimeout();
        } else {
            // For example, if only location is missing, the array holds that one permission.
            String[] permissions = new String[deniedPermissions.size()];
            deniedPermissions.toArray(permissions);
            requestPermissions(permissions, 1000);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code is checked, so the config is loaded whether or not the user
        // granted anything.
        if (requestCode == 1000) {
            loadConfigAndStartTimeout();
            LogUtils.d(TAG, "onRequestPermissionsResult ");
        }
    }

    private void jumpToHomeSplash() {
        if (jumped) {
            return;
        }
        jumped = true;
        startActivity(new Intent(this, HomeSplashActivity.class));
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    /**
     * 加载配置并开始超时
     */
    private void loadConfigAndStartTimeout() {
        // Each call makes a new loader and a new handler; the message with what 10000 fires after
        // 3000 ms unless onDestroy removes it first.
        configLoader = new AppConfigModel(this);
        String sid = SpUtils.getString("sid", this);
        configLoader.loadConfig(sid);
        handler = new WeakHandler(this);
        handler.sendEmptyMessageDelayed(10000, 3000);
    }

    @Override
    public void onSuccess(String model) {
        jumpToHomeSplash();
    }

    @Override
    public void onError(int type, String error) {
        jumpToHomeSplash();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(null != handler) {
            // Removing pending messages stops the timeout from firing after the activity is gone.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if(null != configLoader) {
            configLoader.reload();
        }
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardEnable(false);
        immersionBar.fullScreen(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void handleMsg(Message msg) {
        switch(msg.what) {
            case 10000: {
                // A callback that already jumped makes this return before the timeout warning is
                // logged.
                if(jumped) {
                    return;
                }
                jumpToHomeSplash();
                LogUtils.w("WelcomeActivity", "获取配置信息超时，跳到开屏页面");
                break;
            }
            default:
                break;
        }
    }
}
