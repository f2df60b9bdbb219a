/*
 * Shows a sign-in reminder dialog whose tip text includes a stored reward count. Its four buttons
 * close the dialog, open notification settings, store a never-remind flag, or run the cancel
 * logic. Every dismissal goes through dismissDialog, which calls closeDialog(true). The cancel
 * logic combines AdUtils, a Hawk flag, adShown and DateUtils.isSameDay(4) to decide whether to
 * close, finish the host activity, or post an ExitAppEvent on the EventBus.
 */
package com.garrilix.wifi.dialog.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.ExitAppEvent;
import com.garrilix.wifi.dialog.BaseDialogFragment;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.DateUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SettingsUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

public class SignRemindDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public ImageView closeButton;
    /**
     * 开启通知
     */
    public TextView remindButton;

    public TextView cancelButton;
    public TextView noRemindButton;

    /**
     * Attaches an empty Bundle; nothing in this class reads it.
     */
    public static SignRemindDialogFragment newInstance() {

        Bundle args = new Bundle();
        SignRemindDialogFragment fragment = new SignRemindDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    
    // 按返回键关闭Dialog
    @Override
    public void afterViewCreated() {
        // The back key dismisses through dismissFromKeyBack, but onKey returns false, so the event
        // is not consumed and the dialog's own back handling still runs.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissFromKeyBack(SignRemindDialogFragment.this); // 关闭对话框
                    return false;
                }
                return false;
            }
        });
    }

    @Override
    public void initViews(View view) {
        logTag = "SignRemindDialogFragment";
        //关闭按键
        closeButton = view.findViewById(R.id.dialog_close);
        //提醒按键
        remindButton = view.findViewById(R.id.qd_remind_btn);
        cancelButton = view.findViewById(R.id.qd_cancel_btn);
        noRemindButton = view.findViewById(R.id.no_remind_btn);
        RelativeLayout relTips = view.findViewById(R.id.qd_tips_lay);
        TextView qdTips1 = view.findViewById(R.id.qd_tips1);
        Context context = getContext();
        if (null != context) {
            // KEY_SIGN_RMB_COUNT defaults to 20 when unset. It is formatted into exit_dialog_tips
            // and the result is parsed as HTML, so markup in that resource is rendered. The whole
            // step is skipped when there is no context.
            String signRMBCount = (String) Hawk.get("KEY_SIGN_RMB_COUNT", "20");
            qdTips1.setText(Html.fromHtml(context.getString(R.string.exit_dialog_tips, signRMBCount)));
        }
        // Only the remind button depends on this check; the other three buttons are always shown.
        if (SettingsUtils.isNoRemindEnabled()) {
            remindButton.setVisibility(View.GONE);
        } else {
            remindButton.setVisibility(View.VISIBLE);
        }

        closeButton.setOnClickListener(this);
        remindButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        noRemindButton.setOnClickListener(this);
    }

    // 关闭Dialog
    public static void dismissFromKeyBack(SignRemindDialogFragment fragment) {
        fragment.dismissDialog();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qd_remind_btn:
                //开启通知
                openNotificationSettings();
                // The settings screen starts before the dialog closes, and the statistics event is
                // logged last.
                dismissDialog();
                StatisticsUtils.getInstance().onEvent(activity, "count_add_remind");
                break;

            case R.id.qd_cancel_btn:
                //点击取消按钮
                handleCancelAction();
                break;
            case R.id.no_remind_btn:
                //点击不再提醒按钮
                Hawk.put("KEY_NO_SHOW_REMIND_DIALOG", true);
                dismissDialog();
                break;
            case R.id.dialog_close:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 取消按钮的处理：关闭对话框，视情况结束宿主Activity或通知退出应用
     */
    public final void handleCancelAction() {
        // Two independent checks run in order. In the first, with ads disabled and
        // KEY_NEW_USER_CLICK_AD still true (its default), the flag is cleared so that path runs
        // only once, and the dialog closes only if adShown is set. Otherwise the host finishes
        // when isLimitReached is true, and the dialog closes. Then, whenever isLimitReached is
        // false, ExitAppEvent(true) is posted and dismissDialog runs again. Example: with ads on
        // and isSameDay(4) false, nothing finishes, the dialog is dismissed, the event is posted,
        // and dismissDialog runs a second time.
        boolean isLimitReached = DateUtils.isSameDay(4);
        if (!AdUtils.isAdEnabled() && Hawk.get("KEY_NEW_USER_CLICK_AD", true)) {
            Hawk.put("KEY_NEW_USER_CLICK_AD", false);
            if (adShown) {
                rewardPending = false;
                dismissDialog();
            }
        } else {
            if (isLimitReached) {
                finishHostActivity();
            }
            dismissDialog();
        }
        if (!isLimitReached) {
            //通知退出应用
            EventBus.getDefault().post(new ExitAppEvent(true));
            dismissDialog();
        }
    }



    /**
     * 开启通知
     */
    public final void openNotificationSettings() {
        // Tries the app's notification settings screen first. It passes the package name and uid
        // under both the Settings extras and the app_package/app_uid keys, with the uid placed in
        // EXTRA_CHANNEL_ID as an int.
        try {
            Context context = AppApplication.getAppContext();
            if (null == context) {
                return;
            }
            ApplicationInfo appInfo = context.getApplicationInfo();
            if (null == appInfo) {
                return;
            }

            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, appInfo.uid);
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", appInfo.uid);
            startActivity(intent);
        } catch (Exception e) {
            // Any exception above sends the user to the app details page instead; an exception
            // from that second startActivity propagates to the caller.
            e.printStackTrace();
            // 无法打开通知设置时，改为打开应用详情页
            Context context = AppApplication.getAppContext();
            if (null == context) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            startActivity(intent);
        }

    }


    public final void finishHostActivity() {
        // Only the host activity is finished here; callers close the dialog separately.
        if (null != activity) {
            activity.finish();
        }
    }

    public final void dismissDialog() {
        // Every button and the back key close the dialog through this single call.
        super.closeDialog(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only delegates to the superclass; there is no permission handling of its own.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A null manager, or a null transaction from it, skips showing without notice; the
        // transaction is only null-checked, and super.show does the actual showing.
        if (null == manager) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        if (null == ft) {
            return;
        }
        // Reset on each show, so handleCancelAction's first branch closes the dialog only if
        // adShown is set to true after this point.
        adShown = false;
        this.tag = tag;
        LogUtils.i(tag, "===上报模块===");
        super.show(manager, tag);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sign_remind;
    }
}
