/*
 * Builds and drives a prize wheel screen: createView inflates the layout, wires the wheel,
 * auto-draw toggle, back button and a FoxWallView, asks the presenter for page data, requests a
 * banner ad and registers for EventBus events, which onDestroy unregisters. A wheel tap or an
 * auto-draw calls the presenter's refreshData; onLotteryResult spins the wheel to a slot chosen
 * from the result type, and onRotateEnd routes that result to the listener or to a reward video.
 * The rotating flag, set on tap and cleared 800 ms after a spin ends, blocks overlapping taps,
 * while autoLottery and visible gate event-driven repeat draws.
 */
package com.garrilix.wifi.luckly.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.CircleLotteryPageData;
import com.garrilix.wifi.bean.CircleLotteryResultData;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.HomePageRefreshEvent;
import com.garrilix.wifi.bean.LotteryContinueEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.listener.BannerAdListener;
import com.garrilix.wifi.listener.CircleLotteryListener;
import com.garrilix.wifi.luckly.model.DetectReporter;
import com.garrilix.wifi.luckly.presenter.CircleLotteryPresenter;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.msdk.AdConstants;
import com.garrilix.wifi.msdk.presenter.FeedAdPresenter2;
import com.garrilix.wifi.msdk.presenter.FoxWallPresenter;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SchemeUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.BannerAdView;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.mediamain.android.view.FoxWallView;
import com.orhanobut.hawk.Hawk;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CircleLotteryView implements View.OnClickListener, RotateListener, BannerAdListener, OnBannerListener {

    /**
     * Gates tryAutoLottery; hideView clears it only on the home tab and showRewardVideoAd sets it
     * again.
     */
    public boolean visible = true;
    public Context context;
    public View contentView;
    /**
     * Banner entries from the last bindPageData; OnBannerClick indexes into it by the clicked
     * position.
     */
    public List<CircleLotteryPageData.AdBean> adBeans;
    public Banner banner;            //系列的轮播广告
    public WheelSurfView wheelView; // 转盘
    public ImageView autoChooseIcon; //自动抽奖

    public TextView ruleText;  //抽奖规则
    public TextView residueTimesText;// 剩余次数
    public int dayDrawsNum; // 每天抽奖次数
    public int userDrawsNum; // 用户当前抽奖次数

    public BannerAdView bannerAdView;
    public RelativeLayout rootLayout;
    public CircleLotteryListener lotteryListener;
    public FeedAdPresenter2 adPresenter;
    public boolean autoLottery;
    public CircleLotteryPresenter lotteryPresenter;
    public boolean rotating;// 是否正在滚动
    /**
     * Result of the latest draw, kept so onRotateEnd can act on it once the spin animation
     * finishes; it is only replaced, never cleared.
     */
    public CircleLotteryResultData lastResult;
    /**
     * True when shown as a home tab: hides the back button and changes the position sent with
     * banner-ad clicks.
     */
    public boolean homeTab;

    public FoxWallView foxWallView;
    /**
     * Bound to foxWallView in initViews and closed in onDestroy.
     */
    public FoxWallPresenter wallPresenter;

    public CircleLotteryView(Context context, boolean homeTab, CircleLotteryPresenter lotteryPresenter, CircleLotteryListener lotteryListener) {
        new ArrayList<>();
        this.context = context;
        this.homeTab = homeTab;
        this.lotteryPresenter = lotteryPresenter;
        this.lotteryListener = lotteryListener;
    }

    public View getRootView() {
        return rootLayout;
    }

    /**
     * Returns early without a context, so nothing is inflated or registered then. Every method
     * that touches the views relies on the lookups done here, so this must run first.
     */
    public void createView(Bundle savedInstanceState) {
        if (context == null) {
            return;
        }
        contentView = LayoutInflater.from(context).inflate(R.layout.circle_lottery_view, null);
        rootLayout = contentView.findViewById(R.id.lottery_root);
        initViews();
        requestPageData();
        loadLotteryData();
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    public final void initViews() {
        wheelView = contentView.findViewById(R.id.wheelSurfView);
        autoChooseIcon = contentView.findViewById(R.id.choose_auto);
        autoChooseIcon.setOnClickListener(this);
        residueTimesText = contentView.findViewById(R.id.residue_times);
        bannerAdView = contentView.findViewById(R.id.bannerAdView);
        LinearLayout back = contentView.findViewById(R.id.back);
        ruleText = contentView.findViewById(R.id.circleRuleTv);
        foxWallView = contentView.findViewById(R.id.TMAw1);
        // Casts the context, so createView needs an Activity context.
        wallPresenter = new FoxWallPresenter((Activity) context);
        wallPresenter.bindWall(foxWallView,1);
        back.setOnClickListener(this);
        if (homeTab) {
            back.setVisibility(View.GONE);
        }
        this.wheelView.setRotateListener(this);
        // Sets the toggle image and the autoLottery flag from storage before any auto-draw can
        // run.
        refreshAutoIcon();
    }


    public final void requestPageData() {
        if (lotteryPresenter == null) {
            return;
        }
        lotteryPresenter.loadData();
    }

    public final void startLottery() {
        if (lotteryPresenter == null) {
            return;
        }
        lotteryPresenter.refreshData();
    }


    /**
     * Also resets rotating, so a page refresh releases a tap lock left from a draw. Remaining
     * draws are the day quota minus used draws, floored at 0: a quota of 5 with 7 used shows 0.
     */
    public void bindPageData(CircleLotteryPageData data) {
        if (data == null) {
            return;
        }
        rotating = false;
        dayDrawsNum = data.getDay_draws_num();
        userDrawsNum = data.getUser_draws_num();
        int residue = dayDrawsNum - userDrawsNum;
        if (residue < 0) {
            residue = 0;
        }
        String tips = data.getRotary_table_tips();
        if (!TextUtils.isEmpty(tips)) {
            // Rule tips are rendered as HTML; empty tips leave the previous text in place.
            ruleText.setText(Html.fromHtml(tips));
        }
        residueTimesText.setText(residue + "");
        adBeans = data.getImgH5Ad();
    }

    /**
     * Counts the draw locally so the counter drops at once: a quota of 5 with 4 used becomes 5
     * used and shows 0.
     */
    public void onLotteryResult(CircleLotteryResultData result) {
        if (result == null) {
            return;
        }
        userDrawsNum += 1;
        lastResult = result;
        String type = result.getType();
        int position = pickRotatePosition(type);
        LogUtils.d("CircleLotteryView", "rotateBefore position = " + position + " type " + type);
        wheelView.startRotate(position);
        int residue = dayDrawsNum - userDrawsNum;
        if (residue < 0) {
            residue = 0;
        }
        // With no draws left the tap lock is dropped at once instead of waiting for onRotateEnd,
        // so the next tap reaches startLottery again.
        if (residue <=0){
            rotating=false;
        }

        residueTimesText.setText(residue + "");
    }

    /**
     * Errors whose text says the quota is used up, everything is done or to come back tomorrow are
     * only logged; any other error, including an empty one, shows a retry toast.
     */
    public void onDataError(String errorMsg) {
        LogUtils.e("CircleLotteryView", errorMsg);
        if (!TextUtils.isEmpty(errorMsg)
                && (errorMsg.contains("用尽") || errorMsg.contains("全部完成") || errorMsg.contains("明日再来"))) {
            return;
        }
        ToastUtils.showToast("获取数据失败，请再试！");
    }

    public final void refreshAutoIcon() {
        // Defaults to true, so auto-draw is on until the user turns it off through the toggle in
        // onClick.
        Boolean hawkType = Hawk.get("KEY_AUTO_LOTTERY", Boolean.TRUE);
        autoLottery = hawkType;
        if (autoLottery) {
            autoChooseIcon.setImageResource(R.mipmap.luck_red_icon_select);
        } else {
            autoChooseIcon.setImageResource(R.mipmap.luck_red_icon_unselect);
        }
    }

    @Override
    public void onWheelClick(ImageView startButton) {
        // Ignores taps while a draw is pending or spinning; the flag is cleared by bindPageData,
        // by onLotteryResult when no draws remain, or 800 ms after onRotateEnd.
        if (rotating) {
            return;
        }
        rotating = true;
        startLottery();
    }


    @Override
    public void onRotateEnd(int currentIndex, String title) {
        // Type "1" passes the result to onResult, type "3" calls onFinish, and every other type
        // plays a reward video; nothing is dispatched unless both a result and a listener exist.
        if (lastResult != null && lotteryListener != null) {
            if ("1".equals(lastResult.getType())) {
                lotteryListener.onResult(lastResult);
            } else if ("3".equals(lastResult.getType())) {
                if (lotteryListener != null) {
                    lotteryListener.onFinish();
                }
            } else {
                startRewardVideo();
            }
        }
        // Keeps taps blocked for 800 ms after the wheel stops.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                rotating = false;
            }
        }, 800L);
        LogUtils.d("CircleLotteryView", "rotateEnd  position = " + currentIndex);
    }

    public void stopBannerAutoPlay() {
        if (banner != null) {
            banner.stop();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
    }

    /**
     * Picks a wheel slot at random: type "1" lands on 2, 4, 6 or 8, a quarter of the time each;
     * any other type lands on 3 or 5 a quarter each, or on 1 half the time, because both the first
     * and the last quarter map to it. For example, random 0.6 gives 6 for type "1" and 5
     * otherwise.
     */
    public final int pickRotatePosition(String type) {
        int position = 1;
        double random = Math.random();
        if (random >= 0.0d && random < 0.25d) {
            if ("1".equals(type)) {
                position = 2;
            } else {
                position = 1;
            }
        } else if (random >= 0.25d && random < 0.5d) {
            if ("1".equals(type)) {
                position = 4;
            } else {
                position = 3;
            }
        } else if (random >= 0.5d && random < 0.75d) {
            if ("1".equals(type)) {
                position = 6;
            } else {
                position = 5;
            }
        } else if (random >= 0.75d && random <= 1.0d) {
            if ("1".equals(type)) {
                position = 8;
            } else {
                position = 1;
            }
        }
        return position;
    }

    @Override
    public void OnBannerClick(Object item, int position) {
        if (position < 0 || position >= adBeans.size()) {
            return;
        }
        LogUtils.e("OnBannerClick", "position = " + position);
        if (context == null) {
            return;
        }
        String link = adBeans.get(position).getLink();
        // Scheme links open DispatchActivity with the scheme type; any other link opens in
        // X5WebViewActivity as an H5 task with an empty title.
        if (SchemeUtils.isSchemeUrl(link)) {
            String strUrl = SchemeUtils.getSchemeType(link);
            DispatchActivity.start(context, strUrl, "");
        } else {
            Intent intent = new Intent(context, X5WebViewActivity.class);
            Bundle data = new Bundle();
            //绑定数据
            data.putString("Url", link);
            data.putString("Title", "");
            data.putString("Task", "H5");
            intent.putExtras(data);
            context.startActivity(intent);
        }
    }

    @Override
    public void onBannerAdLoaded(List<BannerAdInfo> bannerAdInfoList) {
        LogUtils.d("CircleLotteryView", "BannerAdView onSuccess");
        // A null or empty list hides the ad view and returns.
        if (bannerAdInfoList == null || bannerAdInfoList.isEmpty()) {
            bannerAdView.setVisibility(View.GONE);
            LogUtils.d("CircleLotteryView", "BannerAdView onSuccess bannerAdInfoList = null ");
            return;
        }
        // Only the first ad is shown; it is stored in the field that the click listener reads.
        bannerAdInfo = bannerAdInfoList.get(0);
        bannerAdView.setVisibility(View.VISIBLE);
        bannerAdView.setBannerAdInfo(bannerAdInfo);
        // The click reads the bannerAdInfo field when the tap happens, so a later onBannerAdLoaded
        // changes what opens. After opening, the task id goes to onFail and the banner reloads 1 s
        // later.
        bannerAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, X5WebViewActivity.class);
                Bundle data = new Bundle();
                //绑定数据
                data.putString("Url", bannerAdInfo.getUrl());
                data.putString("Title", bannerAdInfo.getTitle());
                data.putString("Task", "H5AD");
                data.putInt("ViewTime", bannerAdInfo.getViewTime());
                data.putInt("position", homeTab ? GoldEvent.POSITION_HOME_TAB_LOTTERY: GoldEvent.POSITION_LOTTERY);
                data.putBoolean("HasGot", bannerAdInfo.isHasGot());
                intent.putExtras(data);
                context.startActivity(intent);
                if (lotteryListener != null) {
                    lotteryListener.onFail(bannerAdInfo.getTask_id());
                }
                LogUtils.d("CircleLotteryView", "BannerAdView onSuccess bannerAdInfoList h5 ");
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        loadLotteryData();
                        LogUtils.d("CircleLotteryView", "BannerAdView onSuccess getAd ");
                    }
                }, 1000L);
            }
        });
    }

    @Override
    public void onError(int errCode, String errMsg) {
        LogUtils.d("CircleLotteryView", "BannerAdView errCode = " + errCode + " errMsg = " + errMsg);
        // Any load error hides the ad view; the next successful load shows it again.
        bannerAdView.setVisibility(View.GONE);
    }


    /**
     * Uses the shared presenter instance and clears its listener; the 5000 passed is the type that
     * onContinueEvent(TaskContinueEvent) checks before drawing again.
     */
    public final void startRewardVideo() {
        LogUtils.d("CircleLotteryView", "--showVideoAd--调用激励视频");
        RewardVideoPresenter presenter = RewardVideoPresenter.getInstance((Activity) context);
        presenter.setTaskInfo(GoldEvent.POSITION_LOTTERY, "", "");
        presenter.setListener(null);
        presenter.showRewardVideo(5000, (Activity) context);
    }

    /**
     * Marks the view visible again and shows the feed ad inside the content view.
     */
    public void showRewardVideoAd() {
        visible = true;
        LogUtils.d("CircleLotteryView", "isVisible = " + visible);
        showAdContainer(contentView);
    }

    /**
     * Skips the toast when the Activity is finishing or destroyed.
     */
    public void showNoChancesLeft() {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                return;
            }
        }
        ToastUtils.showToast("本日抽奖次数已用尽");
    }

    /**
     * Only the home-tab instance becomes invisible, so the standalone screen keeps auto-drawing.
     */
    public void hideView() {
        if (homeTab) {
            visible = false;
        }
        LogUtils.d("CircleLotteryView", "isVisible = " + visible);
    }

    /**
     * Once AppApplication.adsDisabled is true the container is hidden but keeps its space, and no
     * ad loads. The presenter is created once and reused.
     */
    public final void showAdContainer(View mRootView) {
        if (mRootView == null) {
            return;
        }
        FrameLayout adContainer = mRootView.findViewById(R.id.adContainer);
        if (adContainer == null) {
            return;
        }
        if (AppApplication.adsDisabled) {
            adContainer.setVisibility(View.INVISIBLE);
            return;
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (adPresenter == null) {
            adPresenter = new FeedAdPresenter2((Activity) context, AdConstants.getFullScreenSlotId());
        }
        adPresenter.showFeedAd(adContainer, (Activity) context);
    }

    /**
     * Requests the banner ad. The result arrives in onBannerAdLoaded or onError.
     */
    public void loadLotteryData() {
        // A new reporter is made on each call with this view as its callback target; the stored
        // sid string and a fixed "4" are passed to request. Also runs again 1 s after a banner-ad
        // click.
        DetectReporter detectReporter = new DetectReporter(this);
        detectReporter.request(SpUtils.getString("sid", this.context), "4");
    }

    /**
     * Draws only when the auto toggle is on and the view is visible; the three continue events
     * below call it.
     */
    public void tryAutoLottery() {
        LogUtils.d("CircleLotteryView", "isAutoLottery  = " + autoLottery + " isVisible = " + visible);
        if (autoLottery && visible) {
            startLottery();
        }
    }

    /**
     * Only refresh events for the home lottery position reload page data and re-read the auto
     * toggle; all others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomePageRefreshEvent(HomePageRefreshEvent event) {
        if (event == null) {
            return;
        }
        if (!event.isRefresh()) {
            return;
        }
        if (HomePageRefreshEvent.POSITION_HOME_LOTTERY == event.getPosition()) {
            requestPageData();
            refreshAutoIcon();
            LogUtils.i("CircleLotteryView", "lottery onHomePageRefreshEvent");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent continueEvent) {
        if (continueEvent == null) {
            return;
        }
        tryAutoLottery();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLotteryContinueEvent(LotteryContinueEvent event) {
        if (event == null) {
            return;
        }
        if (!event.isContinueLottery()) {
            return;
        }
        tryAutoLottery();
        LogUtils.i("CircleLotteryView", "LotteryContinueEvent");
    }

    /**
     * Must be called to match the EventBus registration done in createView.
     */
    public void onDestroy() {
        if (wallPresenter!=null){
            wallPresenter.closeWall();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Latest banner ad from onBannerAdLoaded, read by the click listener at tap time.
     */
    public BannerAdInfo bannerAdInfo;

    /**
     * Continues only for lottery-position tasks of type 5000, the type that startRewardVideo
     * passes when it shows its video.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(final TaskContinueEvent continueEvent) {
        if (continueEvent != null) {
            if (continueEvent.getPosition() == GoldEvent.POSITION_LOTTERY) {
                if (continueEvent.getType() == 5000) {
                    tryAutoLottery();
                }
            }
        }
    }

    public void startBannerAutoPlay() {
        if (banner != null) {
            banner.start();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.choose_auto) { // 自动抽奖
            // Stores the inverse of the current flag, then re-reads it so both the icon and
            // autoLottery follow the stored value.
            Hawk.put("KEY_AUTO_LOTTERY", !autoLottery);
            refreshAutoIcon();

        } else if (id == R.id.back) { // 返回
            // Goes to HomeActivity with a fade, then finishes this Activity; a non-Activity
            // context does nothing.
            if (context != null && context instanceof Activity) {
                Intent intent = new Intent(context, HomeActivity.class);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                ((Activity) context).finish();
            }
        }
    }
}
