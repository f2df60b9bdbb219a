/*
 * Runs a red-packet draw screen: a 3×3 grid of cards bounces one visible card at a time, and a
 * tapped card spins, is marked as opened, and then asks the presenter for a draw. createView must
 * run first, because it registers for EventBus events, inflates the layout and starts the first
 * requests; releaseView unregisters and stops the animations. setPageBean, handleGoResult and
 * onLoadError are the entry points for loaded data, and each draw outcome is passed on to the
 * listener or shown as a Lottie gift animation that may be followed by a reward video. The
 * requesting flag blocks new taps until an outcome is handled. The autoStartPending flag, set by
 * EventBus events, lets the first unopened card be clicked automatically the next time the screen
 * becomes visible with auto-click on.
 */
package com.garrilix.wifi.luckly.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.garrilix.AppApplication;
import com.garrilix.base.XGridLayoutManager;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.CommonAdapter;
import com.garrilix.wifi.adapter.ViewHolder;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.LuckyFlopData;
import com.garrilix.wifi.bean.LuckyRedGoBean;
import com.garrilix.wifi.bean.LuckyRedPageBean;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.listener.BannerAdListener;
import com.garrilix.wifi.listener.LuckyRedGoListener;
import com.garrilix.wifi.luckly.model.DetectReporter;
import com.garrilix.wifi.luckly.presenter.LuckyRedPresenter;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.msdk.AdConstants;
import com.garrilix.wifi.msdk.presenter.FeedAdPresenter2;
import com.garrilix.wifi.msdk.presenter.FoxWallPresenter;
import com.garrilix.wifi.msdk.presenter.RewardVideoPresenter;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.DensityUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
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

/**
 * Acts as the click listener for the back and auto-draw buttons, the result listener for the
 * embedded banner ad, and the click listener for the image carousel.
 */
public class LuckyRedView implements View.OnClickListener, BannerAdListener, OnBannerListener {


    public String logTag = "LuckyRedView";
    public Activity activity;
    public LuckyRedPresenter presenter;


    public RelativeLayout rootView;
    public TextView todayNumText;
    public TextView autoRedView;
    public RecyclerView recyclerView;
    public XGridLayoutManager gridLayoutManager;
    public LuckyRedPageBean pageBean;

    /**
     * Nine identical default-image entries; the adapter's convert does nothing, so only the count
     * matters, and it sets the grid to nine cards.
     */
    public List<Integer> cardIds;
    public CommonAdapter<Integer> cardAdapter;
    /**
     * Entry i holds the item view at adapter position firstVisiblePos + i; findViewByPosition
     * gives null for a position that has no laid-out view, so entries can be null.
     */
    public List<View> cardViews;
    /**
     * Adapter positions tapped in the current round; flipNext skips these when bouncing and clears
     * the list once its size equals cardViews.size().
     */
    public List<Integer> flippedPositions = new ArrayList<>();
    /**
     * Set when a card is tapped and cleared by onLoadError or 1500 ms after an outcome is handled;
     * while true, further taps are ignored.
     */
    public boolean requesting;
    /**
     * Adapter position of the next card to bounce; it advances by one and wraps from
     * lastVisiblePos back to firstVisiblePos.
     */
    public int currentPos;
    /**
     * Used both as the bounce duration and as the pause between bounces; it stays 0 until
     * initCardPositions sets it to 500.
     */
    public int animDelay;

    /** 抽中礼包动画 */
    public FrameLayout lotteryContainer;
    public LottieAnimationView lotteryAnimView;
    public LuckyRedGoListener listener;

    /** 可见位置 */
    public int firstVisiblePos;
    public int lastVisiblePos;

    /** 嵌入式banner广告 */
    public BannerAdView bannerAdView;
    public BannerAdInfo bannerAdInfo;
    public Banner banner;
    public List<LuckyFlopData.AdBean> bannerAds;

    public boolean hideBack;
    public AnimatorSet flipAnimator;

    public FoxWallView wallView;
    public FoxWallPresenter wallPresenter;
    public FeedAdPresenter2 feedAdPresenter;

    /**
     * Persisted under the Hawk key KEY_LUCKY_RED_AUTO_CLICK; visible starts true, and released
     * stops the bounce loop once releaseView has run.
     */
    public boolean autoClick;
    public boolean visible = true;
    public boolean autoStartPending;
    private boolean released;

