/*
 * Top-aligned, dimmed dialog with one share button that pulses without end. Tapping it calls
 * shareListener and then closes the dialog. show first removes this instance from the manager and
 * shows it normally. If that throws, it falls back to showAllowingStateLoss, which sets
 * DialogFragment's private mDismissed and mShownByMe through reflection and adds the fragment with
 * commitAllowingStateLoss. The shown flag is set in bindViews and cleared by closeDialog and
 * onDismiss. Creating the view also writes false to KEY_SHOW_ATM_DIALOG in Hawk.
 */
package com.garrilix.wifi.dialog.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.ActionCallback;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;

public class ShareDialogFragment extends DialogFragment implements View.OnClickListener {

    public Dialog dialog;
    /**
     * True from bindViews until closeDialog or onDismiss. This is what isShowing reports, not the
     * window's own state.
     */
    public boolean shown;
    public ImageView shareButton;
    public Activity activity;
    public ActionCallback shareListener;
    /**
     * Kept so onDismiss can cancel the endless animation.
     */
    private AnimatorSet pulseAnimator;

    public static ShareDialogFragment newInstance() {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try{
            // Removes this instance before showing it. If either step throws, for example a commit
            // after state was saved, the state-loss path is used instead.
            FragmentTransaction ft2 = manager.beginTransaction();
            ft2.remove(ShareDialogFragment.this).commit();
            super.show(manager, tag);
        }catch (Exception e){
            showAllowingStateLoss(manager,tag);
        }
    }

    /**
     * Sets by reflection the private flags a normal show would set, then adds the fragment without
     * the saved-state check. If a field cannot be found or set, the trace is printed and the add
     * still goes ahead.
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

    public void closeDialog() {
        // The flag is cleared even if the dismiss throws, and that exception is swallowed.
        shown = false;
        try{
            this.dismissAllowingStateLoss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        return shown;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_btn) {
            // The listener runs before the dialog closes.
            if(shareListener != null){
                shareListener.onAction();
            }
            closeDialog();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
        savedInstanceState) {
        dialog = getDialog();
        activity = getActivity();
        // Window setup is skipped when there is no dialog or activity yet.
        if (dialog != null && activity != null) {
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.TOP;

            // 0.85 dims the screen behind the dialog strongly.
            window.setDimAmount(0.85F);

            window.setAttributes(params);
            // A transparent window background lets only the layout's own drawing show.
            window.setBackgroundDrawable(new ColorDrawable(0));
        }
        View view = inflater.inflate(R.layout.dialog_share_layout, container, false);
        bindViews(view);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back goes through closeDialog so shown is cleared, and returning true consumes
                // the key.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeDialog();
                    return true;
                }
                return false;
            }
        });
        Hawk.put("KEY_SHOW_ATM_DIALOG", false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Dismissal from any path, such as an outside tap, clears the flag and stops the
        // animation. Nulling the animator makes a repeat dismiss skip the cancel.
        shown = false;
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
    }

    public void setShareListener(ActionCallback shareListener) {
        this.shareListener = shareListener;
    }

    public final void bindViews(View root) {
        shown = true;
        shareButton = root.findViewById(R.id.share_btn);
        shareButton.setOnClickListener(this);

        AnimatorSet animatorSet = new AnimatorSet();
        pulseAnimator = animatorSet;
        // Each axis scales 1 → 0.95 → 1.05 and then plays back in reverse, giving a steady pulse.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(shareButton, "scaleX", 1F, 0.95F, 1.05F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(shareButton, "scaleY", 1F, 0.95F, 1.05F);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        //循环模式是一个顺序还是回头；这里顺序是指大-小，在大-小。回头是指大-小，小-大
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        animatorSet.setInterpolator(new LinearInterpolator());
        // The set's duration applies to both children, so each pass takes 2000 ms.
        animatorSet.setDuration(2000);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
    }
}
