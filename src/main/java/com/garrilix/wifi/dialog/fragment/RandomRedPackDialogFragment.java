/*
 * Shows a centered, non-cancelable dialog with an open image and a close image, where the close
 * image stays hidden for 3.5 seconds and a CountDownTimer then reveals it. Clicks go to an
 * optional ClickCallback; a close click also cancels the timer and dismisses the dialog. Building
 * the view animates the open image and asks RewardVideoPresenter to load a reward ad.
 * dialogVisible is set in initView and cleared on any dismissal, and the back key is consumed, so
 * it cannot close the dialog. show first removes the instance and falls back to showSafely if
 * showing throws.
 */
package com.garrilix.wifi.dialog.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrilix.wifi.R;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.LogUtils;

import java.lang.reflect.Field;

public class RandomRedPackDialogFragment extends DialogFragment implements View.OnClickListener {

    private Dialog dialog;
    private Activity activity;
    private ClickCallback callback;

    private View closeView;
    private boolean dialogVisible;
    /**
     * Stops startCloseDelay from starting a second timer while one runs; cancelTimerOut resets it.
     */
    private boolean timerRunning;
    private CountDownTimer closeTimer;

    private String tag="RandomRedPackDialogFragment";

    public RandomRedPackDialogFragment() {
    }

    public static RandomRedPackDialogFragment newInstance() {
        RandomRedPackDialogFragment fragment = new RandomRedPackDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }

    public boolean isDialogVisible() {
        return dialogVisible;
    }

    /**
     * The timer is cancelled before dismissing, so onFinish cannot change closeView after the
     * dialog is gone.
     */
    private void dismissDialog() {
        cancelTimerOut();
        dismissAllowingStateLoss();
        dialogVisible = false;
    }

    private void startCloseDelay() {
        // Returns when the view is not built yet or a delay is already running.
        if (closeView == null || timerRunning) {
            return;
        }
        cancelTimerOut();
        timerRunning = true;
        closeView.setVisibility(View.INVISIBLE);
        // Runs 3500 ms with 1000 ms ticks; onTick does nothing, so the only effect is the close
        // image becoming visible after 3.5 s.
        closeTimer = new CountDownTimer(3500, 1000) {
            @Override
            public void onTick(long arg0) {
            }

            @Override
            public void onFinish() {
                closeView.setVisibility(View.VISIBLE);
                // Resets timerRunning and drops the finished timer so a later startCloseDelay can
                // run.
                cancelTimerOut();
            }

        }.start();
    }

    private void cancelTimerOut() {
        LogUtils.d(tag, "cancelTimerOut");
        timerRunning = false;
        // With no timer present, the call only clears the flag.
        if (closeTimer != null) {
            closeTimer.cancel();
            closeTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // A close click reports to the callback before dismissing; an open click only reports and
        // leaves the dialog up.
        if (viewId == R.id.closeIv) {
            if (callback != null) {
                callback.onCloseClick();
            }
            dismissDialog();
        } else if (viewId == R.id.openIv) {
            if (callback != null) {
                callback.onOpenClick();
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
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Centered with a transparent window background; outside taps and cancel cannot close
            // it.
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        View view = inflater.inflate(R.layout.dialog_random_red_pack, container, false);
        initView(view);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key is consumed, so it never closes the dialog; other keys pass
                // through.
                return (keyCode == KeyEvent.KEYCODE_BACK);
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
        // Clears the flag also when the dialog is dismissed other than through dismissDialog.
        dialogVisible = false;
    }

    private void initView(View view) {
        dialogVisible = true;
        // closeView must be assigned before startCloseDelay, which returns early while it is null.
        closeView = view.findViewById(R.id.closeIv);
        View openView = view.findViewById(R.id.openIv);
        closeView.setOnClickListener(this);
        openView.setOnClickListener(this);
        startCloseDelay();
        final Animation mLittleBigAnimation = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
        openView.setAnimation(mLittleBigAnimation);
        // The reward ad starts loading as soon as the view is built, before any click.
        RewardVideoPresenter.getInstance(activity).loadRewardAd();
    }

    @Override
    public void show(FragmentManager magr, String tag) {
        try {
            // Removes the old instance and then shows it; any exception falls back to showSafely.
            magr.beginTransaction().remove(this).commit();
            super.show(magr, tag);
        } catch (Exception e) {
            showSafely(magr, tag);
        }
    }

    // Marks the dialog as shown via reflection and commits allowing state loss
    public void showSafely(FragmentManager magr, String tag) {
        try {
            // Sets DialogFragment's private mDismissed and mShownByMe as DialogFragment.show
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
        fragmentTransaction.commitAllowingStateLoss();

    }

    /**
     * Receives the close and open clicks; callers may leave it unset, since every use is
     * null-checked.
     */
    public interface ClickCallback {

        void onCloseClick();

        void onOpenClick();
    }
}
