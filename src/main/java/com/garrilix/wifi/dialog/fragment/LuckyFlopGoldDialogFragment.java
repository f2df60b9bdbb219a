/*
 * Shows the gold just won in a lucky-flop game, adds it to the locally stored total and offers a
 * double button that plays a reward video. updateGold, run from initViews, writes the new total
 * with Hawk, refreshes the texts and schedules a GoldUpdateEvent; onSuccess later adds the reward
 * video's gold to the userGold read before that win. The dialog registers with EventBus in
 * initViews, unregisters in onDestroy and closes itself on lucky-flop TaskContinueEvent or shown
 * GoldEvent. showDialog sets info before the view is built.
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
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.LuckyFlopInfoData;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.dialog.BaseDialogFragment;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 金币收益弹出框
 */
public class LuckyFlopGoldDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    public TextView goldView;
    public ImageView doubleButton;
    public TextView userGoldView;
    public TextView userMoneyView;
    /**
     * Set by showDialog before showing; when it is null, updateGold changes nothing and the double
     * button starts no video.
     */
    public LuckyFlopInfoData info;
    /**
     * Total read from Hawk before this win is added. Example: stored 1000 and a 50 win store 1050,
     * then a reward of 100 in onSuccess stores 1000 + 100 = 1100.
     */
    public String userGold;


    public static LuckyFlopGoldDialogFragment newInstance() {
        LuckyFlopGoldDialogFragment fragment = new LuckyFlopGoldDialogFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Resets adShown and sets tag, then calls the base show, so its removal and fallback path
     * still apply.
     */
    public void showDialog(FragmentManager fragmentManager, String tag, LuckyFlopInfoData data) {
        this.info = data;
        this.adShown = false;
        this.tag = tag;
        LogUtils.i(tag, "===上报模块===");
        super.show(fragmentManager, tag);
    }

    @Override
    public void initViews(View view) {
        logTag = "LuckyFlopGoldDialogFragment";
        // Registered here and unregistered in onDestroy, so the event handlers below react only
        // while the fragment has a created view and is not destroyed.
        EventBus.getDefault().register(this);
        RelativeLayout dialogLay = view.findViewById(R.id.dialogLay);
        goldView = view.findViewById(R.id.goldTv);
        doubleButton = view.findViewById(R.id.doubleBtnIv);

        userGoldView = view.findViewById(R.id.userGoldTv);
        // Assigning closeButton here lets the base class run the close countdown after initViews.
        closeButton = view.findViewById(R.id.closeIv);
        userMoneyView = view.findViewById(R.id.userMoneyTv);
        closeButton.setOnClickListener(this);
        doubleButton.setOnClickListener(this);
        updateGold();
        RewardVideoPresenter.getInstance(activity).reloadIfInvalid();
    }

    public final void updateGold() {
        if (isActivityGone())
            return;
        if (info != null) {
            // The did from info is also stored in the base field for ad reporting; an empty did
            // hides the double button and stops its animation, otherwise the button shows an
            // endlessly repeating animation.
            if (TextUtils.isEmpty(did = info.getDid())) {
                doubleButton.clearAnimation();
                doubleButton.setVisibility(View.GONE);
            } else {
                doubleButton.setVisibility(View.VISIBLE);
                final Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
                animation.setRepeatCount(Animation.INFINITE);
                doubleButton.setAnimation(animation);
            }
            // NumberUtils.parseInt turns the stored string into a number; stored "1000" with a win
            // of 50 writes and shows 1050.
            userGold = Hawk.get("KEY_USER_GOLD", "0");
            int userGoldNum = NumberUtils.parseInt(userGold) + info.getGold();
            Hawk.put("KEY_USER_GOLD", String.valueOf(userGoldNum));
            // The GoldUpdateEvent is posted 300 ms later instead of at once.
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new GoldUpdateEvent());
                }
            }, 300);
            goldView.setText(Html.fromHtml(getString(R.string.dialog_gold, "" + info.getGold())));
            userGoldView.setText(String.valueOf(userGoldNum));
            userMoneyView.setText(getString(R.string.dialog_user_money, NumberUtils.goldToMoney(userGoldNum)));
        }
    }

    @Override
    public void onError(String msg) {
        if (isActivityGone())
            return;
        // Any reward-video error closes an open dialog and fires the listener; the base onError
        // then runs too and may call closeDialog again for the full-error message.
        if (viewReady) {
            closeDialog(true);
        }
        LogUtils.d(logTag, "onDoubleFail errMsg = " + msg);
        super.onError(msg);
    }

    @Override
    public void onSuccess(int gold, String hashid) {
        if (isActivityGone())
            return;
        // Results arriving after dismissal are ignored because onDismiss and closeDialog clear
        // viewReady.
        if (!viewReady || !isAdded()) {
            return;
        }
        if (doubleButton != null) {
            doubleButton.clearAnimation();
            doubleButton.setVisibility(View.GONE);
        }
        //金币数量设置
        if (goldView != null) {
            goldView.setText(Html.fromHtml(getString(R.string.dialog_gold, "" + gold)));
        }
        int userGoldNum = NumberUtils.parseInt(userGold) + gold;
        Hawk.put("KEY_USER_GOLD", String.valueOf(userGoldNum));
        if (userGoldView != null && userMoneyView != null) {
            //累计奖励显示变化
            userGoldView.setText(String.valueOf(userGoldNum));
            userMoneyView.setText(getString(R.string.dialog_user_money, NumberUtils.goldToMoney(userGoldNum)));
        }
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 300);
        LogUtils.d(logTag, "onDoubleSuccess gold = " + gold);

    }

    @Override
    public void onClick(View view) {
        // closeIv fires the reward listener and dismisses; doubleBtnIv builds a lucky-flop reward
        // request of type 2000 from info and records a click statistic.
        switch (view.getId()) {
            case R.id.closeIv:
                closeDialog(true);
                break;
            case R.id.doubleBtnIv:
                if (info != null) {
                    RewardVideoParam rewardVideoParam = new RewardVideoParam();
                    rewardVideoParam.setTaskId(info.getTaskid());
                    rewardVideoParam.setDid(info.getDid());
                    rewardVideoParam.setPosition(GoldEvent.POSITION_LUCKY_FLOP);
                    rewardVideoParam.setType(2000);
                    showRewardVideo(rewardVideoParam);
                    StatisticsUtils.getInstance().onEvent(activity, "count_click_fp_double");
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        // Only lucky-flop continue events close this dialog; other positions are ignored.
        if (event != null && event.getPosition() == GoldEvent.POSITION_LUCKY_FLOP) {
            if (isActivityGone())
                return;
            closeDialog(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        // Closes only for GoldEvents that are marked shown and belong to the lucky-flop position.
        if (event != null && event.isShow() && event.getPosition() == GoldEvent.POSITION_LUCKY_FLOP) {
            if (isActivityGone())
                return;
            closeDialog(true);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gold_base;
    }
}
