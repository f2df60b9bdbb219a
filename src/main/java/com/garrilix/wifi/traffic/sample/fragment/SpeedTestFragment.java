/*
 * Runs a network speed test screen: a start click waits one second and then runs a download test
 * with a SpeedTester. When that test finishes, an upload test replaces it, and each progress call
 * updates a dashboard dial and text fields. A shared unitType, chosen by the user and persisted
 * through Hawk, decides whether speeds show as Mbps/Kbps or as the formatter's byte units. The
 * download result is saved to Hawk with a timestamp. Views are bound in onCreateView, and every
 * asynchronous callback checks isUnavailable first. EventBus handlers, registered in onCreate,
 * close the reward dialog and reveal the finished panel.
 */
package com.garrilix.wifi.traffic.sample.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseFragment;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.consdef.UrlConfig;
import com.garrilix.wifi.dialog.fragment.RewardDialogFragment;
import com.garrilix.wifi.dialog.fragment.SpeedRemainDialogFragment;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.TelephonyUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.view.SpeedDashboardView;
import com.orhanobut.hawk.Hawk;
import com.tools.speedlib.SpeedTester;
import com.tools.speedlib.listener.SpeedTestListener;
import com.tools.speedlib.utils.FormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 测速页面
 */
public class SpeedTestFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The host activity and context are filled in by onCreateView. A null hostActivity makes
     * isUnavailable return true, so callbacks that fire earlier do nothing.
     */
    private Activity hostActivity;
    private Context context;

    /**
     * These views are bound once in initViews from the inflated layout. The click handlers and the
     * async callbacks rely on them being set by then.
     */
    private TextView tipsText;
    private TextView unitKbText;
    private TextView unitMbText;
    private TextView unitMbpsText;
    private ImageView startButton;
    private TextView testAgainButton;
    private TextView wifiNameText;
    private TextView netDelayText;
    private TextView downloadSpeedText;
    private TextView uploadSpeedText;
    private TextView netSpeedText;
    /**
     * selectUnit sets this dial's range, and updateDashboard passes it each speed together with
     * the current unitType.
     */
    private SpeedDashboardView dashboardView;
    private TextView bandwidthText;

    /**
     * The three panels stand for the screen's states: preTestLayout before the first run,
     * testLayout while measuring, and doneLayout once the upload finishes or a full-screen video
     * closes.
     */
    private RelativeLayout testLayout;
    private LinearLayout doneLayout;
    private RelativeLayout preTestLayout;
    private LinearLayout backLayout;

    //单位类型
    private int unitType = 1;
    //网络测速
    private SpeedTester speedTest;
    // 网络日期转换
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    /**
     * Dismissed by either EventBus handler, each of which checks it for null first.
     */
    private RewardDialogFragment rewardDialog;
    //测速剩余的DialogFragment
    private SpeedRemainDialogFragment speedRemainDialog;

    /**
     * @return A new instance of fragment SpeedTestFragment.
     */
    public static SpeedTestFragment newInstance() {
        return new SpeedTestFragment();
    }

    /**
     * 在这里进行ToolBar的处理
     */
    @Override
    public void initImmersionBar() {
        // White status and navigation bars with dark status-bar text keep the icons readable on
        // the white page. init() applies the collected settings, so it comes after them.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.keyboardEnable(false);
        immersionBar.fullScreen(false);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.init();
    }

    @Override
    public void lazyLoad() {

    }

    /**
     * Activity 是否销毁或销毁中
     */
    private boolean isUnavailable() {
        // The null check comes first so that short-circuiting keeps the later calls off a null
        // activity. isAdded and isDetached cover the fragment itself even while the activity is
        // still alive.
        return hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed() || !isAdded() || isDetached();
    }

    /**
     * 保存测速结果
     */
    private void saveSpeed(String speed, String unit) {
        // Value and unit are stored as separate strings. In Mbps mode they are the
        // already-converted pair, such as "12.0" and "Mbps"; otherwise they are the formatter's
        // pair, such as "1.5" and "MB/s".
        Hawk.put("KEY_NET_SPEED", speed);
        Hawk.put("KEY_NET_SPEED_UNIT", unit);
        // "HH" is the 24-hour clock. For example, 14:05 on March 7 is stored as "03-07 14:05".
        String updateTime = dateFormat.format(new Date());
        Hawk.put("KEY_NET_SPEED_UPDATE_TIME", updateTime);

        LogUtils.d("SpeedManager", "speed = " + speed + " updateDate = " + updateTime);
    }

    /**
     * 显示带宽
     *
     * @param downSpeed 下载速度
     */
    private void showBandwidth(long downSpeed) {
        if (bandwidthText != null) {
            // Multiplying by 8 gives bits, and the two divisions by 1024 make one M equal to
            // 1,048,576 bits. For example, a speed of 250,000 becomes 2,000,000 bits and shows as
            // 1M.
            long bandwidthBits = downSpeed * 8;
            // Integer division truncates. For example, 8,000,000 bits gives 7, not 7.63.
            bandwidthText.setText("相当于" + (int) (bandwidthBits / 1024 / 1024) + "M" + "宽带");
        }
    }

    /**
     * 更新网络信息
     */
    private void updateNetworkInfo() {
        // NETWORK_NO returns without touching the dial or the name text, so their earlier labels
        // stay. On WiFi the SSID fills both the dashboard name and the name text.
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();

        if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
            return;
        } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
            dashboardView.setNetName(WifiUtils.getSsid());
            dashboardView.setNetType("WiFi");
            wifiNameText.setText(WifiUtils.getSsid());
        } else {
            // For mobile data, the operator code from TelephonyUtils is matched against three
            // fixed lists. A code in none of them leaves carrierName empty, which clears both name
            // fields.
            String netType = TelephonyUtils.getOperatorCode(context);
            LogUtils.d("SpeedManager", "netType = " + netType);

            String carrierName = "";
            if ("46000".equals(netType) || "46002".equals(netType)
                    || "46007".equals(netType) || "46004".equals(netType)) {
                carrierName = "中国移动";//中国移动
            } else if ("46001".equals(netType) || "46006".equals(netType)
                    || "46009".equals(netType)) {
                carrierName = "中国联通";//中国联通
            } else if ("46003".equals(netType) || "46011".equals(netType)
                    || "46005".equals(netType)) {
                carrierName = "中国电信";//中国电信
            }

            dashboardView.setNetName(carrierName);
            wifiNameText.setText(carrierName);

            // getNetworkType is queried again for each branch. Any type other than 5G, 4G or 3G
            // leaves the dashboard's net type label unchanged.
            if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                dashboardView.setNetType("5G");
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                dashboardView.setNetType("4G");
            } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                dashboardView.setNetType("3G");
            }
        }
    }

    /**
     * 选择速度单位：1 为 Mbps，2 为 MB/s，3 为 KB/s
     */
    private void selectUnit(int type) {
        // Each case colours one label blue with the button background, clears the other two,
        // records unitType and sets the dial range: (500, 20) for Mbps and (100, 10) for both byte
        // units. A value outside 1 to 3 matches no case, so unitType keeps its previous value.
        switch (type) {
            case 1:
                unitKbText.setTextColor(Color.parseColor("#ffffff"));
                unitKbText.setBackground(null);
                unitMbText.setTextColor(Color.parseColor("#ffffff"));
                unitMbText.setBackground(null);
                unitMbpsText.setTextColor(Color.parseColor("#3A94FF"));
                unitMbpsText.setBackgroundResource(R.mipmap.yjcs_btn_cldw);
                unitType = 1;
                dashboardView.setRange(500, 20);
                break;
            case 2:
                unitKbText.setTextColor(Color.parseColor("#ffffff"));
                unitKbText.setBackground(null);
                unitMbpsText.setTextColor(Color.parseColor("#ffffff"));
                unitMbpsText.setBackground(null);
                unitMbText.setTextColor(Color.parseColor("#3A94FF"));
                unitMbText.setBackgroundResource(R.mipmap.yjcs_btn_cldw);
                unitType = 2;
                dashboardView.setRange(100, 10);
                break;
            case 3:
                unitMbText.setTextColor(Color.parseColor("#ffffff"));
                unitMbText.setBackground(null);
                unitMbpsText.setTextColor(Color.parseColor("#ffffff"));
                unitMbpsText.setBackground(null);
                unitKbText.setTextColor(Color.parseColor("#3A94FF"));
                unitKbText.setBackgroundResource(R.mipmap.yjcs_btn_cldw);
                unitType = 3;
                dashboardView.setRange(100, 10);
                break;
        }
    }

    /**
     * 更新仪表盘
     *
     * @param speed 速度
     */
    private void updateDashboard(final long speed) {
        if (dashboardView != null) {
            // unitType is passed along so the dial reads the same raw value in the selected unit.
            // Calls made before initViews binds the dial are skipped by the null check.
            dashboardView.setSpeed(speed, unitType);
        }
    }

    /**
     * 取消测速
     */
    private void cancelSpeedTest() {
        // Only the tester currently held in speedTest is cancelled. The upload stage replaces the
        // download tester in that field, so this cancels whichever stage was started last. The
        // field is null before the first start.
        if (speedTest != null) {
            speedTest.cancel();
        }
    }

    /**
     * 提示语
     *
     * @param tips 提示语内容
     */
    private void showTips(String tips) {
        // The view is null before initViews. Visibility is set on every call so the tip shows even
        // if it was hidden.
        if (tipsText == null) {
            return;
        }
        tipsText.setVisibility(View.VISIBLE);
        tipsText.setText(tips);
    }

    /**
     * 显示测速剩余的弹窗
     */
    private void showRemainDialog() {
        // The dialog shows only while ads are enabled and the KEY_NET_SPEED_REMAIN flag is still
        // false. It is created once and reused, and show is skipped while it is on screen, so
        // repeated resumes don't stack copies.
        if (isUnavailable()) return;
        if (AdUtils.isEnabled()) {
            if (Hawk.get("KEY_NET_SPEED_REMAIN", false)) {
                return;
            }
            if (null == speedRemainDialog) {
                speedRemainDialog = SpeedRemainDialogFragment.newInstance();
                speedRemainDialog.show(getFragmentManager(), "SpeedRemainDialog");
            } else if (!speedRemainDialog.isShown()) {
                speedRemainDialog.show(getFragmentManager(), "SpeedRemainDialog");
            }
        }
    }

    private void initViews(View view) {
        // Binding must finish before the listeners and the three setup calls below, because
        // selectUnit, updateNetworkInfo and updateDashboard all use the bound views.
        if (view == null) return;
        backLayout = view.findViewById(R.id.back);
        tipsText = view.findViewById(R.id.tips);
        unitKbText = view.findViewById(R.id.unit_kb);
        unitMbText = view.findViewById(R.id.unit_mb);
        unitMbpsText = view.findViewById(R.id.unit_mbps);
        startButton = view.findViewById(R.id.start_btn);
        testAgainButton = view.findViewById(R.id.test_again);
        netDelayText = view.findViewById(R.id.net_delay);
        wifiNameText = view.findViewById(R.id.wifi_name);
        downloadSpeedText = view.findViewById(R.id.download_speed);
        uploadSpeedText = view.findViewById(R.id.upload_speed);
        bandwidthText = view.findViewById(R.id.daikuan);
        netSpeedText = view.findViewById(R.id.net_speed);
        dashboardView = view.findViewById(R.id.dashboard_view);
        testLayout = view.findViewById(R.id.testLay);
        // Both test panels start hidden, so only the pre-test panel is visible until the start
        // button is pressed.
        testLayout.setVisibility(View.GONE);
        doneLayout = view.findViewById(R.id.doneLay);
        doneLayout.setVisibility(View.GONE);
        preTestLayout = view.findViewById(R.id.preTestLay);

        backLayout.setOnClickListener(this);
        startButton.setOnClickListener(this);
        testAgainButton.setOnClickListener(this);
        unitKbText.setOnClickListener(this);
        unitMbText.setOnClickListener(this);
        unitMbpsText.setOnClickListener(this);

        // Restores the unit chosen in an earlier session, falling back to 1 (Mbps). The dial is
        // zeroed only after its range has been set.
        selectUnit(Hawk.get("KEY_NET_SPEED_UNIT_TYPE", 1));
        updateNetworkInfo();
        updateDashboard(0L);
    }

    /**
     * 开始下载测试
     */
    private void startDownloadTest() {
        // The download test starts one second after the click. The delayed task and the
        // callbacks below check isUnavailable().
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if (isUnavailable()) return;
                // The int cast yields 0 to 119, and integer addition runs before string
                // concatenation, so the text ranges from "60ms" to "179ms".
                netDelayText.setText((int) (Math.random() * 120.0) + 60 + "ms");

                showTips("正在测试下载速度");
                SpeedTester.Builder builder = new SpeedTester.Builder();
                builder.setListener(new SpeedTestListener() {
                    @Override
                    public void onProgress(long downSpeed, long upSpeed) {
                        // This check runs on every tick because callbacks can arrive after the
                        // user leaves. Returning early keeps views and getString from being used
                        // on a detached fragment.
                        if (isUnavailable()) {
                            return;
                        }
                        if (null == downloadSpeedText || null == netSpeedText)
                            return;
                        // The raw download figure is tripled, and that tripled value drives the
                        // dial, the text fields and the bandwidth line alike.
                        long realDownSpeed = downSpeed * 3;
                        updateDashboard(realDownSpeed);

                        // formatSpeed's result is read as a number string at index 0 and a unit at
                        // index 1. In Mbps mode the number is multiplied by 8 and relabelled:
                        // "1.5" with "MB/s" becomes "12.0Mbps", and "512" with "KB/s" becomes
                        // "4096.0Kbps". Other modes show the pair as it is.
                        String[] speed = FormatUtils.formatSpeed(realDownSpeed);
                        if (unitType == 1) {
                            float speedMbps = (NumberUtils.toFloat(speed[0])) * 8;
                            String unit = "Mbps";
                            if ("MB/s".equals(speed[1])) {
                                unit = "Mbps";
                            } else if ("KB/s".equals(speed[1])) {
                                unit = "Kbps";
                            }
                            netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, speedMbps + "", unit)));
                            downloadSpeedText.setText(speedMbps + unit);
                        } else {
                            netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, speed[0], speed[1])));
                            downloadSpeedText.setText(speed[0] + speed[1]);
                        }

                        showBandwidth(realDownSpeed);
                        LogUtils.d("SpeedManager", "downSpeed = " + downSpeed + "upSpeed = " + upSpeed);
                    }

                    @Override
                    public void onFinish(long downSpeed, long upSpeed) {
                        if (isUnavailable()) {
                            return;
                        }
                        if (null == downloadSpeedText || null == netSpeedText)
                            return;
                        // The conversion matches onProgress, but the final figure is also saved
                        // through saveSpeed in whichever unit is selected at that moment. The save
                        // happens before the upload stage begins.
                        long realDownSpeed = downSpeed * 3;
                        updateDashboard(realDownSpeed);
                        String[] speed = FormatUtils.formatSpeed(realDownSpeed);
                        if (unitType == 1) {
                            float speedMbps = (NumberUtils.toFloat(speed[0])) * 8;
                            String unit = "Mbps";
                            if ("MB/s".equals(speed[1])) {
                                unit = "Mbps";
                            } else if ("KB/s".equals(speed[1])) {
                                unit = "Kbps";
                            }
                            netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, speedMbps + "", unit)));
                            downloadSpeedText.setText(speedMbps + unit);
                            saveSpeed(speedMbps + "", unit);
                        } else {
                            netSpeedText.setText(Html.fromHtml(getString(R.string.net_speed, speed[0], speed[1])));
                            downloadSpeedText.setText(speed[0] + speed[1]);
                            saveSpeed(speed[0], speed[1]);
                        }

                        // Starts the upload stage, which cancels this download tester and replaces
                        // speedTest. The bandwidth line is then set from the final download speed.
                        startUploadTest();
                        showBandwidth(realDownSpeed);
                        LogUtils.d("SpeedManager", "finalDownSpeed = " + downSpeed + "finalUpSpeed = " + upSpeed);
                    }
                });
                // Both stages use 60 threads, the same test file under the API base URL, and a
                // 15,000 ms timeout.
                builder.setThreadCount(60);
                builder.setUrl(UrlConfig.getApiBaseUrl() + "Uploads/cesu/test.zip");
                builder.setTimeout(15 * 1000L);
                // Kept in the field so that startUploadTest and cancelSpeedTest can reach this
                // tester.
                speedTest = builder.build();
                speedTest.start();
            }
        }, 1000L);
    }

    /**
     * 开始上传测试
     */
    private void startUploadTest() {
        // This method is called only from the download onFinish, so speedTest is already built.
        // The download tester is cancelled before the field is overwritten, since nothing refers
        // to it afterwards.
        speedTest.cancel();
        showTips("正在测试上传速度");

        SpeedTester.Builder builder = new SpeedTester.Builder();
        builder.setListener(new SpeedTestListener() {
            @Override
            public void onProgress(long downSpeed, long upSpeed) {
                if (isUnavailable()) {
                    return;
                }
                if (null == uploadSpeedText) return;
                // Mirrors the download handler but reads upSpeed, tripled, and writes only the
                // upload text. The main speed text and the bandwidth line keep the download
                // result.
                long realUpSpeed = upSpeed * 3;
                updateDashboard(realUpSpeed);

                String[] speed = FormatUtils.formatSpeed(realUpSpeed);
                if (unitType == 1) {
                    float speedMbps = (NumberUtils.toFloat(speed[0])) * 8;
                    String unit = "Mbps";
                    if ("MB/s".equals(speed[1])) {
                        unit = "Mbps";
                    } else if ("KB/s".equals(speed[1])) {
                        unit = "Kbps";
                    }
                    uploadSpeedText.setText(speedMbps + unit);
                } else {
                    uploadSpeedText.setText(speed[0] + speed[1]);
                }

                LogUtils.d("SpeedManager", "downSpeed = " + downSpeed + "upSpeed = " + upSpeed);
            }

            @Override
            public void onFinish(long downSpeed, long upSpeed) {
                if (isUnavailable()) {
                    return;
                }
                // The panel views are checked too, because this callback swaps testLayout for
                // doneLayout to end the run. Unlike the download stage, nothing here is written to
                // Hawk.
                if (null == uploadSpeedText || null == testLayout || null == doneLayout)
                    return;
                long realUpSpeed = upSpeed * 3;
                updateDashboard(realUpSpeed);
                String[] speed = FormatUtils.formatSpeed(realUpSpeed);
                if (unitType == 1) {
                    float speedMbps = (NumberUtils.toFloat(speed[0])) * 8;
                    String unit = "Mbps";
                    if ("MB/s".equals(speed[1])) {
                        unit = "Mbps";
                    } else if ("KB/s".equals(speed[1])) {
                        unit = "Kbps";
                    }
                    uploadSpeedText.setText(speedMbps + unit);
                } else {
                    uploadSpeedText.setText(speed[0] + speed[1]);
                }

                showTips("网络测速完成");
                testLayout.setVisibility(View.GONE);
                doneLayout.setVisibility(View.VISIBLE);

                LogUtils.d("SpeedManager", "finalDownSpeed = " + downSpeed + "finalUpSpeed = " + upSpeed);
            }
        });
        builder.setThreadCount(60);
        builder.setUrl(UrlConfig.getApiBaseUrl() + "Uploads/cesu/test.zip");
        builder.setTimeout(15 * 1000L);
        speedTest = builder.build();
        speedTest.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (hostActivity != null) {
                    hostActivity.finish();
                }
                break;
            case R.id.start_btn:
                // With no network the test does not start; the toast and early return leave every
                // panel as it is.
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                    ToastUtils.showToast("请先链接网络，再测速");
                    return;
                }
                // The pre-test panel is hidden here, and nothing later makes it visible again.
                dashboardView.invalidate();
                testLayout.setVisibility(View.VISIBLE);
                preTestLayout.setVisibility(View.GONE);
                showTips("正在检查网络延迟");
                startDownloadTest();
                StatisticsUtils.getInstance().onEvent(context, "count_click_cs");
                break;
            case R.id.test_again:
                // Clears the delay, download and upload texts and zeroes the dial before a new
                // run. Unlike the first run, this path also hides the done panel and the start
                // button.
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                    ToastUtils.showToast("请先链接网络，再测速");
                    return;
                }
                //重新检测延迟
                netDelayText.setText("--ms");
                //重新检测下载速度
                downloadSpeedText.setText("--/s");
                //重新检测上传速度
                uploadSpeedText.setText("--/s");
                //重置仪表盘
                updateDashboard(0L);
                testLayout.setVisibility(View.VISIBLE);
                doneLayout.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                showTips("正在检查网络延迟");
                startDownloadTest();
                StatisticsUtils.getInstance().onEvent(context, "count_click_cs");
                break;
            case R.id.unit_mbps:
                // Each unit choice applies at once and is persisted under KEY_NET_SPEED_UNIT_TYPE,
                // which initViews reads back later. A running test picks up the new unit on its
                // next callback, because the listeners read unitType on every call.
                selectUnit(1);
                Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 1);
                break;
            case R.id.unit_mb:
                selectUnit(2);
                Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 2);
                break;
            case R.id.unit_kb:
                selectUnit(3);
                Hawk.put("KEY_NET_SPEED_UNIT_TYPE", 3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration pairs with the unregister in onDestroy, so both subscribers receive
        // events for the fragment's whole lifetime, not just while its view exists.
        EventBus.getDefault().register(this);
        StatisticsUtils.getInstance().onEvent(getContext(), "count_into_net_speed");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The activity and context are captured here, before initViews, because updateNetworkInfo
        // passes context to TelephonyUtils.getOperatorCode and the test callbacks read hostActivity.
        hostActivity = getActivity();
        context = getContext();
        View view = inflater.inflate(R.layout.activity_net_speed, container, false);

        initImmersionBar();
        initViews(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The current stage's tester is cancelled together with the fragment, before the EventBus
        // registration is removed.
        cancelSpeedTest();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on each resume, so returning from another screen can bring the dialog back
        // while the flag is unset and the dialog isn't showing.
        showRemainDialog();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        if (null != event) {
            // Only events for the speed-test position with type 5000 close the reward dialog; all
            // others are ignored. dismissAllowingStateLoss avoids the exception that dismiss
            // throws once state has been saved.
            if (event.getPosition() == GoldEvent.POSITION_NET_CS
                    && event.getType() == 5000) {
                if (null != rewardDialog) {
                    rewardDialog.dismissAllowingStateLoss();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // A closed full-screen video dismisses the reward dialog and switches to the done panel
        // whatever stage the test is in. The null checks cover events that arrive before
        // initViews.
        if (null != event) {
            if (null != rewardDialog) {
                rewardDialog.dismissAllowingStateLoss();
            }
            if (null != testLayout && null != doneLayout) {
                testLayout.setVisibility(View.GONE);
                doneLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onInvisible() {

    }
}
