/*
 * Modal consent dialog for the user agreement. It is centred and cannot be closed by an outside
 * tap, a cancel or the back key. Its third paragraph is built as a span string with two clickable
 * titles that open the service terms or the privacy page in X5WebViewActivity. The URLs come from
 * AppConfigModel.config, with fixed fallbacks. Agree posts LoginEvent(true, "agree"), writes false
 * to KEY_SHOW_GUIDE and closes. Cancel only shows a toast, so agreeing is the only way out. Every
 * dismissal calls dismissListener. Showing uses the same remove-then-show path with a reflective
 * state-loss fallback as the share dialog.
 */
package com.garrilix.wifi.dialog.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.LoginEvent;
import com.garrilix.wifi.listener.ActionListener;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

public class UserAgreementDialogFragment extends DialogFragment implements View.OnClickListener {
    public TextView agreeButton;
    public TextView cancelButton;
    public TextView contentText;
    public Activity activity;
    public Dialog dialog;
    /**
     * True from bindViews until closeDialog or onDismiss clears it.
     */
    public boolean viewReady;
    public ActionListener dismissListener;

    public static UserAgreementDialogFragment newInstance() {
        UserAgreementDialogFragment fragment = new UserAgreementDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public final void openPrivacyPage() {
        // The activity is captured in onCreateView, so this returns early before the view exists
        // or after the host has gone.
        if (isActivityInvalid()) {
            return;
        }
        String privacyUrl = AppConfigModel.config.getPrivacyUrl();
        // An empty configured URL falls back to the fixed privacy page.
        if (TextUtils.isEmpty(privacyUrl)) {
            privacyUrl = "https://privacy-host.example/wflq/yinsi.html";
        }
        Intent intent = new Intent(activity, X5WebViewActivity.class);
        Bundle bundle = new Bundle();
        // These extras are handed to X5WebViewActivity: the page, its title, Task "Login" and
        // isShowClose false.
        bundle.putString("Url", privacyUrl);
        bundle.putString("Title", "隐私协议");
        bundle.putString("Task", "Login");
        bundle.putBoolean("isShowClose",false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public boolean isViewReady() {
        return viewReady;
    }

    public final void closeDialog() {
        // Allowing state loss lets the dialog close even after the host saved its state.
        this.dismissAllowingStateLoss();
        this.viewReady = false;
    }

    public final void bindViews(View view) {
        viewReady = true;
        agreeButton = view.findViewById(R.id.btn_agree);
        cancelButton = view.findViewById(R.id.btn_cancel);
        contentText = view.findViewById(R.id.usergremment_content_3);
        SpannableStringBuilder spanned = new SpannableStringBuilder();
        // This literal has to keep both bracketed titles. If one is missing, indexOf returns -1
        // and setSpan throws.
        String contentText3 = "3、您可以查看完整版的《服务协议》和《隐私政策》以便了解我们收集，使用、共享、存储信息的情况，以及对信息的保护措施。";
        spanned.append(contentText3);
        // Each bracketed title is 6 characters long. Here the terms title starts at 11 and the
        // privacy title at 18, so the spans cover [11,17) and [18,24).
        int startUserIndex = contentText3.indexOf("《服务协议》") ;
        ClickableSpan serviceSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openServiceTermsPage();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Link colour with no underline. The same styling is used for both spans.
                ds.setColor(Color.parseColor("#0BD79B"));
                ds.setUnderlineText(false);
            }
        };
        int endUserIndex = contentText3.indexOf("《隐私政策》");
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyPage();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#0BD79B"));
                ds.setUnderlineText(false);
            }
        };
        spanned.setSpan(serviceSpan, startUserIndex, startUserIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanned.setSpan(privacySpan, endUserIndex, endUserIndex + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The movement method is needed for a ClickableSpan to receive taps.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(spanned);
        // A transparent highlight keeps a tapped link from showing a coloured background.
        contentText.setHighlightColor(Color.parseColor("#00000000"));
        agreeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    public final void openServiceTermsPage() {
        if (isActivityInvalid()) {
            return;
        }
        String protocolUrl = AppConfigModel.config.getProtocolUrl();
        if (TextUtils.isEmpty(protocolUrl)) {
            protocolUrl = "https://privacy-host.example/wflq/yonghu.html";
        }
        Intent intent = new Intent(activity, X5WebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Url", protocolUrl);
        bundle.putString("Title", "服务条款");
        bundle.putString("Task", "Login");
        bundle.putBoolean("isShowClose",false);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Same reflective fallback as the share dialog: it marks the fragment as shown and not
     * dismissed, then adds it with commitAllowingStateLoss.
     */
    public void showAllowingStateLoss(@NonNull FragmentManager manager, String tag){
        Field mDismissed =  null;
        try {
            mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this,false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        Field mShownByMe =  null;
        try {
            mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this,true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this,tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_agree:
                // The event is posted and the guide flag cleared before the dialog closes.
                EventBus.getDefault().post(new LoginEvent(true, "agree"));
                Hawk.put("KEY_SHOW_GUIDE", false);
                closeDialog();
                break;
            case R.id.btn_cancel:
                // Refusing leaves the dialog open.
                showRefuseTip();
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
        dialog = getDialog();
        activity = getActivity();
        if (dialog != null && activity != null) {
            // Outside taps and cancel are both turned off, so only the agree button closes the
            // dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(0));

        }
        View view = inflater.inflate(R.layout.dialog_usergreement, container, false);
        bindViews(view);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed without closing.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Runs on every dismissal, so the listener is notified whichever path closed the dialog.
        viewReady = false;
        if (dismissListener != null) {
            dismissListener.onAction();
        }
    }

    /**
     * 判断activity是否无效
     */
    public final boolean isActivityInvalid() {
        // True when there is no activity, it is destroyed or finishing, or this fragment is not
        // added or is detached.
        if (activity == null || (activity.isDestroyed()
            || activity.isFinishing()
            || !isAdded()
            || isDetached())) {
            return true;
        }
        return false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try{
            FragmentTransaction ft2 = manager.beginTransaction();
            // If removing or showing throws, the state-loss path is used.
            ft2.remove(UserAgreementDialogFragment.this).commit();
            super.show(manager, tag);
        }catch (Exception e){
            showAllowingStateLoss(manager,tag);
        }
    }

    public void setDismissListener(ActionListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public final void showRefuseTip() {
        if (isActivityInvalid()) {
            return;
        }
        // The toast gravity is switched to centre for this message and then set to bottom centre
        // afterwards.
        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.showToast("请您同意授权，否则将无法使用WiFi聚宝盆APP，对您的使用带来不便我们深表歉意");
        ToastUtils.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

}
