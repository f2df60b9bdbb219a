/*
 * Shows a help dialog with two description paragraphs, each with part of its text drawn green by a
 * ClickableSpan that does nothing when tapped. show first removes this fragment and then calls
 * DialogFragment.show. If that throws, it sets DialogFragment's private mDismissed and mShownByMe
 * fields by reflection and adds the fragment with a state-loss-tolerant commit. showing is true
 * from initViews until a dismissal. The close icon dismisses and calls listener; the back key only
 * dismisses.
 */
package com.garrilix.wifi.dialog.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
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
import com.garrilix.wifi.listener.ActionListener;

import java.lang.reflect.Field;

public class HelpDialogFragment extends DialogFragment implements View.OnClickListener {

    public TextView desTv1;
    public TextView desTv2;
    public Dialog dialog;
    public Activity activity;
    /**
     * Set when the view is built. Cleared by dismissDialog and by onDismiss, so every way of
     * closing resets it.
     */
    public boolean showing;
    /**
     * Called only after the close icon is tapped, not after back key or outside-touch dismissal.
     */
    public ActionListener listener;


    public static HelpDialogFragment newInstance() {
        HelpDialogFragment fragment = new HelpDialogFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * Sets DialogFragment's internal shown and dismissed flags by hand, matching what show would
     * do before adding. Each field is set on its own, and a missing field only prints a stack
     * trace. commitAllowingStateLoss lets the add go through even after the host saved its state.
     */
    public void showWithReflection(FragmentManager manager, String tag) {
        try {
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // 提交事务
        ft.commitAllowingStateLoss();
    }


    public boolean isShowing() {
        return showing;
    }

    /**
     * Called from onCreateView, so showing turns true when the view is inflated, not when show is
     * called.
     */
    public final void initViews(View view) {
        showing = true;

        desTv1 = view.findViewById(R.id.des_tv_1);
        desTv2 = view.findViewById(R.id.des_tv_2);
        view.findViewById(R.id.closeIv).setOnClickListener(this);

        setupDescriptions();
    }

    public final void setupDescriptions() {
        SpannableStringBuilder desBuilder = new SpannableStringBuilder();
        desBuilder.append("1.您可以在WiFi聚宝盆内玩，抽红包，大转盘，猜成语等游戏，获得金币奖励，可直接提现。");
        // Offsets 30 to 43 are character positions in the first paragraph. Changing that text
        // shifts which characters get colored, and an end past its length would throw.
        desBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#0BD79B"));
                ds.setUnderlineText(false);
            }
        }, 30, 43, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod lets the span take taps. The transparent highlight color stops a tap
        // from leaving a visible highlight.
        desTv1.setMovementMethod(LinkMovementMethod.getInstance());
        desTv1.setText(desBuilder);
        desTv1.setHighlightColor(Color.parseColor("#00000000"));

        SpannableStringBuilder desBuilder1 = new SpannableStringBuilder();
        desBuilder1.append("2.本充电app需记住不要退出app进行充电，无法获得金币奖励。您可以在本app关闭屏幕同样能获得金币奖励，电量球满时需要手动释放否则无法继续积累金币。" +
                "WiFi聚宝盆采用独家充电技术，让充电更快并将充电的电量转换为金币。");
        // Colors offsets 76 to 109 of the second paragraph's combined text, with the same limits
        // as the first span.
        desBuilder1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(Color.parseColor("#0BD79B"));
                ds.setUnderlineText(false);
            }

        }, 76, 109, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        desTv2.setMovementMethod(LinkMovementMethod.getInstance());
        desTv2.setText(desBuilder1);
        desTv2.setHighlightColor(Color.parseColor("#00000000"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The dialog is dismissed before the listener runs, so the listener sees showing already
        // false.
        if (id == R.id.closeIv) {
            dismissDialog();
            if (listener != null) {
                listener.onAction();
            }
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

        // Window setup is skipped when no dialog or activity exists yet. The transparent
        // background lets the layout's own shape show, and touches outside the dialog cancel it.
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        View view = inflater.inflate(R.layout.help_dialog_layout, container, false);
        initViews(view);
        // The back key is consumed and routed to dismissDialog, so back closes the dialog without
        // calling listener.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissFromKey(HelpDialogFragment.this);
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
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        this.showing = false;
    }

    /**
     * dismissAllowingStateLoss lets this close even after the host has saved its state, where a
     * plain dismiss could throw.
     */
    public final void dismissDialog() {
        dismissAllowingStateLoss();
        this.showing = false;
    }

    public static void dismissFromKey(HelpDialogFragment dialog) {
        dialog.dismissDialog();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Removing first lets an instance that is already added be shown again. Any exception from
        // either step falls back to the reflection path.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showWithReflection(manager, tag);
        }
    }
}
