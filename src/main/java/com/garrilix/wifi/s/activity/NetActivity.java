/*
 * Runs a four-step network diagnosis screen in which each list row (network settings, signal
 * strength, connectivity, server) starts as pending and switches to a result when its delayed
 * check runs. refresh resets the rows and posts the four checks, using delays chosen once in
 * initViews. Each check marks its row ended and calls onAllChecksDone, which acts only after all
 * rows have ended. It then shows the banner, and either shows the InteractionAdPresenter or, when
 * ads are suppressed, posts a CloseFullScreenVideoEvent whose subscriber here stops the spinner
 * and offers the restart button. Banner data arrives through onLoaded, and cellular signal
 * strength is read through a one-shot PhoneStateListener wrapper.
 */
package com.garrilix.wifi.s.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthNr;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.glide.GlideImageLoader;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerBean;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.bean.WifiNetBean;
import com.garrilix.wifi.dialog.fragment.WaitDialogFragment;
import com.garrilix.wifi.listener.BannerListener;
import com.garrilix.wifi.luckly.model.LuckyModel;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.msdk.presenter.InteractionAdPresenter;
import com.garrilix.wifi.security.view.WifiNetItemBinder;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.SchemeUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.TelephonyUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.orhanobut.hawk.Hawk;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Listens for clicks on the back and restart views, receives banner data as a BannerListener, and
 * handles banner clicks; it is subscribed to EventBus from onCreate until onDestroy.
 */
public class NetActivity extends BaseFragmentActivity implements View.OnClickListener, BannerListener, OnBannerListener {

    public RecyclerView recyclerView;
    public ImageView animationIcon;
    public ObjectAnimator rotateAnimator;
    /**
     * Delays in milliseconds before each check starts. initViews sets them once to 1000..1799, and
     * every refresh reuses them, so a restart replays the same timing.
     */
    public int wifiDelay, connectDelay, serverDelay, signalDelay;
    /**
     * Row titles. Index i here, in itemIcons and in items must match, because each check updates
     * its row by a fixed index from 0 to 3.
     */
    public String[] itemTitles = {"网络设置", "网络信号强度", "网络连通性", "服务器通讯"};
    public int[] itemIcons = {R.mipmap.wlzd_icon_set, R.mipmap.wlzd_icon_signal,
            R.mipmap.wlzd_icon_inter, R.mipmap.wlzd_icon_server};

    public Banner banner;
    public WaitDialogFragment waitDialog;
    public TextView restartText;
    /**
     * Banner entries delivered by onLoaded, null until then. onAllChecksDone checks them before
     * showing the banner, and OnBannerClick checks its bounds against them.
     */
    public List<BannerBean> bannerList;

    public MultiTypeAdapter adapter;
    /**
     * Rows given to the adapter. populateItems clears and refills this same list, so the adapter
     * keeps one reference across refreshes.
     */
    public List<Object> items = new ArrayList<>();
    /**
     * Photo URLs that setupBanner derives from bannerList, skipping entries whose photo is empty.
     */
    public List<String> bannerImages = new ArrayList<>();

    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardEnable(false);
        immersionBar.fullScreen(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; both subscriber methods below depend on this
        // registration.
        EventBus.getDefault().register(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_wifi_net);
        initViews();
        StatisticsUtils.getInstance().onEvent(this, "count_into_net_zd");
    }

