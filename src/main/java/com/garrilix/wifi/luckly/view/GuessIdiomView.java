/*
 * Builds and drives a fill-in-the-blank idiom screen inside a host Activity: createView inflates
 * the layout and wires the views, then asks the presenter for data and requests page data through
 * DetectReporter. showQuestion lays out one cell per idiom character, turning question marks into
 * blanks, and one button per option. Tapping an option writes it into the leftmost blank and, once
 * no blank remains, submits it if draws are left today. handlePageBean, onDataLoadFailed and
 * onAnswerSelected take results back, and hasOneDrawLeft, worked out in showQuestion, goes on to
 * both the presenter and the listener. Ad callbacks show a banner ad and a feed ad and open links
 * in a web Activity.
 */
package com.garrilix.wifi.luckly.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garrilix.AppApplication;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.GIAnswerBean;
import com.garrilix.wifi.bean.GIOptionsBean;
import com.garrilix.wifi.bean.GIPageBean;
import com.garrilix.wifi.bean.GIQuestionBean;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.listener.BannerAdListener;
import com.garrilix.wifi.listener.GuessIdiomListener;
import com.garrilix.wifi.luckly.model.DetectReporter;
import com.garrilix.wifi.luckly.presenter.GuessIdiomPresenter;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.msdk.AdConstants;
import com.garrilix.wifi.msdk.presenter.FeedAdPresenter2;
import com.garrilix.wifi.msdk.presenter.FoxWallPresenter;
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
 * Serves as its own click listener for the back button and every option button, and as the
 * callback for banner ads and for clicks on the image banner, whose items come from adList.
 */
public class GuessIdiomView implements View.OnClickListener, BannerAdListener, OnBannerListener {

    public String logTag = "GuessIdiomView";

    /**
     * Host Activity; most entry points return early or skip work when it is null, since views and
     * intents need it.
     */
    public Activity activity;

    /**
     * Image-ad entries from the last page bean; OnBannerClick indexes into it by banner position,
     * so handlePageBean must have set it before a click.
     */
    public List<GIPageBean.AdBean> adList;

    public FrameLayout rootLayout;
    public LinearLayout questionLayout, answerLayout;
    public TextView hintText, todayNumText;
    public GuessIdiomPresenter guessIdiomPresenter;

    public FoxWallView wallView;

    public PullRefreshLayout refreshLayout;

    /**
     * Latest question, kept so onClick can recompute the draws left and send its id on submit.
     */
    public GIQuestionBean question;

    public ImageView questionDot;
    public AlphaAnimation blinkAnimation;

    public BannerAdView bannerAdView;

    public BannerAdInfo bannerAdInfo;

    public Banner banner;

    public FeedAdPresenter2 bannerAdPresenter;

    public GuessIdiomListener listener;
    /**
     * True hides the back button and selects the home-tab gold-event position when the banner ad
     * is opened.
     */
    public boolean hideBack;

    /**
     * Only stores its arguments; nothing is inflated until createView is called.
     */
    public GuessIdiomView(Activity activity, GuessIdiomPresenter guessIdiomPresenter,
                          GuessIdiomListener listener, boolean hideBack) {
        new ArrayList<>();
        this.activity = activity;
        this.guessIdiomPresenter = guessIdiomPresenter;
        this.listener = listener;
        this.hideBack = hideBack;
    }

    /**
     * Refresh path used by pull-to-refresh: the same data steps as createView, without inflating
     * or wiring views again.
     */
    private void loadData() {
        loadPresenterData();
        updatePresenterState();

        requestPageData();

    }

