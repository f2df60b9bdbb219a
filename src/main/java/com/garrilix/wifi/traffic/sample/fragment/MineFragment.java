/*
 * Builds the app's "mine" tab: it inflates the layout, asks a MeFeaturesModel for the menu entries
 * and turns them into clickable rows. The model reports back through onResult or onError on this
 * fragment. onResult filters the list, puts two fixed rows first and tags each BarView with its
 * bean, which onClick reads back to choose a scheme action, a local screen or a web page. The
 * update path needs write-storage permission on API 23 and up, so it may wait for a permission
 * request and resume in onRequestPermissionsResult. A usage-access flow opens system settings with
 * request code 1025 and checks the grant in onActivityResult.
 */
package com.garrilix.wifi.traffic.sample.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseFragment;
import com.garrilix.thread.DelayedTask;
import com.garrilix.thread.ThreadUtils;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.dialog.fragment.RequestPermissionDialogFragment;
import com.garrilix.wifi.listener.GenericPairListener;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.activity.FloatingBallSettingActivity;
import com.garrilix.wifi.main.activity.SettingGuideActivity;
import com.garrilix.wifi.update.AppUpdatePresenter;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.DensityUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.PermissionUtils;
import com.garrilix.wifi.utils.SchemeUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.ui.sample.model.MeFeaturesModel;
import com.garrilix.wifi.v.sample.SetMobileFlowActivity;
import com.garrilix.wifi.v.sample.TrafficRankActivity;
import com.garrilix.wifi.view.BarView;
import com.garrilix.wifi.web.X5WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 我的（fragment）
 */
public class MineFragment extends BaseFragment implements View.OnClickListener, GenericPairListener {

    /**
     * Host activity, assigned only in onCreateView and null before it; the guards in
     * onActivityResult and the delayed task check it for that reason.
     */
    public Activity activity;
    public TextView titleView;
    public LinearLayout taskLayout;
    /**
     * Created lazily by startAppUpdate and then reused, so onRequestPermissionsResult can resume
     * the same update check after the user answers.
     */
    public AppUpdatePresenter appUpdater;

    /**
     * 申请权限对话框
     */
    public RequestPermissionDialogFragment permissionDialog;

    /**
     * No arguments bundle is set; everything the fragment needs is loaded once its view is
     * created.
     */
    public static MineFragment newInstance() {
        return new MineFragment();
    }

    /**
     * Request code that onRequestPermissionsResult matches to resume the update check.
     */
    private static final int REQUEST_WRITE_PERMISSION = 1000;

    /**
     * Asks only when the permission is missing; the answer comes back to
     * onRequestPermissionsResult under REQUEST_WRITE_PERMISSION.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_PERMISSION);
        }

    }

    /**
     * Needs activity to be set already, because both the version name and the stored "sid" passed
     * to the model are read through it.
     */
    public final void initViews(View view) {
        titleView = view.findViewById(R.id.text2);
        taskLayout = view.findViewById(R.id.taskLay);
        // The title spans two lines, with the version name appended after "V".
        titleView.setText("手机上网流量管理达人\nV" + AppUtils.getVersionName(activity));
        MeFeaturesModel meFeaturesModel = new MeFeaturesModel(this);
        // The menu arrives asynchronously through onResult on success or onError on error;
        // both callbacks come from this fragment acting as the listener.
        meFeaturesModel.loadFeatures(SpUtils.getString("sid", activity), "2");
    }

