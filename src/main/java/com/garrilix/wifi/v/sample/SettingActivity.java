/*
 * Settings screen that builds its list of rows at runtime: fixed service, privacy and upgrade rows
 * first, then any feature rows passed in the intent. Each row's bean rides on its view's tag. One
 * click handler routes the bean to the update check, an in-app dispatch or a web page. On API 23
 * and above the upgrade path first asks for storage write permission. The permission callback then
 * resumes the check with the presenter kept in a field.
 */
package com.garrilix.wifi.v.sample;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.AppApplication;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.main.model.AppConfigModel;
import com.garrilix.wifi.update.AppUpdatePresenter;
import com.garrilix.wifi.utils.AppUtils;
import com.garrilix.wifi.utils.DensityUtils;
import com.garrilix.wifi.utils.SchemeUtils;
import com.garrilix.wifi.view.BarView;
import com.garrilix.wifi.web.X5WebViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created lazily by checkAppUpdate and kept so onRequestPermissionsResult can reuse it; it
     * stays null until the upgrade row is first tapped.
     */
    public AppUpdatePresenter updater;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initStatusBar();
        initSettingItems();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 1000 is the request code that requestStoragePermission uses. A denial leaves the update
        // unchecked and shows no message.
        if (requestCode == 1000) {
            boolean granted = allGranted(grantResults);
            if (granted && updater != null) {
                updater.checkUpdate("3");
            }
        }
    }

    /**
     * An empty array counts as not granted.
     */
    public final boolean allGranted(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            // A single denied entry fails the whole request; for example, {GRANTED, DENIED}
            // returns false.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else {
            // Apart from the back button, every view clicked here is a row whose tag was set in
            // initSettingItems. A view without a tag is ignored.
            HomeMeFeatures.DataBean.ListBean listBean = (HomeMeFeatures.DataBean.ListBean) v.getTag();
            if (listBean == null) {
                return;
            }
            String url = listBean.getUrl();
            // An in-app link ("wifi://xfqSet") is known by its type; "appUpgrade" marks the upgrade row.
            String type = SchemeUtils.isSchemeUrl(url) ? SchemeUtils.getSchemeType(url) : url;
            // A url that is not a scheme URL serves as its own type, so the upgrade row's plain
            // appUpgrade url is matched here.
            if ("appUpgrade".equals(type)) {
                //软件升级
                checkAppUpdate();
            } else if (SchemeUtils.isSchemeUrl(url)) {
                // The row's type picks the dispatch target, and its notice is passed along as a
                // string.
                DispatchActivity.start(this, type, listBean.getNotice() + "");
            } else {
                Intent intent = new Intent(this, X5WebViewActivity.class);
                Bundle bundle = new Bundle();
                // An empty url, as on the service and privacy rows, falls back to the row's H5
                // address.
                bundle.putString("Url", TextUtils.isEmpty(url) ? listBean.getH5Url() : url);
                bundle.putString("Task", "Login");
                bundle.putString("Title", listBean.getText());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    /**
     * 初始化列表项目
     */
    public final void initSettingItems() {
        findViewById(R.id.back).setOnClickListener(this);
        LinearLayout taskLay = (LinearLayout) findViewById(R.id.taskLay);
        // The container is cleared first so that a second call does not append a duplicate set of
        // rows.
        taskLay.removeAllViews();
        // A single full-width, 50 dp LayoutParams object is shared by every row.
        LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(this, 50.0F));
        List<HomeMeFeatures.DataBean.ListBean> items = new ArrayList<>();
        //添加服务协议
        HomeMeFeatures.DataBean.ListBean serviceBean = new HomeMeFeatures.DataBean.ListBean();
        serviceBean.setUrl("");
        serviceBean.setText("服务协议");
        String protocolUrl = AppConfigModel.config.getProtocolUrl();
        // When the remote config gives no protocol URL, a built-in default page is used. The
        // privacy row below follows the same rule.
        serviceBean.setH5Url(TextUtils.isEmpty(protocolUrl) ? ("https://app.example/terms/yonghu.html") : protocolUrl);
        items.add(serviceBean);
        //隐私协议
        HomeMeFeatures.DataBean.ListBean privacyBean = new HomeMeFeatures.DataBean.ListBean();
        privacyBean.setUrl("");
        privacyBean.setText("隐私协议");
        String privacyUrl = AppConfigModel.config.getPrivacyUrl();
        privacyBean.setH5Url(TextUtils.isEmpty(privacyUrl) ? ("https://app.example/terms/yinsi.html") : privacyUrl);
        items.add(privacyBean);
        //软件升级
        HomeMeFeatures.DataBean.ListBean upgradeBean = new HomeMeFeatures.DataBean.ListBean();
        // onClick looks for this url value to start the upgrade check.
        upgradeBean.setUrl("appUpgrade");
        upgradeBean.setText("软件升级");
        upgradeBean.setH5Url("");
        // A non-empty notice makes the row show that notice followed by the app's version name, so
        // this row reads V plus the version name.
        upgradeBean.setNotice("V");
        items.add(upgradeBean);
        // The features that the Me tab moved off its list for this page come after the fixed rows.
        List<HomeMeFeatures.DataBean.ListBean> moved = (List<HomeMeFeatures.DataBean.ListBean>) getIntent().getSerializableExtra("HomeMeFeaturesList");
        // The extra is cast unchecked. If it is missing, only the three fixed rows are shown.
        if (moved != null) {
            items.addAll(moved);
        }
        //添加设置选项视图
        for (HomeMeFeatures.DataBean.ListBean listBean : items) {
            BarView barView = new BarView(this);
            barView.setLayoutParams(lpText);
            barView.setLeftText(listBean.getText());
            TextView rightTextView = barView.getRightTextView();
            if (!TextUtils.isEmpty(listBean.getNotice())) {
                rightTextView.setText(listBean.getNotice() + AppUtils.getVersionName(AppApplication.getAppContext()));
                rightTextView.setVisibility(View.VISIBLE);
            } else {
                // Rows without a notice clear the right text's drawables and hide it, so no empty
                // text or icon remains.
                rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                rightTextView.setVisibility(View.GONE);
            }
            barView.setLine(!listBean.isHideDivider());
            // The bean is stored as the tag so onClick can tell which row was tapped.
            barView.setTag(listBean);
            barView.setOnClickListener(this);
            taskLay.addView(barView);
        }
    }


    /**
     * It asks only when write permission is missing. The answer comes back through
     * onRequestPermissionsResult with code 1000.
     */
    @TargetApi(23)
    public void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1000);
        }
    }

    /**
     * 初始化StatusBar主题
     */
    public final void initStatusBar() {
        // White status and navigation bars with dark icons; fitsSystemWindows keeps the content
        // clear of the system bars.
        ImmersionBar barConfig = ImmersionBar.with(this);
        barConfig.barColor("#FFFFFF");
        barConfig.fitsSystemWindows(true);
        barConfig.statusBarDarkFont(true);
        barConfig.statusBarColor("#FFFFFF");
        barConfig.navigationBarColor("#ffffff");
        barConfig.navigationBarDarkIcon(true, 0.2f);
        barConfig.init();
    }

    /**
     * 检测app升级
     */
    public final void checkAppUpdate() {
        if (updater == null) {
            updater = new AppUpdatePresenter(this);
        }
        // Below API 23 permissions are granted at install, so the check runs right away.
        if (Build.VERSION.SDK_INT >= 23) {
            int checkWRPermission = ContextCompat.checkSelfPermission(SettingActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkWRPermission != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            } else {
                updater.checkUpdate("3");
            }
        } else {
            updater.checkUpdate("3");
        }
    }

}