    @Override
    public void onClick(View v) {
        // A throttled tap shows a toast and nothing else, so neither back nor an option is
        // handled.
        if (AdUtils.canClick()) {
            if (v.getId() == R.id.back) {
                if (activity != null) {
                    Intent intent = new Intent(activity, HomeActivity.class);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                    activity.finish();
                }
                return;
            }
            // Every clickable view other than back is an option button whose tag showQuestion set
            // to its GIOptionsBean.
            GIOptionsBean option = (GIOptionsBean) v.getTag();
            // The button is disabled even when no blank is left, so a used option cannot be placed
            // twice; showQuestion re-enables reused buttons.
            v.setEnabled(false);
            TextView emptyTv = findEmptySlot();
            if (emptyTv != null) {
                emptyTv.setText(option.getValue());
            }
            // Submit only once every blank of the idiom is filled
            if (emptyTv != null && !hasEmptySlot()) {
                // Draws left are the day total minus those used: "3" and "2" give 1, so the answer
                // is sent, while "3" and "3" give 0 and only a toast appears. The id submitted is
                // that of the option that filled the last blank.
                int surplus = NumberUtils.parseInt(question.getDay_draws_num(), 0) - NumberUtils.parseInt(question.getUser_draws_num(), 0);
                if (surplus > 0) {
                    guessIdiomPresenter.submitAnswer(question.getId(), option.getId());
                } else {
                    ToastUtils.showToast("今天答题次数已用完，请明天再来!");
                }
            }
        } else {
            ToastUtils.showToast("您点击太快了，请稍后");
        }
    }

    // Pull-to-refresh is only enabled while the scroll view is at the top
    private void onScrollChanged(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (scrollY == 0) {
            if (!refreshLayout.isEnabled()) {
                refreshLayout.setEnabled(true);
            }
        } else {
            if (refreshLayout.isEnabled()) {
                refreshLayout.setEnabled(false);
            }
        }
    }

    public void createView(Bundle savedInstanceState) {

        if (activity == null) {
            return;
        }

        // Inflated with no parent; getRootView hands this layout to the caller to attach.
        rootLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.guess_idiom_view, null);

        // Must run before the data steps so the fields later used by showQuestion, updateTodayNum
        // and stopRefresh are set.
        initViews();

        loadPresenterData();

        updatePresenterState();

