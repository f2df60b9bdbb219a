/*
 * A withdrawal-success dialog showing the amount, the nickname and, if present, a customer-service
 * number. showWithDetails sets these values before show, because bindViews reads them in
 * onCreateView. The copy button stays disabled during a 10 s countdown, after which it is enabled
 * and copies kfNumber to the clipboard, and the close button is made visible. The dialog cannot be
 * cancelled. It closes through the close button, which notifies dismissListener, or the back key,
 * which does not. Showing falls back to a reflection-based add when the normal show throws.
 */
package com.garrilix.wifi.dialog.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.ActionListener;
import com.garrilix.wifi.listener.DoneListener;
import com.garrilix.wifi.utils.LogUtils;

import java.lang.reflect.Field;

public class WithdrawSuccessDialogFragment extends DialogFragment implements View.OnClickListener {

    public String logTag = "AtmWithDrawSuccessDialogFragment";

    public TextView addKfButton;
    public ImageView closeButton;
    public String nickname;
    public String kfNumber;
    public boolean shown;
    public ActionListener dismissListener;
    public Activity activity;
    public Dialog dialog;
    public String amount;
    public CountDownTimer countDownTimer;
    /**
     * Seconds shown on the button; it counts down from 10 once per tick.
     */
    public int countdown;
    /**
     * Blocks a second timer while one is running; cleared by cancelTimer.
     */
    public boolean countdownRunning;
    /**
     * 0 until the first copy tap, 1 afterwards; it decides whether copyListener is called.
     */
    public int copyState;
    public DoneListener copyListener;

    public static WithdrawSuccessDialogFragment newInstance() {
        WithdrawSuccessDialogFragment fragment = new WithdrawSuccessDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the texts from amount, nickname and kfNumber, hides the number view when kfNumber is
     * empty, resets copyState and starts the countdown.
     */
    public final void bindViews(View view) {
        shown = true;
        addKfButton = view.findViewById(R.id.addKfTv);
        TextView moneyText = view.findViewById(R.id.moneyTv);
        TextView nickText = view.findViewById(R.id.nickTv);
        TextView tagText3 = view.findViewById(R.id.text3);
        TextView kfNumText = view.findViewById(R.id.kfNumTv);
        closeButton = view.findViewById(R.id.closeIv);

        closeButton.setOnClickListener(this);
        addKfButton.setOnClickListener(this);

        moneyText.setText(Html.fromHtml(getString(R.string.withdraw_money, amount)));
        nickText.setText(nickname);
        tagText3.setText(Html.fromHtml(getString(R.string.withdraw_money_add_kf)));
        if (TextUtils.isEmpty(kfNumber)) {
            kfNumText.setVisibility(View.GONE);
        } else {
            kfNumText.setVisibility(View.VISIBLE);
            kfNumText.setText(getString(R.string.withdraw_money_kf_num, kfNumber));
        }
        copyState = 0;
        startCountdown();
    }

    /**
     * Clears the running flag and drops the timer, so startCountdown can run again afterwards.
     */
    public final void cancelTimer() {
        LogUtils.i(logTag, "cancelTimerOut");
        countdownRunning = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public void showWithDetails(FragmentManager manager, String tag, String amount, String nickname, String kfTel) {
        this.amount = amount;
        this.nickname = nickname;
        this.kfNumber = kfTel;
        show(manager, tag);
    }

    /**
     * Returns when the views are not bound or a countdown is already running. cancelTimer runs
     * before the flag is set, because it resets the flag.
     */
    public final void startCountdown() {
        if (addKfButton == null || countdownRunning) {
            return;
        }
        cancelTimer();
        countdownRunning = true;
        addKfButton.setEnabled(false);
        countdown = 10;
        countDownTimer = new CountDownTimer(10000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The number shown comes from the countdown field, not from millisUntilFinished.
                // The first tick shows 10, and each tick lowers it by one.
                addKfButton.setText("请认真阅读 (" + countdown + "s)");
                countdown--;
            }

            @Override
            public void onFinish() {
                addKfButton.setText("复制微信号");
                addKfButton.setEnabled(true);
                closeButton.setVisibility(View.VISIBLE);
                // Clears the running flag and the timer reference now that the countdown is over.
                cancelTimer();
            }
        };
        countDownTimer.start();
    }

    public void setCopyListener(DoneListener listener) {
        this.copyListener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIv:
                dismissAndNotify();
                break;
            // Copies kfNumber as plain text labelled "share". copyListener runs only on the second
            // and later taps, because copyState becomes 1 after the check. For example, the first
            // tap only copies, and the second tap copies and calls onDone.
            case R.id.addKfTv:
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText("share", kfNumber);
                cm.setPrimaryClip(mClipData);
                addKfButton.setText("已复制，去微信添加");
                if (copyListener != null && copyState == 1) {
                    copyListener.onDone();
                }
                copyState = 1;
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
        // Window setup runs only when both the dialog and the activity exist. It pins the window
        // to the top, makes its background transparent and turns off cancelling entirely.
        activity = getActivity();
        if (null != dialog && null != activity) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.TOP;
            window.setAttributes(wlp);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        View view = inflater.inflate(R.layout.dialog_atm_withdraw_add_kf, container, false);
        bindViews(view);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses directly. Unlike the close button, this path does not call
                // dismissListener, but it does call cancelTimer.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    cancelTimer();
                    dismissAllowingStateLoss();
                    // Returns false even for back, so the key event is not marked as handled.
                    return false;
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
        // Clears shown whichever path dismissed the dialog.
        super.onDismiss(dialog);
        shown = false;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes this fragment before showing it again. Any exception falls back to
            // forceShow.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            forceShow(manager, tag);
        }
    }

    public boolean isShown() {
        return shown;
    }

    public void setDismissListener(ActionListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Notifies dismissListener before cancelling the timer and dismissing. An exception from the
     * dismissal is caught and printed.
     */
    public void dismissAndNotify() {
        if (dismissListener != null) {
            dismissListener.onAction();
        }
        cancelTimer();
        shown = false;
        try {
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets mDismissed to false and mShownByMe to true by reflection, as DialogFragment.show would,
     * and adds the fragment with commitAllowingStateLoss. A reflection failure only prints a stack
     * trace.
     */
    public void forceShow(FragmentManager manager, String tag) {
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
