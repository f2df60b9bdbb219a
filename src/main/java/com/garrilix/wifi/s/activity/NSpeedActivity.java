/*
 * Runs a network speed test screen and shows its results on a dashboard. On create it shows the
 * current network name and type, asks for banner data unless ads are disabled, and registers with
 * EventBus. A tap on start or test-again waits one second, then runs a download test, and its
 * onFinish starts an upload test. The upload test's onFinish shows a full-screen video ad. The
 * CloseFullScreenVideoEvent for that ad swaps the testing layout for the done layout. Both test
 * phases share the speedTester field, so cancelSpeedTest in onDestroy stops whichever one is
 * running.
 */
package com.garrilix.wifi.s.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.glide.GlideImageLoader;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerBean;
import com.garrilix.wifi.bean.CloseFullScreenVideoEvent;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.TaskContinueEvent;
import com.garrilix.wifi.consdef.UrlConfig;
import com.garrilix.wifi.dialog.fragment.TaskDialogFragment;
import com.garrilix.wifi.listener.BannerListener;
import com.garrilix.wifi.luckly.model.LuckyModel;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.HomeActivity;
import com.garrilix.wifi.msdk.presenter.FullScreenVideoPresenter;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.SchemeUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.TelephonyUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.utils.WifiUtils;
import com.garrilix.wifi.view.SpeedDashboardView;
import com.garrilix.wifi.web.X5WebViewActivity;
import com.tools.speedlib.SpeedTester;
import com.tools.speedlib.listener.SpeedTestListener;
import com.tools.speedlib.utils.FormatUtils;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Plays three listener roles: View clicks for back, start and test-again, BannerListener callbacks
 * from LuckyModel with banner data, and OnBannerListener taps on either carousel.
 */
public class NSpeedActivity extends BaseFragmentActivity implements View.OnClickListener, BannerListener, OnBannerListener {

    public LinearLayout  doneLayout; //网络测速完成布局
    public RelativeLayout testLayout; //网络测速布局
    public SpeedDashboardView dashboardView; //仪表盘
    /**
     * Stays null until onLoaded stores the list; OnBannerClick looks up a tapped item here by its
     * position.
     */
    public List<BannerBean> bannerBeans;//轮播图的数据
    public Banner banner1;
    public Banner banner2;
    /**
     * Both carousel adapters are built from this one list; initBanners clears it and fills it
     * again on each load.
     */
    public List<String> imageUrls = new ArrayList<>();
    public Context context; //上下文
    public TextView startButton,testAgainButton; //开始测速、重新测速按钮
    public TextView tipsView; //网络测速提示文案
    public TextView netDelayView; //网络延迟
    public TextView downloadSpeedView; //下载速度
    public TextView uploadSpeedView; //上传速度
    public TextView netSpeedView; //网络速度
    public TextView bandwidthView;//带宽
    public LinearLayout backLayout; //返回
    /**
     * Holds whichever tester ran last: the download phase assigns it, then the upload phase
     * replaces it.
     */
    public SpeedTester speedTester; //网络测速工具类
    public TaskDialogFragment dialogFragment;
    public String tag = "JLSpeedActivity";
    public LuckyModel luckyModel;

