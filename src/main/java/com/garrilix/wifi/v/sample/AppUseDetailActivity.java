/*
 * Shows one app's usage detail from the PackageLocal passed in the intent. initViews builds a
 * RecyclerView backed by a MultiTypeAdapter, and loadData fills one shared list for it. The list
 * holds a header row for the package, a sum row with its use count and time, then that package's
 * usage records. The adapter picks each row's view by the item's class.
 */
package com.garrilix.wifi.v.sample;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.AppUseSum;
import com.garrilix.wifi.bean.HomeMainAppTaskInfo;
import com.garrilix.wifi.used.time.AppUsageManager;
import com.garrilix.wifi.used.time.AppUsageRecord;
import com.garrilix.wifi.v.sample.bean.PackageLocal;
import com.garrilix.wifi.v.sample.view.PackageLocalViewBinder;
import com.garrilix.wifi.v.sample.view.AppUseSumViewBinder;
import com.garrilix.wifi.v.sample.view.AppUsageViewBinder;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

public class AppUseDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    public TextView titleView;
    public RecyclerView recyclerView;
    /**
     * Backing list for the adapter; loadData clears and refills it, so a repeat load does not
     * stack rows.
     */
    public List<Object> items = new ArrayList<>();
    public MultiTypeAdapter adapter;

    public final void initViews() {
        View back = findViewById(R.id.back_iv);
        titleView = (TextView) findViewById(R.id.headTitleTv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        back.setOnClickListener(this);
        //设置适配器
        adapter = new MultiTypeAdapter();
        // Every class put into items needs a binder registered here, because MultiTypeAdapter
        // chooses the row view by the item's class.
        adapter.register(PackageLocal.class, new PackageLocalViewBinder());
        adapter.register(AppUseSum.class, new AppUseSumViewBinder());
        adapter.register(AppUsageRecord.class, new AppUsageViewBinder());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Item animations are off, so the full notifyDataSetChanged refresh redraws rows without
        // animating them.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back_iv) {
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_app_use_detail);
        // initViews must run before loadData, which writes to titleView and to the adapter that
        // initViews creates.
        initViews();
        loadData();
    }

    public final void loadData() {
        // Without an intent or a PackageLocal extra there is nothing to show, so the screen closes
        // instead of showing an empty list.
        if (getIntent() == null) {
            finish();
            return;
        }
        PackageLocal packageLocal = getIntent().getParcelableExtra("PackageLocal");
        if (packageLocal == null) {
            finish();
            return;
        }
        titleView.setText(packageLocal.getName());
        AppUsageManager appUsageManager = AppUsageManager.getInstance(this);
        // This query runs before getAppTaskInfos and getUsageRecords are read below.
        appUsageManager.queryUsage(0, 1);
        items.clear();
        items.add(packageLocal);
        AppUseSum appUseSum = new AppUseSum();
        // The package's getPath value is the key matched against task package names and used to
        // fetch its records.
        String pkg = packageLocal.getPath();
        // Only the first matching task info is copied. With no match, the sum row keeps
        // AppUseSum's default values.
        for (HomeMainAppTaskInfo info : appUsageManager.getAppTaskInfos()) {
            if (info.getmPackageName().equals(pkg)) {
                appUseSum.setSumNumber(info.getmUsedCount());
                appUseSum.setSumTime(info.getmUsedTime());
                break;
            }
        }
        items.add(appUseSum);
        items.addAll(appUsageManager.getUsageRecords(pkg));
        // Rows end up in this order: header, sum, then the records in the order the manager
        // returns them.
        if (adapter != null) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    }
}
