/*
 * Shows the user's income records page by page, fetched by IncomeRecordModel for the sid stored in
 * SpUtils. The first load is a refresh that asks for page "1" and builds a new adapter over the
 * records list. Scrolling to the end of ScollListView triggers a load-more that asks for
 * currentPage and appends to the same list. A full page of pageSize items advances currentPage and
 * keeps load-more enabled; a shorter page ends it.
 */
package com.garrilix.wifi.main.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.ProfitListAdapter;
import com.garrilix.wifi.bean.CountInfo;
import com.garrilix.wifi.listener.GenericPairListener;
import com.garrilix.wifi.main.model.IncomeRecordModel;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.LoadingDialog;
import com.garrilix.wifi.view.ScollListView;

import java.util.ArrayList;
import java.util.List;

public class ProfitListActivity extends BaseActivity implements View.OnClickListener {

    private ScollListView listView;
    private ProfitListAdapter adapter;

    private String sid;

    private IncomeRecordModel incomeRecordModel;
    /**
     * Holds the records loaded so far; the adapter built on refresh wraps this list, so appends
     * show up after notifyDataSetChanged.
     */
    private List<CountInfo> records = new ArrayList<>();
    /**
     * A response of exactly this many items is taken to mean more pages exist.
     */
    private int pageSize = 20;
    /**
     * Next page to ask for on load-more; it starts at 1 and advances only after a full page.
     */
    private int currentPage = 1;

    private Context context;
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profit_list_layout);
        initStatusBar();

        context = this;

        initListeners();

        sid = SpUtils.getString("sid", this);
        loadRecords(sid, true);
        // Records a statistics event each time the screen is created.
        StatisticsUtils.getInstance().onEvent(context, "count_show_syjl");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initListeners() {
        ImageView backBtn = (ImageView) findViewById(R.id.telephone_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView = (ScollListView) findViewById(R.id.tx_result_lv);
        listView.setOnLoadMoreListener(new ScollListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more reuses the sid read in onCreate and sets refresh to false, so results
                // are appended.
                loadRecords(sid, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    protected void initStatusBar() {
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.barColor("#EEEEEE");
        immersionBar.fitsSystemWindows(true);
        immersionBar.statusBarDarkFont(true);
        immersionBar.statusBarColor("#ffffff");
        immersionBar.navigationBarColor("#ffffff");
        immersionBar.navigationBarDarkIcon(true, 0.2f);
        immersionBar.init();
    }

    void loadRecords(final String sid , final boolean refresh) {
        loadingDialog = new LoadingDialog(context, "正在获取记录...", true, true);
        // Each call makes a new model and listener; both callbacks return early if the activity is
        // finishing or destroyed.
        incomeRecordModel = new IncomeRecordModel(new GenericPairListener<List<CountInfo>>() {
            @Override
            public void onResult(List<CountInfo> model, int type) {
                if(isFinishing() || isDestroyed()) {
                    return;
                }

                if (records == null) {
                    return;
                }
                loadingDialog.dismiss();
                // Nothing is loaded yet and nothing came back, so it shows the empty message and the
                // end of the list, sets an adapter over the empty result and stops.
                if (records.isEmpty() && (model == null || model.isEmpty())) {
                    ToastUtils.showToast("数据为空");
                    listView.setHasMore(false, "");
                    adapter = new ProfitListAdapter(context, model);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    return;
                }

                // Example: the first refresh returns 20 items, so currentPage becomes 2 and
                // load-more stays on; load-more asks for "2", gets 7 items, and currentPage stays
                // 2 with load-more off.
                if(model.size()==pageSize){
                    currentPage++;
                    listView.setHasMore(true, "");
                }else{
                    listView.setHasMore(false, "");
                }

                // A refresh replaces the list contents and sets a new adapter; a load-more appends
                // and notifies the adapter set by the earlier refresh.
                if (refresh) {
                    records.clear();
                    records.addAll(model);
                    adapter = new ProfitListAdapter(context,records);
                    listView.setAdapter(adapter);
                } else{
                    records.addAll(model);
                    adapter.notifyDataSetChanged();
                }
            }
            @Override
            public void onError(String error, int type) {
                if(isFinishing() || isDestroyed()) {
                    return;
                }
                loadingDialog.dismiss();
                ToastUtils.showToast("数据加载失败，请重试...");
            }
        });
        // A refresh always asks for page "1"; a load-more sends currentPage as a string.
        incomeRecordModel.requestRecord(sid,refresh ? "1":("" + currentPage));
    }
}