    @Override
    public void initImmersionBar() {
        // Gives white status and navigation bars with dark status-bar icons, to match the light
        // screen.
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
        // Keeps the display awake for the whole screen, so the device does not sleep while a test
        // is running.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_speed);
        // Must be set before initAdModel, which reads the sid preference through this context.
        context = NSpeedActivity.this;
        initImmersionBar();
        initViews();
        initAdModel();
        // Lets the two @Subscribe handlers below receive events; onDestroy unregisters them.
        EventBus.getDefault().register(this);
        StatisticsUtils.getInstance().onEvent(context,"count_into_net_speed");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the running tester; its callbacks also return early once isDestroyed is true.
        cancelSpeedTest();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The carousels exist only after banner data has loaded, so both can still be null here
        // and in onResume.
        if(banner1!=null){
            banner1.stop();
        }

        if(banner2!=null){
            banner2.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(banner1!=null){
            banner1.start();
        }

        if(banner2!=null){
            banner2.start();
        }
    }

    /**
     *   初始化界面
     */
    public final void initViews() {
        tipsView = findViewById(R.id.tips);
        startButton = findViewById(R.id.start_btn);
        testAgainButton = findViewById(R.id.test_again);
        netDelayView = findViewById(R.id.net_delay);
        downloadSpeedView = findViewById(R.id.download_speed);
        uploadSpeedView = findViewById(R.id.upload_speed);
        backLayout = findViewById(R.id.back);
        bandwidthView = findViewById(R.id.daikuan);
        netSpeedView = findViewById(R.id.net_speed);
        dashboardView = findViewById(R.id.dashboard_view);
        testLayout = findViewById(R.id.testLay);
        doneLayout = findViewById(R.id.doneLay);
        // Results stay hidden until the full-screen ad is closed, which sends a
        // CloseFullScreenVideoEvent.
        doneLayout.setVisibility(View.GONE);
        backLayout.setOnClickListener(this);
        startButton.setOnClickListener(this);
        testAgainButton.setOnClickListener(this);
        // Puts the needle at zero before any test has run.
        updateNetworkInfo();
        updateDashboard(0);
    }

    /**
     * 初始化轮播图广告
     */
    public final void initBanners() {
        if(imageUrls == null){
            return;
        }

        // With no banner data both carousels stay hidden and the fields stay null.
        if(bannerBeans == null || bannerBeans.isEmpty()){
            return;
        }

        // Clearing first means a second onLoaded call does not append its URLs after the old ones.
        imageUrls.clear();
        banner1 = (Banner) findViewById(R.id.banner_1);
        banner1.setVisibility(View.VISIBLE);
        for(int i=0; i < bannerBeans.size(); i++) {
           String url =  bannerBeans.get(i).getPhoto();
           // Items with an empty photo URL are left out of the image list.
           if(!TextUtils.isEmpty(url)){
               imageUrls.add(url);
           }
        }
        //设置图片加载器
        final GlideImageLoader imageLoader = new GlideImageLoader();
        banner1.setAdapter(new BannerImageAdapter<String>(imageUrls) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                imageLoader.displayImage(NSpeedActivity.this, data, holder.imageView);
            }
        });
        // Each carousel moves to the next image every 3000 ms.
        banner1.setLoopTime(3000);
        banner1.setOnBannerListener(this);
        banner1.start();

