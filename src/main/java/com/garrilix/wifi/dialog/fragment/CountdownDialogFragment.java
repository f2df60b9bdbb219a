/*
 * Runs a CountdownView inside a top-aligned, non-cancelable dialog, starting from the remaining
 * time given to showWithTime. When the countdown ends while the host is alive and the dialog is
 * still showing, the dialog dismisses itself and posts a GoldEvent carrying the dialog type on the
 * default EventBus. The close button instead dismisses, stops the countdown and reports resultCode
 * and position to an optional DialogResultListener. The counting flag is set when the view is
 * built and cleared on dismiss, so isCounting tells callers whether a countdown is up.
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

import cn.iwgang.countdownview.CountdownView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.listener.DialogResultListener;
import com.garrilix.wifi.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

public class CountdownDialogFragment extends DialogFragment implements View.OnClickListener, CountdownView.OnCountdownEndListener {

    private Dialog dialog;
    private Activity activity;
    private DialogResultListener listener;
    /**
     * Reported to the listener on close; nothing in this class changes it, so the close report
     * always carries 2.
     */
    private int  resultCode=2;

    private CountdownView countdownView;
    private TextView closeButton;
    private String position="0";

    private String dialogType;
    /**
     * Passed unchanged to CountdownView.start in initView; it stays 0 unless showWithTime set it.
     */
    private long residueTime;

    private boolean counting;
    private  String tag="CountDownDialogFragment";

    public CountdownDialogFragment() { }

    public static CountdownDialogFragment newInstance() {
        CountdownDialogFragment fragment = new CountdownDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }
    public void showWithTime(FragmentManager magr, String tag, long residueTime,String type) {
        // Both values must be set before show, because initView reads them when the view is
        // built.
        dialogType = type;
        this.residueTime=residueTime;
        show(magr,tag);
    }

    // Marks the dialog as shown via reflection and commits allowing state loss
    public void showSafely(FragmentManager magr, String tag) {
        try {
            // Sets DialogFragment's private mDismissed and mShownByMe flags as DialogFragment.show
            // would; a reflection failure only prints a stack trace and the add still runs.
            Field dismissFiled = DialogFragment.class.getDeclaredField("mDismissed");
            dismissFiled.setAccessible(true);
            dismissFiled.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shownFiled = DialogFragment.class.getDeclaredField("mShownByMe");
            shownFiled.setAccessible(true);
            shownFiled.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        FragmentTransaction fragmentTransaction = magr.beginTransaction();
        fragmentTransaction.add(this, tag);
        // commitAllowingStateLoss lets the add go through after the FragmentManager has saved its
        // state, where a plain commit would throw.
        fragmentTransaction.commitAllowingStateLoss();

    }

    public boolean isCounting() {
        return counting;
    }
    private boolean isHostGone() {
        // True when the activity cached by onCreateView is absent, destroyed or finishing, or the
        // fragment is not added or is detached; onEnd uses it to skip work once the host is gone.
        return activity == null || activity.isDestroyed() || activity.isFinishing() || !isAdded() || isDetached();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_btn) {
            dismissAllowingStateLoss();
            if(countdownView != null){
                // The dismiss is issued first. stop and the listener report follow it, and a null
                // listener is allowed.
                countdownView.stop();
            }
            if (listener != null) {
                listener.onResult(resultCode,position);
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
        Activity activity = getActivity();
        this.activity = activity;
        // Window setup runs only when both dialog and activity exist: top gravity, transparent
        // background, and neither outside touches nor cancel close it.
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.gravity = Gravity.TOP;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        View view = inflater.inflate(R.layout.dialog_count_down, container, false);
        initView(view);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog but returns false, so the key event is not marked
                // consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissAllowingStateLoss();
                    return false;
                } else {
                    return false;
                }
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
        // Clears counting on every dismissal path, including the close button, the back key and
        // the countdown end.
        counting = false;
    }

    public void setListener(DialogResultListener listener) {
        this.listener = listener;
    }

    private void initView(View view) {
        // counting is set before the countdown starts, so isCounting is true as soon as the view
        // exists.
        counting = true;
        countdownView = view.findViewById(R.id.count_down_view);
        closeButton = view.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(this);
        countdownView.setOnCountdownEndListener(this);
        countdownView.start(residueTime);
        LogUtils.d(tag, "initView ResidueTime = "+residueTime+" mDialogType = "+dialogType);
    }

    @Override
    public void show(FragmentManager magr, String tag) {
        try {
            // The instance is removed first and then shown; if either step throws, for example a
            // show after state was saved, showSafely adds it with state loss allowed.
            magr.beginTransaction().remove(this).commit();
            super.show(magr, tag);
        } catch (Exception e) {
            showSafely(magr, tag);
        }
    }

    @Override
    public void onEnd(CountdownView cv) {
        if (isHostGone()) {
            return;
        }
        // Only a dialog that is still showing is dismissed and posts the GoldEvent, so an end
        // after the dialog was already dismissed posts nothing.
        if (dialog != null && dialog.isShowing()) {
            dismissAllowingStateLoss();

            GoldEvent event = new GoldEvent(true, dialogType, GoldEvent.POSITION_HOME,"");
            EventBus.getDefault().post(event);
        }
    }
}
