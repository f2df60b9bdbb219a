/*
 * Shows the outcome of one guess-the-idiom answer in a dialog. It adds the answer's gold to the
 * balance stored in Hawk and offers a reward video: for a type "1" answer the video doubles the
 * gold, and for any other type it reveals the answer. showWithQuestion must set question and
 * answer before show, because initViews reads them through updateGoldViews. The fragment registers
 * with the event bus in initViews and unregisters in onDestroy. While registered, bus events
 * either close the dialog or fill in the answer boxes once the video flow ends, and onSuccess adds
 * the video's gold to the balance kept in savedGold.
 */
package com.garrilix.wifi.dialog.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GIAnswerBean;
import com.garrilix.wifi.bean.GIQuestionBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.RewardVideoParam;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.dialog.BaseDialogFragment;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.DensityUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuessIdiomDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    public GIQuestionBean question;
    public GIAnswerBean answer;

    public TextView userGoldText;
    public TextView userMoneyText;
    public TextView goldText;
    public ImageView doubleButton;
    public TextView seeAnswerText;
    public LinearLayout answerContainer;

    /**
     * Balance read from Hawk before this answer's gold was added, used as the base in onSuccess.
     */
    public String savedGold;

    public static GuessIdiomDialogFragment newInstance() {
        GuessIdiomDialogFragment fragment = new GuessIdiomDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * question and answer must be set before show(), because initViews reads them through
     * updateGoldViews.
     */
    public void showWithQuestion(FragmentManager manager, String tag, GIQuestionBean question, GIAnswerBean answer) {
        this.question = question;
        this.answer = answer;
        adShown = false;
        this.tag = tag;
        LogUtils.d(tag, "===上报模块===");
        super.show(manager, tag);
    }

    @Override
    public void initViews(View view) {
        logTag = "GIGoldDialogFragment";
        EventBus.getDefault().register(this);
        RelativeLayout dialogLay = view.findViewById(R.id.dialogLay);
        goldText = view.findViewById(R.id.goldTv);
        userMoneyText = view.findViewById(R.id.userMoneyTv);
        doubleButton = view.findViewById(R.id.doubleBtnIv);
        userGoldText = view.findViewById(R.id.userGoldTv);
        seeAnswerText = view.findViewById(R.id.seeAnswerTv);
        closeButton = view.findViewById(R.id.closeIv);
        answerContainer = view.findViewById(R.id.idiomLay);

        closeButton.setOnClickListener(this);
        doubleButton.setOnClickListener(this);
        seeAnswerText.setOnClickListener(this);

        updateGoldViews();
        RewardVideoPresenter.getInstance(activity).reloadIfInvalid();
    }

    /**
     * Rebuilds answerContainer with one 36dp square box per character of the idiom string and
     * hides the gold and see-answer texts. For example, "a?cd" gives four boxes: the second is
     * drawn selected and shows answer's right word, and the others show their own character.
     */
    public final void fillAnswerBoxes() {
        // Returns without touching the views when there is no question, the activity is gone or it
        // has no resources.
        if (question == null || isActivityGone() || activity.getResources()==null) {
            return;
        }
        goldText.setVisibility(View.GONE);
        seeAnswerText.setVisibility(View.GONE);
        answerContainer.removeAllViews();
        answerContainer.setVisibility(View.VISIBLE);
        char[] charArray = question.getIdions().toCharArray();
        for (char item : charArray) {
            String itemText = String.valueOf(item);
            TextView text = new TextView(activity);
            text.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(activity, 36), DensityUtils.dpToPx(activity, 36)));
            text.setGravity(Gravity.CENTER);
            text.setBackground(activity.getDrawable(R.drawable.selector_gi_answer_dialog));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            text.setTextColor(activity.getResources().getColor(R.color.white));
            // Both the ASCII and the full-width question mark mark the blank.
            if ("?".equals(itemText) || "？".equals(itemText)) {
                text.setSelected(true);
                text.setText(answer.getRightword());
            } else {
                text.setSelected(false);
                text.setText(itemText);
            }
            answerContainer.addView(text);
        }
    }

    /**
     * Does nothing when answer is null. Each call adds answer's gold to the stored balance again,
     * so it runs once, from initViews.
     */
    public final void updateGoldViews() {
        if (isActivityGone()) return;
        if (answer != null) {
            // Stores the answer's did in the did field. An empty did hides the double button and
            // stops its animation.
            if (TextUtils.isEmpty(did = answer.getDid())) {
                doubleButton.clearAnimation();
                doubleButton.setVisibility(View.GONE);
            } else {
                doubleButton.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.dialog_double_btn_anim);
                // A repeat count of -1 is Animation.INFINITE, so the button keeps pulsing until
                // the animation is cleared.
                animation.setRepeatCount(-1);
                doubleButton.setAnimation(animation);
            }
            // For example, a stored "100" and an answer gold of 20 write and show 120, while
            // savedGold keeps "100".
            savedGold = Hawk.get("KEY_USER_GOLD", "0");
            int newGold = NumberUtils.parseInt(savedGold) + answer.getGold();
            Hawk.put("KEY_USER_GOLD", String.valueOf(newGold));
            userGoldText.setText(String.valueOf(newGold));
            userMoneyText.setText(getString(R.string.dialog_user_money, NumberUtils.goldToMoney(newGold)));
            // Type "1" shows the earned gold and hides the see-answer link. Any other type shows a
            // fixed message and the link.
            if ("1".equals(answer.getType())) {
                seeAnswerText.setVisibility(View.GONE);
                goldText.setText(Html.fromHtml(getString(R.string.dialog_gold, "" + answer.getGold())));
            } else {
                seeAnswerText.setVisibility(View.VISIBLE);
                goldText.setText("很遗憾，回答错误！");
            }
        }
    }

    /**
     * Closes the dialog only once its view is ready, then logs the error and passes it on.
     */
    @Override
    public void onError(String errMsg) {
        if (isActivityGone()) return;
        if (viewReady) {
            closeDialog(true);
        }
        LogUtils.i(logTag, "onDoubleFail errMsg = " + errMsg);
        super.onError(errMsg);
    }

    @Override
    public void onSuccess(int gold, String did) {
        if (isActivityGone()) return;
        // Ignores results that arrive before the view is ready or after the fragment is detached.
        if (!viewReady || !isAdded()) {
            return;
        }

        // Hides the double button so the doubling is offered only once.
        if (doubleButton != null) {
            doubleButton.clearAnimation();
            doubleButton.setVisibility(View.GONE);
        }
        if (goldText != null) {
            goldText.setText(Html.fromHtml(getString(R.string.dialog_gold, "" + gold)));
        }
        // Adds the reward to the balance read before the answer's gold. For example, with
        // savedGold "100" and gold 40, the stored balance becomes 140, replacing the 120 written
        // by updateGoldViews.
        int newGold = NumberUtils.parseInt(savedGold) + gold;
        Hawk.put("KEY_USER_GOLD", String.valueOf(newGold));
        if (userGoldText != null && userMoneyText != null) {
            userGoldText.setText(String.valueOf(newGold));
            userMoneyText.setText(getString(R.string.dialog_user_money, NumberUtils.goldToMoney(newGold)));
        }
        // After 300 ms, posts a GoldUpdateEvent on the bus.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new GoldUpdateEvent());
            }
        }, 300);
        LogUtils.i(logTag, "onDoubleSuccess gold = " + gold);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.closeIv:
                closeDialog(true);
                break;
            // Both buttons start a reward video. The type and position set here come back in the
            // TaskContinueEvent and GoldEvent handled below.
            case R.id.seeAnswerTv:
            case R.id.doubleBtnIv:
                if (answer == null) {
                    return;
                }
                RewardVideoParam param = new RewardVideoParam();
                // Type "1" sends type 2000 with the task id and did and records a click statistic.
                // Any other type sends only type 4000 and the position.
                if ("1".equals(answer.getType())) {
                    param.setTaskId(answer.getTaskid());
                    param.setDid(answer.getDid());
                    param.setType(2000);
                    param.setPosition(GoldEvent.POSITION_GUESS_IDIOM);
                    showRewardVideo(param);
                    StatisticsUtils.getInstance().onEvent(activity, "count_click_ccy_double");
                } else {
                    param.setType(4000);
                    param.setPosition(GoldEvent.POSITION_GUESS_IDIOM);
                    showRewardVideo(param);
                }
                break;
        }
    }

    /**
     * Closes on any CloseFullScreenVideoEvent, whatever its position.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event != null) {
            if (isActivityGone()) return;
            closeDialog(true);
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initViews, so the fragment stops receiving events once
        // destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldEventEvent(GoldEvent event) {
        if (event != null) {
            // Reacts only to a shown GoldEvent for the guess-idiom position.
            if (!event.isShow() || event.getPosition() != GoldEvent.POSITION_GUESS_IDIOM)
                return;

            if (isActivityGone()) return;
            closeDialog(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event != null) {

            if (event.getPosition() != GoldEvent.POSITION_GUESS_IDIOM) {
                return;
            }
            if (isActivityGone()) return;

            // Type 5000 closes the dialog, and GUESS_IDIOM reveals the answer boxes. Other types
            // are ignored.
            if (event.getType() == 5000) {
                closeDialog(true);
            } else if (event.getType() == TaskContinueEvent.GUESS_IDIOM) {
                fillAnswerBoxes();
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_gold_idiom;
    }
}
