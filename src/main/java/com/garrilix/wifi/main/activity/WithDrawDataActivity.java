/*
 * Lists the user's withdraw records. onCreate wires the back arrow and the list with its empty
 * view. It then asks the model for page "1" using the stored sid. A successful reply reaches
 * showRecords, which builds a fresh adapter, and an error is shown as a toast.
 */
package com.garrilix.wifi.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilix.base.BaseActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.BaseListAdapter;
import com.garrilix.wifi.adapter.ViewHolder;
import com.garrilix.wifi.listener.GenericPairListener;
import com.garrilix.wifi.main.model.TiXianRecordModel;
import com.garrilix.wifi.utils.SpUtils;
import com.garrilix.wifi.utils.ToastUtils;

import java.util.List;
import java.util.Map;

/**
 * Withdraw records, newest first, as the server lists them (first page).
 */
public class WithDrawDataActivity extends BaseActivity {
    public ListView recordList;
    public TextView emptyView;
    public TiXianRecordModel recordModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_data);
        ImageView backIv = findViewById(R.id.backIv);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recordList = findViewById(R.id.recordLv);
        emptyView = findViewById(R.id.emptyTv);
        // The empty view is shown while the list has no adapter or an empty one, so it appears
        // until records arrive and also when none come back.
        recordList.setEmptyView(emptyView);

        recordModel = new TiXianRecordModel(new GenericPairListener<List<Object>>() {
            @Override
            public void onResult(List<Object> records, int code) {
                // The reply can arrive after the page was closed; the guard keeps it from touching
                // views of a finishing or destroyed activity.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                showRecords(records);
            }

            @Override
            public void onError(String msg, int code) {
                // The same guard keeps a late error from raising a toast for a page that is
                // already closing.
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                ToastUtils.showToast(msg);
            }
        });
        recordModel.loadRecords("1", SpUtils.getString("sid", this));
    }

    /**
     * Each record is a JSON object with money, status and time.
     */
    public final void showRecords(List<Object> records) {
        // Each reply replaces the adapter as a whole, so records are not appended to an earlier
        // list.
        recordList.setAdapter(new BaseListAdapter<Object>(this, R.layout.item_withdraw_record, records) {
            @Override
            public void convert(ViewHolder holder, Object item, int position) {
                // Every item must be a Map. Any other element type throws ClassCastException while
                // the row is bound.
                Map<?, ?> record = (Map<?, ?>) item;
                TextView moneyTv = holder.getView(R.id.moneyTv);
                TextView statusTv = holder.getView(R.id.statusTv);
                TextView timeTv = holder.getView(R.id.timeTv);
                // A money of 10 shows as 提现10元. A missing key gives null, so the text reads
                // 提现null元, and status or time show "null" the same way.
                moneyTv.setText("提现" + record.get("money") + "元");
                statusTv.setText(String.valueOf(record.get("status")));
                timeTv.setText(String.valueOf(record.get("time")));
            }
        });
    }
}