    /**
     * An empty array counts as not granted.
     */
    public final boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        // Any single denial fails the whole set, so [GRANTED, DENIED] gives false and only
        // all-GRANTED gives true.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets a white status bar with dark icons and a dark grey navigation bar; the settings take
     * effect only when init runs at the end.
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

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        activity = getActivity();
        // The root of fragment_mine must be a RelativeLayout, or this cast throws.
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.fragment_mine, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The data is cast unchecked to a list of ListBean, and operationId is ignored, so every
     * successful load rebuilds the menu the same way.
     */
    @Override
    public void onResult(Object data, int operationId) {
        List<HomeMeFeatures.DataBean.ListBean> list = filterFeatures((List<HomeMeFeatures.DataBean.ListBean>) data);
        if (list == null) {
            return;
        }
        // Clearing first keeps a repeated result from adding a second copy of every row.
        taskLayout.removeAllViews();
        taskLayout.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        // Each row is 50dp high, converted to pixels for this screen, and every row gets this same
        // params object.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(activity, 50F));
        if (list.isEmpty()) {
            return;
        }

        for (HomeMeFeatures.DataBean.ListBean bean : list) {
            BarView barView = new BarView(activity);
            barView.setLayoutParams(params);
            barView.setLeftText(bean.getText());
            TextView mRightTv = barView.getRightTextView();
            // A non-empty notice shows the notice text plus the current version name and a dot
            // icon; onClick reads the same notice to decide whether an update is offered.
            if (!TextUtils.isEmpty(bean.getNotice())) {
                mRightTv.setText(bean.getNotice() + AppUtils.getVersionName(AppApplication.getAppContext()));
                mRightTv.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.home_me_icon_dot), null);
                mRightTv.setVisibility(View.VISIBLE);
            } else {
                mRightTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                mRightTv.setVisibility(View.GONE);
            }
            barView.setLine(!bean.isHideDivider());
            // The tag is the only link from a row to its entry; onClick reads it back.
            barView.setTag(bean);
            barView.setOnClickListener(this);
            taskLayout.addView(barView);
        }
    }

    /**
     * Never returns null: a null input is treated as empty. Since each fixed row is inserted at
     * index 0, the last one added ends up first. Example: [A, "联系客服", B] becomes ["流量使用排行",
     * "套餐设置", A, B].
     */
    public final List<HomeMeFeatures.DataBean.ListBean> filterFeatures(List<HomeMeFeatures.DataBean.ListBean> list) {
        List<HomeMeFeatures.DataBean.ListBean> result = new ArrayList<>();
        // The model passes null when the response held no feature list; the fixed rows still follow.
        for (HomeMeFeatures.DataBean.ListBean bean : list != null ? list : new ArrayList<HomeMeFeatures.DataBean.ListBean>()) {
            // 屏蔽悬浮球设置、联系客服和关于我们
            if ("悬浮球设置".equals(bean.getText())
                    || "联系客服".equals(bean.getText())
                    || "关于我们".equals(bean.getText())) {
                continue;
            }
            result.add(bean);
        }

        // 增加固定入口：套餐设置 和 流量使用排行
        HomeMeFeatures.DataBean.ListBean set = new HomeMeFeatures.DataBean.ListBean();
        set.setText("套餐设置");
        result.add(0, set);

        HomeMeFeatures.DataBean.ListBean use = new HomeMeFeatures.DataBean.ListBean();
        use.setText("流量使用排行");
        result.add(0, use);

        return result;
    }

    /**
     * Rows without a tag are ignored. Scheme URLs are handled by their type; all other rows are
     * matched by their text first and then fall back to the web view.
     */
    @Override
    public void onClick(View view) {
        HomeMeFeatures.DataBean.ListBean bean = (HomeMeFeatures.DataBean.ListBean) view.getTag();
        if (bean == null) {
            return;
        }
        String mUrl = bean.getUrl();
        String type = null;
        if (SchemeUtils.isSchemeUrl(mUrl)) {
            type = SchemeUtils.getSchemeType(mUrl);
            // "appUpgrade" starts the update flow only when the row shows a notice; otherwise a
            // toast says there is no new version.
            if ("appUpgrade".equals(type)) {//版本更新
                if (!TextUtils.isEmpty(bean.getNotice())) {
                    startAppUpdate();
                } else {
                    ToastUtils.showToast("没有新版本");
                }
                return;
            } else if ("xfqSet".equals(type)) {//悬浮球设置
                Intent xfqSetIntent = new Intent(activity, FloatingBallSettingActivity.class);
                startActivity(xfqSetIntent);
                return;
            }
            // Other scheme types go to DispatchActivity; the concatenation turns a null notice
            // into the string "null".
            DispatchActivity.start(activity, type, bean.getNotice() + "");
        } else {
            // The two fixed rows from filterFeatures carry only text, so they are identified here
            // by that text.
            if ("套餐设置".equals(bean.getText())) {
                Intent intent = new Intent(activity, SetMobileFlowActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                return;
            }

            if ("流量使用排行".equals(bean.getText())) {
                Intent intent = new Intent(activity, TrafficRankActivity.class);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.anim_fade_in, R.anim.anim_fade_out);
                return;
            }

            Intent intent = new Intent(activity, X5WebViewActivity.class);
            Bundle bundle = new Bundle();
            // An empty URL falls back to the entry's H5 URL.
            bundle.putString("Url", TextUtils.isEmpty(mUrl) ? bean.getH5Url() : mUrl);
            bundle.putString("Task", "Login");
            bundle.putString("Title", bean.getText());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    public final void startAppUpdate() {
        LogUtils.d("AppUpdatePresenter", "initUpdateApp ------ ");
        // Lazy creation keeps one presenter across the permission round-trip.
        if (appUpdater == null) {
            appUpdater = new AppUpdatePresenter(activity);
        }
        // Below API 23 the permission is granted at install, so the check runs directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(activity,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            } else {
                appUpdater.checkUpdate("3");
            }
        } else {
            appUpdater.checkUpdate("3");
        }
    }

    /**
     * The error text itself is shown to the user; the menu stays as it was.
     */
    @Override
    public void onError(String throwable, int operationId) {
        ToastUtils.showToast(throwable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If the request is denied, or any result is missing, nothing happens and the update check
        // does not run.
        if (requestCode == REQUEST_WRITE_PERMISSION && allGranted(grantResults)) {
            if (appUpdater == null) {
                return;
            }
            appUpdater.checkUpdate("3");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result can arrive before onCreateView has set activity; without it the permission
        // lookup below cannot run.
        if (activity == null) {
            return;
        }
        switch (requestCode) {
            // Code 1025 is the return from the usage-access settings screen opened by
            // openUsageAccessSettings.
            case 1025: {
                boolean hasPermission = PermissionUtils.hasUsageStatsPermission(activity);
                if (hasPermission) {
                    // A granted permission is passed as true, so no dialog is shown.
                    showPermissionDialogIfNeeded(true);
                } else {
                    ToastUtils.showToast("读取应用信息权限拒绝，无法查询流量使用情况！");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * The request dialog is shown only when false is passed.
     */
    public final void showPermissionDialogIfNeeded(boolean hasPermission) {
        // 有权限，不展示
        if (hasPermission) {
            return;
        }
        showRequestPermissionDialog();
    }

    public final void openUsageAccessSettings() {
        Intent usageAccessIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // Started for a result so that onActivityResult can recheck the usage-access grant on
        // return.
        startActivityForResult(usageAccessIntent, 1025);
        // 延迟1秒后跳转权限设置引导页
        ThreadUtils.postDelayed(new DelayedTask() {
            @Override
            public void run() {
                // The task runs one second later, so the activity may have finished by then;
                // starting the guide screen is skipped in that case.
                if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                startActivity(new Intent(activity, SettingGuideActivity.class));
            }
        }, 1000L);
    }

    /**
     * 展示RequestPermissionDialogFragment对话框
     */
    public final void showRequestPermissionDialog() {
        // isAdded is required before the child fragment manager can be used, and
        // AdUtils.canShowDialog can block the dialog as well.
        if (activity != null
                && !activity.isFinishing()
                && !activity.isDestroyed()
                && isAdded()
                && AdUtils.canShowDialog()) {
            // A single dialog instance is reused and shown again only if it is not showing
            // already.
            if (null == permissionDialog) {
                permissionDialog = RequestPermissionDialogFragment.newInstance();
                permissionDialog.show(getChildFragmentManager(), "RequestPermissionDialog");
            } else if (!permissionDialog.isShowing()) {
                permissionDialog.show(getChildFragmentManager(), "RequestPermissionDialog");
            }
            // The OK listener is set on every call, and pressing OK opens the usage-access
            // settings.
            permissionDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUsageAccessSettings();
                }
            });
        }
    }

}
