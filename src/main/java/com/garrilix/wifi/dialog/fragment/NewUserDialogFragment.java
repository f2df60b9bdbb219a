/*
 * Shows a new-user reward dialog with a coin amount, a watch-video button, a delayed close button
 * and a line of agreement links. showWithCoin stores the amount before showing, and initViews
 * reads it from the field or, after recreation, from the arguments. Tapping watch video sets
 * rewardPending, swaps the content layout for the tips layout and posts two tasks: one requests a
 * reward video after one second, and the other dismisses the dialog after sixty seconds. Each task
 * acts only while rewardPending is still true. onDismiss clears that flag, so any earlier
 * dismissal turns both tasks into no-ops, and it reports result 0 to the listener.
 */
package com.garrilix.wifi.dialog.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.bytedance.msdk.adapter.util.WeakHandler;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.dialog.BaseDialogFragment;
import com.garrilix.wifi.listener.DialogResultListener;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;

public class NewUserDialogFragment extends BaseDialogFragment implements View.OnClickListener, WeakHandler.IHandler {
    public String coinValue;

    /**
     * The empty Bundle matters because showWithCoin only saves coinValue into the arguments when
     * getArguments() is non-null; an instance built without this factory keeps the amount only in
     * the field.
     */
    public static NewUserDialogFragment newInstance() {
        Bundle args = new Bundle();
        NewUserDialogFragment fragment = new NewUserDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void prepareViews() {

    }

    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    public void initViews(View view) {
        Dialog dialog = getDialog();
        // Touches outside the dialog are ignored, while the back key can still cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dismissOnBack = true;


        Window dialogWindow = dialog.getWindow();
        if (null != dialogWindow) {
            //设置dim背景层透明度
            dialogWindow.setDimAmount(0.8f);
            //设置dialog显示位置
            dialogWindow.setGravity(Gravity.CENTER);
        }
        logTag = "NewUserDialogFragment";
        contentLayout = view.findViewById(R.id.xrhl_layout);
        tipsLayout = view.findViewById(R.id.tips_layout);
        // Stays hidden until watch video is tapped, which hides contentLayout and shows this
        // layout instead.
        tipsLayout.setVisibility(View.GONE);
        coinText = view.findViewById(R.id.coin_tv);
        tipsCoinText = view.findViewById(R.id.tips_coin_tv);
        linkText = view.findViewById(R.id.tx_link);
        closeImage = view.findViewById(R.id.closeIv);
        closeImage.setOnClickListener(this);
        // showWithCoin sets coinValue before showing and keeps it in the arguments for recreation.
        if (coinValue == null && getArguments() != null) {
            coinValue = getArguments().getString("coinValue");
        }
        // If neither the field nor the arguments held a value, the concatenation renders the text
        // null here and +null below.
        coinText.setText("" + coinValue);
        tipsCoinText.setText("+" + coinValue);
        watchVideo = view.findViewById(R.id.watch_video);
        watchVideo.setOnClickListener(this);
        setupAgreementText();
        scheduleTipsReveal();
        // Writes false under KEY_SHOW_GUIDE every time the views are built, whether or not any
        // button is tapped.
        Hawk.put("KEY_SHOW_GUIDE", false);
    }

    /**
     * Builds one spannable line with three clickable ranges; each range opens its own web page,
     * and all three use the same colour with no underline.
     */
    public final void setupAgreementText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("继续即表明同意《用户协议》《隐私政策》\n及《提现规则》");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openServiceTerms();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FFA198"));
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FFA198"));
                ds.setUnderlineText(false);
            }
        };


        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openWithdrawRules();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#FFA198"));
                ds.setUnderlineText(false);
            }
        };

        // 依次对应《用户协议》《隐私政策》《提现规则》
        ssb.setSpan(clickableSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(clickableSpan2, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The offsets are hard-coded against the text above. 《 sits at index 7 and each bracketed
        // title is 6 characters, so the first two spans cover 7 to 12 and 13 to 18. The newline at
        // 19 and 及 at 20 push the third span to 21 to 26. Changing the text means recounting all
        // three ranges.
        ssb.setSpan(clickableSpan3, 21, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
        linkText.setMovementMethod(LinkMovementMethod.getInstance());
        linkText.setText(ssb);
        // A fully transparent highlight keeps a tapped span from flashing a background colour.
        linkText.setHighlightColor(Color.parseColor("#00000000"));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIv:
                dismissAllowingStateLoss();
                break;
            case R.id.watch_video:
                // Set before the tasks are posted, because both tasks check it when they fire;
                // onDismiss resets it.
                rewardPending = true;
                contentLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.VISIBLE);
                // After one second, requests the video only if the dialog has not been dismissed
                // in the meantime.
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        if (rewardPending) {
                            requestRewardVideo();
                        }
                    }
                }, 1000);
                // 60秒后仍在等待奖励视频则关闭对话框
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        if (rewardPending) {
                            try {
                                // Any exception from dismissing is swallowed, so the posted task
                                // cannot crash.
                                dismissAllowingStateLoss();
                            } catch (Exception ignored) {

                            }
                        }
                    }
                }, 60000);
                break;
        }
    }

    /**
     * These static helpers only forward to the given fragment's instance methods and fields; a
     * null fragment throws NullPointerException.
     */
    public static void openPrivacyFromLink(NewUserDialogFragment fragment) {

        fragment. openPrivacyPolicy();

    }

    public static void openWithdrawRulesFromLink(NewUserDialogFragment fragment) {
        fragment. openWithdrawRules();
    }

    public static void openServiceTermsFromLink(NewUserDialogFragment fragment) {
        fragment.openServiceTerms();
    }

    public static ImageView getCloseImage(NewUserDialogFragment fragment) {
        return fragment.closeImage;
    }

    public static void showRewardVideoDelayed(NewUserDialogFragment fragment) {
       fragment. requestRewardVideo();
    }

    public static boolean isRewardPending(NewUserDialogFragment fragment) {
        return fragment.rewardPending;
    }

    // advertisement

    public final void requestRewardVideo() {
        // Does nothing when the host activity is null, finishing or destroyed. The one-second task
        // may call this after the user has already left.
        if (null == activity || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        RewardVideoParam param = new RewardVideoParam();
        // The param carries fixed type and showType values with forceShow on, and showRewardVideo
        // receives it as built.
        param.setType(11000);
        param.setShowType(111);
        param.setForceShow(true);
        showRewardVideo(param);
        LogUtils.d(logTag, "openRewardVideo  ");
    }

    /**
     * 打开隐私协议
     */
    public final void openPrivacyPolicy() {
        // All three open methods follow the same steps. Each returns early if the activity is gone
        // and reads its URL from AppConfigModel.config. It falls back to a built-in address when
        // that URL is null or empty, then starts X5WebViewActivity with the extras below.
        if (isActivityGone()) {
            return;
        }

        String url = AppConfigModel.config.getPrivacyUrl();
        if (TextUtils.isEmpty(url)) {
            url = "https://cloud.example/wflq/yinsi.html";
        }
        Intent intent = new Intent(activity, X5WebViewActivity.class);
        Bundle bd = new Bundle();
        bd.putString("Url", url);
        bd.putString("Title", "隐私协议");
        // Task is always Login and isShowClose always false for all three pages; only Url and
        // Title differ.
        bd.putString("Task", "Login");
        bd.putBoolean("isShowClose", false);
        intent.putExtras(bd);
        startActivity(intent);
    }

    public final void openWithdrawRules() {
        if (isActivityGone()) {
            return;
        }

        String url = AppConfigModel.config.getWithdrawRuleUrl();
        if (TextUtils.isEmpty(url)) {
            url = "https://agreement.example/tixian/index.html";
        }
        Intent intent = new Intent(activity, X5WebViewActivity.class);
        Bundle bd = new Bundle();
        bd.putString("Url", url);
        bd.putString("Title", "提现规则");
        bd.putString("Task", "Login");
        bd.putBoolean("isShowClose", false);
        intent.putExtras(bd);
        startActivity(intent);
    }

    public final void openServiceTerms() {
        if (isActivityGone()) {
            return;
        }

        String url = AppConfigModel.config.getProtocolUrl();
        if (TextUtils.isEmpty(url)) {
            url = "https://cloud.example/wflq/yonghu.html";
        }
        Intent intent = new Intent(activity, X5WebViewActivity.class);
        Bundle bd = new Bundle();
        bd.putString("Url", url);
        bd.putString("Title", "服务条款");
        bd.putString("Task", "Login");
        bd.putBoolean("isShowClose", false);
        intent.putExtras(bd);
        startActivity(intent);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every dismissal, including the close button and the sixty-second task. super
        // runs first, then rewardPending is cleared, and the listener always gets code 0 with "0",
        // so the paths cannot be told apart.
        super.onDismiss(dialog);
        rewardPending = false;
        if (resultListener != null) {
            resultListener.onResult(0, "0");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_new_user;
    }

    public View contentLayout;
    public View tipsLayout;
    public TextView coinText;
    public TextView tipsCoinText;
    public TextView linkText;
    public ImageView closeImage;

    /**
     * Stays null unless setResultListener is called, in which case onDismiss skips the callback.
     */
    public DialogResultListener resultListener;

    public void setResultListener(DialogResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public TextView watchVideo;


    public void showWithCoin(FragmentManager manager, String tag, String coinStr) {
        // Set before super.show so initViews can read it.
        coinValue = coinStr;
        // Without arguments the amount lives only in the field, so a recreated fragment would fall
        // back to whatever initViews finds.
        if (getArguments() != null) {
            getArguments().putString("coinValue", coinStr);
        }
        // The same tag is kept on the fragment and used as the log tag below.
        this.tag = tag;
        LogUtils.i(tag, "===上报模块===");
        super.show(manager, tag);
    }

    /**
     * 3秒后显示关闭按钮
     */

    public final void scheduleTipsReveal() {
        // The posted task only makes closeImage visible after 3000 ms; the null check covers the
        // field not being set yet.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (closeImage != null) {
                    closeImage.setVisibility(View.VISIBLE);
                }
            }
        }, 3000L);

    }
}