        requestPageData();

    }

    public View getRootView() {
        return rootLayout;
    }

    public final void initViews() {
        todayNumText = rootLayout.findViewById(R.id.todayNumTv);
        hintText = rootLayout.findViewById(R.id.hintTv);
        questionLayout = rootLayout.findViewById(R.id.questionLLy);
        answerLayout = rootLayout.findViewById(R.id.answerLLy);
        LinearLayout backLayout = rootLayout.findViewById(R.id.back);
        refreshLayout = rootLayout.findViewById(R.id.pull_refresh_layout);
        ScrollView scrollView = rootLayout.findViewById(R.id.scrollView);
        // Forwards every scroll change to onScrollChanged so pull-to-refresh follows the scroll
        // position.
        scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));

        refreshLayout.setOnRefreshListener(() -> loadData());

        backLayout.setOnClickListener(this);
        if (hideBack) {
            backLayout.setVisibility(View.GONE);
        } else {
            backLayout.setVisibility(View.VISIBLE);
        }

        questionDot = rootLayout.findViewById(R.id.questionDotIv);

        bannerAdView = rootLayout.findViewById(R.id.bannerAdView);

        wallView = rootLayout.findViewById(R.id.TMAw1);
        adPresenter = new FoxWallPresenter(activity);
        adPresenter.bindWall(wallView, 1);


        // Blinks the dot between 40% and full opacity, 350 ms each way with REVERSE and INFINITE,
        // so one full pulse takes 700 ms until onDestroy cancels it.
        blinkAnimation = new AlphaAnimation(0.4f, 1f);
        blinkAnimation.setDuration(350);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        questionDot.setAnimation(blinkAnimation);
        blinkAnimation.start();

    }

    public final void loadPresenterData() {
        if (guessIdiomPresenter != null) {
            guessIdiomPresenter.loadData();
        }
    }

    public final void updatePresenterState() {
        if (guessIdiomPresenter != null) {
            // Passes the flag from the last showQuestion, which is false before any question has
            // been shown.
            guessIdiomPresenter.loadQuestion(hasOneDrawLeft);
        }
    }

    

    /**
     * Called from every result path; the null check covers results that arrive before createView
     * has inflated the layout.
     */
    public void stopRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }



    /**
     * Builds one square w×w character cell; every cell except the first gets the left margin, so
     * spacing sits only between cells.
     */
    public final TextView createQuestionView(int w, int leftMargin, int pos) {
        TextView tv = new TextView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, w);
        if (pos != 0) {
            layoutParams.leftMargin = leftMargin;
        }
        tv.setLayoutParams(layoutParams);

        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundResource(R.mipmap.guess_idiom_question_text_bg);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23);
        tv.setTextColor(Color.parseColor("#06774B"));
        return tv;
    }

    /**
     * Option button of w×h px, using the same first-cell margin rule as the question cells.
     */
    public final TextView createAnswerView(int w, int h, int leftMargin, int pos) {
        TextView tv = new TextView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(w, h);
        if (pos != 0) {
            layoutParams.leftMargin = leftMargin;
        }
        tv.setLayoutParams(layoutParams);

        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#ffffff"));
        tv.setBackground(activity.getDrawable(R.mipmap.guess_idiom_answern_text_bg));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        return tv;
    }

    /**
     * Scans left to right, so blanks are filled in reading order; every child is a TextView made
     * by createQuestionView.
     */
    public final TextView findEmptySlot() {
        for (int i = 0; i < questionLayout.getChildCount(); i++) {
            TextView tv = (TextView) questionLayout.getChildAt(i);
            if (TextUtils.isEmpty(tv.getText())) {
                return tv;
            }
        }
        return null;
    }

    /**
     * Same scan as findEmptySlot, true when any cell still has no text; onClick calls it after
     * filling a cell to learn whether that was the last blank.
     */
    public final boolean hasEmptySlot() {
        for (int i = 0; i < questionLayout.getChildCount(); i++) {
            TextView tv = (TextView) questionLayout.getChildAt(i);
            if (TextUtils.isEmpty(tv.getText())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the stored "sid" preference and hands it to DetectReporter, together with this view
     * for the results.
     */
    public void requestPageData() {
        String imei = SpUtils.getString("sid", this.activity);
        new DetectReporter(this).request(imei, "3");
    }

    /**
     * Records visibility for onDataLoadFailed and reloads the feed ad each time the screen is
     * shown.
     */
    public void onVisible() {
        visible = true;
        LogUtils.d(logTag, "onVisible");

        loadAd(rootLayout);
    }

    public void onInvisible() {
        visible = false;
        LogUtils.d(logTag, "onInvisible");
    }

    /**
     * Stops the blinking and closes the wall; the dot and animation are nulled so later calls skip
     * them.
     */
    public void onDestroy() {
        if (questionDot != null) {
            questionDot.clearAnimation();
            questionDot = null;
        }
        if (blinkAnimation != null) {
            blinkAnimation.cancel();
            blinkAnimation = null;
        }
        if (adPresenter != null) {
            adPresenter.closeWall();
        }
    }

    public FoxWallPresenter adPresenter;

    /**
     * Set by onVisible and onInvisible; onDataLoadFailed shows its toast only while true.
     */
    public boolean visible;

    public void showQuestion(GIQuestionBean question) {
        // Stored before the activity check, so onClick sees the latest question even when nothing
        // is drawn.
        this.question = question;
        stopRefresh();
        if (activity == null) {
            return;
        }
        // Cell sizes in px: option buttons are 50 by 54 dp, question cells 41 dp square.
        int optionWH = DensityUtils.dpToPx(activity, 50);
        int qWH = DensityUtils.dpToPx(activity, 41);
        int optionH = DensityUtils.dpToPx(activity, 54);


        int dayTotal = NumberUtils.parseInt(question.getDay_draws_num(), 0);
        int dayUsed = NumberUtils.parseInt(question.getUser_draws_num(), 0);
        int dayLeft = dayTotal - dayUsed;
        // True only when exactly one draw is left. It goes to loadQuestion and to the answer
        // listener.
        hasOneDrawLeft = dayLeft == 1;

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Uses the shorter screen side, so the layout matches portrait width in either
        // orientation.
        int W = Math.min(dm.widthPixels, dm.heightPixels);
        // Each margin splits the space left after four cells and fixed padding by five; e.g. W =
        // 1080 with 150 dp as 450 px and 41 dp as 123 px gives (1080 - 450 - 492) / 5 = 27 px,
        // rounded down by integer division.
        int mQuestionTextMargin = (W - DensityUtils.dpToPx(activity, 30 * 5) - qWH * 4) / 5;
        int mAnswerTextMargin = (W - DensityUtils.dpToPx(activity, 24 * 5) - optionWH * 4) / 5;

        // Each char becomes one cell; both ASCII and full-width question marks become empty cells
        // for options to fill.
        char[] chars = question.getIdions().toCharArray();

        int size = chars.length;
        String ch;
        // Existing cells are reused only when their count matches; otherwise the row is rebuilt,
        // which also empties it when the idiom is empty.
        if (size > 0 && questionLayout.getChildCount() == size) {
            // 已经有TextView了，直接设置文本
            for (int pos = 0; pos < size; pos++) {
                ch = String.valueOf(chars[pos]);
                TextView view = (TextView) questionLayout.getChildAt(pos);
                view.setText(ch);

                if ("?".equals(ch) || "？".equals(ch)) {
                    view.setText("");
                }
            }
        } else {
            questionLayout.removeAllViews();

            for (int pos = 0; pos < size; pos++) {
                ch = String.valueOf(chars[pos]);
                TextView view = createQuestionView(qWH, mQuestionTextMargin, pos);
                view.setText(ch);

                if ("?".equals(ch) || "？".equals(ch)) {
                    view.setText("");
                }
                questionLayout.addView(view);
            }
        }

        List<GIOptionsBean> options = question.getOptions();
        size = options.size();
        if (size > 0 && answerLayout.getChildCount() == size) {
            // 已经有TextView了，直接设置文本
            for (int pos = 0; pos < size; pos++) {
                GIOptionsBean option = options.get(pos);
                TextView view = (TextView) answerLayout.getChildAt(pos);
                view.setText(option.getValue());
                // Reused buttons may have been disabled by onClick, so they are re-enabled here;
                // newly created ones start enabled.
                view.setEnabled(true);
                view.setTag(option);
                view.setOnClickListener(this);
            }
        } else {
            // Rebuilt whenever the option count differs from the current button count.
            answerLayout.removeAllViews();

            for (int pos = 0; pos < size; pos++) {
                GIOptionsBean option = options.get(pos);
                TextView view = createAnswerView(optionWH, optionH, mAnswerTextMargin, pos);
                view.setText(option.getValue());
                view.setTag(option);
                view.setOnClickListener(this);
                answerLayout.addView(view);
            }
        }
        // Last, so that with no draws left the rows built above are emptied again.
        updateTodayNum(dayLeft);
    }

    /**
     * Reset to false by handlePageBean when no draws remain.
     */
    public boolean hasOneDrawLeft;

    /**
     * Negative counts, e.g. 5 total and 6 used giving -1, are shown as 0; the hint then appears
     * and both rows are cleared, so no option can be tapped.
     */
    public final void updateTodayNum(int leftNum) {
        if (leftNum <= 0) {
            leftNum = 0;
            hintText.setVisibility(View.VISIBLE);
            questionLayout.removeAllViews();
            answerLayout.removeAllViews();
        } else {
            hintText.setVisibility(View.GONE);
        }
        // GI_todayNum is a format string that takes the remaining count.
        String text = activity.getString(R.string.GI_todayNum, leftNum);
        todayNumText.setText(text);
    }

    @Override
    public void OnBannerClick(Object item, int position) {
        // Positions outside adList are ignored.
        if (position >= 0 && position < adList.size()) {
            LogUtils.e("OnBannerClick", "position = " + position);
            if (activity == null) {
                return;
            }
            String link = adList.get(position).getLink();
            // Scheme links open the in-app page for their type; any other link opens as a web page
            // with the H5 task tag.
            if (SchemeUtils.isSchemeUrl(link)) {
                String id = SchemeUtils.getSchemeType(link);
                DispatchActivity.start(activity, id, "");
            } else {
                Intent intent = new Intent(activity, X5WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", link);
                bundle.putString("Title", "");
                bundle.putString("Task", "H5");
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onError(int adError, String message) {
        LogUtils.d(logTag, "errCode = " + adError + " errMsg = " + message);
        // A failed banner ad is hidden rather than left empty.
        bannerAdView.setVisibility(View.GONE);
    }

    @Override
    public void onBannerAdLoaded(List<BannerAdInfo> list) {
        // Only the first ad of the list is shown; a null or empty list hides the view.
        if (list != null && !list.isEmpty()) {
            bannerAdInfo = list.get(0);
            bannerAdView.setVisibility(View.VISIBLE);
            bannerAdView.setBannerAdInfo(bannerAdInfo);
            // The click reads the bannerAdInfo field at click time, so a later load changes what
            // an existing listener opens.
            bannerAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = bannerAdInfo.getUrl();
                    Intent intent = new Intent(activity, X5WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Url", url);
                    bundle.putString("Title", bannerAdInfo.getTitle());
                    bundle.putString("Task", "H5AD");
                    bundle.putInt("ViewTime", bannerAdInfo.getViewTime());
                    bundle.putBoolean("HasGot", bannerAdInfo.isHasGot());
                    bundle.putInt("position", hideBack ? GoldEvent.POSITION_HOME_TAB_GUESS_IDIOM : GoldEvent.POSITION_GUESS_IDIOM);
                    intent.putExtras(bundle);
                    if (activity != null) {
                        activity.startActivity(intent);
                    }
                    if (listener != null) {
                        // The ad's task id goes to the listener's onFail right after the page is
                        // started.
                        listener.onFail(bannerAdInfo.getTask_id());
                    }
                    // Reload the banner ad shortly after it has been opened
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            requestPageData();
                        }
                    }, 1000L);
                }
            });
        } else {
            bannerAdView.setVisibility(View.GONE);
        }
    }


    public void startBannerAutoPlay() {
        if (banner != null) {
            banner.start();
        }
    }

    public final void loadAd(View parent) {
        // Skips calls made before createView has inflated the layout.
        if (rootLayout == null) {
            return;
        }
        FrameLayout floatingAdContainer = parent.findViewById(R.id.adContainer);
        if (floatingAdContainer == null) {
            return;
        }
        // INVISIBLE rather than GONE keeps the container's space in the layout.
        if (AppApplication.adsDisabled) {
            floatingAdContainer.setVisibility(View.INVISIBLE);
            return;
        }
        floatingAdContainer.setVisibility(View.VISIBLE);

        // Created once and reused; showFeedAd runs again on every call, so on each onVisible.
        if (bannerAdPresenter == null) {
            bannerAdPresenter = new FeedAdPresenter2(activity, AdConstants.getFullScreenSlotId());
        }
        bannerAdPresenter.showFeedAd(floatingAdContainer, activity);
    }

    public void handlePageBean(GIPageBean bean) {
        stopRefresh();
        if (bean == null) {
            return;
        }
        // Only exhaustion is handled here: with "5" and "5" the difference is 0, so the flag is
        // cleared and both rows emptied; with draws left, the shown question stays as it is.
        int dayTotal = NumberUtils.parseInt(bean.getDay_draws_num(), 0);
        int dayUsed = NumberUtils.parseInt(bean.getUser_draws_num(), 0);
        int dayLeft = dayTotal - dayUsed;

        if (dayLeft <= 0) {
            hasOneDrawLeft = false;
            updateTodayNum(dayLeft);
        }

        // Stored for OnBannerClick even when draws remain.
        adList = bean.getImgH5Ad();
    }

    public void onDataLoadFailed(int code, String msg) {
        stopRefresh();
        LogUtils.e(logTag, msg);

        // Messages saying the draws are used up, all are done, or to come back tomorrow are
        // expected states and get no toast.
        if (!TextUtils.isEmpty(msg) && (msg.contains("用尽") || msg.contains("全部完成") || msg.contains("明日再来"))) {
            return;
        }

        if (visible) {
            ToastUtils.showToast("获取数据失败，请再试！");
        }
    }


    /**
     * Forwards the submit result with the question it answers and the one-draw-left flag from
     * showQuestion.
     */
    public void onAnswerSelected(GIAnswerBean answer) {
        if (listener != null) {
            listener.onQuestion(question, answer, hasOneDrawLeft);
        }
    }
}
