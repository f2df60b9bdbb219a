/*
 * Runs a lucky card-flip screen. It inflates a layout holding a three-column grid of six face-down
 * cards and a count of today's remaining draws, and it also hosts a feed ad, a banner ad, an image
 * banner and an ad wall. A card tap checks the remaining draws, stores the tapped cell in
 * pendingView and asks the presenter for a result. onFlopStart then hides that cell and slides a
 * floating copy of the card sideways and up before spinning it. When the spin ends, the result's
 * type leads to a gift animation followed by a reward video, to a red-pack dialog, or to
 * callback.onLoaded, and resetCard runs 500 ms later to unlock taps. onCreate must run first
 * because it builds every view the other methods touch.
 */
package com.garrilix.wifi.luckly.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.LuckyFlopData;
import com.garrilix.wifi.bean.LuckyFlopInfoData;
import com.garrilix.wifi.listener.BannerAdListener;
import com.garrilix.wifi.listener.LuckyFlopListener;
import com.garrilix.wifi.luckly.model.DetectReporter;
import com.garrilix.wifi.luckly.presenter.LuckyFlopPresenter;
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
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 幸运翻牌View
 */

public class LuckyFlopView implements View.OnClickListener, BannerAdListener, OnBannerListener {

    public String TAG = "LuckyFlopView";

    public Activity activity;
    public RelativeLayout rootView;
    public TextView todayNumText;
    public RecyclerView recyclerView;
    public ImageView bgDotIv;
    /**
     * Six identical card-back image ids, one per grid cell, so the three-column grid shows two
     * rows.
     */
    public ArrayList<Integer> cardList;
    public CommonAdapter<Integer> cardAdapter;
    public FeedAdPresenter2 adPresenter;
    public LuckyFlopPresenter presenter;
    /**
     * Blink on the dotted background, kept so release can cancel it.
     */
    public AlphaAnimation blinkAnimation;
    /**
     * The grid cell tapped for the current draw. The tap handler sets it, onFlopStart hides it
     * while the floating card stands in for it, and resetCard makes it visible again and clears
     * it.
     */
    public View pendingView;
    /**
     * The result whose type is "2", read by playGiftAnimation and by that animation's listener.
     */
    public LuckyFlopInfoData prizeData;

    public FrameLayout animationContainer;
    public LottieAnimationView lotteryAnimView;

    public AnimatorSet animatorSet;
    /**
     * A floating card laid over the grid that plays the flip in place of the hidden tapped cell.
     */
    public ImageView cardIv;
    public FoxWallView foxWallView;
    public FoxWallPresenter wallPresenter;

    public Banner bannerView;
    public BannerAdView bannerAdView;
    public BannerAdInfo bannerAdInfo;
    /**
     * Image ads from the last bindFlopData. OnBannerClick indexes this list by banner position.
     */
    public List<LuckyFlopData.AdBean> imgH5AdList;

    public LuckyFlopListener callback;

    /**
     * Latest draw counts, which the tap handler reads to decide whether a draw is left. While this
     * is null, every tap ends in the used-up toast.
     */
    public LuckyFlopData flopData;

    /**
     * True from a tap until resetCard runs. While it is set, further taps are ignored.
     */
    public boolean animating;

    public LuckyFlopView(Activity activity, LuckyFlopPresenter presenter, LuckyFlopListener callback) {
        new ArrayList<>();
        this.activity = activity;
        this.presenter = presenter;
        this.callback = callback;
    }

