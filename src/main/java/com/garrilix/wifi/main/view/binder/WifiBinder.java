/*
 * Builds the home WiFi tools card, with four entries that open the safety detection, speed test,
 * network diagnosis and signal check screens. A bind does nothing because the card is static. All
 * behavior lives in the holder's click handler, which starts the matching activity. For the speed
 * test and diagnosis it shows a toast instead when there is no network.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeWifi;
import com.garrilix.wifi.s.activity.DetectActivity;
import com.garrilix.wifi.s.activity.NSpeedActivity;
import com.garrilix.wifi.s.activity.NetActivity;
import com.garrilix.wifi.s.activity.SignalActivity;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.NetworkUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.mediamain.android.view.FoxWallView;

import me.drakeet.multitype.ItemViewBinder;

public class WifiBinder extends ItemViewBinder<HomeWifi, WifiBinder.WifiViewHolder> {

    @NonNull
    @Override
    public WifiViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new WifiViewHolder(inflater.inflate(R.layout.home_me_wifi_layout,parent,false));
    }

    /**
     * Left empty because nothing on the card depends on the item; the holder wires its clicks
     * once, at creation.
     */
    @Override
    public void onBindViewHolder(@NonNull WifiViewHolder viewHolder, @NonNull HomeWifi item) {

    }

    public static class WifiViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout safeLayout;
        public LinearLayout speedLayout;
        public LinearLayout signalLayout;
        public LinearLayout diagnosisLayout;

        public WifiViewHolder(@NonNull View itemView) {
            super(itemView);
            safeLayout = itemView.findViewById(R.id.wifi_safe);
            speedLayout = itemView.findViewById(R.id.wifi_cs);
            signalLayout = itemView.findViewById(R.id.wifi_signal);
            LinearLayout foxWallLayout = itemView.findViewById(R.id.ad_lay);
            FoxWallView foxWallView = itemView.findViewById(R.id.TMAw1);
            diagnosisLayout = itemView.findViewById(R.id.wifi_diagnosis);
            // All four entries share this holder as their listener, so onClick tells them apart by
            // view id.
            safeLayout.setOnClickListener(this);
            speedLayout.setOnClickListener(this);
            signalLayout.setOnClickListener(this);
            diagnosisLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Returns early when no context is available, so no activity is started.
            if (itemView == null){
                return;
            }
            Context context = itemView.getContext();
            if (context == null){
                return;
            }
            switch (v.getId()) {
                case R.id.wifi_safe:// 安全检测
                    context.startActivity(new Intent(context, DetectActivity.class));
                    LogUtils.d("WifiViewBinder","安全检测");
                    break;
                case R.id.wifi_cs://网络测试
                    // Both network-dependent screens check for no connection first and show a
                    // toast instead of starting the activity, while the safety and signal screens
                    // open regardless.
                    if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                        ToastUtils.showToast("请先连接网络，再测速");
                    } else {
                        context.startActivity(new Intent(context, NSpeedActivity.class));
                        LogUtils.d("WifiViewBinder","网络测试");
                    }
                    break;
                case R.id.wifi_diagnosis: //网络诊断
                    if (NetworkUtils.getNetworkType() == NetworkUtils.NetworkType.NETWORK_NO) {
                        ToastUtils.showToast("请先连接网络，再进行网络诊断");
                    } else {
                        context.startActivity(new Intent(context, NetActivity.class));
                        LogUtils.d("WifiViewBinder","网络诊断");
                    }
                    break;
                // Reached by the signal entry, the only other view given this listener; any other
                // id would also open the signal screen.
                default:// 信号检测
                    context.startActivity(new Intent(context, SignalActivity.class));
                    LogUtils.d("WifiViewBinder","信号检测");
            }
        }
    }
}
