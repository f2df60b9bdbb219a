/*
 * Shows a gold reward dialog. Its content stays hidden while AddGoldModel requests gold for the
 * given type. Callers must set type, source, position, taskId and extra through setParams,
 * showWithParams or showWithExtra before the view is built, because initViews reads them and sends
 * the request. onSuccess adds the awarded count to the balance kept in Hawk under KEY_USER_GOLD,
 * updates the texts, posts GoldUpdateEvent and reveals the content. onError closes the dialog. For
 * some types a double button appears, and tapping it requests a reward video tied to the did taken
 * from the last success.
 */
package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.text.Html;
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
import com.garrilix.wifi.bean.LotteryContinueEvent;
import com.garrilix.wifi.bean.RefreshHomeEvent;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.dialog.BaseDialogFragment;
import com.garrilix.wifi.main.model.AddGoldModel;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

/**
 * 金币对话框
 */
public class GoldDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * goldTv shows the amount just awarded. userGoldText and userMoneyText show the new total
     * balance and its money value.
     */
    public TextView goldTv;
    public TextView userGoldText;
    public TextView userMoneyText;
    /**
     * Balance as a string. It is loaded from Hawk in initViews and replaced in onSuccess, so a
     * second success adds on top of the first.
     */
    public String userGold;
    public ImageView doubleBtnIv;
    public AddGoldModel presenter;
    /**
     * extraId is assigned only by showWithExtra. Both values are passed unchanged to
     * requestAddGold.
     */
    public String extraId, extra;
    /**
     * Compared with GoldEvent.POSITION_HOME and POSITION_LOTTERY in onClick to decide how the get
     * button closes the dialog.
     */
    public int position;
    /**
     * True only for the limitSignVideo and limitSqhb types while the CSJ wrong-click switch is 1.
     * A double tap clears it; here it is otherwise only logged.
     */
    public boolean isClickAd;
    public String type;
    public String taskId;
    public String source;

    /**
     * The argument bundle is left empty. All parameters arrive through setParams or the show
     * methods instead.
     */
    public static GoldDialogFragment newInstance() {
        GoldDialogFragment fragment = new GoldDialogFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_gold_base;
    }

    @Override
    public void initViews(View view) {
        // Hidden until onSuccess reveals it, so the user never sees a reward before the request
        // has answered.
        contentView.setVisibility(View.GONE);
        logTag = "GoldDialogFragment";
        RelativeLayout dialogView = view.findViewById(R.id.dialogLay);
        goldTv = view.findViewById(R.id.goldTv);
        doubleBtnIv = view.findViewById(R.id.doubleBtnIv);
        userGoldText = view.findViewById(R.id.userGoldTv);
        closeButton = view.findViewById(R.id.closeIv);
        userMoneyText = view.findViewById(R.id.userMoneyTv);
        // Falls back to "0" when no balance has been stored yet.
        userGold = Hawk.get("KEY_USER_GOLD", "0");

        // Any type in this list hides the double button and stops its animation. Every other type,
        // including a null type (the equals calls are on the literals), shows the button with an
        // endlessly repeating animation.
        if ("tencentDownload".equals(type) || "tencentVideo".equals(type)
                || "limitSignPop".equals(type) || "jlvideo".equals(type)
                || "videoInstall".equals(type) || "index_rewardVideo".equals(type)
                || "index_video".equals(type) || "index_videoInstall".equals(type)
                || "index_tencentVideo".equals(type) || "video".equals(type)
                || "appInstall".equals(type) || "adReward".equals(type)
                || "sdkAppInstall".equals(type)) {
            doubleBtnIv.clearAnimation();
            doubleBtnIv.setVisibility(View.GONE);
        } else {
            doubleBtnIv.setVisibility(View.VISIBLE);
            Animation mAnimation = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
            mAnimation.setRepeatCount(Animation.INFINITE);
            doubleBtnIv.setAnimation(mAnimation);
        }

        // The request is sent only when an activity is attached. The presenter is created once and
        // reused if the view is built again.
        if (activity != null) {
            if (presenter == null) {
                presenter = new AddGoldModel(this);
            }
            // This rewrite runs after the button decision. So "jlvideo" still hides the double
            // button, but it is sent, and later checked, as "video".
            if ("jlvideo".equals(type)) {
                type = "video";
            }
            presenter.requestAddGold(SpUtils.getString("sid", activity), type, extraId, source, taskId, extra);
        }
        closeButton.setOnClickListener(this);
        doubleBtnIv.setOnClickListener(this);
        // Checked after the jlvideo rewrite, so only the two limit types with the config switch at
        // 1 set the flag.
        if (("limitSignVideo".equals(type) || "limitSqhb".equals(type))
                && AppConfigModel.config.getCsjWrongClickSwitch() == 1) {
            isClickAd = true;
        } else {
            isClickAd = false;
        }

        // Reloads the reward video if it is invalid, so one can be ready when the double button is
        // tapped.
        RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance(activity);
        rewardVideoPresenter.reloadIfInvalid();
        // While the content is hidden (until onSuccess) the dialog can be dismissed; onError leaves it so.
        setDismissible(true);
    }

    /**
     * For the two limit types, posts a home refresh event before the inherited close.
     */
    public final void closeDialog() {
        if ("limitSignVideo".equals(type) || "limitSqhb".equals(type)) {
            // 关闭时刷新首页数据
            EventBus.getDefault().post(new RefreshHomeEvent(true, RefreshHomeEvent.POSITION_HOME_MAIN));
        }
        super.closeDialog(true);
    }

    /**
     * Stores the parameters without showing the dialog. backStrategy is ignored, extraId keeps its
     * previous value, and adShown is reset.
     */
    public void setParams(String type, String source, int position, String taskId, String extra, int backStrategy) {
        this.type = type;
        this.taskId = taskId;
        this.source = source;
        this.extra = extra;
        this.position = position;
        this.adShown = false;
    }

    /**
     * Same as setParams followed by show. extraId is not touched, so it keeps any value from an
     * earlier showWithExtra.
     */
    public void showWithParams(FragmentManager manager, String tag, String type, String source, int position, String taskId, String extra, int backStrategy) {
        this.type = type;
        this.taskId = taskId;
        this.source = source;
        this.extra = extra;
        this.position = position;
        this.adShown = false;
        super.show(manager, tag);
    }


    /**
     * The only entry point that also sets extraId before showing.
     */
    public void showWithExtra(FragmentManager manager, String tag, String type, String extraId, String source, int position, String taskId, String extra, int backStrategy) {
        this.type = type;
        this.taskId = taskId;
        this.extraId = extraId;
        this.source = source;
        this.extra = extra;
        this.position = position;
        this.adShown = false;
        super.show(manager, tag);
    }

    /**
     * Builds a reward video request of type 2000. did holds the data string of the last onSuccess
     * that was neither "local" nor "double".
     */
    public final void requestDoubleReward() {
        RewardVideoParam param = new RewardVideoParam();
        param.setType(2000);
        param.setTaskId(taskId);
        param.setPosition(position);
        param.setDid(did);
        showRewardVideo(param);
    }


    @Override
    public void onError(String errMsg) {
        // Made dismissible before the activity check, so this still applies when the method
        // returns early.
        setDismissible(true);
        if (isActivityGone()) {
            return;
        }

        // "done" means every task for today is finished. The user gets a toast, then the dialog
        // closes like any other error.
        if ("done".equals(errMsg)) {
            ToastUtils.showToast("今日任务已全部完成，请明天再来");
        }
        // Closes only once the view exists. Otherwise the hidden dialog simply stays dismissible.
        if (viewReady) {
            closeDialog();
        }
        LogUtils.d(logTag, "onFetchGoldFail errMsg = " + errMsg + " mType = " + type);
        super.onError(errMsg);
    }

    @Override
    public void onSuccess(int count, String data) {
        // 金币接口请求成功后回调
        if (isActivityGone()) {
            return;
        }
        // Guards every view access below, since the result can arrive after the fragment was
        // detached or before its views exist.
        if (!viewReady || !isAdded() || contentView == null) {
            return;
        }
        LogUtils.i(logTag, "onFetchGoldSuccess gold = " + count + " , msg = " + data);
        // "local" or "double" marks a reward that cannot be doubled, so the button is removed. Any
        // other data becomes the did used by requestDoubleReward.
        if ("local".equals(data) || "double".equals(data)) {
            if (doubleBtnIv != null) {
                doubleBtnIv.clearAnimation();
                doubleBtnIv.setVisibility(View.GONE);
            }
        } else {
            did = data;
        }
        // The new balance adds count to the balance this dialog last stored, so a doubled reward
        // counts on top of the first. For example, "120" plus 30 gives "150", which is kept and
        // written back.
        int userGoldNormalCount = NumberUtils.parseInt(userGold) + count;
        String userGoldCount = String.valueOf(userGoldNormalCount);
        userGold = userGoldCount;
        Hawk.put("KEY_USER_GOLD", userGoldCount);
        // The balance update is broadcast 300 ms later, after the new value has already been
        // written to Hawk.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 300);
        // The awarded count is placed into an HTML string resource, so the markup in that resource
        // styles it.
        goldTv.setText(Html.fromHtml(getString(R.string.dialog_gold, count + "")));
        if (userGoldText != null && userMoneyText != null) {
            userGoldText.setText(userGoldCount);
            // The money text is derived from the new integer total, not from the awarded count.
            userMoneyText.setText(getString(R.string.dialog_user_money, NumberUtils.goldToMoney(userGoldNormalCount)));
        }
        // The content was hidden in initViews and is revealed only once a result has arrived.
        contentView.setVisibility(View.VISIBLE);
        // Once the reward is visible, the dialog is made non-dismissible.
        setDismissible(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.doubleBtnIv:
                // Requests the doubled reward and clears isClickAd, which only affects the value
                // logged for the get button.
                requestDoubleReward();
                isClickAd = false;
                StatisticsUtils.getInstance().onEvent(activity, "count_click_jb_double");
                break;
            case R.id.get_btn:
                LogUtils.d(logTag, "mPosition = " + position + " isClickAd = " + isClickAd + " isLoadTTAd = " + adShown + " mType = " + type);
                // Home calls the inherited closeDialog(boolean) directly, so the limit-type
                // RefreshHomeEvent in this class's closeDialog() is skipped. Lottery first tells
                // the lottery flow to continue with a video.
                if (position == GoldEvent.POSITION_HOME) {
                    closeDialog(true);
                    StatisticsUtils.getInstance().onEvent(activity, "count_click_jb_ljlq");
                } else if (position == GoldEvent.POSITION_LOTTERY) {
                    EventBus.getDefault().post(new LotteryContinueEvent(true, LotteryContinueEvent.TYPE_VIDEO));
                    closeDialog();
                } else {
                    closeDialog();
                }
                break;
            case R.id.closeIv:
                closeDialog();
                break;
        }
    }

}