    /**
     * Only stores the collaborators; no view exists until createView is called.
     */
    public LuckyRedView(Activity activity, LuckyRedPresenter presenter, LuckyRedGoListener listener, boolean hideBack) {
        new ArrayList<>();
        this.activity = activity;
        this.presenter = presenter;
        this.listener = listener;
        this.hideBack = hideBack;
    }

    /**
     * Without an activity nothing is registered or inflated. initViews needs rootView, so
     * inflation has to come before it, and the two data requests follow once the views exist.
     */
    public void createView(Bundle savedInstanceState) {
        if (activity == null) {
            return;
        }
        EventBus.getDefault().register(this);
        rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.lucky_red_view, null);
        initViews();
        requestMore();
        requestLuckyData();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Does nothing while banner is null.
     */
    public void startBannerAutoPlay() {
        if (banner != null) {
            banner.start();
        }
    }

    public final void initViews() {
        todayNumText = rootView.findViewById(R.id.todayNumTv);
        autoRedView = rootView.findViewById(R.id.autoRedTv);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        lotteryContainer = rootView.findViewById(R.id.lottery_animation_lay);
        lotteryAnimView = rootView.findViewById(R.id.lottery_animation_view);
        bannerAdView = rootView.findViewById(R.id.bannerAdView);
        wallView = rootView.findViewById(R.id.TMAw1);
        wallPresenter = new FoxWallPresenter(activity);
        wallPresenter.bindWall(wallView, 1);

        // Defaults to true when no value has been stored, so auto-draw starts enabled on first
        // use.
        autoClick = Hawk.get("KEY_LUCKY_RED_AUTO_CLICK", true);
        autoRedView.setSelected(autoClick);
        autoRedView.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        if (hideBack) {
            rootView.findViewById(R.id.back).setVisibility(View.INVISIBLE);
        } else {
            rootView.findViewById(R.id.back).setOnClickListener(this);
        }

        // Three columns over nine cards give a 3×3 grid.
        gridLayoutManager = new XGridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, DensityUtils.dpToPx(activity, 33f), DensityUtils.dpToPx(activity, 18f), true));
        recyclerView.setHasFixedSize(true);
        cardIds = new ArrayList<>();
        cardIds.add(R.mipmap.luck_red_hb_default);
        cardIds.add(R.mipmap.luck_red_hb_default);
        cardIds.add(R.mipmap.luck_red_hb_default);
        cardIds.add(R.mipmap.luck_red_hb_default);
        cardIds.add(R.mipmap.luck_red_hb_default);
        cardIds.add(R.mipmap.luck_red_hb_default);
        cardIds.add(R.mipmap.luck_red_hb_default);
        cardIds.add(R.mipmap.luck_red_hb_default);
        cardIds.add(R.mipmap.luck_red_hb_default);
        cardViews = new ArrayList<>();
        todayNumText.setText("0个");
        setupCardAdapter();

        // The 500 ms wait gives the RecyclerView time to lay out its items before their positions
        // are read. Before layout both positions are -1, so cardViews would hold a single null
        // entry and the bounce loop would not start.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                initCardPositions();
            }
        }, 500);
    }

    /**
     * Builds the adapter once and reuses it. Calling this again at the end of a round re-attaches
     * the adapter and registers the tap handler again.
     */
    public final void setupCardAdapter() {
        if (activity == null || cardIds == null || cardIds.isEmpty()) {
            return;
        }
        if (cardAdapter == null) {
            cardAdapter = new CommonAdapter<Integer>(activity,
                    R.layout.item_lucky_red_card, cardIds) {
                @Override
                public void convert(ViewHolder holder, Integer item, int position) {
                }
            };
        }
        recyclerView.setAdapter(cardAdapter);
        cardAdapter.setData(cardIds);
        cardAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View itemView, int position) {
                // 次数不够，不允许点击
                if (pageBean == null
                        || NumberUtils.parseInt(pageBean.getDay_draws_num(),0) - NumberUtils.parseInt(pageBean.getUser_draws_num(), 0)  <= 0) {

                    autoStartPending = false;
                    requestMore();
                    ToastUtils.showToast("今日抽红包次数已用完，请明天再来！");
                    return;
                }
                if (requesting) {
                    return;
                }
                requesting = true;
                // A disabled card is skipped by performAutoClick and stays disabled until flipNext
                // re-enables every card when the round is over.
                itemView.setEnabled(false);
                flippedPositions.add(position);
                flipCard(itemView);
            }
        });
    }

    /**
     * set1 spins the card 1080° over 800 ms, then scales it to 1.3 over 300 ms while set1 runs
     * anim1 (-360° over 300 ms) after the scale. 1080° is a whole number of turns, so restarting
     * rotationY at 0 causes no visible jump. set2 then shrinks the card back, and only then is the
     * draw requested.
     */
    public final void flipCard(final View card) {
        // 第一步：初始化属性动画set
        ObjectAnimator anim0 = ObjectAnimator.ofFloat(card, "rotationY", 0f, 1080f)
                .setDuration(800);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(card, "rotationY", 0f, -360f)
                .setDuration(300);
        ObjectAnimator anim20 = ObjectAnimator.ofFloat(card, "scaleX", 1.0f, 1.3f)
                .setDuration(300);
        ObjectAnimator anim21 = ObjectAnimator.ofFloat(card, "scaleY", 1.0f, 1.3f)
                .setDuration(300);
        ObjectAnimator anim30 = ObjectAnimator.ofFloat(card, "scaleX", 1.3f, 1.0f)
                .setDuration(300);
        ObjectAnimator anim31 = ObjectAnimator.ofFloat(card, "scaleY", 1.3f, 1.0f)
                .setDuration(300);
        final AnimatorSet set1 = new AnimatorSet();
        final AnimatorSet set2 = new AnimatorSet();
        set1.play(anim20)
                .with(anim21)
                .after(anim0)
                .before(anim1);
        set2.play(anim30)
                .with(anim31);
        set2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The draw request goes out only after the card has finished spinning and
                // shrinking back.
                if (presenter != null) {
                    presenter.loadData();
                }
            }
        });
        set1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The opened image is swapped in after the spin, while the card is still enlarged.
                ImageView cardIv = card.findViewById(R.id.luckyFlopCardIv);
                if (cardIv != null) {
                    cardIv.setImageDrawable(activity.getDrawable(R.mipmap.luck_red_hb_complete));
                }
                // flipAnimator always points at the phase that is running, so releaseView cancels
                // whichever phase is active.
                flipAnimator = set2;
                set2.start();
            }
        });
        flipAnimator = set1;
        set1.start();
    }

    /**
     * Records the range of completely visible cards and restarts the bounce loop from the first of
     * them.
     */
    public final void initCardPositions() {
        // 第一个完全可见的位置
        firstVisiblePos = gridLayoutManager.findFirstCompletelyVisibleItemPosition();
        // 最后显示的位置
        lastVisiblePos = gridLayoutManager.findLastCompletelyVisibleItemPosition();
        cardViews = new ArrayList<>();
        // The loop includes both ends: with positions 0 through 8 fully visible, it collects nine
        // views.
        for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
            View view = gridLayoutManager.findViewByPosition(i);
            cardViews.add(view);
        }
        currentPos = firstVisiblePos;
        animDelay = 500;

        flipNext();
    }

    /**
     * Each call bounces the card at currentPos, and the end of that animation schedules the next
     * call. A card that has already been tapped is skipped by moving to the next position and
     * calling again.
     */
    public final void flipNext() {
        if (released) {
            return;
        }
        // Returning right after a match matters: the list may have just been cleared, and the
        // for-each loop must not continue over it.
        for (int pos : flippedPositions) {
            if (currentPos == pos) {
                if (currentPos < lastVisiblePos) {
                    currentPos++;
                } else {
                    // 到达边界，重新计算一下
                    currentPos = firstVisiblePos;
                }
                // For example, with positions 0 to 8 and flippedPositions [4], currentPos 4
                // becomes 5; the sizes 9 and 1 differ, so the next call bounces card 5. Null
                // entries in cardViews still count toward its size.
                if (cardViews.size() != flippedPositions.size()) {
                    // 没翻完，继续下一个
                    flipNext();
                } else {
                    currentPos = firstVisiblePos;
                    flippedPositions.clear();
                    // 翻完
                    for (View view : cardViews) {
                        view.setEnabled(true);
                    }
                    // At the end of a round the adapter is re-attached after 1000 ms, and
                    // positions are read again after 1500 ms so that the new layout has settled.
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            setupCardAdapter();
                        }
                    }, 1000);
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            initCardPositions();
                        }
                    }, 1500);
                }
                return;
            }
        }
        // Keeps currentPos inside cardViews: 9 with nine entries becomes 8, and -1 becomes 0.
        if (currentPos >= cardViews.size()) {
            currentPos = cardViews.size() - 1;
        }
        if (currentPos < 0) {
            currentPos = 0;
        }
        final View view = cardViews.get(currentPos);
        // A null view starts no animator, so no next step is scheduled and the loop stops there.
        if (view != null) {
            ObjectAnimator anim = buildBounceAnimator(view, 1.3f);
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The released check at the top of flipNext ends this chain after releaseView.
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            if (currentPos < lastVisiblePos) {
                                currentPos++;
                            } else {
                                currentPos = firstVisiblePos;
                            }
                            flipNext();
                        }
                    }, animDelay);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            anim.start();
        }
    }

    /**
     * The card scales to 0.9 for the first 20% of the animation, holds at 1.1 until 90%, and
     * settles back to 1. It also rocks by ±3×rate degrees in alternate tenths, so a rate of 1.3
     * gives ±3.9°. The length is animDelay, which is 500 ms once set.
     */
    public final ObjectAnimator buildBounceAnimator(final View targetView, float rate) {

        PropertyValuesHolder pvhSx = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        );

        PropertyValuesHolder pvhSy = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(0.1f, 0.9f),
                Keyframe.ofFloat(0.2f, 0.9f),
                Keyframe.ofFloat(0.3f, 1.1f),
                Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f),
                Keyframe.ofFloat(0.6f, 1.1f),
                Keyframe.ofFloat(0.7f, 1.1f),
                Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)
        );
        PropertyValuesHolder pvhRotation = PropertyValuesHolder.ofKeyframe(View.ROTATION, Keyframe.ofFloat(0f, 0),
                Keyframe.ofFloat(0.1f, -3f * rate),
                Keyframe.ofFloat(0.2f, -3f * rate),
                Keyframe.ofFloat(0.3f, 3f * rate),
                Keyframe.ofFloat(0.4f, -3f * rate),
                Keyframe.ofFloat(0.5f, 3f * rate),
                Keyframe.ofFloat(0.6f, -3f * rate),
                Keyframe.ofFloat(0.7f, 3f * rate),
                Keyframe.ofFloat(0.8f, -3f * rate),
                Keyframe.ofFloat(0.9f, 3f * rate),
                Keyframe.ofFloat(1f, 0));
        return ObjectAnimator.ofPropertyValuesHolder(targetView, pvhSx, pvhSy, pvhRotation).setDuration(animDelay);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns to HomeActivity with a fade and finishes this screen.
            case R.id.back:
                if (activity != null) {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                    activity.finish();
                }
                break;
            case R.id.autoRedTv:
                // The new setting is saved so the next initViews reads it back.
                autoClick = !autoClick;
                autoRedView.setSelected(autoClick);
                Hawk.put("KEY_LUCKY_RED_AUTO_CLICK", autoClick);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a new DetectReporter for each call, passing the stored sid and "1".
     */
    public void requestLuckyData() {
        DetectReporter reporter = new DetectReporter(this);
        String sid = SpUtils.getString("sid", activity);
        reporter.request(sid, "1");
    }

    /**
     * Before createView only the bean is stored. For example, day "5" and user "7" give -2, which
     * shows as 0. The carousel entries are kept for OnBannerClick.
     */
    public void setPageBean(LuckyRedPageBean pageBean) {
        this.pageBean = pageBean;
        if (pageBean != null && todayNumText != null) {
            int num = NumberUtils.parseInt(pageBean.getDay_draws_num(), 0) - NumberUtils.parseInt(pageBean.getUser_draws_num(), 0);
            if (num <= 0) {
                num = 0;
            }
            todayNumText.setText(activity.getString(R.string.lucky_red_todayNum, num));
            bannerAds = pageBean.getImg_h5_ad();

        }
    }

    public void handleGoResult(LuckyRedGoBean bean) {
        if (bean == null) {
            return;
        }
        // Prepending "" compares the type as text, whatever type getType returns. Type 2 plays the
        // gift animation, whose end releases requesting. Type 3 shows the red-pack dialog. Any
        // other type is passed to onLoaded. Both of the last two allow taps again after 1500 ms.
        if ("2".equals("" + bean.getType())) {
            // 抽中礼包
            showGiftLottery();
        } else if ("3".equals("" + bean.getType())) {
            if (listener != null) {
                listener.showRedPackDialog();
            }
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    requesting = false;
                }
            }, 1500);
        }else  {
            if (listener != null) {
                listener.onLoaded(bean);
            }
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    requesting = false;
                }
            }, 1500);
        }
    }

    /**
     * Without the overlay views, for example after releaseView, no animation plays and requesting
     * is not released from here.
     */
    public final void showGiftLottery() {
        if (lotteryContainer == null || lotteryAnimView == null) {
            return;
        }
        lotteryContainer.setVisibility(View.VISIBLE);
        lotteryAnimView.setRenderMode(RenderMode.AUTOMATIC);
        // 资源目录assets下的文件夹
        lotteryAnimView.setImageAssetsFolder("giftlottery");
        // 动画文件，assets下的文件
        lotteryAnimView.setAnimation("gift_lottery.json");
        // Clearing old listeners first keeps repeated gifts from stacking end handlers that would
        // each start a video.
        lotteryAnimView.removeAllAnimatorListeners();
        lotteryAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The overlay is hidden when the animation ends. A reward video follows when
                // enabled.
                if (lotteryContainer != null) {
                    lotteryContainer.setVisibility(View.GONE);
                }
                if (AdUtils.isRewardVideoEnabled()) {
                    showVideoAd();
                }
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        requesting = false;
                    }
                }, 1500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        lotteryAnimView.playAnimation();
    }

    /**
     * The presenter comes from getInstance and may be shared, so its listener is reset to null
     * here. The 5000 passed in matches the type that onContinueEvent checks for.
     */
    public final void showVideoAd() {
        LogUtils.i(logTag, "--showVideoAd--调用激励视频");
        RewardVideoPresenter videoPresenter = RewardVideoPresenter.getInstance(activity);
        videoPresenter.setTaskInfo(GoldEvent.POSITION_LUCKY_RED, "", "");
        videoPresenter.setListener(null);
        videoPresenter.showRewardVideo(5000, activity);
    }

    /**
     * Only the first ad is shown; a null or empty list hides the slot. A click opens the ad page,
     * reports the task id to the listener, and reloads the draw data after 1000 ms.
     */
    @Override
    public void onBannerAdLoaded(List<BannerAdInfo> list) {
        if (list == null || list.isEmpty()) {
            bannerAdView.setVisibility(View.GONE);
            return;
        }
        bannerAdInfo = list.get(0);
        bannerAdView.setVisibility(View.VISIBLE);
        bannerAdView.setBannerAdInfo(bannerAdInfo);
        bannerAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, X5WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", bannerAdInfo.getUrl());
                bundle.putString("Title", bannerAdInfo.getTitle());
                bundle.putString("Task", "H5AD");
                bundle.putInt("ViewTime", bannerAdInfo.getViewTime());
                bundle.putBoolean("HasGot", bannerAdInfo.isHasGot());
                bundle.putInt("position", GoldEvent.POSITION_LUCKY_RED);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                if (listener != null) {
                    listener.onFail(bannerAdInfo.getTask_id());
                }
                // 延迟1秒刷新
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        requestLuckyData();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onError(int errCode, String errMsg) {
        LogUtils.i(logTag, "errCode = " + errCode + " errMsg = " + errMsg);
        bannerAdView.setVisibility(View.GONE);
    }

    public final void requestMore() {
        if (presenter == null) {
            return;
        }
        presenter.loadMore();
    }

    /**
     * Clearing requesting lets the user tap again. The toast is suppressed only when the message
     * contains one of the three listed phrases; an empty or null message always shows it.
     */
    public void onLoadError(String errMsg) {
        requesting = false;
        LogUtils.d(logTag, errMsg);
        if (TextUtils.isEmpty(errMsg) || (!errMsg.contains("用尽") && !errMsg.contains("全部完成") && !errMsg.contains("明日再来"))) {
            ToastUtils.showToast("获取数据失败，请再试！");
        }
    }

    /**
     * The feed ad is loaded every time the screen becomes visible, then any pending auto-draw is
     * tried.
     */
    public void onVisible() {
        visible = true;
        loadAdInto(rootView);
        LogUtils.i(logTag, "isVisible = " + visible);
        tryAutoStart();
    }

    public void onInvisible() {
        visible = false;
        LogUtils.i(logTag, "isVisible = " + visible);
    }

    public void tryAutoStart() {
        LogUtils.d(logTag, "---autoStart()---" + autoStartPending + "---" + visible + "---" + autoClick);
        // All three conditions must hold. The flag is cleared before posting, so repeated
        // onVisible calls schedule only one click, 400 ms later.
        if (autoStartPending && visible && autoClick) {
            autoStartPending = false;
            ThreadUtils.postDelayed(new DelayedTask() {
                @Override
                public void run() {
                    performAutoClick();
                }
            }, 400);
        }
    }

    /**
     * Clicks the first non-null card that is still enabled, which means it has not been tapped
     * this round.
     */
    public final void performAutoClick() {
        if (cardViews == null || cardViews.isEmpty()) {
            return;
        }
        LogUtils.d(logTag, "---autoStart()---");
        for (View view : cardViews) {
            if (view != null && view.isEnabled()) {
                view.performClick();
                return;
            }
        }
    }

    /**
     * Only marks auto-draw as pending; within this class the pending flag is acted on only by
     * tryAutoStart, which onVisible calls.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event != null
                && event.getPosition() == GoldEvent.POSITION_LUCKY_RED
                && event.getType() == 5000) {
            autoStartPending = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event != null) {
            autoStartPending = true;
        }
    }

    /**
     * Returns without doing anything when the view or its adContainer is missing.
     */
    public final void loadAdInto(View view) {
        if (view == null) {
            return;
        }
        FrameLayout adContainer = view.findViewById(R.id.adContainer);
        if (adContainer == null) {
            return;
        }
        // Once AppApplication.adsDisabled is set, the feed ad slot is hidden and nothing is loaded.
        // The presenter is created once and reused on later calls.
        if (AppApplication.adsDisabled) {
            adContainer.setVisibility(View.INVISIBLE);
            return;
        } else {
            adContainer.setVisibility(View.VISIBLE);
        }
        if (feedAdPresenter == null) {
            feedAdPresenter = new FeedAdPresenter2(activity, AdConstants.getFullScreenSlotId());
        }
        feedAdPresenter.showFeedAd(adContainer, activity);
    }


    public void setAutoStartPending(boolean autoStartPending) {
        this.autoStartPending = autoStartPending;
    }

    @Override
    public void OnBannerClick(Object item, int position) {
        // Ignores positions outside bannerAds, which is filled by setPageBean.
        if (position < 0 || position >= bannerAds.size()) {
            return;
        }
        LogUtils.d("OnBannerClick", "position = " + position);
        if (activity == null) {
            return;
        }
        String url = bannerAds.get(position).getLink();
        // Scheme links open the class named by SchemeUtils through DispatchActivity; any other
        // link opens in the web view with Task "H5".
        if (SchemeUtils.isSchemeUrl(url)) {
            String clazzName = SchemeUtils.getSchemeType(url);
            DispatchActivity.start(activity, clazzName, "");
        } else {
            Intent intent = new Intent(activity, X5WebViewActivity.class);
            Bundle bn = new Bundle();
            bn.putString("Url", url);
            bn.putString("Title", "");
            bn.putString("Task", "H5");
            intent.putExtras(bn);
            activity.startActivity(intent);
        }
    }

    /**
     * Unregisters the EventBus subscription added in createView. Nulling lotteryAnimView makes any
     * later showGiftLottery return early. The gift animation loses its listener before the cancel,
     * which Lottie also reports as the end (that would start a reward video for the closing screen).
     */
    public void releaseView() {
        EventBus.getDefault().unregister(this);
        // Setting released stops any bounce step that is still posted from scheduling another.
        released = true;
        if (lotteryAnimView != null) {
            lotteryAnimView.removeAllAnimatorListeners();
            lotteryAnimView.cancelAnimation();
            lotteryAnimView = null;
        }
        if (flipAnimator != null) {
            // Listeners are removed before the cancel because AnimatorSet.cancel also calls
            // onAnimationEnd. That call would swap the card image, start set2 or request a draw.
            flipAnimator.removeAllListeners();
            flipAnimator.cancel();
            flipAnimator = null;
        }
        if (wallPresenter != null) {
            wallPresenter.closeWall();
        }
    }
}
