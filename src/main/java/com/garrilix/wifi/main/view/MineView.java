/*
 * Builds and drives the personal tab: initView inflates the layout, registers a binder per row
 * class on a MultiTypeAdapter, wires pull-to-refresh and the empty view, schedules a first refresh
 * after 200 ms and registers with EventBus, which onDestroy undoes. Each refresh resets page to 1
 * and goes through the presenter, whose results come back through onLoadSuccess or onLoadFailed. A
 * success copies the rows into items, runs filterItems to move most feature rows into featureList
 * for the settings screen, and advances page. A WeChat sync event only sets pendingRefresh, which
 * the next onResume turns into a refresh.
 */
package com.garrilix.wifi.main.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.AppApplication;
import com.garrilix.base.PullRefreshLayout;
import com.garrilix.base.XLinearLayoutManager;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.GoldEvent;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.HomeBannerInfo;
import com.garrilix.wifi.bean.HomeImageAdTask;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeMeCompany;
import com.garrilix.wifi.bean.HomeMeDivider;
import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.bean.HomeMeUserInfo;
import com.garrilix.wifi.bean.HomeTask;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.bean.SynWeChatEvent;
import com.garrilix.wifi.listener.ResultListener;
import com.garrilix.wifi.v.sample.SettingActivity;
import com.garrilix.wifi.main.presenter.MinePresenter;
import com.garrilix.wifi.main.view.binder.CompanyBinder;
import com.garrilix.wifi.main.view.binder.DividerBinder;
import com.garrilix.wifi.main.view.binder.FeatureBinder;
import com.garrilix.wifi.main.view.binder.HomeTaskBinder;
import com.garrilix.wifi.main.view.binder.HorizontalImageViewBinder;
import com.garrilix.wifi.main.view.binder.ImageAdViewBinder;
import com.garrilix.wifi.main.view.binder.UserInfoBinder;
import com.garrilix.wifi.main.view.binder.WifiBinder;
import com.garrilix.wifi.main.view.binder.BannerViewBinder;
import com.garrilix.wifi.utils.AdUtils;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.orhanobut.hawk.Hawk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MineView implements PullRefreshLayout.OnRefreshListener {

    public static final String TAG = "plytr";

    public MultiTypeAdapter adapter;
    public RecyclerView recyclerView;
    public TextView emptyView;
    public ProgressBar loadingBar;
    public PullRefreshLayout refreshLayout;
    public XLinearLayoutManager layoutManager;
    public Context context;
    public View rootView;
    public ResultListener listener;
    public MinePresenter presenter;
    /**
     * Backing list shared with the adapter; it is changed in place and never reassigned.
     */
    public List<Object> items = new ArrayList<>();
    /**
     * Created in initView; holds the feature rows that filterItems removed from items, and is
     * passed to the settings screen.
     */
    public List<HomeMeFeatures.DataBean.ListBean> featureList;
    /**
     * Reset to 1 by each refresh and incremented once per non-empty success, so after one
     * successful refresh it reads 2.
     */
    public int page = 1;
    public RelativeLayout gamesCenterView;
    /**
     * Set by a WeChat sync event and consumed by onResume, so the reload happens when the screen
     * is visible again.
     */
    public boolean pendingRefresh;

    public MineView(Context context, MinePresenter presenter, ResultListener listener) {
        this.context = context;
        this.presenter = presenter;
        this.listener = listener;
    }


    public void openUserSettings() {
        Intent intent = new Intent(context, SettingActivity.class);
        // The cast holds because initView stores an ArrayList here; before initView runs the extra
        // is null.
        intent.putExtra("HomeMeFeaturesList", (Serializable) featureList);
        context.startActivity(intent);
    }


    /**
     * 整理功能项列表
     * 除用户协议、隐私政策、关于我们、版本更新和联系客服以外的功能项，从项目列表中移出，放入特性列表（供设置页使用）
     * 上述五项留在项目列表中，其中用户协议标记为第一项
     */
    public final void filterItems() {
        // 检查项目列表是否为空
        if (items == null || items.isEmpty()) {
            return;
        }

        // Looping over a copy lets the body remove entries from items without a
        // ConcurrentModificationException.
        CopyOnWriteArrayList<Object> list = new CopyOnWriteArrayList<>(items);
        // 清空特性列表
        featureList.clear();
        // Rows of other classes, such as user info, dividers and tasks, are never touched.
        for (Object object : list) {
            if (object instanceof HomeMeFeatures.DataBean.ListBean) {
                HomeMeFeatures.DataBean.ListBean listBean = (HomeMeFeatures.DataBean.ListBean) object;
                // Example: with the user agreement row and one other feature row, the agreement
                // row stays and is marked first, while the other row moves to featureList and
                // leaves the list.
                if ("用户协议".equals(listBean.getText()) || "隐私政策".equals(listBean.getText()) || "关于我们".equals(listBean.getText()) || "版本更新".equals(listBean.getText()) || "联系客服".equals(listBean.getText())) {
                    if ("用户协议".equals(listBean.getText())) {
                        listBean.setFirst(true);
                    }

                } else {
                    featureList.add(listBean);
                    items.remove(object);
                }
            }

        }
    }

    public final void showEmpty() {
        if (emptyView != null)
            emptyView.setVisibility(View.VISIBLE);
    }

    public final void hideEmpty() {
        if (emptyView != null)
            emptyView.setVisibility(View.GONE);

    }

    public final void hideLoading() {
        if (loadingBar != null)
            loadingBar.setVisibility(View.GONE);
    }

    public void onLoadSuccess(List<Object> items) {
        hideLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            if (items != null && !items.isEmpty()) {
                this.items.clear();
                this.items.addAll(items);
                // Filtering runs before setItems so the adapter never shows rows that belong on
                // the settings screen.
                filterItems();
                if (!AppApplication.adsDisabled) {

                }
                hideEmpty();
                adapter.setItems(this.items);
                adapter.notifyDataSetChanged();
                // Page advances only on a non-empty result, so an empty response does not move it.
                page++;
            } else //noinspection ConstantConditions
                if (adapter.getItems() != null && adapter.getItems().isEmpty()) {
                    showEmpty();
                }
        }
    }

    public void onLoadFailed(String errorMsg) {
        hideLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            //noinspection ConstantConditions
            if (adapter.getItems() != null && !adapter.getItems().isEmpty()) {
                hideEmpty();
            } else {
                showEmpty();
            }
        }
        LogUtils.e(TAG, errorMsg);
    }

    /**
     * The flag is cleared before refreshing, so one sync event causes one reload.
     */
    public void onResume() {
        if (pendingRefresh) {
            pendingRefresh = false;
            onRefresh();
        }
    }

    public void initView(Bundle savedInstanceState) {
        if (context == null) {
            return;
        }
        // Inflated without a parent; whoever calls getGamesCenterView or uses rootView attaches
        // it.
        rootView = LayoutInflater.from(context).inflate(R.layout.home_me_view, null);

        featureList = new ArrayList<>();

        adapter = new MultiTypeAdapter();
        adapter.register(HomeMeUserInfo.class, new UserInfoBinder(listener));
        adapter.register(HomeBannerInfo.class, new BannerViewBinder());
        adapter.register(HomeTask.DataBean.ListBean.class, new HomeTaskBinder(listener, GoldEvent.POSITION_HOME_ME));
        adapter.register(HomeMeFeatures.DataBean.ListBean.class, new FeatureBinder());
        adapter.register(HomeMeDivider.class, new DividerBinder());
        adapter.register(HomeMeCompany.class, new CompanyBinder());
        adapter.register(HomeImageTask.class, new HorizontalImageViewBinder());
        adapter.register(HomeWifi.class, new WifiBinder());
        adapter.register(HomeImageAdTask.class, new ImageAdViewBinder());

        /********游戏中心********/
        gamesCenterView = rootView.findViewById(R.id.games_center_view);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.empty_view);
        loadingBar = rootView.findViewById(R.id.loading_bar);
        // The bar starts hidden and only hideLoading touches it here, so progress is shown by the
        // pull-to-refresh spinner.
        loadingBar.setVisibility(View.GONE);
        refreshLayout = rootView.findViewById(R.id.pull_refresh_layout);

        layoutManager = new XLinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // With no item animator, notifyItemChanged(0) after a gold update redraws the row without
        // a change animation.
        recyclerView.setItemAnimator(null);
        refreshLayout.setOnRefreshListener(this);
        // Runs on the main thread once the view's message queue reaches it, about 200 ms later.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        }, 200);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap reloads only when AdUtils.isReady() returns true; otherwise it is ignored.
                if (AdUtils.isReady()) {
                    onRefresh();
                }
            }
        });
        // Registering last means the event handlers only ever run after the adapter and views
        // exist.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onRefresh() {
        // The page must be reset before presenter.init() and presenter.onRefresh so the request
        // starts from the first page.
        page = 1;
        hideLoading();
        hideEmpty();
        if (presenter != null) {
            presenter.init();
            presenter.onRefresh(page);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoldUpdateEvent(GoldUpdateEvent event) {
        if (event == null) {
            return;
        }
        if (items == null || items.isEmpty()) {
            return;
        }

        //用户信息
        if (items.get(0) instanceof HomeMeUserInfo) {
            // Same update as the home list: gold is reread from Hawk and only row 0 is redrawn.
            HomeMeUserInfo mHomeMeUserInfo = (HomeMeUserInfo) items.get(0);
            if (mHomeMeUserInfo.getData() == null) {
                return;
            }
            mHomeMeUserInfo.getData().setGold(NumberUtils.parseInt(Hawk.get("KEY_USER_GOLD", "0")));
            if (adapter != null) {
                adapter.notifyItemChanged(0);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSynWeChatEvent(SynWeChatEvent event) {
        if (event == null || !event.isSynWeChat()) {
            return;
        }
        // Defers the reload instead of refreshing while the tab may not be shown.
        pendingRefresh = true;
        LogUtils.i(TAG, "onSynWeChatEvent");
    }

    public void onPause() {
    }

    public void onDestroy() {
        // Pairs with the registration at the end of initView; without it the bus keeps delivering
        // events to this view.
        EventBus.getDefault().unregister(this);
    }

    public View getGamesCenterView() {
        return gamesCenterView;

    }
}