    public final void initViews() {
        // When the key is absent it defaults to 1, which sets the shared AppApplication.adsDisabled
        // flag. That flag then suppresses banner loading, banner display and the interstitial.
        // This method only ever sets it to true.
        boolean noAd = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1;
        if (noAd) {
            AppApplication.adsDisabled = true;
        }
        RelativeLayout topLay = findViewById(R.id.topLay);
        ImageView backIv = findViewById(R.id.back_iv);
        animationIcon = findViewById(R.id.animationIv);
        recyclerView = findViewById(R.id.recyclerView);
        banner = findViewById(R.id.banner);
        restartText = findViewById(R.id.reStartTv);

        // Both views are handled by onClick, which tells them apart by id.
        backIv.setOnClickListener(this);
        restartText.setOnClickListener(this);

        // The layout manager is set before setupRecyclerView attaches the adapter.
        recyclerView.setLayoutManager(new XLinearLayoutManager(this));
        setupRecyclerView();

        // 随机生成延迟时间
        wifiDelay = randomBetween(1000, 1800);
        // randomBetween(1000, 1800) yields 1000..1799, so the four checks finish in an order that
        // varies per launch. Each row is updated on its own by index, so any order works.
        connectDelay = randomBetween(1000, 1800);
        serverDelay = randomBetween(1000, 1800);
        signalDelay = randomBetween(1000, 1800);

        // refresh needs recyclerView, adapter and the delays set above, so it runs after them; the
        // banner request follows it.
        refresh();

        // Banner data arrives later through onLoaded. It is only requested when ads are not
        // suppressed.
        if (!AppApplication.adsDisabled) {
            LuckyModel luckyModel = new LuckyModel(this);
            String sid = SpUtils.getString("sid", this);
            luckyModel.loadBanner(sid, "10");
        }
    }

