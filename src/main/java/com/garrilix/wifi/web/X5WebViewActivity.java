/*
 * Hosts a web page in an X5 WebView that is created in code and added to a container. The back
 * button and the back key step back through the page history before closing. For a view task,
 * remainSeconds is set from the extras, and a main-thread runnable counts it down one second at a
 * time, only between onResume and onPause. When it reaches 0, the tip changes to done and the
 * reward event is posted. onDestroy cancels the countdown, then detaches and destroys the WebView.
 */
package com.garrilix.wifi.web;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.utils.LogUtils;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.greenrobot.eventbus.EventBus;

/**
 * H5 page on the X5 WebView. Extras: "Url", "Title", "showHead" (title bar, default shown),
 * "isShowClose" (close button, default shown). A task page also has "ViewTime" (seconds),
 * "HasGot" and "position": once it has been viewed for ViewTime seconds in the foreground, a
 * GoldEvent of type "ad" is posted for that position, once, unless the reward was already got.
 */
public class X5WebViewActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "X5WebViewActivity";

    private WebView webView;
    private TextView titleText;
    private TextView taskTipText;
    private String title;

    private int position;
    // 剩余浏览秒数，0 表示没有计时任务或已完成
    private int remainSeconds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Each run takes one second off. While time remains, it updates the tip and reschedules
     * itself; at 0 it stops rescheduling, so the event is posted only once. With ViewTime 3, the
     * event goes out on the third tick, after 3 s of foreground time.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remainSeconds--;
            if (remainSeconds > 0) {
                showTaskTip();
                handler.postDelayed(this, 1000);
            } else {
                taskTipText.setText(R.string.web_task_done);
                EventBus.getDefault().post(new GoldEvent(true, "ad", position, ""));
                LogUtils.d(TAG, "view task done position = " + position);
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_web_view);
        Bundle extras = getIntent().getExtras();
        // An intent without extras falls back to an empty bundle so every default below applies.
        if (extras == null) {
            extras = new Bundle();
        }
        String url = extras.getString("Url", "");
        title = extras.getString("Title", "");
        position = extras.getInt("position", 0);
        int viewTime = extras.getInt("ViewTime", 0);
        boolean hasGot = extras.getBoolean("HasGot", false);

        findViewById(R.id.web_head).setVisibility(extras.getBoolean("showHead", true) ? View.VISIBLE : View.GONE);
        View closeView = findViewById(R.id.web_close);
        closeView.setVisibility(extras.getBoolean("isShowClose", true) ? View.VISIBLE : View.GONE);
        closeView.setOnClickListener(this);
        findViewById(R.id.web_back).setOnClickListener(this);
        titleText = findViewById(R.id.web_title);
        titleText.setText(title);
        taskTipText = findViewById(R.id.web_task_tip);

        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Only web links stay in this page; other schemes are left to the engine.
                if (link.startsWith("http://") || link.startsWith("https://")) {
                    view.loadUrl(link);
                    return true;
                }
                return false;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // A title given by the caller is kept; otherwise the page's own title shows.
                if (TextUtils.isEmpty(title) && pageTitle != null) {
                    titleText.setText(pageTitle);
                }
            }
        });
        ((FrameLayout) findViewById(R.id.web_container)).addView(webView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A task already rewarded, or one with no view time, leaves remainSeconds at 0. That keeps
        // onResume from starting the countdown and leaves the tip hidden.
        if (viewTime > 0 && !hasGot) {
            remainSeconds = viewTime;
            showTaskTip();
            taskTipText.setVisibility(View.VISIBLE);
        } else {
            taskTipText.setVisibility(View.GONE);
        }
        // An empty URL loads nothing, leaving a blank page.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void showTaskTip() {
        taskTipText.setText(getString(R.string.web_task_tip, remainSeconds));
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // The view time counts only while the page is in the foreground.
        if (remainSeconds > 0) {
            // Removing first keeps a second copy from being queued. A resume restarts with a full
            // second, so a second that was partly counted before a pause is not credited.
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, 1000);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        // Stopping here is what makes the count foreground-only; remainSeconds keeps its value for
        // the next resume.
        handler.removeCallbacks(tick);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.web_back) {
            goBackOrFinish();
        } else if (v.getId() == R.id.web_close) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBackOrFinish();
            // Returning true consumes the back key, so the activity closes only through
            // goBackOrFinish.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBackOrFinish() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled first so no tick touches the views after destruction.
        handler.removeCallbacks(tick);
        if (webView != null) {
            // The WebView is removed from its container before destroy. The field is then cleared
            // so that the null check in goBackOrFinish skips it afterwards.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
