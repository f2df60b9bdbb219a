/*
 * Runs the phone verification screen. onCreateView captures the host activity and calls initViews,
 * which wires the buttons, builds the clickable terms text and creates the PhoneAuthPresenter that
 * receives the trimmed phone number and code. The public result handlers (onCodeSent,
 * onAuthSuccess, showErrorMessage, showLoading) update the screen and first check isViewInvalid,
 * so results arriving after the screen closes are ignored. An agreement flag kept in Hawk gates
 * login and outlives the screen. countdownSeconds is shared by onCodeSent, startCountdown and the
 * captcha click: a value of zero or more means a countdown is running and new code requests are
 * blocked.
 */
package com.garrilix.wifi.auth.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.auth.presenter.PhoneAuthPresenter;
import com.garrilix.wifi.bean.UserVerityEvent;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.LoadingDialog;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

/**
 * 手机号验证界面
 */
public class MobileAuthFragment extends BaseFragment implements View.OnClickListener {

    public Activity activity;
    public ImageView agreeButton;
    public TextView authButton;
    public EditText phoneInput;
    public TextView captchaButton;
    public EditText codeInput;
    public PhoneAuthPresenter presenter;
    public TextView protocolText;
    public LoadingDialog loadingDialog;
    /**
     * -1 means idle. onCodeSent sets 60 and each tick lowers it by one; while it is zero or more,
     * taps on the captcha button send nothing.
     */
    public int countdownSeconds = -1;


    public static MobileAuthFragment newInstance() {
        return new MobileAuthFragment();
    }


    /**
     * Does nothing when no dialog has been created yet or it is already hidden, so any result
     * handler may call it.
     */
    public final void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    public void onAuthSuccess() {
        if (isViewInvalid()) return;
        dismissLoading();
        showToast("认证成功！");
        // Posts the verified event on the default EventBus before closing the host activity, so
        // any subscriber to UserVerityEvent sees the result.
        EventBus.getDefault().post(new UserVerityEvent(true));
        activity.finish();
    }


