/*
 * Detail screen for one Wi-Fi access point taken from the intent. loadAccessPoint turns it into
 * label and value pairs, and setupAdapter binds them to a RecyclerView. A trailing delete row,
 * when present, calls deleteNetwork, which removes the network through WifiManager. The shared
 * items list feeds the adapter, and a successful delete drops the list's last entry and rebinds.
 * initViews must run first, because the adapter is attached to the RecyclerView it prepares.
 */
package com.garrilix.wifi.v.sample;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.base.BaseFragmentActivity;
import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.ViewHolder;
import com.garrilix.wifi.adapter.CommonAdapter;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.v.sample.bean.AccessPoint;
import com.garrilix.wifi.v.sample.bean.NamePair;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi详情
 */
public class WiFiDetailActivity extends BaseFragmentActivity implements View.OnClickListener {

    public CommonAdapter<NamePair> adapter;
    public RecyclerView recyclerView;
    /**
     * Label and value rows. When a delete row exists it is always the last entry, and
     * deleteNetwork relies on that.
     */
    public List<NamePair> items;
    public AccessPoint accessPoint;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_wifi_detail);
        initViews();
    }

    public final void loadAccessPoint() {
        // A missing intent or AccessPoint extra closes the screen before any row is built.
        if (getIntent() == null || getIntent().getParcelableExtra("AccessPoint") == null) {
            finish();
            return;
        }
        items = new ArrayList<>();
        accessPoint = getIntent().getParcelableExtra("AccessPoint");
        // With no connection info, only the stored fields are listed, and a delete row appears
        // only for a saved network. A connected point adds link speed and IP address and always
        // gets the delete row.
        if (accessPoint.wifiInfo == null) {
            items.add(new NamePair("WiFi名称", accessPoint.ssid));
            items.add(new NamePair("信号强度", accessPoint.level + "dbm"));
            items.add(new NamePair("加密方式", AccessPoint.getSecurityName(accessPoint.securityType, accessPoint.pskType)));
            items.add(new NamePair("WiFi Mac地址", accessPoint.bssid));
            if (accessPoint.isSaved()) {
                items.add(new NamePair("删除网络", ""));
            }
        } else {
            items.add(new NamePair("WiFi名称", accessPoint.ssid));
            items.add(new NamePair("信号强度", accessPoint.level + "dbm"));
            items.add(new NamePair("加密方式", AccessPoint.getSecurityName(accessPoint.securityType, accessPoint.pskType)));
            items.add(new NamePair("最大连接速度", accessPoint.wifiInfo.getLinkSpeed() + "mbps"));
            items.add(new NamePair("分配的ip地址", formatIp(accessPoint.wifiInfo.getIpAddress())));
            items.add(new NamePair("WiFi Mac地址", accessPoint.bssid));
            items.add(new NamePair("删除网络", ""));
        }
        setupAdapter();
    }

    /**
     * WifiInfo puts the first octet in the lowest byte, so the bytes are read from low to high:
     * 0x0100A8C0 gives C0, A8, 00, 01, which is 192.168.0.1. The 0xFF mask also strips the sign
     * bits that >> shifts in when the top byte is 128 or more.
     */
    public final String formatIp(int ipAddress) {
        return (ipAddress & 0xFF) + "." +
                ((ipAddress >> 8) & 0xFF) + "." +
                ((ipAddress >> 16) & 0xFF) + "." +
                (ipAddress >> 24 & 0xFF);
    }

    public final void setupAdapter() {
        // The first call creates and attaches the adapter. Later calls, such as after a delete,
        // only hand the list over again.
        if (adapter == null) {
            adapter = new CommonAdapter<NamePair>(this, R.layout.item_wifi_detail, items) {
                @Override
                public void convert(ViewHolder holder, NamePair item, int position) {
                    View itemView = holder.getView(R.id.itemView);
                    TextView titleTv = (TextView) holder.getView(R.id.titleTv);
                    TextView contentTv = (TextView) holder.getView(R.id.contentTv);
                    TextView deleteTv = (TextView) holder.getView(R.id.deleteTv);
                    // The delete row is recognised by its label, which loadAccessPoint pairs with
                    // an empty value.
                    if ("删除网络".equals(item.getFirst())) {
                        deleteTv.setVisibility(View.VISIBLE);
                        titleTv.setVisibility(View.INVISIBLE);
                        contentTv.setVisibility(View.INVISIBLE);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteNetwork(WiFiDetailActivity.this.accessPoint);
                            }
                        });
                    } else {
                        // Rows are recycled, so the listener is cleared and visibility reset here.
                        // Otherwise a view reused from the delete row would still delete the
                        // network when tapped.
                        itemView.setOnClickListener(null);
                        deleteTv.setVisibility(View.INVISIBLE);
                        titleTv.setVisibility(View.VISIBLE);
                        contentTv.setVisibility(View.VISIBLE);
                        titleTv.setText(item.getFirst());
                        contentTv.setText(item.getSecond());
                    }
                }
            };
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setData(items);
        }
    }

    public void deleteNetwork(final AccessPoint accessPoint) {
        // Without a stored configuration there is no network id to remove, so the method returns
        // without a toast.
        if (items == null || items.isEmpty() || accessPoint == null || accessPoint.configuration == null) {
            return;
        }
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) return;
        // removeNetwork can return false, for instance for a network this app did not add. In that
        // case the list stays as it is and the toast points to system settings.
        boolean delete = wifiManager.removeNetwork(accessPoint.configuration.networkId);
        if (delete) {
            // The delete row is the last item, so removing it hides the delete action once the
            // network is gone.
            items.remove(items.size() - 1);
            setupAdapter();
        }
        ToastUtils.showToastWithDuration(delete ? "删除网络成功" : "该网络是通过系统设置的，请到系统内删除网络！", 3500);
    }

    public final void initViews() {
        View back = findViewById(R.id.back_iv);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        back.setOnClickListener(this);
        // Loading happens here, after the RecyclerView has its layout manager, because
        // setupAdapter attaches the adapter to it.
        loadAccessPoint();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_iv) {
            finish();
        }
    }
}
