/*
 * Shows a dialog that cannot be cancelled, centred over a 0.9 dim, playing three looping Lottie
 * animations, and closes on the goMoneyTv click, which first runs the registered ActionListener
 * and then dismisses with state loss allowed. onCreateView sets up the window, blocks the back key
 * and calls bindViews, which sets showing to true, starts the animations and asks
 * RewardVideoPresenter to reload if invalid. onDismiss and dismissWithCallback set showing back to
 * false. show first removes this fragment and, if that or the normal show throws,
 * showWithReflection sets DialogFragment's private flags and adds the fragment directly.
 */
package com.garrilix.wifi.main.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.garrilix.wifi.R;
import com.garrilix.wifi.listener.ActionListener;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.orhanobut.hawk.Hawk;

import java.lang.reflect.Field;

public class AtmDialogFragment extends DialogFragment implements View.OnClickListener {
    // ATM 动画弹窗

    public Dialog dialog;
    /**
     * True from bindViews until dismissal; isShowing reports this flag, not the Dialog's own
     * state.
     */
    public boolean showing;
    /**
     * Assigned in onCreateView before bindViews, which hands it to RewardVideoPresenter; it is
     * null if the fragment is not attached.
     */
    public Activity activity;
    /**
     * Optional, and called only from dismissWithCallback; a dismissal that does not go through
     * that method does not call it.
     */
    public ActionListener dismissListener;

    public static AtmDialogFragment newInstance() {

        Bundle args = new Bundle();

        AtmDialogFragment fragment = new AtmDialogFragment();
        // The bundle is empty, so the arguments carry nothing and every instance starts alike.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View view) {
        // bindViews registers this listener only on goMoneyTv, so other ids never reach here.
        if (view.getId() == R.id.goMoneyTv) {
            dismissWithCallback(); // 点击后触发回调并关闭弹窗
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
        // getDialog returns null when the fragment is not shown as a dialog; the window setup
        // below is then skipped.
        dialog = getDialog();
        activity = (Activity) getActivity();
        if (null != dialog && null != activity) {
            // 点击外部和返回键都不能关闭弹窗
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
            layoutParams.gravity = Gravity.CENTER; // 垂直+水平均居中
            dialogWindow.setDimAmount(0.9f); // 背景明暗度
            dialogWindow.setAttributes(layoutParams);
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明背景
        }

        // 加载布局文件，attachToRoot=false 表示只构建布局不挂载到 container
        View inflate = inflater.inflate(R.layout.dialog_atm_layout, container, /*attachToRoot=*/false);
        bindViews(inflate);

        // setCancelable(false) is kept alongside this listener; returning true consumes
        // KEYCODE_BACK, while returning false lets every other key through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener(){

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 屏蔽返回键
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    return true;
                }
                return false;
            }
        });

        // Writes false under this Hawk key each time the view is built.
        Hawk.put("KEY_SHOW_ATM_DIALOG", false);
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal path, so showing is reset even when the listener was not called.
        super.onDismiss(dialog);
        // 设置弹窗标志位
        showing = false;
    }

    /**
     * 供外部设置监听器的方法
     */
    public void setDismissListener(ActionListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // 先移除自身再显示
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            showWithReflection(manager, tag);
        }
    }

    // 通过反射修改 DialogFragment 的内部状态后再显示
    public void showWithReflection(FragmentManager manager, String tag) {
        try {
            // 修改 mDismissed 字段
            Field mDismissedField = DialogFragment.class.getDeclaredField("mDismissed");
            mDismissedField.setAccessible(true);
            mDismissedField.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        try {
            // 修改 mShownByMe 字段
            Field mShownByMeField = DialogFragment.class.getDeclaredField("mShownByMe");
            mShownByMeField.setAccessible(true);
            mShownByMeField.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        // 添加自身并允许状态丢失提交
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // Adding the fragment directly skips super.show, so the two flags set above take the place
        // of what show would set; commitAllowingStateLoss lets this run after onSaveInstanceState.
        fragmentTransaction.add(this, tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public final void bindViews(View view) {
        // Set before the views are looked up, so showing is true as soon as the view is built.
        showing = true;

        view.findViewById(R.id.goMoneyTv).setOnClickListener(this);
        LottieAnimationView atmMoneyLav = view.findViewById(R.id.atmMoneyIv);
        LottieAnimationView atmGuideLav = view.findViewById(R.id.atmguideIv);
        LottieAnimationView atmTextLav = view.findViewById(R.id.atmTextLv);

        atmTextLav.setRenderMode(RenderMode.AUTOMATIC);
        // Each animation loads its JSON from assets with images from the matching folder and loops
        // until the view goes away.
        atmTextLav.setImageAssetsFolder("dayatmtext");
        atmTextLav.setAnimation("dayatmtext.json");
        atmTextLav.loop(true);
        atmTextLav.playAnimation();

        atmMoneyLav.setRenderMode(RenderMode.AUTOMATIC);
        atmMoneyLav.setImageAssetsFolder("atmmoney");
        atmMoneyLav.setAnimation("atmmoney.json");
        atmMoneyLav.loop(true);
        atmMoneyLav.playAnimation();

        atmGuideLav.setRenderMode(RenderMode.AUTOMATIC);
        atmGuideLav.setImageAssetsFolder("atmguide");
        atmGuideLav.setAnimation("atmguide.json");
        atmGuideLav.loop(true);
        atmGuideLav.playAnimation();

        RewardVideoPresenter.getInstance(activity).reloadIfInvalid();
    }

    public void dismissWithCallback() {
        //先触发回调
        if (null != dismissListener) {
            // The callback runs before showing is cleared and before dismissal, so the listener
            // still sees the dialog as shown.
            dismissListener.onAction();
        }

        // 再关闭对话框
        showing = false;
        try {
            // Allowing state loss lets the dismissal work after the host saved its state; any
            // exception is printed, and showing has already been cleared.
            dismissAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹窗是否显示
     */
    public boolean isShowing() {
        return showing;
    }

}
