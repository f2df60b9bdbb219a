/*
 * Keeps a home list screen in step with its presenter: onLoadSuccess and onLoadFailed settle the
 * loading bar, pull-to-refresh spinner and empty view, and onRefresh asks the presenter for page
 * 1. The items list is the same list handed to the MultiTypeAdapter, so setTaskList and the
 * EventBus handlers change entries in place and notify only the affected position. The view fields
 * are public and not set by the constructor, so every method null-checks them before use.
 */
package com.garrilix.wifi.main.view;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrilix.base.PullRefreshLayout;
import com.garrilix.wifi.bean.GoldUpdateEvent;
import com.garrilix.wifi.bean.HomeMainUserInfo;
import com.garrilix.wifi.bean.MainHeaderTaskBean;
import com.garrilix.wifi.bean.SynWeChatEvent;
import com.garrilix.wifi.listener.ResultListener;
import com.garrilix.wifi.main.presenter.MainPresenter;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NumberUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeMainView implements PullRefreshLayout.OnRefreshListener {
    public static final String TAG = "ytytpl";

    public MultiTypeAdapter adapter;
    public TextView emptyView;
    public ProgressBar loadingBar;
    public PullRefreshLayout refreshLayout;
    public Context context;
    public MainPresenter presenter;
    public List<Object> items = new ArrayList<>();

    public HomeMainView(Context context, MainPresenter presenter, ResultListener listener) {
        this.context = context;
        this.presenter = presenter;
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

    /**
     * Replaces the rows only when the new list has entries; a null or empty result leaves the
     * current rows on screen and shows the empty view only if the adapter holds nothing yet.
     */
    public void onLoadSuccess(List<Object> items) {
        hideLoading();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (adapter != null) {
            if (items != null && !items.isEmpty()) {
                // Clearing and refilling the same list instance keeps the positions used by
                // setTaskList and onGoldUpdateEvent aligned with what the adapter displays.
                this.items.clear();
                this.items.addAll(items);
                hideEmpty();
                adapter.setItems(this.items);
                adapter.notifyDataSetChanged();
            } else //noinspection ConstantConditions
                if (adapter.getItems() != null && adapter.getItems().isEmpty()) {
                    showEmpty();
                }
        }
    }

    /**
     * The empty view appears only when nothing is displayed; for example, a refresh failing over 5
     * existing rows keeps them visible and just logs the message.
     */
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

    @Override
    public void onRefresh() {
        // Both overlays are hidden because the pull-to-refresh spinner already shows progress for
        // this request.
        hideLoading();
        hideEmpty();
        if (presenter != null) {
            presenter.refreshData(1);
        }
    }

    /**
     * Returns silently if the list, the items or the adapter is missing, so tasks arriving before
     * the first load are dropped.
     */
    public void setTaskList(List<MainHeaderTaskBean> list) {

        if (list == null || items == null || adapter == null) {
            return;
        }


        for (int i = 0; i < items.size(); i++) {
            Object homeObject = items.get(i);
            if (homeObject != null && homeObject instanceof HomeMainUserInfo) {
                ((HomeMainUserInfo) homeObject).setTaskBeanList(list);
                // Guards against notifying a position the adapter does not yet hold, which can
                // happen when items grew before setItems was called.
                if (adapter.getItemCount() > i) {
                    adapter.notifyItemChanged(i);
                }
                // Only the first user-info row receives the tasks.
                break;
            }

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
        if (items.get(0) instanceof HomeMainUserInfo) {
            HomeMainUserInfo mHomeMainUserInfo = (HomeMainUserInfo) items.get(0);
            if (mHomeMainUserInfo.getData() == null) {
                return;
            }
            mHomeMainUserInfo.getData().setGold(NumberUtils.parseInt(Hawk.get("KEY_USER_GOLD", "0")));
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
        LogUtils.i(TAG, "onSynWeChatEvent");
        // Only records a statistics event; no data is reloaded here.
        StatisticsUtils.getInstance().onEvent(context, "count_into_bushu");
    }
}
