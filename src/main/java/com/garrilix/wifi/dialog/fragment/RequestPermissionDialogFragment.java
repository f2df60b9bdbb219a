/*
 * Shows a permission request prompt that cannot be cancelled by an outside touch or the back key.
 * It closes only through the OK button or the close icon. Both run dismissWithCallback, which
 * dismisses, clears showing and calls dismissListener. OK then also passes btnOk to okListener.
 * Each time the view is built, a show statistic is recorded. Showing follows the same path as the
 * help dialog: remove and show, with a reflection-based add when that throws.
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
import com.garrilix.wifi.listener.ActionListener;
import com.garrilix.wifi.utils.StatisticsUtils;

import java.lang.reflect.Field;

public class RequestPermissionDialogFragment extends DialogFragment implements View.OnClickListener{

    public Dialog dialog;
    public Activity activity;
    public TextView btnOk;
    public boolean showing;
    /**
     * dismissListener runs on either button. okListener runs only for OK and is set through
     * setOkListener, while dismissListener is assigned directly.
     */
    public ActionListener dismissListener;
    public View.OnClickListener okListener;

    public static RequestPermissionDialogFragment newInstance() {
        RequestPermissionDialogFragment fragment = new RequestPermissionDialogFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets DialogFragment's private shown and dismissed flags, then adds the fragment. A missing
     * field only prints a stack trace, and the commit tolerates a saved host state.
     */
    public void showWithReflection(FragmentManager manager,String tag){
        try {
            Field mDismissed = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissed.setAccessible(true);
            mDismissed.set(this,false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMe.setAccessible(true);
            mShownByMe.set(this,true);
        }catch (NoSuchFieldException | IllegalAccessException e){
            e.printStackTrace();
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Order matters: the dialog is dismissed and dismissListener runs before okListener
        // receives btnOk.
        if (id==R.id.btn_ok){
            dismissWithCallback();
            if (okListener != null){
                okListener.onClick(btnOk);
            }
        }else if (id == R.id.closeIv){
            dismissWithCallback();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        dialog = getDialog();
        activity = getActivity();
        // Outside touches and cancel calls are disabled, so the buttons are the only way out
        // besides the back key handler below.
        if (dialog != null && activity != null){
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        View view = inflater.inflate(R.layout.dialog_request_flow_permission, container, false);
        initViews(view);
        // The back key is swallowed without dismissing, so back does nothing while this dialog is
        // shown.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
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
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Resets showing on any dismissal, including one not started by the buttons.
        showing = false;
    }

    public final void initViews(View view) {
        showing = true;
        btnOk = view.findViewById(R.id.btn_ok);
        View closeIv = view.findViewById(R.id.closeIv);
        btnOk.setOnClickListener(this);
        closeIv.setOnClickListener(this);
        // Records the show event each time the view is inflated, so recreating the view counts
        // again.
        StatisticsUtils.getInstance().onEvent(activity,"count_show_syqx");
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Uses dismissAllowingStateLoss so the button still works after the host saved its state.
     * dismissListener is called on every button close.
     */
    public final void dismissWithCallback() {
        dismissAllowingStateLoss();
        showing = false;
        if (dismissListener != null){
            dismissListener.onAction();
        }
    }


    /**
     * 常规显示失败时，改用反射方式添加
     * */

    @Override
    public void show(FragmentManager manager, String tag) {
        // Removes the fragment first so the instance can be shown again. If either step throws,
        // the reflection-based add is used instead.
        try {
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showWithReflection(manager,tag);
        }
    }

    public void setOkListener(View.OnClickListener onClickListener) {
        this.okListener = onClickListener;
    }
}