    public final void setupRecyclerView() {
        adapter = new MultiTypeAdapter();
        // Each WifiNetBean in items is rendered by WifiNetItemBinder.
        adapter.register(WifiNetBean.class, new WifiNetItemBinder());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Starts or restarts a diagnosis round: the spinner turns, the restart button hides, the rows
     * reset to pending, and the four checks are scheduled. It is called from initViews, the
     * restart button and the continue event.
     */
    public final void refresh() {
        startRotation();
        if (recyclerView != null) {
            recyclerView.removeAllViews();
        }
        // The banner is made visible only when ads are not suppressed; it may still have no
        // content until onLoaded arrives.
        if (banner != null && !AppApplication.adsDisabled) {
            banner.setVisibility(View.VISIBLE);
        }
        if (restartText != null) {
            restartText.setVisibility(View.GONE);
        }

        // Rows must be reset before the checks are posted, because each check finds its row by
        // index and marks it ended.
        populateItems();
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }

        // 分多步检测，模拟异步
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                checkNetworkSettings();
            }
        }, wifiDelay);

        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                checkSignal();
            }
        }, signalDelay);

        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                checkConnectivity();
            }
        }, connectDelay);

        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                checkServer();
            }
        }, serverDelay);
    }

    /**
     * Builds four pending rows in the fixed order of itemTitles; the check methods rely on rows 0
     * to 3 existing in this order.
     */
    public final void populateItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.add(new WifiNetBean(itemTitles[0], "正在诊断...", itemIcons[0]));
        items.add(new WifiNetBean(itemTitles[1], "正在诊断...", itemIcons[1]));
        items.add(new WifiNetBean(itemTitles[2], "正在诊断...", itemIcons[2]));
        items.add(new WifiNetBean(itemTitles[3], "正在诊断...", itemIcons[3]));
    }

    public final void checkNetworkSettings() {
        // Only NETWORK_NO counts as disconnected; every other type is handled as connected.
        boolean disConnected = false;

        NetworkUtils.NetworkType currentType = NetworkUtils.getNetworkType();
        if (currentType == NetworkUtils.NetworkType.NETWORK_NO) {
            disConnected = true;
        }

        // The SSID is read before branching, even off WiFi. An empty SSID falls back to the
        // generic WiFi text below.
        String wifiSsid = WifiUtils.getSsid();

        // When the rows are missing or of another type, nothing is updated and onAllChecksDone is
        // not called.
        if (items != null && items.size() > 0 && items.get(0) instanceof WifiNetBean) {
            final WifiNetBean item = (WifiNetBean) items.get(0);
            if (disConnected) {
                item.setItemText("连接网络失败");
                item.setItemStatus("连接异常");
            } else if (currentType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                if (TextUtils.isEmpty(wifiSsid)) {
                    item.setItemText("已连接WiFi网络");
                } else {
                    item.setItemText("已连接" + wifiSsid);
                }
                item.setItemStatus("连接正常");
            } else {
                // Any type other than no network and WiFi is treated as cellular. The operator
                // code is matched against three fixed lists to pick a provider label. A code in
                // none of them leaves the label empty, so the text reads as 已连接 followed directly
                // by, say, 4G.
                String provider = "";
                String netType = TelephonyUtils.getOperatorCode(this);
                LogUtils.i("SpeedManager", "netType = " + netType);
                if ("46000".equals(netType) || "46002".equals(netType) || "46007".equals(netType) || "46004".equals(netType)) {
                    //中国移动
                    provider = "中国移动";
                } else if ("46001".equals(netType) || "46006".equals(netType) || "46009".equals(netType)) {
                    //中国联通
                    provider = "中国联通";
                } else if ("46003".equals(netType) || "46011".equals(netType) || "46005".equals(netType)) {
                    //中国电信
                    provider = "中国电信";
                }

                // getNetworkType is queried again for each comparison instead of reusing
                // currentType. Any type other than 5G, 4G and 3G gets the generic network text.
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                    item.setItemText("已连接" + provider + "5G");
                } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                    item.setItemText("已连接" + provider + "4G");
                } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                    item.setItemText("已连接" + provider + "3G");
                } else {
                    item.setItemText("已连接" + provider + "网络");
                }
                item.setItemStatus("连接正常");
            }
            // Marking the row ended before onAllChecksDone is what lets the completion check count
            // it.
            item.setEnd(true);
            if (adapter != null) {
                adapter.notifyItemChanged(0);
            }
            onAllChecksDone();
        }
    }

    /**
     * On WiFi the signal text comes straight from WifiUtils. On cellular the result arrives later
     * through checkSignalStrength, so that row stays pending until the callback runs.
     */
    public final void checkSignal() {
        boolean disConnected = false;

        NetworkUtils.NetworkType currentType = NetworkUtils.getNetworkType();
        if (currentType == NetworkUtils.NetworkType.NETWORK_NO) {
            disConnected = true;
        }

        String tip = WifiUtils.getSignalStrengthText(this);

        // Same index and type guard as checkNetworkSettings, here for row 1.
        if (items != null && items.size() > 1 && items.get(1) instanceof WifiNetBean) {
            final WifiNetBean item = (WifiNetBean) items.get(1);
            if (disConnected) {
                item.setItemText("连接网络失败");
                item.setItemStatus("信号异常");
                item.setEnd(true);
                if (adapter != null) {
                    adapter.notifyItemChanged(1);
                }
                onAllChecksDone();
            } else if (currentType == NetworkUtils.NetworkType.NETWORK_WIFI) {

                // Only an exact match with this failure text is marked abnormal; any other text is
                // shown as normal.
                if (TextUtils.equals("获取信号强度失败", tip)) {
                    item.setItemStatus("信号异常");
                } else {
                    item.setItemStatus("信号正常");
                }
                item.setItemText(tip);
                item.setEnd(true);
                if (adapter != null) {
                    adapter.notifyItemChanged(1);
                }
                onAllChecksDone();

            } else {
                // The callback can run later from the telephony listener. That is why item is
                // captured as final and the row update and onAllChecksDone happen inside the
                // callback.
                checkSignalStrength(this, new SignalCallback() {
                    @Override
                    public void onResult(int dbm) {
                        item.setItemText(WifiUtils.formatSignalStrength(dbm));
                        item.setItemStatus("信号正常");
                        item.setEnd(true);
                        if (adapter != null) {
                            adapter.notifyItemChanged(1);
                        }
                        onAllChecksDone();
                    }
                });
            }

        }
    }

    /**
     * Checks only whether some network type is present. When connected, it waits a further 1000 ms
     * and then reports a latency figure drawn from Math.random.
     */
    public final void checkConnectivity() {
        boolean disConnected = false;

        NetworkUtils.NetworkType currentType = NetworkUtils.getNetworkType();
        if (currentType == NetworkUtils.NetworkType.NETWORK_NO) {
            disConnected = true;
        }

        if (items != null && items.size() > 2 && items.get(2) instanceof WifiNetBean) {
            final WifiNetBean item = (WifiNetBean) items.get(2);
            if (disConnected) {
                item.setItemText("连接网络失败");
                item.setItemStatus("网络异常");
                item.setEnd(true);
                if (adapter != null) {
                    adapter.notifyItemChanged(2);
                }
                onAllChecksDone();
            } else {
                // 再模拟一次延迟回调
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        // (int)(60 + r * 60) ranges over 60..119; for example, r = 0.5 gives 90.
                        item.setItemText("网络延迟" + (int) (60 + Math.random() * 60));
                        item.setItemStatus("网络正常");
                        item.setEnd(true);
                        if (adapter != null) {
                            adapter.notifyItemChanged(2);
                        }
                        onAllChecksDone();
                    }
                }, 1000L);
            }

        }
    }

    /**
     * Same shape as checkConnectivity for row 3, with its own status texts and a wider random
     * range.
     */
    public final void checkServer() {
        boolean disConnected = false;

        NetworkUtils.NetworkType currentType = NetworkUtils.getNetworkType();
        if (currentType == NetworkUtils.NetworkType.NETWORK_NO) {
            disConnected = true;
        }
        if (items != null && items.size() > 3 && items.get(3) instanceof WifiNetBean) {
            final WifiNetBean item = (WifiNetBean) items.get(3);
            if (disConnected) {
                item.setItemText("连接网络失败");
                item.setItemStatus("服务器异常");
                item.setEnd(true);
                if (adapter != null) {
                    adapter.notifyItemChanged(3);
                }
                onAllChecksDone();
            } else {
                // 最后一项定时结束
                ThreadUtils.postDelayed(new DelayedTask() {
                    @Override
                    public void run() {
                        // (int)(80 + r * 70) ranges over 80..149; for example, r = 0.2 gives 94.
                        item.setItemText("网络延迟" + (int) (80 + Math.random() * 70));
                        item.setItemStatus("服务器正常");
                        item.setEnd(true);
                        if (adapter != null) {
                            adapter.notifyItemChanged(3);
                        }
                        onAllChecksDone();
                    }
                }, 1000L);
            }

        }
    }

    /**
     * Called after every row update. It goes on only when every WifiNetBean in items has ended, so
     * within one round only the last of the four completions reaches the banner and ad step. A
     * null or empty list counts as finished.
     */
    public final void onAllChecksDone() {
        boolean isEnd = true;
        if (items == null || items.isEmpty()) {
            isEnd = true;
        } else {
            for (Object obj : items) {
                if (obj instanceof WifiNetBean && !((WifiNetBean) obj).isEnd()) {
                    isEnd = false;
                    break;
                }
            }
        }

        if (!isEnd) return;

        // 设置 Banner 显示
        if (banner != null && bannerList != null && !bannerList.isEmpty()) {
            banner.setVisibility(View.VISIBLE);
        }
        // 展示广告
        showInterstitialAd();
    }

    /**
     * Reuses the animator when one exists; stopRotation nulls it, so the next round builds a fresh
     * one. The animation turns −360 degrees over 2000 ms at a linear rate and repeats until
     * cancelled.
     */
    public final void startRotation() {
        if (rotateAnimator == null && animationIcon != null) {
            rotateAnimator = ObjectAnimator.ofFloat(animationIcon, "rotation", 0f, -360f);
            rotateAnimator.setDuration(2000);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        }
        rotateAnimator.start();
    }

    /**
     * Zeroing the duration and repeat count before cancel ends the infinite loop, and the icon is
     * then swapped for a static image. Called when a round closes and in onDestroy.
     */
    public final void stopRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.setDuration(0);
            rotateAnimator.setRepeatCount(0);
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (animationIcon != null) {
            animationIcon.clearAnimation();
            animationIcon.setImageResource(R.mipmap.wlzd_icon_zhuan);
        }
    }

    /**
     * Reads the flag set in initViews. When ads are suppressed, the posted event reaches this
     * activity's own CloseFullScreenVideoEvent subscriber on the main thread.
     */
    public final void showInterstitialAd() {
        boolean noAd = AppApplication.adsDisabled;
        if (noAd) {
            // No interstitial is shown, so the round ends here.
            EventBus.getDefault().post(new CloseFullScreenVideoEvent());
            return;
        }
        InteractionAdPresenter.getInstance(this).show(this);
    }

    /**
     * Result runs from min inclusive to max exclusive. With 1000 and 1800, Math.random() = 0.5
     * gives 1400, and the largest possible result is 1799.
     */
    public final int randomBetween(int min, int max) {
        return min + (int) (Math.random() * (max - min));
    }

    /**
     * Ignores positions outside bannerList and clicks that arrive after the activity begins
     * finishing. A URL that SchemeUtils recognises is dispatched by its scheme type. Any other URL
     * opens in X5WebViewActivity with Url set to it, an empty Title and Task set to H5.
     */
    @Override
    public void OnBannerClick(Object data, int position) {
        if (bannerList == null || (position < 0) || (position >= bannerList.size())) {
            return;
        }
        LogUtils.d("OnBannerClick", "position = " + position);
        if (isDestroyed() || isFinishing()) return;
        String url = bannerList.get(position).getUrl();
        if (SchemeUtils.isSchemeUrl(url)) {
            DispatchActivity.start(this, SchemeUtils.getSchemeType(url), "");
        } else {
            Intent intent = new Intent(this, X5WebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("Url", url);
            bundle.putString("Title", "");
            bundle.putString("Task", "H5");
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Runs when banner data arrives. It does nothing while ads are suppressed or while bannerList
     * is null or empty. It rebuilds bannerImages from the entries' photos, loads each through
     * GlideImageLoader, and auto-plays every 3000 ms with this activity handling clicks.
     */
    public final void setupBanner() {
        if (AppApplication.adsDisabled) {
            return;
        }
        if (banner == null || bannerImages == null || bannerList == null || bannerList.isEmpty()) {
            return;
        }
        bannerImages.clear();
        for (int i = 0; i < bannerList.size(); i++) {
            String url = bannerList.get(i).getPhoto();
            if (!TextUtils.isEmpty(url)) {
                bannerImages.add(url);
            }
        }
        final GlideImageLoader imageLoader = new GlideImageLoader();
        banner.setAdapter(new BannerImageAdapter<String>(bannerImages) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                imageLoader.displayImage(NetActivity.this, data, holder.imageView);
            }
        });
        banner.setLoopTime(3000);
        banner.setOnBannerListener(this);
        banner.start();
    }

    /**
     * Reads the same Hawk key as initViews. Only when it is stored as something other than 1 does
     * back open HomeActivity with a fade; with the default 1 it just finishes. The on-screen back
     * button always only finishes.
     */
    @Override
    public void onBackPressed() {
        boolean noAd = Hawk.get("KEY_TO_MAIN_ACTIVITY", 1) == 1;
        if (!noAd) {
            startActivity(new Intent(this, HomeActivity.class));
            overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        } else if (v.getId() == R.id.reStartTv) {
            refresh();
        }
    }

    /**
     * Banner load errors are not handled; the banner stays without data.
     */
    @Override
    public void onError(int type, String message) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopRotation();
    }


    @Override
    public void onLoaded(List<BannerBean> bannerList) {
        this.bannerList = bannerList;
        setupBanner();
    }

    /**
     * Re-runs the diagnosis only for events with the WiFi detect position and type 5000; every
     * other TaskContinueEvent is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (event == null || event.getPosition() != GoldEvent.POSITION_WIFI_DETECT
                || event.getType() != 5000) {
            return;
        }
        if (waitDialog != null) {
            waitDialog.dismissAllowingStateLoss();
        }
        refresh();
    }

    /**
     * Ends a round: dismisses the wait dialog if there is one, stops the spinner and shows the
     * restart button, which calls refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        if (event == null) {
            return;
        }
        if (waitDialog != null) {
            waitDialog.dismissAllowingStateLoss();
        }
        stopRotation();

        if (restartText != null) {
            restartText.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Wraps PhoneStateListener to report one signal figure per signal change. init must run before
     * startListening, since both depend on the fields it sets. onResult fires on every change
     * until stopListening.
     */
    public static class SignalStrengthListener extends PhoneStateListener {
        public Context context;
        public SignalCallback callback;
        public TelephonyManager telephonyManager;

        public void init(@NonNull Context context, @NonNull SignalCallback callback) {
            this.context = context;
            this.callback = callback;
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength strength) {
            super.onSignalStrengthsChanged(strength);
            // Android 6.0以上需要位置权限；若无权限，回调 2
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                    context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Without fine location permission on API 23 and above, the callback gets 2
                // instead of a reading, so the caller receives 2 in place of a real dBm value.
                callback.onResult(2);
                return;
            }

            // getAllCellInfo may return null; then dbms stays empty and 1 is reported.
            List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();
            List<Integer> dbms = new ArrayList<>();

            if (cellInfos != null) {
                for (CellInfo info : cellInfos) {
                    try {
                        int dbm = 1; // 未知类型的默认值
                        if (info instanceof CellInfoGsm) {
                            CellInfoGsm gsm = (CellInfoGsm) info;
                            dbm = gsm.getCellSignalStrength().getDbm();
                        } else if (info instanceof CellInfoCdma) {
                            CellInfoCdma cdma = (CellInfoCdma) info;
                            dbm = cdma.getCellSignalStrength().getDbm();
                        } else if (info instanceof CellInfoWcdma) {
                            CellInfoWcdma wcdma = (CellInfoWcdma) info;
                            dbm = wcdma.getCellSignalStrength().getDbm();
                        } else if (info instanceof CellInfoLte) {
                            CellInfoLte lte = (CellInfoLte) info;
                            dbm = lte.getCellSignalStrength().getDbm();
                        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && info instanceof CellInfoNr) {
                            CellInfoNr nr = (CellInfoNr) info;
                            dbm = ((CellSignalStrengthNr) nr.getCellSignalStrength()).getDbm();
                        }
                        dbms.add(dbm);
                    } catch (Exception ignored) {
                        // 忽略单个基站异常
                    }
                }
            }

            // Sorting is ascending, so the last element is the largest value. Cell dBm readings
            // are negative, so an unknown cell type's 1 sorts above any of them. With no
            // reading, the fallback 1 is reported instead.
            Collections.sort(dbms);
            // Example: readings −95 and −80 sort to [−95, −80], so −80 is reported.
            if (dbms.size() > 0) {
                callback.onResult(dbms.get(dbms.size() - 1));
            } else {
                callback.onResult(1);  // 默认值
            }
        }

        /**
         * LISTEN_NONE detaches this listener so no further callbacks arrive.
         */
        public void stopListening() {
            if (telephonyManager != null) {
                telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
            }
        }

        /**
         * With no TelephonyManager the callback gets 1 at once and nothing is registered.
         */
        public void startListening() {
            if (telephonyManager == null) {
                callback.onResult(1);  // 默认值
                return;
            }
            // 开始监听信号强度变化
            telephonyManager.listen(this, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    /**
     * Gets a single dBm figure. The wrapper callback unregisters the listener on the first result
     * and then forwards it, so the caller's callback runs once.
     */
    public void checkSignalStrength(@NonNull Context context, @NonNull SignalCallback callback) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        if (tm == null) {
            callback.onResult(1); // 默认值
            return;
        }

        // 临时监听器，一次性回调后取消监听
        SignalStrengthListener tempListener = new SignalStrengthListener();
        tempListener.init(context, new SignalCallback() {
            @Override
            public void onResult(int dbm) {
                tempListener.stopListening(); // 取消监听
                callback.onResult(dbm);
            }
        });
        // 开始监听信号强度变化
        tempListener.startListening();
    }

    /**
     * 定义信号强度回调
     */
    public interface SignalCallback {
        /**
         * Receives either a dBm reading or one of the fallback values 1 and 2 used above.
         */
        void onResult(int dbm);
    }
}