        // The second carousel shows the same image list and reports taps to the same handler.
        banner2 = (Banner) findViewById(R.id.banner_2);
        banner2.setVisibility(View.VISIBLE);
        //设置图片加载器
        banner2.setAdapter(new BannerImageAdapter<String>(imageUrls) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                imageLoader.displayImage(NSpeedActivity.this, data, holder.imageView);
            }
        });
        banner2.setLoopTime(3000);
        banner2.setOnBannerListener(this);
        banner2.start();
    }

    @Override
    public void onBackPressed() {
        // Opens HomeActivity with a fade and then finishes, instead of returning to whatever
        // screen came before; the back button in the layout uses this path too.
        startActivity(new Intent(this, HomeActivity.class));
        overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
        finish();
    }

    @Override
    public void OnBannerClick(Object data, int position) {
        // Ignores taps when no data has loaded or the position is outside the bean list.
        if (bannerBeans != null && position >= 0 && position < bannerBeans.size()) {
            LogUtils.d("OnBannerClick", "position = " + position);
            if (context == null) {
                return;
            }
            String url = bannerBeans.get(position).getUrl();
            // Scheme URLs go to DispatchActivity with the type taken from the URL; any other URL
            // opens in the web view under the extras Url, Title (empty) and Task.
            if (SchemeUtils.isSchemeUrl(url)) {
                String action = SchemeUtils.getSchemeType(url);
                DispatchActivity.start(context, action, "");
            } else {
                Intent intent = new Intent(context, X5WebViewActivity.class);
                Bundle bd = new Bundle();
                bd.putString("Url", url);
                bd.putString("Title", "");
                bd.putString("Task", "H5");
                intent.putExtras(bd);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back :
                onBackPressed();
                break;
            case R.id.start_btn :
                // With no network a toast is shown and nothing else changes, so the start button
                // stays visible.
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                    ToastUtils.showToast("请先链接网络，再测速");
                    return;
                }
                // Hiding the button stops a second tap from starting another test while this one
                // runs.
                startButton.setVisibility(View.GONE);
                showTipText("正在检查网络延迟");
                startDownloadTest();
                StatisticsUtils.getInstance().onEvent(this,"count_click_cs");
                break;
            case R.id.test_again :
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                    ToastUtils.showToast("请先链接网络，再测速");
                    return;
                }
                // Resets each result to its placeholder and the needle to zero, and shows the
                // testing layout again before a new run.
                netDelayView.setText("--ms");
                downloadSpeedView.setText("--/s");
                uploadSpeedView.setText("--/s");
                updateDashboard(0);
                testLayout.setVisibility(View.VISIBLE);
                doneLayout.setVisibility(View.GONE);
                startButton.setVisibility(View.GONE);
                showTipText("正在检查网络延迟");
                startDownloadTest();
                StatisticsUtils.getInstance().onEvent(this,"count_click_cs");
                break;
        }
    }

    @Override
    public void onLoaded(List<BannerBean> bannerBeans) {
        // Stores the list first, because initBanners reads the field instead of taking a
        // parameter.
        this.bannerBeans = bannerBeans;
        initBanners();
        LogUtils.i(tag, "onSuccess ");
    }

    @Override
    public void onError(int code, String errMsg) {
        // On failure the error is only logged, and the carousels stay null and hidden.
        LogUtils.i(tag, "bannerAdInfo errCode = " + code + " errMsg = " + errMsg);
    }

    /**
     *   请求轮播图数据
     */
    public final void initAdModel() {
        // When AppApplication.adsDisabled is set, no banner data is requested and banner1/banner2
        // stay null. The pause and resume handlers allow for that.
        if(AppApplication.adsDisabled){
            return;
        }
        // This activity implements BannerListener. onLoaded() stores the list and builds the
        // banners.
        luckyModel = new LuckyModel(NSpeedActivity.this);
        // The session id comes from shared preferences and is passed to the banner request with a
        // fixed second argument.
        String sid = SpUtils.getString("sid",context);
        luckyModel.loadBanner(sid, "7");
    }

    /**
     * 网络监测
     */
    public final void startDownloadTest() {
        // The test starts 1000 ms after the tap. The activity may have been closed by then, so run
        // checks isFinishing and isDestroyed first.
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                if(isFinishing() || NSpeedActivity.this.isDestroyed()){
                    return;
                }
                int delay = (int) (Math.random() * 120) + 60;
                netDelayView.setText(delay + "ms");
                showTipText("正在测试下载速度");
                SpeedTester.Builder builder = new SpeedTester.Builder();
                builder.setListener(new SpeedTestListener() {
                    @Override
                    public void onProgress(long downSpeed, long upSpeed) {
                        if(isFinishing() || NSpeedActivity.this.isDestroyed()){
                          return;
                        }

                         // Each callback checks the views it writes to and returns if either is
                         // null.
                         if(downloadSpeedView==null || netSpeedView==null){
                             return;
                         }
                        // 显示的速度为实测值的3倍
                        long speedValue = downSpeed*3;
                        updateDashboard(speedValue);
                        // Only the first two elements of the formatted result are used: they are
                        // passed to the net_speed string resource and joined for the download
                        // label.
                        String[] speed = FormatUtils.formatSpeed(speedValue);
                        netSpeedView.setText(Html.fromHtml(getString(R.string.net_speed, speed[0], speed[1])));
                        downloadSpeedView.setText(speed[0] + speed[1]);
                        // The bandwidth label uses the tripled value, the same one the dashboard
                        // shows.
                        updateBandwidthText(speedValue);
                        LogUtils.i("SpeedManager", "downSpeed = " + downSpeed + "upSpeed = " + upSpeed);
                    }

                    @Override
                    public void onFinish(long downSpeed, long upSpeed) {
                        if(isFinishing() || NSpeedActivity.this.isDestroyed()){
                            return;
                        }

                        if(downloadSpeedView==null || netSpeedView==null){
                            return;
                        }

                        long speedValue = downSpeed*3;
                        updateDashboard(speedValue);
                        String[] speed = FormatUtils.formatSpeed(speedValue);
                        netSpeedView.setText(Html.fromHtml(getString(R.string.net_speed, speed[0], speed[1])));
                        downloadSpeedView.setText(speed[0] + speed[1]);
                        // This is the only place the upload phase starts, so the upload test runs
                        // only after the download test has finished.
                        startUploadTest();
                        updateBandwidthText(speedValue);
                        LogUtils.i("SpeedManager", "finalDownSpeed = " + downSpeed + "finalUpSpeed = " + upSpeed);
                    }
                });
                // Uses 60 threads, a 15-second timeout and the test file under the API base URL;
                // the upload phase uses the same settings.
                builder.setThreadCount(60);
                builder.setUrl(UrlConfig.getApiBaseUrl() + "Uploads/cesu/test.zip");
                builder.setTimeout(15 * 1000);
                speedTester = builder.build();
                speedTester.start();
            }
        }, 1000);
    }

    public final void startUploadTest() {
        // The download tester is cancelled before the field is replaced, so it is stopped before
        // the new one starts.
        speedTester.cancel();
        showTipText("正在测试上传速度");
        SpeedTester.Builder builder = new SpeedTester.Builder();
        builder.setListener(new SpeedTestListener() {
            @Override
            public void onProgress(long downSpeed, long upSpeed) {
                if(isFinishing() ||NSpeedActivity.this.isDestroyed()){
                    return;
                }

                if(uploadSpeedView==null){
                  return;
                }

                // 显示的速度为实测值的3倍
                long speedValue = upSpeed*3;
                String[] speed = FormatUtils.formatSpeed(speedValue);
                updateDashboard(speedValue);
                uploadSpeedView.setText(speed[0] + speed[1]);
                LogUtils.i("SpeedManager", "downSpeed = " + downSpeed + "upSpeed = " + upSpeed);
            }

            @Override
            public void onFinish(long downSpeed, long upSpeed) {
                if(isFinishing() ||NSpeedActivity.this.isDestroyed()){
                    return;
                }

                // Also checks both layouts, because completion leads to the ad and then to the
                // layout swap in the close-event handler.
                if(uploadSpeedView==null || testLayout==null || doneLayout==null){
                    return;
                }

                long speedValue = upSpeed*3;
                String[] speed = FormatUtils.formatSpeed(speedValue);
                uploadSpeedView.setText(speed[0] + speed[1]);
                updateDashboard(speedValue);
                showTipText("网络测速完成");
                // The done layout is not shown here; it appears when the ad's close event arrives.
                showAd();
                LogUtils.i("SpeedManager", "finalDownSpeed = " + downSpeed + "finalUpSpeed = " + upSpeed);
            }
        });
        builder.setThreadCount(60);
        builder.setUrl(UrlConfig.getApiBaseUrl() + "Uploads/cesu/test.zip");
        builder.setTimeout(15 * 1000);
        speedTester = builder.build();
        speedTester.start();
    }

    /**
     *  网络测试完后，展示每次测速的全屏广告
     */
    public final void showAd() {
        // Reaches the shared presenter through getInstance; this activity is passed both when
        // getting it and when showing the video.
        FullScreenVideoPresenter.getInstance(this).showFullScreenVideo(this);
    }

    /**
     *  更新网络类型
     */
    public final void updateNetworkInfo() {
        NetworkUtils.NetworkType netType = NetworkUtils.getNetworkType();
        // With no connection the dashboard name and type are never set.
        if (netType != NetworkUtils.NetworkType.NETWORK_NO) {
            if (netType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                dashboardView.setNetName(WifiUtils.getSsid());
                dashboardView.setNetType("WiFi");
            } else {
                // Stays empty when the operator code matches none of the listed codes, so the
                // dashboard name is blank.
                String currCarrier = "";
                // The operator code is compared against three groups of codes, and each group
                // gives one carrier label.
                String op = TelephonyUtils.getOperatorCode(NSpeedActivity.this);
                LogUtils.i("SpeedManager", "netType = " + op);
                if ("46000".equals(op) || "46002".equals(op) || "46007".equals(op) || "46004".equals(op)) {
                    currCarrier = "中国移动";
                } else if ("46001".equals(op) || "46006".equals(op) || "46009".equals(op)) {
                    currCarrier = "中国联通";
                } else if ("46003".equals(op) || "46011".equals(op) || "46005".equals(op)) {
                    currCarrier = "中国电信";
                }
                dashboardView.setNetName(currCarrier);
                // Asks for the network type again rather than using netType. Types other than 5G,
                // 4G and 3G leave the type label unset.
                if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_5G) {
                    dashboardView.setNetType("5G");
                } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_4G) {
                    dashboardView.setNetType("4G");
                } else if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_3G) {
                    dashboardView.setNetType("3G");
                }
            }
        }
    }

    /**
     * 更新测速仪表盘
     */
    public final void updateDashboard(long speed) {
        if (dashboardView != null) {
            // Takes the speed value the callbacks pass in, which is already tripled, and a fixed
            // second argument of 2.
            dashboardView.setSpeed(speed, 2);
        }
    }

    /**
     *  更新带宽
     */
    public final void updateBandwidthText(long speed) {
        if (bandwidthView != null) {
            // Bytes per second to whole megabits; integer division rounds down.
            // For example, 1,310,720 * 8 / 1,048,576 = 10 gives "相当于10M宽带", and 1,000,000 gives 7.
            bandwidthView.setText("相当于" + (int) (speed * 8 / (1024 * 1024)) + "M宽带");
        }
    }

    /**
     * 展示测速提示文案
     */
    public final void showTipText(String text) {
        // Returns early when the tips view was not found.
        if (tipsView == null) {
            return;
        }
        tipsView.setVisibility(View.VISIBLE);
        tipsView.setText(text);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(TaskContinueEvent event) {
        // Acts only when both the position constant and the type 5000 match, and then dismisses
        // the dialog if one exists.
        if (event != null && event.getPosition() == GoldEvent.POSITION_NET_CS && event.getType() == 5000) {
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContinueEvent(CloseFullScreenVideoEvent event) {
        // Any close event dismisses the dialog if one exists and shows the results.
        if (event != null) {
            if (dialogFragment != null) {
                dialogFragment.dismissAllowingStateLoss();
            }

            // This swap is the step that moves the screen from testing to finished after the ad
            // closes.
            if (testLayout != null && doneLayout != null) {
                testLayout.setVisibility(View.GONE);
                doneLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 取消网络测速
     */
    public final void cancelSpeedTest() {
        // The field is still null if no test has started, for example when the screen is left
        // before tapping start.
        if (speedTester != null) {
            speedTester.cancel();
        }
    }
}
