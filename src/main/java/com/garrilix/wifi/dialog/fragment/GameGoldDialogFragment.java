/*
 * Credits a gold reward in a dialog and shows it. When the view is set up, refreshGoldDisplay adds
 * rewardGold to the total stored in Hawk under KEY_USER_GOLD, shows the reward, the new total and
 * its money value, and posts a GoldUpdateEvent after 300 ms. If a did is set, a pulsing double
 * button sends a reward-video request of type 2000. onSuccess then writes a new total built from
 * the balance read before the first credit. setRewardInfo has to run before initViews, because the
 * display reads did and rewardGold.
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

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.dialog.BaseDialogFragment;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.thread.DelayedTask;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

public class GameGoldDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    public TextView userMoneyText;
    public TextView goldText;
    public TextView userGoldText;
    public ImageView doubleButton;
    /**
     * Balance string as read in refreshGoldDisplay before rewardGold was added. onSuccess builds
     * its total from this value, not from the credited one.
     */
    public String userGold;
    public int rewardGold;

    public static GameGoldDialogFragment newInstance() {
        GameGoldDialogFragment fragment = new GameGoldDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gold_base;
    }

    @Override
    public void initViews(View rootView) {
        // Tag used by the onError log line.
        logTag = "ShowGameGoldDialogFragment";
        goldText = rootView.findViewById(R.id.goldTv);
        doubleButton = rootView.findViewById(R.id.doubleBtnIv);
        userGoldText = rootView.findViewById(R.id.userGoldTv);
        closeButton = rootView.findViewById(R.id.closeIv);
        userMoneyText = rootView.findViewById(R.id.userMoneyTv);
        closeButton.setOnClickListener(this);
        doubleButton.setOnClickListener(this);
        // The credit happens here, as soon as the views are bound.
        refreshGoldDisplay();
        RewardVideoPresenter.getInstance(activity).reloadIfInvalid();
    }

    public final void closeDialog() {
        super.closeDialog(true);
    }

    /**
     * Stores the values that refreshGoldDisplay reads. The dialogType argument is not stored.
     */
    public void setRewardInfo(int rewardGold, String did, int dialogType) {
        this.did = did;
        this.rewardGold = rewardGold;
        adShown = false;
    }

    /**
     * 刷新金币显示
     */
    public final void refreshGoldDisplay() {
        // With no did there is nothing to double, so the button is hidden and any earlier pulse is
        // stopped.
        if (TextUtils.isEmpty(did)) {
            doubleButton.clearAnimation();
            doubleButton.setVisibility(View.GONE);
        } else {
            doubleButton.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
            animation.setRepeatCount(Animation.INFINITE);
            doubleButton.setAnimation(animation);
        }
        // Example: stored "100" and rewardGold 50 give oldGold 100 and totalGold 150, and "150" is
        // written back.
        userGold = Hawk.get("KEY_USER_GOLD", "0");
        int oldGold = NumberUtils.parseInt(userGold);
        int totalGold = oldGold + rewardGold;
        Hawk.put("KEY_USER_GOLD", String.valueOf(totalGold));
        // The event is posted 300 ms after the Hawk write, so subscribers read the new total.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 300);
        // The reward is formatted into the dialog_gold string and parsed as HTML, so the string's
        // markup is rendered.
        goldText.setText(Html.fromHtml(getString(R.string.dialog_gold, "" + rewardGold)));
        userGoldText.setText(String.valueOf(totalGold));
        userMoneyText.setText(getString(R.string.dialog_user_money, NumberUtils.goldToMoney(totalGold)));
    }

    /**
     * 请求激励视频以翻倍奖励
     */
    public final void requestDoubleReward() {
        // Type 2000 and this dialog's did are passed to showRewardVideo. The result comes back
        // through onSuccess or onError.
        RewardVideoParam rewardParams = new RewardVideoParam();
        rewardParams.setDid(did);
        rewardParams.setType(2000);
        showRewardVideo(rewardParams);
    }

    @Override
    public void onError(String msg) {
        if (isActivityGone()) {
            return;
        }

        // "done" gets a toast saying today's tasks are all finished. Any other message is only
        // logged.
        if ("done".equals(msg)) {
            ToastUtils.showToast("今日任务已全部完成，请明天再来");
        }
        // The dialog closes only if its view was built. super.onError runs in either case.
        if (viewReady) {
            closeDialog();
        }
        LogUtils.d(logTag, "onFetchGoldFail errMsg = " + msg);
        super.onError(msg);
    }

    @Override
    public void onSuccess(int rewardGold, String did) {
        if (isActivityGone()) {
            return;
        }
        // Views are only touched while they exist and the fragment is attached.
        if (!viewReady || !isAdded()) {
            return;
        }
        // Hiding the button stops a second double request from this dialog.
        if (doubleButton != null) {
            doubleButton.clearAnimation();
            doubleButton.setVisibility(View.GONE);
        }
        if (goldText != null) {
            goldText.setText(Html.fromHtml(getString(R.string.dialog_gold, "" + rewardGold)));
        }
        // Example: userGold "100", an earlier credit of 50 (stored 150) and a success reward of
        // 100 store 200. The success amount takes the place of the first reward on top of the old
        // balance.
        int oldGold = NumberUtils.parseInt(userGold);
        int totalGold = oldGold + rewardGold;
        Hawk.put("KEY_USER_GOLD", String.valueOf(totalGold));
        if (userGoldText != null && userMoneyText != null) {
            userGoldText.setText(String.valueOf(totalGold));
            userMoneyText.setText(getString(R.string.dialog_user_money, NumberUtils.goldToMoney(totalGold)));
        }
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIv:
                closeDialog();
                break;
            case R.id.doubleBtnIv:
                requestDoubleReward();
                // The click is counted after the request is started.
                StatisticsUtils.getInstance().onEvent(activity, "count_click_jb_double");
                break;
            default:
                break;
        }
    }

}