    /**
     * 打开隐私协议
     */
    public final void openPrivacyPolicy() {
        if (isViewInvalid()) return;
        // A null or empty configured URL falls back to the built-in page, since TextUtils.isEmpty
        // treats both as empty.
        String privacyUrl = AppConfigModel.config.getPrivacyUrl();
        if (TextUtils.isEmpty(privacyUrl)) {
            privacyUrl = "https://app.example/yinsi.html";
        }
        Intent intent = new Intent(activity, X5WebViewActivity.class);
        // The URL, title, task tag and close-button flag go to the web activity as Intent extras
        // under these keys.
        Bundle bundle = new Bundle();
        bundle.putString("Url", privacyUrl);
        bundle.putString("Title", "隐私协议");
        bundle.putString("Task", "Login");
        bundle.putBoolean("isShowClose", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    /**
     * 打开用户协议
     */
    public final void openUserAgreement() {
        if (isViewInvalid()) return;
        // Same fallback rule as the privacy page: a null or empty configured URL uses the built-in
        // page.
        String protocolUrl = AppConfigModel.config.getProtocolUrl();
        if (TextUtils.isEmpty(protocolUrl)) {
            protocolUrl = "https://app.example/yonghu.html";
        }
        Intent intent = new Intent(activity, X5WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", protocolUrl);
        bundle.putString("Title", "用户协议");
        bundle.putString("Task", "Login");
        bundle.putBoolean("isShowClose", false);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    //每秒刷新一次倒计时，结束后恢复按钮
    public final void startCountdown() {
        // Recurses through one delayed post per second. The chain ends on the first call where
        // countdownSeconds is negative, or on a tick that finds the view invalid.
        if (countdownSeconds >= 0) {
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    if (isViewInvalid()) {
                        // Resetting to -1 stops the chain without touching the dead view and lets
                        // a later send through the captcha click check.
                        countdownSeconds = -1;
                        return;
                    }
                    // Trace: onCodeSent shows 60s and leaves 59; one second later this shows 59
                    // and leaves 58; the tick sixty seconds after the send shows 0, leaves -1, and
                    // the recursive call resets the button at once.
                    captchaButton.setText("重新获取" + countdownSeconds + "s");
                    countdownSeconds--;
                    startCountdown();
                }
            }, 1000L);
        } else {
            // Runs directly inside the tick that brought the count to -1, restoring the blue idle
            // colour and label.
            captchaButton.setTextColor(Color.parseColor("#3882FF"));
            captchaButton.setText("获取验证码");
        }
    }



    public void showToast(String message) {
        if (isViewInvalid()) return;
        ToastUtils.showToast(message);
    }


    public void showErrorMessage(String str) {
        if (isViewInvalid()) return;
        dismissLoading();
        // A null or empty message falls back to a generic retry text.
        if (!TextUtils.isEmpty(str)) {
            showToast(str);
        } else {
            showToast("请稍后再试！");
        }
    }


    public final boolean isViewInvalid() {
        // True when the activity was never captured, is closing or destroyed, or the fragment is
        // not attached; before onCreateView the activity is null, so this is true.
        return activity == null || activity.isFinishing() ||
                activity.isDestroyed() || !isAdded() || isDetached();
    }


    /**
     * z sets cancel-on-touch-outside only when the dialog is first built; later calls keep the
     * first value. When offline, a toast is shown and no dialog appears.
     */
    public void showLoading(String str, boolean z) {
        if (isViewInvalid()) return;
        if (!NetworkUtils.isNetworkConnected(activity)) {
            ToastUtils.showToast("请检查您的网络连接");
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity, "加载中...", true, true);
            loadingDialog.setCanceledOnTouchOutside(z);
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
        // A null text keeps whatever the dialog showed last.
        if (str != null) loadingDialog.setLoadingText(str);
        // Checked again just before show, because a dialog needs a live activity window.
        if (isViewInvalid()) return;
        if (!loadingDialog.isShowing()) loadingDialog.show();
    }


    @Override
    public void onClick(View view) {
        // One listener serves all four buttons; it dispatches on the clicked view's id.
        switch (view.getId()) {
            case R.id.back:
                if (activity != null) {
                    activity.finish();
                }
                break;
            case R.id.btn_agree:
                // Toggles the flag stored in Hawk and swaps the icon to match, so the choice
                // persists beyond this screen.
                if ((Boolean) Hawk.get("KEY_MOBILE_AUTH_AGREE", false)) {
                    agreeButton.setBackgroundResource(R.mipmap.icon_unselect);
                    Hawk.put("KEY_MOBILE_AUTH_AGREE", false);
                } else {
                    agreeButton.setBackgroundResource(R.mipmap.icon_select);
                    Hawk.put("KEY_MOBILE_AUTH_AGREE", true);
                }
                break;
            case R.id.btn_auth:
                if (presenter != null) {
                    // Login runs only after agreement; both inputs are trimmed but not otherwise
                    // checked here.
                    if ((Boolean) Hawk.get("KEY_MOBILE_AUTH_AGREE", false)) {
                        presenter.login(phoneInput.getText().toString().trim(),
                                codeInput.getText().toString().trim());
                    } else {
                        ToastUtils.showToast("请同意服务条款");
                    }
                }
                break;
            case R.id.getCaptchaTv:
                //发送验证码
                if (presenter != null && countdownSeconds < 0) {
                    // Runs only when countdownSeconds < 0: before the first code and after the
                    // reset leaves it at -1, so no countdown task is still pending.
                    presenter.sendCode(phoneInput.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Captured here so the result handlers can reach the host; isViewInvalid depends on it
        // being set.
        activity = getActivity();
        View view = inflater.inflate(R.layout.message_auth, container, false);
        initImmersionBar();
        initViews(view);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void initImmersionBar() {
        // White status and navigation bars with dark icons; fitsSystemWindows keeps the content
        // below the status bar.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.barColor("#ffffff");
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.navigationBarDarkIcon(true,0.2f);
        immersionBar.init();
    }


    @Override
    public void lazyLoad() {

    }


    @Override
    public void onVisible() {

    }



    public final void initViews(View view) {
        agreeButton = view.findViewById(R.id.btn_agree);
        ImageView backButton = view.findViewById(R.id.back);
        authButton = view.findViewById(R.id.btn_auth);
        phoneInput = view.findViewById(R.id.inputNumberEt);
        captchaButton = view.findViewById(R.id.getCaptchaTv);
        codeInput = view.findViewById(R.id.inputCodeEt);
        protocolText = view.findViewById(R.id.protocolTv);

        // The icon starts from the stored flag, default false, so a previous agreement is shown as
        // selected.
        agreeButton.setBackgroundResource((Boolean) Hawk.get("KEY_MOBILE_AUTH_AGREE", false)
                ? R.mipmap.icon_select : R.mipmap.icon_unselect);
        backButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);
        authButton.setOnClickListener(this);
        captchaButton.setOnClickListener(this);

        // Built after the views exist, with the activity and this fragment, so it can call back
        // into the result handlers.
        presenter = new PhoneAuthPresenter(activity, this);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("已阅读并同意用户协议和隐私政策");
        ClickableSpan protocolSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openUserAgreement();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#0BD79B"));
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan policySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#0BD79B"));
                ds.setUnderlineText(false);
            }
        };
        // Offsets index the 15-character string: characters 6–9 are 用户协议 and 11–14 are 隐私政策, with
        // 和 at 10 left plain; changing the text means changing these numbers.
        spannableStringBuilder.setSpan(protocolSpan, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(policySpan, 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
        // highlight hides the tap flash.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(spannableStringBuilder);
        protocolText.setHighlightColor(Color.parseColor("#00000000"));
    }

    public void onCodeSent() {
        if (isViewInvalid()) return;
        dismissLoading();
        showToast("获取验证码成功！");
        // Shows 60s at once, then drops to 59 before starting the chain, so the first tick a
        // second later shows 59; the grey colour marks the button as busy.
        countdownSeconds = 60;
        captchaButton.setTextColor(Color.parseColor("#999999"));
        captchaButton.setText("重新获取" + countdownSeconds + "s");
        countdownSeconds--;
        startCountdown();
    }

}
