/*
 * Shows a plain gold reward and adds it to the gold total that Hawk stores under "KEY_USER_GOLD".
 * Callers set the amount through setParams or showWithGold before the view is built. initViews
 * then shows either the amount as gold or, when opened from home, its money value. It also writes
 * the new total and posts GoldUpdateEvent after 300 ms. The close button is the only click this
 * class acts on.
 */
package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.dialog.BaseDialogFragment;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.NumberUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

/**
 * Description：金币弹窗
 */
public class ShowGoldDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Gold amount kept as a string and parsed when the dialog is shown. Set by setParams or
     * showWithGold.
     */
    private String goldAmount;
    private boolean isFromHome;

    public ShowGoldDialogFragment() {

    }

    public static ShowGoldDialogFragment newInstance() {
        ShowGoldDialogFragment dialogFragment = new ShowGoldDialogFragment();
        Bundle param = new Bundle();
        dialogFragment.setArguments(param);
        return dialogFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gold_base;
    }

    @Override
    public void initViews(View view) {
        logTag = "ShowGoldDialogFragment";
        TextView goldView = view.findViewById(R.id.goldTv);


        ImageView doubleButton = view.findViewById(R.id.doubleBtnIv);
        TextView userGoldView = view.findViewById(R.id.userGoldTv);
        closeButton = view.findViewById(R.id.closeIv);
        TextView userMoneyView = view.findViewById(R.id.userMoneyTv);

        closeButton.setOnClickListener(this);
        doubleButton.setOnClickListener(this);

        // did is inherited and never assigned in this class, so the button's visibility depends on
        // what the base class holds.
        if (TextUtils.isEmpty(did)) {
            doubleButton.clearAnimation();
            doubleButton.setVisibility(View.GONE);
        } else {
            doubleButton.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
            doubleButton.setAnimation(animation);
        }

        // When opened from home and a money value is available, the added amount is shown as
        // money. Otherwise it is shown as gold.
        String rmb = NumberUtils.goldToMoney(NumberUtils.parseInt(goldAmount, 0));
        if (isFromHome && !TextUtils.isEmpty(rmb)) {
            goldView.setText(Html.fromHtml(getString(R.string.add_rmb, rmb)));
        } else {
            goldView.setText(Html.fromHtml(getString(R.string.dialog_gold, "" + goldAmount)));
        }

        // Adds to the total on every initViews call. Example: a stored "50" plus an amount of "30"
        // writes and shows 80.
        int gold = NumberUtils.parseInt(Hawk.get("KEY_USER_GOLD", "0")) + NumberUtils.parseInt(goldAmount);
        Hawk.put("KEY_USER_GOLD", String.valueOf(gold));
        userGoldView.setText(String.valueOf(gold));
        userMoneyView.setText(getString(R.string.dialog_user_money, NumberUtils.goldToMoney(gold)));
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 300);

        RewardVideoPresenter.getInstance(activity).reloadIfInvalid();
    }


    /**
     * Always closes with showVideo set to true.
     */
    private void closeDialog() {
        super.closeDialog(true);
    }

    /**
     * Only stores state. The caller still has to show the fragment.
     */
    public void setParams(String goldAmount, int envolope, boolean isFromHome) {
        this.goldAmount = goldAmount;
        this.isFromHome = isFromHome;
        this.adShown = false;
    }

    /**
     * Always marks the dialog as not opened from home, so the amount is shown as gold, then shows
     * it.
     */
    public void showWithGold(FragmentManager manager, String tag, int gold, int envolope) {
        this.goldAmount = gold + "";
        this.isFromHome = false;
        this.adShown = false;
        super.show(manager, tag);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIv:
                closeDialog();
                break;
        }
    }

}
