/*
 * Daily sign-in dialog. showSignIn stores a HomeSignTask and shows the fragment, and onCreateView
 * builds a top-aligned window that can't be cancelled, with a grid holding one cell per day in the
 * task's list. Each cell's look comes from its status, its signed flag and its today flag.
 * Rendering today's unsigned day stores that day in todaySign for the sign button, and make-up
 * cells become clickable. doSign reports the chosen day to the listener, marks the matching day as
 * claimed and redraws the grid. The back key is swallowed, and show removes any earlier add first,
 * falling back to showForcibly if that fails.
 */
package com.garrilix.wifi.dialog.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.BaseListAdapter;
import com.garrilix.wifi.adapter.ViewHolder;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeSignTask;

import java.lang.reflect.Field;
import java.util.List;

/**
 * Description：签到弹框
 */

public class SignInDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * True from initViews until the dialog is dismissed; read through isShowing.
     */
    private boolean showing;
    private android.app.Dialog dialog;
    private HomeSignTask signTask;
    private List<HomeMainSignBean> signList;
    private TextView signButton, descView;
    private GridView gridView;
    private BaseListAdapter<HomeMainSignBean> adapter;
    /**
     * Set only while the grid draws today's unsigned day. It stays null until that cell is drawn,
     * and the sign button then passes null to doSign.
     */
    private HomeMainSignBean todaySign;
    private Activity activity;

    /**
     * Receives every sign request, including a null day when the sign button is pressed before
     * todaySign is set.
     */
    private OnSignListener listener;

    public interface OnSignListener {

        void onSignSuccess(HomeMainSignBean bean);

    }

    public static SignInDialogFragment newInstance() {
        SignInDialogFragment dialogFragment = new SignInDialogFragment();
        Bundle param = new Bundle();
        dialogFragment.setArguments(param);
        return dialogFragment;
    }

    public void setListener(OnSignListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is told first, so it runs even when the list or the day is missing. Days match
     * by number and only the first match changes. The refresh runs convert again: a claimed
     * make-up cell, now with status "已领取" and is_signed 1, draws the complete icon, and today's
     * cell disables the sign button with "明日再来".
     */
    private void doSign(HomeMainSignBean bean) {
        if (null != listener) {
            listener.onSignSuccess(bean);
        }
        if (null == signList || null == bean) {
            return;
        }
        for (HomeMainSignBean homeMainSignBean : signList) {
            if (bean.getDay() == homeMainSignBean.getDay()) {
                homeMainSignBean.setIs_signed(1);
                homeMainSignBean.setStatus("已领取");
                break;
            }
        }
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Dismissing with state loss allowed lets this run even after the activity has saved its
     * state.
     */
    private void dismissDialog() {
        dismissAllowingStateLoss();
        showing = false;
    }

    /**
     * With no task or an empty list there is nothing to sign, so the dialog closes at once.
     */
    private void setupList() {
        if (null == signTask || null == signTask.getList() || signTask.getList().isEmpty()) {
            dismissDialog();
            return;
        }
        signList = signTask.getList();
        descView.setText(signTask.getSign_hot());
        adapter = new BaseListAdapter<HomeMainSignBean>(activity, R.layout.item_sign_in, signList) {

            // Used only by make-up cells. A day that is already signed is ignored.
            private void onItemClick(HomeMainSignBean bean, View view) {
                //点击事件
                if (bean.getIs_signed() != 1) {
                    doSign(bean);
                }
            }

            @Override
            public void convert(ViewHolder holder, HomeMainSignBean bean, int position) {
                // Branch order matters: a "补签" status wins over the today flag, then today is
                // handled, then every other day.
                RelativeLayout root = (RelativeLayout) holder.getView(R.id.signInItemLay);
                TextView signRedTv = (TextView) holder.getView(R.id.signRedTv);
                TextView signStatusTv = (TextView) holder.getView(R.id.signStatusTv);

                root.setBackgroundResource(bean.isIs_today() ? R.mipmap.xrhl_picbg_focus : R.mipmap.xrhl_picbg_default);

                if ("补签".equals(bean.getStatus())) {
                    signRedTv.setBackgroundResource(R.mipmap.xrhl_icon_receive);
                    signRedTv.setText(Html.fromHtml(context.getString(R.string.home_sign_red_money, bean.getMoney())));
                    signStatusTv.setBackgroundResource(R.drawable.bg_shape_red_line);
                    signStatusTv.setTextColor(Color.parseColor("#FF2F13"));
                    signStatusTv.setText("补签");
                    root.setOnClickListener(v -> onItemClick(bean, v));
                } else if (bean.isIs_today()) {
                    // Today is already signed, so the button turns gray, reads "明日再来" and is
                    // disabled.
                    if (bean.getIs_signed() == 1) {
                        signRedTv.setBackgroundResource(R.mipmap.xrhl_icon_complete);
                        signRedTv.setText("");
                        signStatusTv.setText("已签到");
                        if (null != signButton) {
                            signButton.setText("明日再来");
                            signButton.setTextColor(Color.parseColor("#999999"));
                            signButton.setEnabled(false);
                        }
                    } else {
                        // Remembers today's unsigned day so the sign button signs it.
                        todaySign = bean;
                        signRedTv.setBackgroundResource(R.mipmap.xrhl_icon_receive);
                        signRedTv.setText(Html.fromHtml(context.getString(R.string.home_sign_red_money, bean.getMoney())));
                        signStatusTv.setText("今天");
                        if (null != signButton) {
                            signButton.setText("点我签到");
                            signButton.setTextColor(Color.WHITE);
                            signButton.setEnabled(true);
                        }
                    }
                    signStatusTv.setBackgroundResource(0);
                    signStatusTv.setTextColor(Color.parseColor("#FF3012"));
                } else {
                    // Any other day shows the complete icon only when it is signed and its status
                    // is not "未领取". Otherwise it shows the gray icon with its amount.
                    if (bean.getIs_signed() == 1 && !TextUtils.equals("未领取", bean.getStatus())) {
                        signRedTv.setBackgroundResource(R.mipmap.xrhl_icon_complete);
                        signRedTv.setText("");
                    } else {
                        signRedTv.setBackgroundResource(R.mipmap.xrhl_icon_gray);
                        signRedTv.setText(Html.fromHtml(context.getString(R.string.home_sign_red_money, bean.getMoney())));
                    }
                    signStatusTv.setBackgroundResource(0);
                    signStatusTv.setText("第" + bean.getDay() + "天");
                }
            }
        };
        gridView.setAdapter(adapter);

    }

    /**
     * Stores the task before showing so that initViews finds it.
     */
    public void showSignIn(FragmentManager manager, String tag, HomeSignTask signTask) {
        this.signTask = signTask;
        show(manager, tag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIv:
                dismissDialog();
                break;
            case R.id.signInTv:
                doSign(todaySign);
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
        // These window settings apply only when both the dialog and the activity exist. Touching
        // outside and cancelling are disabled, the window sits at the top and its background is
        // transparent.
        dialog = getDialog();
        activity = getActivity();
        if (null != dialog && null != activity) {
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);


            Window window = dialog.getWindow();

            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.gravity = Gravity.TOP;

            window.setAttributes(windowParams);
            window.setBackgroundDrawable(new ColorDrawable(0));
        }

        View view = inflater.inflate(R.layout.dialog_user_sign_in, container, false);
        initViews(view);
        // Consumes the back key so it cannot close the dialog; other keys pass through.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false; //默认返回 false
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
        // Clears showing however the dialog goes away.
        super.onDismiss(dialog);
        showing = false;
    }

    private void initViews(View view) {
        // Marked as showing when the view is built, not when show is called.
        showing = true;
        ImageView closeIv = view.findViewById(R.id.closeIv);
        signButton = view.findViewById(R.id.signInTv);
        descView = view.findViewById(R.id.desTv);
        gridView = view.findViewById(R.id.signInGv);

        closeIv.setOnClickListener(this);
        signButton.setOnClickListener(this);
        setupList();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            //在每个add事务前增加一个remove事务
            manager.beginTransaction().remove(this).commit();
            // The remove transaction committed just before this stops the same instance from being
            // added twice. Any exception from either step falls back to showForcibly.
            super.show(manager, tag);
        } catch (Exception e) {
            //显示失败时改为强制显示
            showForcibly(manager, tag);
        }
    }

    /**
     * 强制显示对话框,无论当前状态是否已存在
     */
    public void showForcibly(FragmentManager manager, String tag) {
        //利用反射将mDismissed设为false、mShownByMe设为true
        try {
            // Sets DialogFragment's private flags through reflection. If a field is missing or
            // can't be accessed, only a stack trace is printed and the add still goes ahead.
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        try {
            Field shownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            shownByMe.setAccessible(true);
            shownByMe.set(this, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
