/*
 * A one-button notice dialog. Building its view writes true under "KEY_NET_SPEED_REMAIN" in Hawk
 * and sets shown. The OK button and the back key both dismiss it with state loss allowed. show
 * first removes this fragment from the manager. If showing throws, showFallback sets
 * DialogFragment's private flags by reflection and adds the fragment with commitAllowingStateLoss.
 */
package com.garrilix.wifi.dialog.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;

public class SpeedRemainDialogFragment extends DialogFragment implements View.OnClickListener {

    public TextView okButton;
    /**
     * True from view binding until a dismissal; read through isShown.
     */
    public boolean shown;
    public Activity activity;
    public Dialog dialog;

    public static SpeedRemainDialogFragment newInstance() {
        SpeedRemainDialogFragment fragment = new SpeedRemainDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The Hawk flag is written every time the view is created, not when OK is tapped.
     */
    public final void bindViews(View view) {
        shown = true;
        okButton = view.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        Hawk.put("KEY_NET_SPEED_REMAIN", true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                dismissSafely();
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
        // 设置背景透明
        dialog = getDialog();
        // Window setup runs only when both the dialog and the activity exist. It centres the
        // window, makes its background transparent and stops touches outside from cancelling.
        activity = getActivity();
        if (null != dialog && null != activity) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        View view = inflater.inflate(R.layout.dialog_speed_remain, container, false);
        bindViews(view);
        // The listener returns true for the back key, marking the key event as handled so the
        // dialog's own back handling does not run; dismissal goes through dismissSafely instead.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    //监听返回键事件
                    dismissFrom(SpeedRemainDialogFragment.this);
                    return true;//告诉系统，我已经处理好了该事件，系统就不需要再处理了。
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
        shown = false;
    }

    public final void dismissSafely() {
        // dismissAllowingStateLoss lets the dismissal go through even after the activity state has
        // been saved.
        dismissAllowingStateLoss();
        shown = false;
    }

    public static void dismissFrom(SpeedRemainDialogFragment dialogFragment) {
        dialogFragment.dismissSafely();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes this fragment from the manager before showing it again. Any exception from
            // this or from super.show falls back to showFallback.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showFallback(manager, tag);
        }
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Sets mDismissed to false and mShownByMe to true, as DialogFragment.show would, and then adds
     * the fragment. A failed field lookup or write only prints a stack trace, and the add still
     * runs.
     */
    public void showFallback(FragmentManager manager, String tag) {
        try {
            Field mDismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissedField.setAccessible(true);
            mDismissedField.set(this, false);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            Field mShownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this, true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
