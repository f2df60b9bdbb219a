/*
 * checkUpdate stores the update type and sends the saved sid and the installed version code to the
 * server through HttpClient, with this presenter as the callback. onSuccess ignores replies that
 * arrive once the activity is finishing or destroyed. Otherwise it records whether a forced update
 * is pending, then either shows the up-to-date toast for a manual check or opens the update
 * dialog. Confirming the dialog calls download, which queues the package with DownloadManager.
 * Failures are only logged.
 */
package com.garrilix.wifi.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.garrilix.net.HttpClient;
import com.garrilix.wifi.bean.AppUpdateBean;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;

/**
 * 检查更新：把当前版本号发给服务器，有新版本时弹窗提示，用户确认后用系统下载管理器下载安装包。
 * updateType "3" 是用户主动检查，没有新版本时会提示。
 */
public class AppUpdatePresenter implements HttpClient.RequestCallback<AppUpdateBean> {
    public Activity activity;
    public HttpClient netClient = new HttpClient();
    /**
     * Set while a forced update is pending, so the host checks again when it comes back to the
     * foreground (the user may have left without installing).
     */
    public boolean resumeEnabled;
    /**
     * Kept from the last checkUpdate call so that onSuccess knows whether the reply answers a
     * manual check.
     */
    public String updateType = "";
    /**
     * Kept so that a later reply does not stack a second dialog while one is still showing.
     */
    public AlertDialog updateDialog;

    public AppUpdatePresenter(Activity activity) {
        this.activity = activity;
    }

    public void checkUpdate(String updateType) {
        this.updateType = updateType;
        String sid = SpUtils.getString("sid", activity);
        netClient.checkAppUpdate(sid, String.valueOf(getVersionCode()), updateType, this);
    }

    /**
     * Reads versionCode of this app's own package; if the lookup fails, 0 is returned and 0 is
     * what the server receives.
     */
    public final int getVersionCode() {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    @Override
    public void onSuccess(AppUpdateBean data, int code, String msg) {
        // A reply can arrive after the user has left the screen, and a dialog needs a live
        // activity window. Such replies are therefore dropped before any state changes.
        if (data == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // This is set before the no-update branch, so a reply without an update also clears a flag
        // left by an earlier forced one.
        resumeEnabled = data.isUpdate() && data.isForce();
        if (!data.isUpdate()) {
            if ("3".equals(updateType)) {
                ToastUtils.showToast("已是最新版本");
            }
            return;
        }
        showUpdateDialog(data);
    }

    @Override
    public void onFailure(boolean serverError, int errCode, String errMsg) {
        LogUtils.d("AppUpdatePresenter", "errCode = " + errCode + " errMsg = " + errMsg);
    }

    /**
     * A forced update cannot be put off: the dialog has no later button and back does not close
     * it.
     */
    public final void showUpdateDialog(final AppUpdateBean data) {
        // Stops a second dialog from opening when checkUpdate runs again before the user answers
        // the first.
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + data.getVersion_name())
                .setMessage(data.getContent())
                .setCancelable(!data.isForce())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(data);
                    }
                });
        if (!data.isForce()) {
            builder.setNegativeButton("以后再说", null);
        }
        // show() builds and displays the dialog in one step; the instance is kept for the
        // isShowing check above.
        updateDialog = builder.show();
    }

    /**
     * Downloads the package into the app's external download folder; the system notification
     * opens it for install when done.
     */
    public final void download(AppUpdateBean data) {
        // A null or empty url leaves nothing to fetch. The dialog has already closed on the button
        // press, so the user gets no message.
        if (TextUtils.isEmpty(data.getUrl())) {
            return;
        }
        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(data.getUrl()));
        request.setTitle("WiFi " + data.getVersion_name());
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The file name carries the version name; for example, version "2.1" is saved as
        // wifi-2.1.apk in the app's own Downloads folder.
        request.setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS,
                "wifi-" + data.getVersion_name() + ".apk");
        downloadManager.enqueue(request);
        ToastUtils.showToast("正在后台下载新版本");
    }
}
