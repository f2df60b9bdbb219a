/*
 * Drives a WiFi security-check screen. onCreate inflates either a scanning layout or a no-WiFi
 * layout, depending on connectivity, and only the scanning path runs initViews. initViews builds
 * the list, starts the Lottie animation and, 300 ms later, calls startSecurityCheck. That method
 * inserts a result card at the top of items and hands it to the presenter after scanDelay;
 * showDetectResult then fills the same card in place and, 500 ms later, adds any stored banner and
 * the full-screen video. The static AppApplication.adsDisabled flag, set in onCreate, gates
 * reporting and both ad paths.
 */
package com.garrilix.wifi.security.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.garrilix.AppApplication;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.WifiDetectBean;
import com.garrilix.wifi.listener.BannerAdListener;
import com.garrilix.wifi.listener.BaseListener;
import com.garrilix.wifi.luckly.model.DetectReporter;
import com.garrilix.wifi.msdk.presenter.FullScreenVideoPresenter;
import com.garrilix.wifi.s.presenter.WifiDetectPresenter;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.view.BannerAdView;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class WifiDetectView implements View.OnClickListener, BannerAdListener {
    /**
     * Newest entry comes first: addItem inserts at index 0, and the adapter is given this same
     * list object.
     */
    public List<Object> items = new ArrayList<>();
    public MultiTypeAdapter adapter;
    public RecyclerView recyclerView;
    public String logTag = "WifiDetectView";
    public RelativeLayout rootView, topLayout;
    public LottieAnimationView animationView;
    public TextView statusText;
    public Activity activity;
    public WifiDetectPresenter presenter;
    public BannerAdInfo bannerAdInfo;

    public String[] titles = new String[]{"在线设备", "安全检测"};
    /**
     * Set once in initViews to 4200–6199 ms; it stays 0 if startSecurityCheck runs without
     * initViews having been called.
     */
    public int scanDelay;
    public String[] checkItems = new String[]{
            "检查网络是否被监听", "检查是否为钓鱼WiFi",
            "检查是否遭到DNS劫持", "检查是否加密",
            "检查Arp是否异常", "检查是否存在SSL Strip"};
    public String[] statusLabels = {"安全", "不安全"};
    public boolean toMainActivity;
    public BannerAdView bannerAdView;

    public WifiDetectView(Activity activity, WifiDetectPresenter presenter, BaseListener listener) {
        this.activity = activity;
        this.presenter = presenter;
    }

    /**
     * Null until onCreate has inflated a layout, so callers must run onCreate first.
     */
    public View getView() {
        return rootView;
    }

    /**
     * Ad load failures are only logged; the banner view keeps whatever visibility it had.
     */
    @Override
    public void onError(int code, String msg) {
        LogUtils.d(logTag, "errCode = " + code + " errMsg = " + msg);
    }

    /**
     * Skips setup while the animation is already playing, so calling it again does not restart it;
     * the JSON comes from assets, with its images under the named folder.
     */
    public final void setupAnimation() {
        if (animationView == null) return;
        if (!animationView.isAnimating()) {
            animationView.setRenderMode(RenderMode.AUTOMATIC);
            animationView.setImageAssetsFolder("wifi_detect");
            animationView.setAnimation("wifi_detect.json");
            animationView.playAnimation();
        }
    }

    /**
     * Same 300 ms deferred start that initViews uses; it reads scanDelay, so unless initViews has
     * run the presenter is called with no extra wait.
     */
    public void scheduleSecurityCheck() {
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                startSecurityCheck();
            }
        }, 300);
    }

    /**
     * Requires rootView from the WiFi layout. The adapter must exist before any card is added,
     * which is why initAdapter runs here ahead of the deferred startSecurityCheck.
     */
    public final void initViews() {
        topLayout = rootView.findViewById(R.id.topLay);
        ImageView backView = rootView.findViewById(R.id.back_iv);
        animationView = rootView.findViewById(R.id.animationIv);
        statusText = rootView.findViewById(R.id.wifi_detect_tv);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        backView.setOnClickListener(this);

        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        // The 800 ms add duration applies to each notifyItemInserted call from addItem.
        RecyclerView.ItemAnimator itemAnimator = new AddItemAnimator();
        itemAnimator.setAddDuration(800);
        recyclerView.setItemAnimator(itemAnimator);
        initAdapter();
        setupAnimation();

        // Example: a Math.random() value of 0.5 gives 4200 + 1000 = 5200 ms before the presenter
        // starts detecting.
        scanDelay = randomBetween(4200, 6200);
        int randomDelay = randomBetween(1000, 3200);

        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                startSecurityCheck();
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                if (activity != null) activity.finish();
                break;
            default:
                break;
        }
    }

    public final void showFullScreen() {
        if (AppApplication.adsDisabled) {
            return;
        }
        FullScreenVideoPresenter.getInstance(activity).showFullScreenVideo(activity);
    }

    /**
     * The cast truncates, so for max > min the result lies in [min, max - 1], and equal bounds
     * return min. With 1000 and 3200, a random value of 0.25 gives 1000 + 550 = 1550.
     */
    public final int randomBetween(int min, int max) {
        return min + ((int) (Math.random() * (max - min)));
    }

    /**
     * The card is added before detection starts so it shows at once. The presenter gets this same
     * bean, and since showDetectResult only refreshes, the bean it receives has to be one already
     * in items.
     */
    public final void startSecurityCheck() {
        if (statusText != null)
            statusText.setText("正在进行安全检测");
        final WifiDetectBean bean = new WifiDetectBean();
        bean.setItemType(0);
        bean.setTitle(titles[1]);
        addItem(bean);
        // The bean is final so the delayed task can pass this exact instance to the presenter.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (presenter != null)
                    presenter.startDetect(bean);
            }
        }, scanDelay);
    }

    @Override
    public void onBannerAdLoaded(List<BannerAdInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            if (bannerAdView != null) bannerAdView.setVisibility(View.GONE);
            return;
        }
        bannerAdInfo = infos.get(0);
        if (bannerAdView != null) {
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
                    bundle.putInt("position", GoldEvent.POSITION_WITH_DRAW);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Both item types share one list, so the adapter maps each class to its binder; an item of any
     * other class has no registered binder.
     */
    public final void initAdapter() {
        adapter = new MultiTypeAdapter();
        adapter.register(WifiDetectBean.class, new WifiDetectItemBinder());
        adapter.register(BannerAdInfo.class, new BannerAdItemBinder());
        recyclerView.setAdapter(adapter);
    }

    /**
     * The bean is changed in place and already sits in items, so a full refresh redraws it rather
     * than inserting it. Every outcome here is marked with status 0 and the first label.
     */
    public void showDetectResult(final WifiDetectBean bean) {
        bean.setItemStatus(0);
        bean.setItemText(statusLabels[0]);
        bean.setItems(Arrays.asList(checkItems));
        bean.setEnd(true);
        if (adapter != null) adapter.notifyDataSetChanged();
        if (recyclerView != null) recyclerView.scrollToPosition(0);
        // Runs 500 ms after the result appears. The banner goes in first, then the full-screen
        // video, and each returns early when ads are disabled.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    addBannerAdItem();
                    showFullScreen();
                } else {
                    addBannerAdItem();
                    showFullScreen();
                }
            }
        }, 500);
    }

    /**
     * Skipped when ads are disabled; otherwise it sends the stored sid, with this class as the
     * reporter's owner.
     */
    public final void reportDetect() {
        if (AppApplication.adsDisabled)
            return;
        new DetectReporter(this).request(SpUtils.getString("sid", activity), "8");
    }

    public void onCreate(Bundle savedInstanceState) {
        if (activity == null) return;
        // When the key is absent the default of 1 applies, so toMainActivity becomes true. Setting
        // AppApplication.adsDisabled then makes reportDetect, addBannerAdItem and showFullScreen
        // return without doing anything.
        toMainActivity = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1;
        if (toMainActivity) AppApplication.adsDisabled = true;
        // Both branches report, but only the WiFi branch calls initViews. In the no-WiFi case
        // adapter and recyclerView stay null, so addItem only grows the list.
        if (NetworkUtils.isWifiConnected(activity)) {
            rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.wifi_detect_view, null);
            reportDetect();
            initViews();
        } else {
            rootView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.wifi_detect_no_wifi_view, null);
            rootView.findViewById(R.id.back_iv).setOnClickListener(this);
            ((TextView) rootView.findViewById(R.id.titleTv)).setText("WiFi安全检查");
            ((TextView) rootView.findViewById(R.id.textTv)).setText("您当前未连接WiFi\n无法为您提供安全检测");
            bannerAdView = rootView.findViewById(R.id.bannerAdView);
            reportDetect();
        }
    }

    /**
     * Stops playback but, unlike showSafeResult, sets no replacement image or text.
     */
    public void stopAnimation() {
        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.clearAnimation();
        }
    }

    /**
     * Replaces the Lottie content with a static image and switches the header background. Each
     * view is null-checked because the no-WiFi layout never looks them up.
     */
    public void showSafeResult() {
        if (animationView != null) {
            animationView.clearAnimation();
            animationView.setImageResource(R.mipmap.wifi_safe_safe);
        }
        if (statusText != null)
            statusText.setText("WiFi非常安全");
        if (topLayout != null) {
            topLayout.setBackgroundResource(R.mipmap.wifi_safe_top_bg_green);
        }
    }

    /**
     * Needs a banner delivered earlier through onBannerAdLoaded; if none is stored, nothing is
     * added.
     */
    public final void addBannerAdItem() {
        if (AppApplication.adsDisabled)
            return;
        if (bannerAdInfo != null)
            addItem(bannerAdInfo);
    }

    /**
     * Position 0 matches the index used in items, and scrolling there keeps the newest card
     * visible.
     */
    public final void addItem(Object object) {
        items.add(0, object);
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyItemInserted(0);
        }
        if (recyclerView != null)
            recyclerView.scrollToPosition(0);
    }
}
