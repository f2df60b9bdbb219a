/*
 * Shows the result of a wheel-spin lottery and adds it to the gold total that Hawk stores under
 * "KEY_USER_GOLD". showDialog must be called first so that initViews finds the result data.
 * initViews then adds the result's gold to the stored total, shows the won amount, the new total
 * and its money value, and posts GoldUpdateEvent 300 ms later. When the result has a non-empty
 * did, a pulsing double button asks for a reward video. onSuccess then rewrites the total from the
 * balance saved before the first credit, and onError closes the dialog once the views exist.
 */
package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CircleLotteryResultData;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.dialog.BaseDialogFragment;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

/**
 * 转盘抽奖弹窗
 */

public class CircleLotteryDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set by showDialog. If it is still null, initViews replaces it with an empty result so the
     * getters below can still be called.
     */
    private CircleLotteryResultData resultData;
    private boolean isFromHome;
    private TextView goldView;
    private ImageView doubleButton;
    private TextView userGoldView;
    private TextView userMoneyView;
    /**
     * Stored balance read before this dialog's own credit. onSuccess adds the doubled amount to
     * this value, not to the credited total.
     */
    private String savedGold;

    public static CircleLotteryDialogFragment newInstance() {
        CircleLotteryDialogFragment dialogFragment = new CircleLotteryDialogFragment();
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
        logTag = "CircleLotteryDialogFragment";
        LogUtils.d(logTag, "isFromHome = " + isFromHome);
        LogUtils.d(logTag, "mResultData 2 = " + resultData);
        // The fragment can reach initViews without showDialog having set the data, for example
        // when shown through the inherited show method. An empty result keeps getDid and getGold
        // callable.
        if (resultData == null) {
            resultData = new CircleLotteryResultData();
            LogUtils.d(logTag, "mResultData 3 = null");
        }
        did = resultData.getDid();

        RelativeLayout dialogLay = view.findViewById(R.id.dialogLay);
        goldView = view.findViewById(R.id.goldTv);
        doubleButton = view.findViewById(R.id.doubleBtnIv);
        userGoldView = view.findViewById(R.id.userGoldTv);
        closeButton = view.findViewById(R.id.closeIv);
        userMoneyView = view.findViewById(R.id.userMoneyTv);


        closeButton.setOnClickListener(this);
        doubleButton.setOnClickListener(this);
        // With no did there is nothing to double, so the button is hidden. Otherwise it pulses
        // with an animation that repeats endlessly.
        if (TextUtils.isEmpty(did)) {
            doubleButton.clearAnimation();
            doubleButton.setVisibility(View.GONE);
        } else {
            doubleButton.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
            animation.setRepeatCount(Animation.INFINITE);
            doubleButton.setAnimation(animation);
        }
        savedGold = Hawk.get("KEY_USER_GOLD", "0");
        // Example: a stored "100" and a result of 20 gold write "120" and show 120.
        int gold = NumberUtils.parseInt(savedGold) + resultData.getGold();
        Hawk.put("KEY_USER_GOLD", String.valueOf(gold));
        // Delayed by 300 ms. The new total is already in Hawk before any listener runs.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 300);

        goldView.setText(Html.fromHtml(getString(R.string.dialog_gold, "" + resultData.getGold())));
        userGoldView.setText(String.valueOf(gold));
        userMoneyView.setText(getString(R.string.dialog_user_money, NumberUtils.goldToMoney(gold)));

        RewardVideoPresenter.getInstance(activity).reloadIfInvalid();
    }

    /**
     * Stores the result, source and tag before show so that initViews, which runs after the
     * fragment is added, sees them. adShown is reset for each showing.
     */
    public void showDialog(FragmentManager manager, String tag, CircleLotteryResultData resultData, boolean isFromHome) {
        this.resultData = resultData;
        this.isFromHome = isFromHome;
        this.adShown = false;
        this.tag = tag;
        LogUtils.e(tag, "===上报模块===");
        super.show(manager, tag);
    }

    @Override
    public void closeDialog(boolean showVideo) {
        // Closing is ignored until the base class has marked the views as ready.
        if (!viewReady) {
            return;
        }
        super.closeDialog(showVideo);
    }

    private void requestDoubleReward() {
        // Type 2000 plus this result's did and task id describe the doubling request, which is
        // passed to the inherited showRewardVideo. The click is also counted as a statistics
        // event.
        RewardVideoParam param = new RewardVideoParam();
        param.setType(2000);
        param.setDid(resultData.getDid());
        param.setTaskId(resultData.getTaskid());
        showRewardVideo(param);
        StatisticsUtils.getInstance().onEvent(activity, "count_click_dzp_double");
    }

    @Override
    public void onError(String errMsg) {
        LogUtils.d(logTag, "onDoubleFail errMsg = " + errMsg);
        if (isActivityGone()) return;
        if (viewReady) {
            closeDialog(true);
        }
        super.onError(errMsg);
    }

    @Override
    public void onSuccess(int money, String jsonStr) {
        if (isActivityGone()) return;
        if (doubleButton != null) {
            doubleButton.clearAnimation();
            doubleButton.setVisibility(View.GONE);
        }
        if (goldView != null) {
            goldView.setText(Html.fromHtml(getString(R.string.dialog_gold, "" + money)));
        }

        // Uses the balance from before the first credit, so the lottery credit is replaced, not
        // added to. Example: saved "100" plus lottery 20 gives 120, then money 40 gives 140, not
        // 160.
        int gold = NumberUtils.parseInt(savedGold) + money;
        Hawk.put("KEY_USER_GOLD", String.valueOf(gold));
        if (userGoldView != null && userMoneyView != null) {
            userGoldView.setText(String.valueOf(gold));
            userMoneyView.setText(getString(R.string.dialog_user_money, NumberUtils.goldToMoney(gold)));
        }
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 300);
        LogUtils.d(logTag, "onDoubleSuccess gold = " + money);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIv:
                closeDialog(true);
                break;
            case R.id.doubleBtnIv:
                requestDoubleReward();
                break;
        }
    }

}
