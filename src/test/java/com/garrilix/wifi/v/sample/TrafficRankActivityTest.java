/*
 * Covers the traffic ranking screen in two cases. Without usage access it shows the request text
 * and dialog; the dialog's button opens the usage access settings for a result, and a guide screen
 * follows. With access and one installed app it swaps the fragment's TrafficStatsHelper for a
 * fixed-value subclass once the first load is done, picks another range, and checks the app row
 * and the row for the remaining device traffic. A click on the app row opens its usage detail. The
 * IO scheduler override of the second test is reset after each test.
 */
package com.garrilix.wifi.v.sample;

import static com.garrilix.TestSupport.awaitWithClock;
import static com.garrilix.TestSupport.idleFor;
import static com.garrilix.TestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.traffic.sample.fragment.TrafficRankFragment;
import com.garrilix.wifi.v.sample.bean.PackageLocal;
import com.garrilix.wifi.v.sample.utils.TrafficStatsHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

@RunWith(RobolectricTestRunner.class)
@Config(application = AppApplication.class)
public class TrafficRankActivityTest {

    /**
     * 1024 * 1024 = 1,048,576 is an int product, widened to long on assignment.
     */
    private static final long MB = 1024 * 1024;

    /**
     * Sets the usage-stats app op for this app's uid and package; MODE_IGNORED and MODE_ALLOWED
     * select the two cases.
     */
    private static void setUsageAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /** An installed app that can be launched and may use the network. */
    private static void installApp(String packageName, String label) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.requestedPermissions = new String[]{Manifest.permission.INTERNET};
        info.requestedPermissionsFlags = new int[]{PackageInfo.REQUESTED_PERMISSION_GRANTED};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(pm).installPackage(info);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new ActivityInfo();
        resolve.activityInfo.packageName = packageName;
        resolve.activityInfo.name = packageName + ".Main";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(pm).addResolveInfoForIntent(launch, resolve);
    }

    @Test
    public void withoutUsageAccess_asksForIt_thenOpensTheSettingsWithTheGuide() {
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        TrafficRankActivity activity = Robolectric.buildActivity(TrafficRankActivity.class).setup().get();
        TrafficRankFragment fragment = activity.trafficRankFragment;
        // 100 ms of looper time lets work posted during setup run before the dialog is checked.
        idleFor(100);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.openPerTv).getVisibility());
        assertTrue(fragment.permissionDialog.isShowing());

        fragment.permissionDialog.btnOk.performClick();
        // The settings screen is started for a result; this call takes that intent off the
        // shadow's queue.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        // The guide opens only after this extra second of looper time, as a second, plain start.
        idleFor(1000);
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingGuideActivity.class.getName(), guide.getComponent().getClassName());
    }

    @After
    public void tearDown() {
        // Only the second test installs an override, but resetting after each test keeps it out of
        // every later test.
        RxJavaPlugins.reset();
    }

    @Test
    public void withUsageAccess_ranksAppsByTraffic_withTheRestAsSystem_andOpensTheirUsage() {
        // The loads run their steps in order, so none of the first show's loads ends after the
        // range chosen below.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        installApp("com.example.video", "视频");
        TrafficRankActivity activity = Robolectric.buildActivity(TrafficRankActivity.class).setup().get();
        TrafficRankFragment fragment = activity.trafficRankFragment;
        // Waiting here lets the first load finish with the original helper; only loads started
        // after the swap below use the fixed values.
        awaitWithClock(() -> activity.findViewById(R.id.loadingLay).getVisibility() == View.GONE);
        // Robolectric has no network stats service: the counts come from this stand-in.
        fragment.trafficStatsHelper = new TrafficStatsHelper(null) {
            @Override
            public void queryMobileUsage(Context context, long start, long end, List<PackageLocal> packages) {
                for (PackageLocal local : packages) {
                    local.setDataSize(3 * MB);
                }
            }

            @Override
            public long getMobileTotalBytes(Context context, long start, long end) {
                // 4 MB of mobile data in total, 1 MB more than the 3 MB given to the one listed
                // app.
                return 4 * MB;
            }

            @Override
            public void queryWifiUsage(Context context, long start, long end, List<PackageLocal> packages) {
                for (PackageLocal local : packages) {
                    local.setCacheSize(5 * MB);
                }
            }

            @Override
            public long getWifiTotalBytes(long start, long end) {
                // 6 MB of Wi-Fi in total, 1 MB more than the app's 5 MB.
                return 6 * MB;
            }
        };

        // Choosing another range loads the ranking for it.
        ((RadioButton) activity.findViewById(R.id.rb3)).setChecked(true);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        awaitWithClock(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        layout(activity.getWindow().getDecorView(), 2400);

        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("视频", ((TextView) first.findViewById(R.id.titleTv)).getText().toString());
        // 3 MB mobile plus 5 MB Wi-Fi for the one app gives 8MB.
        assertEquals("8MB", ((TextView) first.findViewById(R.id.trafficTv)).getText().toString());
        assertEquals(90, ((ProgressBar) first.findViewById(R.id.progressBar)).getProgress());
        // What the device used beyond the listed apps: 1 MB mobile plus 1 MB Wi-Fi.
        assertEquals("系统应用", ((TextView) second.findViewById(R.id.titleTv)).getText().toString());
        assertEquals("2MB", ((TextView) second.findViewById(R.id.trafficTv)).getText().toString());

        first.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppUseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The package travels as a Parcelable extra under "PackageLocal", the key the detail
        // screen test also uses.
        PackageLocal local = detail.getParcelableExtra("PackageLocal");
        assertEquals("com.example.video", local.getPath());
    }
}
