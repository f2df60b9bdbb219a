/*
 * Shows a ranking of per-app network traffic, Wi-Fi and mobile combined, for a chosen period, once
 * the app may read usage statistics. initViews, onVisible and the radio group call
 * checkUsageAccess; when access is missing it shows a dialog that leads to the usage access
 * settings, otherwise loadData runs. Loading is two chained background passes: loadMobileTraffic
 * fills mobile bytes, then loadWifiData starts loadWifiTraffic, which merges Wi-Fi bytes into the
 * same items, sorts them and sets their bar scale. renderList binds the result to one adapter that
 * is reused for later periods. Both passes read timeRange and endTime.
 */
package com.garrilix.wifi.traffic.sample.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.usage.NetworkStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.CommonAdapter;
import com.garrilix.wifi.adapter.ViewHolder;
import com.garrilix.wifi.dialog.fragment.RequestPermissionDialogFragment;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.used.time.AppIconLoader;
import com.garrilix.wifi.used.time.IgnoreListUtils;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.DensityUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.PermissionUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.v.sample.AppUseDetailActivity;
import com.garrilix.wifi.v.sample.bean.PackageLocal;
import com.garrilix.wifi.v.sample.utils.TrafficStatsHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 *  流量排行 Fragment
 */
public class TrafficRankFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Host activity captured in onCreateView; it is the context for services, icons and dialogs,
     * and both background passes read it.
     */
    public FragmentActivity activity;
    public RecyclerView recyclerView;
    public String tag = "TrafficRankActivity";
    public CommonAdapter<PackageLocal> adapter;
    /**
     * Items from the mobile pass, written on the main thread by loadData's observer and read by
     * loadWifiTraffic on an io thread; null after a failed mobile pass, so the Wi-Fi pass then
     * ranks its own list.
     */
    public List<PackageLocal> appList;
    /**
     * The one list object handed to renderList; it is cleared and refilled rather than replaced,
     * so the adapter keeps pointing at current data.
     */
    public List<PackageLocal> sortedList = new ArrayList<>();
    /**
     * Holds the subscriptions of both loading passes; created lazily by addDisposable and disposed
     * in onDestroy.
     */
    public CompositeDisposable compositeDisposable;
    public LinearLayout loadingLayout;
    /**
     * Start and end of the queried period in epoch milliseconds, set in initViews and
     * onCheckedChanged before each load.
     */
    public long timeRange, endTime;
    public TrafficStatsHelper trafficStatsHelper;
    public TextView openPermissionText;
    /**
     * Created on first need and reused, so repeated checks reshow the same dialog instead of
     * stacking new ones.
     */
    public RequestPermissionDialogFragment permissionDialog;
    // 标记 FragmentManager 是否已保存状态，有效预防 IllegalStateException
    public boolean isStateSaved = false;

    /**
     * Sets up the system bars: white status bar with dark icons, dark navigation bar, and content
     * fitted inside the system windows.
     */
    @Override
    public void initImmersionBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardEnable(true);
        immersionBar.fullScreen(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#3d3d3d");
        immersionBar.navigationBarEnable(true);
        immersionBar.barColor("#ffffff");
        immersionBar.fitsSystemWindows(true);
        immersionBar.init();
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity=getActivity();
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.activity_traffic_rank, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(compositeDisposable!=null && !compositeDisposable.isDisposed()){
            compositeDisposable.dispose();
        }
    }

    /**
     * Collects subscriptions so onDestroy can cancel pending loads. The composite stays disposed
     * after onDestroy, and RxJava then disposes any subscription added to it at once.
     */
    public void addDisposable(Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    /**
     * Request code 1024 ties this launch to the check in onActivityResult. One second after the
     * settings screen is requested, SettingGuideActivity is started, but only if the host activity
     * is still alive.
     */
    public final void openUsageAccessSettings() {
        startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1024);
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if(activity==null || activity.isFinishing() || activity.isDestroyed()){
                    return;
                }
                startActivity(new Intent(activity, SettingGuideActivity.class));
            }
        },1000L);
    }

    /**
     * Used after each permission check: a granted result does nothing, a denied one tries to show
     * the dialog.
     */
    public final void showPermissionDialogIfNeeded(boolean hasPermission) {
        if (hasPermission) {
            return;
        }
        showRequestPermissionDialog();
    }

    /**
     * Hides the loading view and binds the list. The first call builds the adapter around this
     * list object; later calls go through setData.
     */
    public final void renderList(List<PackageLocal> list) {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (adapter == null) {
            adapter = new CommonAdapter<PackageLocal>(activity, R.layout.item_traffic_rank, list) {
                @Override
                public void convert(ViewHolder holder, PackageLocal item, int position) {
                    RelativeLayout itemView = (RelativeLayout) holder.getView(R.id.itemView);
                    View lineView = holder.getView(R.id.lineView);

                    ImageView iconIv = (ImageView) holder.getView(R.id.iconIv);
                    TextView titleTv = (TextView) holder.getView(R.id.titleTv);
                    ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progressBar);
                    TextView statusTv = (TextView) holder.getView(R.id.statusTv);
                    TextView trafficTv = (TextView) holder.getView(R.id.trafficTv);

                    // The first row hides its divider and gets a rounded top with 10 dp above it,
                    // the last row a rounded bottom with 10 dp below it, and the others a plain
                    // white background. With one row only the first-row branch runs.
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                    if (position == 0) {
                        lineView.setVisibility(View.INVISIBLE);
                        lp.topMargin = DensityUtils.dpToPx(activity, 10);
                        lp.bottomMargin = DensityUtils.dpToPx(activity, 0);
                        itemView.setBackgroundResource(R.drawable.bg_shape_white_top);
                    } else if (position == list.size() - 1) {
                        lineView.setVisibility(View.VISIBLE);
                        lp.topMargin = DensityUtils.dpToPx(activity, 0);
                        lp.bottomMargin = DensityUtils.dpToPx(activity, 10);
                        itemView.setBackgroundResource(R.drawable.bg_shape_white_bottom);
                    } else {
                        lineView.setVisibility(View.VISIBLE);
                        lp.bottomMargin = DensityUtils.dpToPx(activity, 0);
                        lp.topMargin = DensityUtils.dpToPx(activity, 0);
                        itemView.setBackgroundColor(Color.WHITE);
                    }
                    // The system entry has no installed package behind its path, so it uses a
                    // bundled icon instead of the path lookup.
                    if ("系统应用".equals(item.getName())) {
                        iconIv.setImageResource(R.mipmap.sym_sever_icon);
                    } else {
                        iconIv.setImageDrawable(AppIconLoader.getIcon(activity, item.getPath()));
                    }
                    titleTv.setText(item.getName());
                    // Combined bytes pick the layout: above zero shows the bar and size; zero or
                    // less shows the status text instead.
                    if (item.getCacheSize() + item.getDataSize() > 0) {
                        statusTv.setVisibility(View.GONE);
                        progressBar.setVisibility(View.VISIBLE);
                        trafficTv.setVisibility(View.VISIBLE);
                        // Progress is combined bytes as a percentage of getSize, which
                        // loadWifiTraffic sets to 1.1 times the top item. Example: a 100 MB top
                        // item gives size 110 MB, so that row shows 90 (90.9 truncated) and a 55
                        // MB row shows 50.
                        progressBar.setProgress((int) (((double) (item.getCacheSize() + item.getDataSize()) / item.getSize()) * 100));
                        trafficTv.setText(NetworkUtils.formatSize(item.getCacheSize() + item.getDataSize()));
                    } else {
                        statusTv.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        trafficTv.setVisibility(View.GONE);
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the whole item as the "PackageLocal" extra to the detail
                            // screen.
                            Intent intent = new Intent(activity, AppUseDetailActivity.class);
                            intent.putExtra("PackageLocal", item);
                            activity.startActivity(intent);
                        }
                    });
                }
            };
            // The adapter is created once. Later loads, such as switching the date range, go
            // through setData.
            recyclerView.setAdapter(adapter);
        } else {
            // 切换日期，直接更新数据并刷新
            adapter.setData(list);
        }
    }

    public final void showRequestPermissionDialog() {
        // 在调用 show 前，严格校验宿主生命周期与状态保存状态，防止异步回调导致的崩溃
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || !isAdded() || isStateSaved) {
            return;
        }

        // AdUtils.canShowDialog can also veto the dialog; a vetoed or guarded-out request is
        // dropped, not queued for later.
        if (!AdUtils.canShowDialog()) {
            return;
        }

        if (permissionDialog == null) {
            permissionDialog = RequestPermissionDialogFragment.newInstance();
            permissionDialog.show(getChildFragmentManager(), "RequestPermissionDialog");
        } else {
            if (!permissionDialog.isShowing()) {
                permissionDialog.show(getChildFragmentManager(), "RequestPermissionDialog");
            }
        }

        // The OK listener is set after show on every call, so a reused dialog still leads to
        // openUsageAccessSettings.
        permissionDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUsageAccessSettings();
            }
        });
    }

    /**
     * Clears old rows, shows the loading view, then runs the mobile pass on an io thread. Both
     * onNext and onError continue with loadWifiData on the main thread, so the Wi-Fi pass always
     * runs and only the value of appList differs.
     */
    public final void loadData() {
        if (adapter != null) {
            adapter.clearData();
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        Observable<List<PackageLocal>> observable = Observable.create(emitter -> {
            loadMobileTraffic(emitter);
        });
        Observer<List<PackageLocal>> dataBack = new Observer<List<PackageLocal>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(List<PackageLocal> value) {
                appList = value;
                loadWifiData();
            }

            @Override
            public void onError(Throwable e) {
                appList = null;
                loadWifiData();
            }

            @Override
            public void onComplete() {

            }
        };
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(dataBack);
    }

    /**
     * 判断当前APP是否有“有权查看使用权限的应用”这个选项的权限
     * 即：是否可以获取 "ACTION_USAGE_ACCESS_SETTINGS" 的数据
     */
    public final boolean checkUsageAccess() {
        // 首先判断权限是否开启
        if (!PermissionUtils.hasUsageStatsPermission(activity)) {
            showPermissionDialogIfNeeded(false);
            return false;
        }
        // Past the PermissionUtils check the app-op mode decides. Every path passes its result to
        // showPermissionDialogIfNeeded, so a false return has already tried to show the dialog.
        AppOpsManager appOpsManager = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null) {
            // 处理结果为 null 的情况，走兜底方案
            UsageStatsManager usageStatsManager = (UsageStatsManager) activity.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usageStatsManager == null) {
                showPermissionDialogIfNeeded(false);
                return false;
            }
            // Used when AppOpsManager is unavailable: any usage stats from the epoch to now count
            // as granted, a null or empty result as denied.
            List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, System.currentTimeMillis());
            boolean isGranted = queryUsageStats != null && !queryUsageStats.isEmpty();
            showPermissionDialogIfNeeded(isGranted);
            return isGranted;
        } else {
            // 通过 AppOps 检查查看使用情况的权限
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), activity.getPackageName());
            // Only MODE_ALLOWED counts; every other mode is treated as denied.
            boolean isGranted = mode == AppOpsManager.MODE_ALLOWED;
            showPermissionDialogIfNeeded(isGranted);
            return isGranted;
        }
    }

    /**
     * Runs on an io thread. Builds a fresh package list, lets TrafficStatsHelper fill mobile bytes
     * into dataSize, and adds a system entry for the device total minus the per-app sum. Example:
     * apps sum 800 MB and the device total is 1024 MB, so the system entry gets 224 MB.
     */
    private void loadMobileTraffic(ObservableEmitter<List<PackageLocal>> e) throws Exception {
        // 获取全部已安装包名
        List<PackageLocal> installedPackages = getInstalledPackages();

        // 获取APP数据使用情况
        trafficStatsHelper.queryMobileUsage(activity, timeRange, endTime, installedPackages);

        long allBytesMobile = 0;
        // 遍历APP获取全部消耗的流量
        for (PackageLocal packageData : installedPackages) {
            // Zero and negative values are skipped, so they never lower the per-app sum.
            if (packageData.getDataSize() <= 0) {
                continue;
            }
            allBytesMobile += packageData.getDataSize();
        }
        long deviceAllTx = trafficStatsHelper.getMobileTotalBytes(activity, timeRange, endTime);
        LogUtils.d(tag, "allBytesMobile = " + NetworkUtils.formatSize(deviceAllTx));
        // 生成系统软件的流量数据并加入全部软件流量使用集合
        PackageLocal package_sys = new PackageLocal();
        // The Wi-Fi pass builds its system entry with this same path, and its merge matches items
        // by path, so this is how the system row gets its Wi-Fi bytes.
        package_sys.setPath("JLxitongyingyong.com.cn");
        package_sys.setDataSize(deviceAllTx - allBytesMobile);
        package_sys.setName("系统应用");
        installedPackages.add(package_sys);

        // Flags are set to 0 here; loadWifiTraffic sets 1 on every item of the final list.
        for (PackageLocal local : installedPackages) {
            local.setFlags(0);
        }
        e.onNext(installedPackages);
        e.onComplete();

    }

    /**
     * Second pass, started only from loadData's observer, so appList is already set or null. On
     * success the sortedList field is refilled in place and rendered; on failure the loading view
     * is hidden, a toast is shown and the rows are cleared.
     */
    public final void loadWifiData() {
        Observable<List<PackageLocal>> observable = Observable.create(emitter -> {
            loadWifiTraffic(emitter);
        });
        Observer<List<PackageLocal>> dataBack = new Observer<List<PackageLocal>>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(List<PackageLocal> local) {
                sortedList.clear();
                sortedList.addAll(local);
                renderList(sortedList);
            }

            @Override
            public void onError(Throwable e) {
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }
                ToastUtils.showToast("获取应用流量信息失败！");
                if (adapter != null) {
                    adapter.clearData();
                }
            }

            @Override
            public void onComplete() {

            }
        };
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(dataBack);
    }

    /**
     * Runs on an io thread. Builds its own package list with Wi-Fi bytes in cacheSize and a system
     * entry for the rest of the Wi-Fi total, in the same way as the mobile pass.
     */
    private void loadWifiTraffic(ObservableEmitter<List<PackageLocal>> e) throws Exception {
        // 获取全部已安装包名
        List<PackageLocal> installedPackages = getInstalledPackages();

        // 获取APP数据使用情况
        trafficStatsHelper.queryWifiUsage(activity, timeRange, endTime, installedPackages);

        long allBytesWifi = 0;
        // 遍历APP获取全部消耗的流量
        for (PackageLocal local : installedPackages) {
            if (local.getCacheSize() <= 0) {
                continue;
            }
            allBytesWifi += local.getCacheSize();
        }
        long deviceAllTx = trafficStatsHelper.getWifiTotalBytes(timeRange, endTime);
        LogUtils.d(tag, "allBytesWifi = " + NetworkUtils.formatSize(deviceAllTx));

        // 生成系统软件的流量数据并加入全部软件流量使用集合
        PackageLocal package_sys = new PackageLocal();
        package_sys.setPath("JLxitongyingyong.com.cn");
        package_sys.setCacheSize(deviceAllTx - allBytesWifi);
        package_sys.setName("系统应用");
        installedPackages.add(package_sys);
        // A new list is built here. The sortedList field is refilled from it on the main thread, so
        // every renderList call receives that same list object, including the one the adapter
        // captured when it was created.
        List<PackageLocal> sortedList = new ArrayList<>();
        // Each mobile item takes cacheSize from the Wi-Fi item with the same path; the first match
        // ends the inner loop. Items found only in the Wi-Fi list are not added, and mobile items
        // without a match keep the cacheSize they had. Without mobile data the Wi-Fi list is
        // ranked alone.
        if (appList != null && !appList.isEmpty()) {
            for (PackageLocal packageData : appList) {
                for (PackageLocal local : installedPackages) {
                    if (packageData.getPath().equals(local.getPath())) {
                        packageData.setCacheSize(local.getCacheSize());
                        break;
                    }
                }
            }
            sortedList.addAll(appList);
        } else {
            sortedList.addAll(installedPackages);
        }
        // 排序
        Collections.sort(sortedList, new Comparator<PackageLocal>() {
            @Override
            public int compare(PackageLocal wifi1, PackageLocal wifi2) {
                // Sorts by combined bytes, largest first; Wi-Fi bytes live in cacheSize and mobile
                // bytes in dataSize.
                return Long.compare(wifi2.getCacheSize() + wifi2.getDataSize(), wifi1.getCacheSize() + wifi1.getDataSize());
            }
        });
        // The scale is 10% above the largest combined total, so the top bar stops short of full,
        // and every item gets the same scale. An empty list leaves it at 0.
        long maxSize = 0;
        if (!sortedList.isEmpty()) {
            maxSize = (long) ((sortedList.get(0).getCacheSize() + sortedList.get(0).getDataSize()) * 1.1);
        }
        for (PackageLocal local : sortedList) {
            local.setFlags(1);
            local.setSize(maxSize);
        }
        e.onNext(sortedList);
        e.onComplete();
    }

    /**
     * On return from the usage access settings (request 1024), granted access hides the prompt
     * text and denied access shows a toast; no load is started here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (activity == null) {
            return;
        }
        if (requestCode == 1024) {
            if (PermissionUtils.hasUsageStatsPermission(activity)) {
                if (openPermissionText != null) {
                    openPermissionText.setVisibility(View.GONE);
                }
                showPermissionDialogIfNeeded(true);
            } else {
                ToastUtils.showToast("读取应用信息权限拒绝，无法查询流量使用情况！");
            }
        }
    }

    /**
     * rb2 selects the previous period, ending where the current one starts; rb3 and rb4 run from
     * their own starts to now; any other id covers the current period up to now. A load follows
     * only when usage access is granted.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        switch (checkId) {
            case R.id.rb2:
                timeRange = TrafficStatsHelper.getPreviousRangeStart();
                endTime = TrafficStatsHelper.getCurrentRangeStart();
                break;
            case R.id.rb3:
                timeRange = TrafficStatsHelper.getThirdRangeStart();
                endTime = System.currentTimeMillis();
                break;
            case R.id.rb4:
                timeRange = TrafficStatsHelper.getFourthRangeStart();
                endTime = System.currentTimeMillis();
                break;
            default:
                timeRange = TrafficStatsHelper.getCurrentRangeStart();
                endTime = System.currentTimeMillis();

                break;
        }
        if (checkUsageAccess()) {
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            if (activity != null) {
                activity.finish();
            }
        } else if (v.getId() == R.id.openPerTv) {
            checkUsageAccess();
        }
    }

    /**
     * Keeps only packages that hold INTERNET and are not on the ignore list. An entry is added
     * before its label is looked up, so a package whose ApplicationInfo is not found stays in the
     * list with no name set.
     */
    public final List<PackageLocal> getInstalledPackages() {
        PackageManager pManager = activity.getPackageManager();
        List<PackageInfo> installedPackages = pManager.getInstalledPackages(PackageManager.GET_META_DATA);
        List<PackageLocal> installedList = new ArrayList<>(installedPackages.size());
        for (PackageInfo pInfo : installedPackages) {
            String packageName = pInfo.packageName;
            // 过滤没有访问网络权限的程序
            //  Return PackageManager.PERMISSION_GRANTED or PackageManager.PERMISSION_DENIED if  permission granted  or denied.
            if (pManager.checkPermission(Manifest.permission.INTERNET, packageName) == PackageManager.PERMISSION_DENIED) {
                continue;
            }
            // 过滤忽略的程序
            if (IgnoreListUtils.isIgnored(activity, packageName)) {
                continue;
            }
            PackageLocal packageData = new PackageLocal();
            packageData.setVersion(pInfo.versionName);
            packageData.setPath(packageName);
            installedList.add(packageData);

            ApplicationInfo aInfo = null;
            try {
                aInfo = pManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (aInfo == null) {
                continue;
            }
            packageData.setName(pManager.getApplicationLabel(aInfo).toString());
        }
        return installedList;
    }

    /**
     * Binds views and listeners, builds TrafficStatsHelper from the netstats service, and defaults
     * the period to the current one up to now. Loads at once when usage access is granted;
     * otherwise shows the permission prompt text.
     */
    public final void initViews(View rootView) {
        ImageView backIv = rootView.findViewById(R.id.back_iv);
        RadioGroup trafficRg = rootView.findViewById(R.id.trafficRg);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        openPermissionText = rootView.findViewById(R.id.openPerTv);
        loadingLayout = rootView.findViewById(R.id.loadingLay);
        recyclerView.setLayoutManager(new XLinearLayoutManager(activity));
        openPermissionText.setOnClickListener(this);
        backIv.setOnClickListener(this);
        trafficRg.setOnCheckedChangeListener(this);


        // Looked up by its string name on the application context; the lint check for the constant
        // is suppressed for this call.
        @SuppressLint("WrongConstant")
        NetworkStatsManager networkStatsManager = (NetworkStatsManager) activity.getApplicationContext().getSystemService("netstats");
        trafficStatsHelper = new TrafficStatsHelper(networkStatsManager);

        timeRange = TrafficStatsHelper.getCurrentRangeStart();
        endTime = System.currentTimeMillis();

        if (checkUsageAccess()) {
            openPermissionText.setVisibility(View.GONE);
            loadData();
        } else {
            openPermissionText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With onSaveInstanceState and onViewStateRestored, this keeps isStateSaved true only from a
     * state save until the next resume or restore, the span in which showRequestPermissionDialog
     * refuses to show.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 恢复可见后允许再次弹出对话框
        isStateSaved = false;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // 状态已保存，此时不再弹出对话框，避免闪退
        isStateSaved = true;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        isStateSaved = false; // 安全恢复解锁弹窗
    }

    /**
     * Repeats the access check and load on every onVisible call, so access granted in settings is
     * picked up here rather than in onActivityResult.
     */
    @Override
    public void onVisible() {
        super.onVisible();
        if (checkUsageAccess()) {
            openPermissionText.setVisibility(View.GONE);
            loadData();
        } else {
            openPermissionText.setVisibility(View.VISIBLE);
        }

    }
}
