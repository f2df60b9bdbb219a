/*
 * Shows nearby Wi-Fi networks under a header that describes the current connection, and lets the
 * user connect to a network, open its details, turn Wi-Fi on, or jump to other tool screens.
 * onCreateView registers a broadcast receiver, starts a scan every 15 seconds and registers a
 * Wi-Fi network callback. Scan and connectivity broadcasts then call loadAccessPoints, which
 * rebuilds the list on an io thread. Network-state broadcasts and capability changes call
 * refreshAccessPoints, which re-marks the list already held with the current connection. The
 * accessPoints, connectionInfo, networkInfo and connectedConfig fields are shared by both paths,
 * so each pass reads what the last one left, and onDestroy undoes the registrations.
 */
package com.garrilix.wifi.traffic.sample.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.s.activity.DetectActivity;
import com.garrilix.wifi.s.activity.NetActivity;
import com.garrilix.wifi.s.activity.SignalActivity;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.v.sample.SpeedActivity;
import com.garrilix.wifi.v.sample.SpeedUpActivity;
import com.garrilix.wifi.v.sample.WiFiDetailActivity;
import com.garrilix.wifi.v.sample.WiFiMineActivity;
import com.garrilix.wifi.v.sample.adapter.AccessPointAdapter;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.view.WithdrawResultDialog;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WiFiListFragment extends BaseFragment implements View.OnClickListener {

    public WifiBroadcastReceiver wifiReceiver;
    public WifiManager wifiManager;
    public ConnectivityManager.NetworkCallback networkCallback;
    public FragmentActivity activity;
    /**
     * Handle on the 15-second scan chain; it is disposed before a restart in initNetworkMonitoring
     * and again in onDestroy.
     */
    public Disposable scanDisposable;
    public RelativeLayout openWifiLayout;
    public RecyclerView recyclerView;
    /**
     * Holds the last non-null NetworkInfo from a network-state broadcast, or the value read in
     * onCreateView when connected; buildAccessPoints keeps the previous value whenever it is given
     * null.
     */
    public NetworkInfo networkInfo;
    /**
     * The Wi-Fi Network last reported available by the callback; onCapabilitiesChanged refreshes
     * the list only for this network.
     */
    public Network network;
    /**
     * Overwritten by each buildAccessPoints pass; scanAccessPoints reads it without fetching it
     * again, so that path is only as fresh as the last refresh or onCreateView.
     */
    public WifiInfo connectionInfo;
    /**
     * Saved configuration whose networkId matches the current connection; it is replaced only when
     * the connection has a valid id, so a stale value can remain after a disconnect.
     */
    public WifiConfiguration connectedConfig;
    public TextView wifiNameText;
    public TextView wifiSafeDesText;
    public TextView wifiStateText;
    public ImageView iconStateImage;
    public AccessPointAdapter adapter;
    /**
     * List shown by the adapter; loadAccessPoints replaces the reference with a new list, while
     * refreshAccessPoints sorts and re-emits whichever list is held at that moment.
     */
    public List<AccessPoint> accessPoints = new ArrayList<>();

    public static WiFiListFragment newInstance() {
        return new WiFiListFragment();
    }

    /**
     * The callback is built here, before any view or Context exists, and is registered only later
     * in initNetworkMonitoring, filtered to Wi-Fi transport.
     */
    public WiFiListFragment() {
        this.networkCallback=new ConnectivityManager.NetworkCallback()  {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                setNetwork(network);
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                super.onCapabilitiesChanged(network, capabilities);
                // Only changes on the network remembered by onAvailable trigger a refresh; passing
                // null keeps the stored networkInfo unchanged.
                if (network.equals(getNetwork())) {
                    refreshAccessPoints(null);
                }
            }
        };
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wifiCheckBtnTv:
                Intent intent1 = new Intent(activity, NetActivity.class);
                activity.startActivity(intent1);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                break;
            case R.id.wifiSpeedBtnTv:
                Intent intent2 = new Intent(activity, SpeedActivity.class);
                activity.startActivity(intent2);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                break;
            case R.id.wifiSignalBtnTv:
                Intent intent3 = new Intent(activity, SignalActivity.class);
                activity.startActivity(intent3);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                break;
            case R.id.wifiSafeBtnTv:
                Intent intent4 = new Intent(activity, DetectActivity.class);
                activity.startActivity(intent4);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                break;
            case R.id.settingIv:
                Intent intent5 = new Intent(activity, WiFiMineActivity.class);
                activity.startActivity(intent5);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                break;
            case R.id.openWifiTv:
                if (wifiManager != null) {
                    wifiManager.setWifiEnabled(true);
                }
                break;
            case R.id.toSpeedTv:
                Intent intent6 = new Intent(activity, SpeedUpActivity.class);
                activity.startActivity(intent6);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // activity is assigned first because the WifiManager lookup, initNetworkMonitoring and
        // initViews all read it.
        activity = getActivity();
        View view = inflater.inflate(R.layout.activity_wifi_list, container, false);
        wifiManager = (WifiManager) activity.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        // wifiManager must already be set here, because the scan chain's first tick fires at once
        // on an io thread and calls startScan on it.
        initNetworkMonitoring();
        initViews(view);
        // These two fields are seeded only when a connection exists; otherwise they stay null, and
        // scanAccessPoints skips updateInfo until a network-state broadcast or refresh fills them.
        if (NetworkUtils.isConnected()) {
            networkInfo = getActiveNetworkInfo();
            connectionInfo = wifiManager.getConnectionInfo();
        }
        return view;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .fullScreen(false)
                .statusBarDarkFont(true)
                .statusBarColor("#ffffff")
                .navigationBarColor("#ffffff")
                .init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the scan chain and unregisters the receiver and the network callback registered in
        // onCreateView.
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        activity.unregisterReceiver(wifiReceiver);
        ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
    }

    @Override
    public void initData() {
        super.initData();
    }

    public Network getNetwork() {
        return network;
    }

    public void setNetwork(Network network) {
        this.network = network;
    }

    public void handleSupplicantError() {
        // Runs when the receiver sees an authentication error; it wraps the saved configuration of
        // the current network in a new AccessPoint and calls forgetNetwork(true), and does nothing
        // if no configuration has been found yet.
        if (connectedConfig != null) {
            new AccessPoint(connectedConfig).forgetNetwork(true);
        }
    }

    public final void initNetworkMonitoring() {
        // Registers, in this order, the receiver, the periodic scan and a network callback limited
        // to TRANSPORT_WIFI. The null check on wifiReceiver makes a second call unregister the
        // earlier pair before registering again.
        if (wifiReceiver != null) {
            // The view was created again without onDestroy, so the earlier registrations go first.
            activity.unregisterReceiver(wifiReceiver);
            ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
        }
        if (scanDisposable != null && !scanDisposable.isDisposed()) {
            scanDisposable.dispose();
        }
        registerWifiReceiver();
        startPeriodicScan();
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            connectivityManager.registerNetworkCallback(
                    new NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(),
                    networkCallback);
        }
    }

    public final void startPeriodicScan() {
        // interval(0, 15, SECONDS) emits at once and then every 15 seconds on RxJava's computation
        // scheduler, and observeOn moves each startScan call onto an io thread. Scan results come
        // back later as SCAN_RESULTS_AVAILABLE_ACTION broadcasts, not through this chain.
        scanDisposable = Observable.interval(0L,
                15L,
                TimeUnit.SECONDS)
                .observeOn(Schedulers.io())
                .doOnNext(this::startWifiScan)
                .subscribe();
    }

    public final void registerWifiReceiver() {
        // A new receiver is created on each call, so the field always points at the instance that
        // onDestroy must unregister. The two actions given as plain strings are matched by the
        // same literal strings in onReceive.
        wifiReceiver = new WifiBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
        intentFilter.addAction("android.net.wifi.LINK_CONFIGURATION_CHANGED");
        intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        activity.registerReceiver(wifiReceiver, intentFilter);
    }

    /**
     * Looks up the views, routes all seven buttons to onClick, and creates the adapter, which
     * starts empty until the first load delivers a list.
     */
    public final void initViews(View view) {
        TextView wifiSafeBtnTv= view.findViewById(R.id.wifiSafeBtnTv);
        TextView wifiSpeedBtnTv =view.findViewById(R.id.wifiSpeedBtnTv);
        TextView wifiSignalBtnTv =view.findViewById(R.id.wifiSignalBtnTv);
        TextView wifiCheckBtnTv =view.findViewById(R.id.wifiCheckBtnTv);
        openWifiLayout = view.findViewById(R.id.openWifiLay);
        View openWifiTv =view.findViewById(R.id.openWifiTv);
        wifiNameText = view.findViewById(R.id.wifiNameTv);
        wifiSafeDesText = view.findViewById(R.id.wifiSafeDesTv);
        ImageView settingIv = view.findViewById(R.id.settingIv);
        wifiStateText = view.findViewById(R.id.wifiStateDesTv);
        iconStateImage = view.findViewById(R.id.iconStateIv);
        LottieAnimationView aniView = view.findViewById(R.id.speedLAV);
        TextView toSpeedTv = view.findViewById(R.id.toSpeedTv);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        
        toSpeedTv.setOnClickListener(this);
        settingIv.setOnClickListener(this);
        wifiCheckBtnTv.setOnClickListener(this);
        wifiSignalBtnTv.setOnClickListener(this);
        wifiSpeedBtnTv.setOnClickListener(this);
        wifiSafeBtnTv.setOnClickListener(this);
        openWifiTv.setOnClickListener(this);

        adapter = new AccessPointAdapter();
        // Tapping an item goes to showPasswordDialog, a status callback goes to updateWifiInfo and
        // the arrow goes to openDetail.
        adapter.setItemListener(this::showPasswordDialog);
        adapter.setStatusListener(this::updateWifiInfo);
        adapter.setArrowListener(this::openDetail);

        recyclerView.setAdapter(adapter);
        
        // Called only after openWifiLayout, recyclerView and the header views are assigned above,
        // because it writes to all of them.
        updateWifiState();

        // The animation json and its image folder are loaded by name from the app assets, and
        // playback starts as soon as the view is built.
        aniView.setRenderMode(RenderMode.AUTOMATIC);
        aniView.setImageAssetsFolder("wifi_speed");
        aniView.setAnimation("wifi_speed.json");
        aniView.playAnimation();
    }

    /**
     * With Wi-Fi off, it hides the list, shows the open-Wi-Fi layout and resets the header text
     * and icon to the disconnected look. With Wi-Fi on, it only swaps visibility and leaves the
     * header as updateWifiInfo last set it. A null wifiManager counts as off.
     */
    public final void updateWifiState() {
        if (isWifiEnabled(wifiManager)) {
            openWifiLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            openWifiLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            wifiNameText.setText("WiFi开关未开启");
            wifiSafeDesText.setText("连接WiFi获得更多的服务");
            wifiStateText.setText("连接WiFi为你自动优化网络");
            iconStateImage.setImageResource(R.mipmap.icon_wifi_unconn);
        }
    }

    public void showPasswordDialog(AccessPoint accessPoint) {
        // The dialog and its content view are built on every tap, even when the network connects
        // directly and the dialog is never shown.
        final WithdrawResultDialog passwordDialog = new WithdrawResultDialog(this.activity, false);
        passwordDialog.setCanceledOnTouchOutside(false);
        View contentView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_wifi_input_password, null);
        TextView titleTv = contentView.findViewById(R.id.titleTv);
        final EditText passwordEdit = contentView.findViewById(R.id.pwEditText);
        final ImageView pwSeeImage = contentView.findViewById(R.id.pwSeeIv);
        TextView cancelTv = contentView.findViewById(R.id.cancel_tv);
        TextView sureTv = contentView.findViewById(R.id.sureTv);

        titleTv.setText(accessPoint.ssid);
        pwSeeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The check compares against the singleton instance, so any other state, including
                // the field's initial one, counts as hidden and the first tap reveals the text.
                if (passwordEdit.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    pwSeeImage.setSelected(false);
                } else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    pwSeeImage.setSelected(true);
                }
                // Moves the cursor to the end of the text after the transformation changes; for
                // empty text there is no selection to set.
                Spannable text = passwordEdit.getText();
                if (!TextUtils.isEmpty(text)) {
                    Selection.setSelection(text, text.length());
                }
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passwordDialog != null && passwordDialog.isShowing()) {
                    passwordDialog.dismiss();
                }
            }
        });

        sureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field shows a toast and keeps the dialog open. Otherwise the password
                // is stored on the access point, the connection is attempted, and only then is the
                // dialog dismissed.
                if (!TextUtils.isEmpty(passwordEdit.getText())) {
                    String password = passwordEdit.getText().toString();
                    accessPoint.setPassword(password);
                    connect(accessPoint);

                    if (passwordDialog != null && passwordDialog.isShowing()) {
                        passwordDialog.dismiss();
                    }
                } else {
                    ToastUtils.showToast("请输入密码！");
                }
            }
        });

        // Saved or open networks connect directly; secured unsaved ones ask for a password first
        if (accessPoint.isSaved() || !accessPoint.secured) {
            // The header shows this access point before the connection attempt, using whatever
            // status string the item carries at that moment.
            updateWifiInfo(accessPoint);

            connect(accessPoint);
        } else {
            passwordDialog.setDialogView(contentView);
            passwordDialog.show();
        }
    }

    public void updateWifiInfo(AccessPoint item) {
        // Returns silently if any header view is still null, which is the case when a listener
        // fires before initViews has run.
        if (wifiNameText == null || wifiSafeDesText == null || wifiStateText == null || iconStateImage == null) {
            return;
        }

        wifiNameText.setText(item.ssid);
        // The item counts as connected only when its status string equals the connected string
        // resource exactly; any other status is shown as-is with the disconnected icon.
        if (this.activity.getString(R.string.network_wifi_status_connected).equals(item.getStatusString())) {
            wifiSafeDesText.setText("WiFi连接成功，安全保护中");
            wifiStateText.setText("已为你优化本次连接");
            iconStateImage.setImageResource(R.mipmap.icon_wifi_conn);
        } else {
            wifiSafeDesText.setText(item.getStatusString());
            wifiStateText.setText("连接WiFi为你自动优化网络");
            iconStateImage.setImageResource(R.mipmap.icon_wifi_unconn);
        }
    }

    public void openDetail(AccessPoint accessPoint) {
        Intent intent = new Intent(activity, WiFiDetailActivity.class);
        // The whole AccessPoint travels as an Intent extra under the key "AccessPoint", so it must
        // be one of the Parcelable or Serializable types that putExtra accepts.
        intent.putExtra("AccessPoint", accessPoint);
        activity.startActivity(intent);
    }

    public final boolean isWifiEnabled(WifiManager wifiManager) {
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * Returns null when the service is missing, and may also pass on null from
     * getActiveNetworkInfo when no network is active.
     */
    public NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            return connectivityManager.getActiveNetworkInfo();
        }
        return null;
    }

    public void refreshAccessPoints(NetworkInfo networkInfo) {
        // Both subscribeOn and observeOn use the main thread, so buildAccessPoints and the adapter
        // update run there. Errors only print a stack trace and leave the adapter as it was.
        Single.<List<AccessPoint>>create(emitter -> buildAccessPoints(networkInfo, emitter))
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<AccessPoint>>() {
                    @Override
                    public void onSubscribe(Disposable d) {}
                    @Override
                    public void onSuccess(List<AccessPoint> accessPoints) {
                        adapter.setAccessPoints(accessPoints);
                    }
                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }
                });
    }

    /**
     * The tick value from the interval is ignored; each tick just requests a new scan.
     */
    private void startWifiScan(Long aLong) throws Exception {
        wifiManager.startScan();
    }

    public final void connect(AccessPoint accessPoint) {
        // buildConfiguration runs first so the configuration is filled in before addNetwork. Passing
        // true to enableNetwork asks the system to disable other networks.
        accessPoint.buildConfiguration();
        // The configuration prepared by buildConfiguration is added to the saved networks, and the
        // id that addNetwork returns is then enabled.
        int netId = wifiManager.addNetwork(accessPoint.configuration);
        wifiManager.enableNetwork(netId, true);
    }

    public final WifiConfiguration findConfiguration(int networkId) {
        // Without fine location permission no configurations are read, so the result is null and
        // connectedConfig is cleared.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) return null;
        List<WifiConfiguration> configurations = wifiManager.getConfiguredNetworks();
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                // A configuration is returned only when its networkId matches and connectionInfo
                // is non-null; with null connectionInfo the loop finds nothing even if an id
                // matches.
                if (connectionInfo != null && networkId == configuration.networkId) {
                    return configuration;
                }
            }
        }
        return null;
    }

    private void buildAccessPoints(NetworkInfo networkInfo, SingleEmitter<List<AccessPoint>> emitter) throws Exception {
        // shouldSort becomes true if any updateInfo call returns true. For example, with three
        // entries where only the second returns true, the list is sorted once after the loop, and
        // with none true it keeps its order.
        boolean shouldSort = false;
        if (networkInfo != null) {
            this.networkInfo = networkInfo;
        }

        // connectionInfo is re-read on every pass, while connectedConfig is looked up only when
        // the network id is valid, so a disconnect leaves the previous configuration in place.
        connectionInfo = wifiManager.getConnectionInfo();
        if (connectionInfo != null && connectionInfo.getNetworkId() != WifiConfiguration.INVALID_NETWORK_ID) {
            connectedConfig = findConfiguration(connectionInfo.getNetworkId());
        }

        for (AccessPoint accessPoint : accessPoints) {
            boolean isCurrent = accessPoint.updateInfo(connectedConfig, connectionInfo, this.networkInfo);
            if (isCurrent) {
                shouldSort = true;
            }
        }
        if (shouldSort) {
            Collections.sort(accessPoints);
        }
        // The same list object held in accessPoints is emitted, so the adapter receives a
        // reference to the fragment's own list, not a copy.
        emitter.onSuccess(accessPoints);
    }

    private void scanAccessPoints(SingleEmitter<List<AccessPoint>> emitter) throws Exception {
        List<AccessPoint> accessPointList = new ArrayList<>();
        // Builds a fresh list from the latest scan results, attaching saved configurations and
        // connection state to each entry, and emits it sorted.
        List<ScanResult> scanResults = wifiManager.getScanResults();
        // fetching some necessary and latest information.
        if (connectionInfo != null && connectionInfo.getNetworkId() != WifiConfiguration.INVALID_NETWORK_ID) {
            connectedConfig = findConfiguration(connectionInfo.getNetworkId());
        }
        if (scanResults != null) {
            for (ScanResult scanResult : scanResults) {
                // Results with an empty SSID, such as hidden networks, are dropped.
                if (TextUtils.isEmpty(scanResult.SSID)) continue;
                AccessPoint accessPoint = new AccessPoint(activity.getApplicationContext(), scanResult);
                // Duplicates are dropped by AccessPoint equality, so the first instance is kept.
                // For example, results A, A, B where the two A entries are equal produce the list
                // [A, B].
                if (accessPointList.contains(accessPoint)) continue;
                List<WifiConfiguration> configurations = null;
                // The permission check and getConfiguredNetworks run once for every scan result,
                // not once per scan.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
                    configurations = wifiManager.getConfiguredNetworks();
                }
                if (configurations != null) {
                    for (WifiConfiguration configuration : configurations) {
                        // Configured SSIDs carry quotes, so the quoted form is compared. Every
                        // matching configuration is set in turn, and the last match wins.
                        if (accessPoint.getQuotedSsid().equals(configuration.SSID)) {
                            accessPoint.setConfiguration(configuration);
                        }
                    }
                }
                // Connection details are applied only when both connectionInfo and networkInfo are
                // known; otherwise the entry keeps only scan and configuration data.
                if (connectionInfo != null && this.networkInfo != null) {
                    accessPoint.updateInfo(connectedConfig, connectionInfo, this.networkInfo);
                }
                accessPointList.add(accessPoint);
            }
        }

        // sort list order after fetch all access points information.
        Collections.sort(accessPointList);
        emitter.onSuccess(accessPointList);
    }

    public final void loadAccessPoints() {
        // Scanning runs on an io thread and the result is delivered on the main thread. On success
        // the accessPoints reference is replaced, so later refreshes work on the new list. Errors
        // are dropped and the adapter keeps its old list.
        Single.create(this::scanAccessPoints)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<List<AccessPoint>>() {
                    @Override
                    public void onSubscribe(Disposable d) {}
                    @Override
                    public void onSuccess(List<AccessPoint> accessPointList) {
                        accessPoints = accessPointList;
                        adapter.setAccessPoints(accessPoints);
                    }
                    @Override
                    public void onError(Throwable e) {}
                });
    }

    /**
     * The receiver is an inner class, so it calls the fragment's methods and fields directly on
     * the thread that delivers the broadcast.
     */
    public class WifiBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                // Scan results and the two configuration-change actions all lead to a full rebuild
                // of the list.
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                case "android.net.wifi.LINK_CONFIGURATION_CHANGED":
                case "android.net.wifi.CONFIGURED_NETWORKS_CHANGE":
                    loadAccessPoints();
                    break;
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    // The rebuild runs on io while the refresh is posted to the main thread, so
                    // their order is not fixed. The refresh acts on whichever list accessPoints
                    // holds at that moment, and the broadcast's NetworkInfo becomes the stored one
                    // if it is not null.
                    loadAccessPoints();
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    refreshAccessPoints(networkInfo);
                    break;
                case WifiManager.SUPPLICANT_STATE_CHANGED_ACTION:
                    // The default of -1 makes a broadcast without the error extra fall through, so
                    // only an explicit authentication error forgets the network.
                    if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, -1) ==
                            WifiManager.ERROR_AUTHENTICATING) {
                        handleSupplicantError();
                    }
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    loadAccessPoints();
                    // The visibility and header update is deferred by 500 ms through ThreadUtils,
                    // and the list reload is started immediately before it.
                    ThreadUtils.postDelayed(new DelayedTask() {
                        @Override
                        public void run() {
                            updateWifiState();
                        }
                    }, 500L);
                    break;
            }
        }
    }
}