    /**
     * initViews runs before loadLuckyData, so the text view that bindFlopData fills already
     * exists. A null activity returns early and leaves rootView null, so getRootView then returns
     * null.
     */
    public void onCreate(Bundle savedInstanceState) {
        if (activity == null) return;
        rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.lucky_flop_view, null);
        initViews();
        loadLuckyData();
        reportPrize();
    }

    public final void initViews() {
        TextView ruleTv = rootView.findViewById(R.id.ruleTv);
        todayNumText = rootView.findViewById(R.id.todayNumTv);
        recyclerView = rootView.findViewById(R.id.LFRecyclerView);
        bgDotIv = rootView.findViewById(R.id.luckyFlopBgDotIv);
        animationContainer = rootView.findViewById(R.id.lottery_animation_lay);
        lotteryAnimView = rootView.findViewById(R.id.lottery_animation_view);
        bannerAdView = rootView.findViewById(R.id.bannerAdView);
        foxWallView = rootView.findViewById(R.id.TMAw1);
        wallPresenter = new FoxWallPresenter(activity);
        wallPresenter.bindWall(foxWallView, 1);

        rootView.findViewById(R.id.back).setOnClickListener(this);
        XGridLayoutManager staggeredGridLayoutManager = new XGridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, DensityUtils.dpToPx(activity, 10.0f), DensityUtils.dpToPx(activity, 9.0f), true));

        recyclerView.setHasFixedSize(true);

        cardIv = rootView.findViewById(R.id.cardIv);

        // Alpha runs from 0.1 to 1 over 300 ms and then back, with no end, so the dots blink once
        // every 600 ms until release cancels the animation.
        blinkAnimation = new AlphaAnimation(0.1f, 1.0f);
        blinkAnimation.setDuration(300);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        bgDotIv.setAnimation(blinkAnimation);
        blinkAnimation.start();

        ruleTv.setOnClickListener(this);

        cardList = new ArrayList<>();
        cardList.add(R.mipmap.lucky_flop_card);
        cardList.add(R.mipmap.lucky_flop_card);
        cardList.add(R.mipmap.lucky_flop_card);
        cardList.add(R.mipmap.lucky_flop_card);
        cardList.add(R.mipmap.lucky_flop_card);
        cardList.add(R.mipmap.lucky_flop_card);

        // Shows 0 draws until bindFlopData supplies the real count.
        todayNumText.setText(activity.getString(R.string.lucky_flop_todayNum, 0));

        setupCardAdapter();
    }

    public final void loadLuckyData() {
        if (presenter == null) return;
        presenter.loadData();
    }

    public void bindFlopData(LuckyFlopData data) {
        this.flopData = data;
        if (data == null || todayNumText == null) return;
        // Both counts are parsed with a default of 0 and the result is clamped at 0. For example,
        // "5" allowed and "3" used gives 2, while "3" and "5" gives -2, which shows as 0.
        int remain = NumberUtils.parseInt(data.getDay_draws_num(), 0) - NumberUtils.parseInt(data.getUser_draws_num(), 0);
        if (remain <= 0) {
            remain = 0;
        }
        todayNumText.setText(activity.getString(R.string.lucky_flop_todayNum, remain));
        imgH5AdList = data.getImgH5Ad();
    }

    public void onFlopStart(LuckyFlopInfoData data) {
        // Needs a tapped cell stored by the tap handler; without one it returns before anything
        // moves.
        if (activity == null || pendingView == null) return;
        int[] location = new int[2];
        // The cell's screen position is read before it is hidden so the floating card can start
        // where the cell was.
        pendingView.getLocationOnScreen(location);
        pendingView.setVisibility(View.INVISIBLE);
        placeCardAndFlip(location, data);
    }

    public final void placeCardAndFlip(int[] location, LuckyFlopInfoData data) {
        // The floating card takes the cell's coordinates as its left and top margins and shows the
        // card back, then the flip is handed to ThreadUtils.runOnUiThread.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cardIv.getLayoutParams();
        lp.leftMargin = location[0];
        lp.topMargin = location[1];
        cardIv.setLayoutParams(lp);
        cardIv.setImageResource(R.mipmap.lucky_flop_card);
        ThreadUtils.runOnUiThread(new DelayedTask() {
            @Override
            public void run() {
                flipCard(cardIv, location, data);
            }
        });
    }

    public final void flipCard(View cardView, int[] location, LuckyFlopInfoData data) {
        if (activity == null || cardView == null) return;
        int animStartX = location[0];
        int animStartY = location[1];
        // The card ends horizontally centred on the display. For example, a 1080-pixel width, a
        // 300-pixel card and startX 60 give (1080 - 300) / 2 - 60 = 330.
        ObjectAnimator animTX = ObjectAnimator.ofFloat(cardView, "translationX", 0.0f,
                (activity.getWindowManager().getDefaultDisplay().getWidth() - cardView.getMeasuredWidth()) / 2 - animStartX);
        // The card moves up until its top sits two card heights from where it started. For
        // example, startY 900 and a 400-pixel card give -(900 - 800) = -100.
        ObjectAnimator animTY = ObjectAnimator.ofFloat(cardView, "translationY", 0.0f,
                -(animStartY - cardView.getMeasuredHeight() * 2));
        ObjectAnimator animR = ObjectAnimator.ofFloat(cardView, "rotationY", 0.0f, 360f);
        animatorSet = new AnimatorSet();
        // Both translations play together, and the 360-degree turn on the Y axis plays after them.
        // setDuration on the set applies 500 ms to each child, so the whole flip takes about 1000
        // ms.
        animatorSet.play(animTX).with(animTY).before(animR);
        animatorSet.setDuration(500);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (cardView != null) {
                    cardView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The floating card disappears once the spin is over. The tapped cell stays hidden
                // until resetCard runs.
                if (cardView != null) {
                    cardView.setVisibility(View.GONE);
                }

                // Type "2" plays the gift animation and type "3" asks the callback for the
                // red-pack dialog. Any other non-null result goes to callback.onLoaded only when
                // AdUtils.isResultAllowed() is true, and a null result shows nothing.
                if (data != null && "2".equals(data.getType())) {
                    showPrize(data);
                } else if (data != null && "3".equals(data.getType())) {
                    if (callback != null) callback.showRedPackDialog();
                } else if (callback != null && data != null && AdUtils.isResultAllowed()) {
                    callback.onLoaded(data);
                }
                // The 500 ms wait lets the result's UI appear before resetCard restores the cell
                // and unlocks taps.
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        resetCard();
                    }
                }, 500);
                LogUtils.d("showAnimator", "onAnimationEnd");
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    public void showPrize(LuckyFlopInfoData data) {
        // The stored result must be set before playGiftAnimation runs, because that method returns
        // early when the result is null.
        this.prizeData = data;
        playGiftAnimation();
    }

    public void refreshAd() {
        // Before onCreate, rootView is null and loadAdInto returns at once.
        loadAdInto(rootView);
    }

    public final void setupCardAdapter() {
        if (activity == null) return;
        if (cardAdapter == null) {
            // convert binds nothing, so each cell shows only what item_lucky_flop_card lays out.
            cardAdapter = new CommonAdapter<Integer>(activity, R.layout.item_lucky_flop_card, cardList) {
                @Override
                public void convert(ViewHolder holder, Integer item, int pos) {
                }
            };
            recyclerView.setAdapter(cardAdapter);
        } else {
            // This branch is reached when resetCard runs with no tapped cell stored, which
            // re-sends the same six-card list to the existing adapter.
            cardAdapter.setData(cardList);
        }
        cardAdapter.setOnItemClickListener(new CommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, View view, int position) {
                // The animating flag blocks further taps until resetCard clears it (at once when no
                // draw is left). This keeps one flop in flight and stops pendingView from being
                // replaced mid-animation.
                if (!AdUtils.canClick()) return;
                if (animating) return;
                animating = true;
                // This is the same difference as in bindFlopData, without clamping. For example, 5
                // allowed and 5 used gives 0, so the toast shows and the animating flag is cleared
                // at once.
                if (flopData != null && NumberUtils.parseInt(flopData.getDay_draws_num(), 0)
                        - NumberUtils.parseInt(flopData.getUser_draws_num(), 0) > 0) {
                    pendingView = view;
                    if (presenter != null) {
                        presenter.loadMore(view);
                    }
                } else {
                    animating = false;
                    ToastUtils.showToast("今日翻牌次数已用完，请明天再来！");
                }
            }
        });
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        // Any banner ad error hides the banner view.
        LogUtils.d(TAG, "errCode = " + errorCode + " errMsg = " + errorMsg);
        bannerAdView.setVisibility(View.GONE);
    }

    @Override
    public void onBannerAdLoaded(List<BannerAdInfo> ads) {
        // Only the first ad in the list is shown, and a null or empty list hides the view.
        if (ads == null || ads.isEmpty()) {
            bannerAdView.setVisibility(View.GONE);
            return;
        }
        bannerAdInfo = ads.get(0);
        bannerAdView.setVisibility(View.VISIBLE);
        bannerAdView.setBannerAdInfo(bannerAdInfo);
        bannerAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 跳转到广告界面
                Intent intent = new Intent(activity, X5WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", bannerAdInfo.getUrl());
                bundle.putString("Title", bannerAdInfo.getTitle());
                bundle.putString("Task", "H5AD");
                bundle.putInt("ViewTime", bannerAdInfo.getViewTime());
                bundle.putBoolean("HasGot", bannerAdInfo.isHasGot());
                bundle.putInt("position", GoldEvent.POSITION_LUCKY_FLOP);
                intent.putExtras(bundle);
                activity.startActivity(intent);
                // After the ad page opens, the ad's task id goes to callback.onFail, and
                // reportPrize runs again one second later.
                if (callback != null) callback.onFail(bannerAdInfo.getTask_id());
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        reportPrize();
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void OnBannerClick(Object item, int position) {
        // Positions outside the image ad list are ignored before any navigation.
        if (position < 0 || position >= imgH5AdList.size()) return;
        LogUtils.e("OnBannerClick", "position = " + position);
        if (activity == null) return;

        String linkUrl = imgH5AdList.get(position).getLink();
        String deepLink = "";
        // Links that SchemeUtils recognises go to DispatchActivity with their scheme type, and all
        // other links open in X5WebViewActivity with the task "H5" and an empty title.
        if (SchemeUtils.isSchemeUrl(linkUrl)) {
            deepLink = SchemeUtils.getSchemeType(linkUrl);
            DispatchActivity.start(activity, deepLink, "");
        } else {
            Intent intent = new Intent(activity, X5WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Url", linkUrl);
            bundle.putString("Title", "");
            bundle.putString("Task", "H5");
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // The rules text hands the description and rule strings to callback.onSuccess. The back
        // view opens HomeActivity with a fade and then finishes this activity.
        switch (v.getId()) {
            case R.id.ruleTv: {
                if (callback != null) {
                    callback.onSuccess(activity.getString(R.string.lucky_flop_des), activity.getString(R.string.lucky_flop_rule));
                }
                break;
            }
            case R.id.back: {
                if (activity != null) {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                    activity.finish();
                }
                break;
            }
            default:
                break;
        }
    }

    public final void loadAdInto(View rootView) {
        if (rootView == null) return;
        FrameLayout adContainer = rootView.findViewById(R.id.adContainer);
        if (adContainer == null) return;
        // When AppApplication.adsDisabled is true, the container is made invisible, keeping its
        // space, and no ad is loaded. Otherwise one FeedAdPresenter2 is created and reused on
        // later refreshes.
        if (AppApplication.adsDisabled) {
            adContainer.setVisibility(View.INVISIBLE);
        } else {
            adContainer.setVisibility(View.VISIBLE);
            if (adPresenter == null) {
                adPresenter = new FeedAdPresenter2(activity, AdConstants.getFullScreenSlotId());
            }
            adPresenter.showFeedAd(adContainer, activity);
        }
    }

    public final void playGiftAnimation() {
        // Returns without showing anything unless both animation views exist and showPrize has
        // stored a result.
        if (animationContainer == null || lotteryAnimView == null || prizeData == null) return;
        animationContainer.setVisibility(View.VISIBLE);
        lotteryAnimView.setRenderMode(RenderMode.AUTOMATIC);
        lotteryAnimView.setImageAssetsFolder("giftlottery");
        lotteryAnimView.setAnimation("gift_lottery.json");
        // Old listeners are removed before the new one is added, so repeated prizes don't stack
        // listeners and start several reward videos from a single animation end.
        lotteryAnimView.removeAllAnimatorListeners();
        lotteryAnimView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.d(TAG, "onAnimationStart type = " + prizeData.getAvt());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.d(TAG, "onAnimationEnd  type = " + prizeData.getAvt());
                // The container is hidden when the animation ends. A reward video follows when
                // allowed.
                if (animationContainer != null) {
                    animationContainer.setVisibility(View.GONE);
                }
                if (AdUtils.isRewardVideoAllowed()) {
                    showVideoAd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                LogUtils.d(TAG, "onAnimationCancel  type = " + prizeData.getAvt());
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                LogUtils.d(TAG, "onAnimationRepeat  type = " + prizeData.getAvt());
            }
        });
        lotteryAnimView.playAnimation();
    }

    public void reportPrize() {
        // Sends the stored "sid" preference together with the fixed code "5". This runs from
        // onCreate and again one second after a banner ad click.
        new DetectReporter(this).request(
                SpUtils.getString("sid", activity), "5");
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Animations are cancelled before their references are dropped. The gift animation loses its
     * listener first: Lottie's cancel also reports the end, which would start a reward video for
     * the closing screen.
     */
    public void release() {
        if (bgDotIv != null) {
            bgDotIv.clearAnimation();
            bgDotIv = null;
        }
        if (blinkAnimation != null) {
            blinkAnimation.cancel();
            blinkAnimation = null;
        }
        if (lotteryAnimView != null) {
            lotteryAnimView.removeAllAnimatorListeners();
            lotteryAnimView.cancelAnimation();
            lotteryAnimView = null;
        }
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
        if (cardIv != null) {
            cardIv.clearAnimation();
            cardIv = null;
        }

        // closeWall pairs with the bindWall call made in initViews.
        if (wallPresenter != null) {
            wallPresenter.closeWall();
        }
    }

    public void startBannerAutoPlay() {
        // Does nothing while bannerView is null.
        if (bannerView == null) return;
        bannerView.start();
    }

    public final void showVideoAd() {
        LogUtils.d(TAG, "--showVideoAd--调用激励视频");
        // Before showing, the shared reward video presenter gets empty task info and a null
        // listener, so no listener is attached for this video.
        RewardVideoPresenter rewardVideoPresenter = RewardVideoPresenter.getInstance(activity);
        rewardVideoPresenter.setTaskInfo(0, "", "");
        rewardVideoPresenter.setListener(null);
        rewardVideoPresenter.showRewardVideo(1000, activity);
    }

    public void resetCard() {
        // Clears the lock first so taps work again even when no tapped cell is stored. If there is
        // no cell, the adapter is refreshed instead.
        animating = false;
        if (pendingView != null) {
            pendingView.setVisibility(View.VISIBLE);
            pendingView = null;
        } else {
            setupCardAdapter();
        }
    }

    public void onDataError(String msg) {
        LogUtils.e(TAG, msg);
        // The card is reset before the message is checked, so a failed draw never leaves taps
        // locked or a cell hidden.
        resetCard();
        // The generic failure toast is skipped when the message says draws are used up, all are
        // completed, or to come back tomorrow. An empty or null message still shows the toast.
        if (TextUtils.isEmpty(msg) || !(msg.contains("用尽") || msg.contains("全部完成") || msg
                .contains("明日再来"))) {
            ToastUtils.showToast("获取数据失败，请再试！");
        }
    }
}
