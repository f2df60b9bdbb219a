/*
 * Binds the sign-in card: a grid of daily reward cells, a tips line and an optional ad strip.
 * onBindViewHolder gives the holder the listener and the day list, and fills the grid through a
 * BaseListAdapter built in the holder's constructor. It also stores whatever StringUtils.getNumber
 * extracts from the tips text under a Hawk key. While rendering, the grid adapter records which
 * cell is today, and the item click handler uses that position to decide whether a tapped day goes
 * to HomeSignBeanListener. API level, ROM and overlay permission decide whether the ad strip or a
 * help icon shows.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garrilix.wifi.R;
import com.garrilix.wifi.adapter.BaseListAdapter;
import com.garrilix.wifi.adapter.MarqueeAdapter;
import com.garrilix.wifi.adapter.ViewHolder;
import com.garrilix.wifi.bean.FloatWindowEvent;
import com.garrilix.wifi.bean.HomeMainSignBean;
import com.garrilix.wifi.bean.HomeSignTask;
import com.garrilix.wifi.bean.MarqueeViewBean;
import com.garrilix.wifi.listener.HomeSignBeanListener;
import com.garrilix.wifi.utils.DeviceUtils;
import com.garrilix.wifi.utils.OverlayPermissionUtils;
import com.garrilix.wifi.utils.StatisticsUtils;
import com.garrilix.wifi.utils.StringUtils;
import com.garrilix.wifi.utils.ToastUtils;
import com.garrilix.wifi.view.XMarqueeView;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 签到任务
 */
public class SignTaskBinder extends ItemViewBinder<HomeSignTask, SignTaskBinder.SignViewHolder> {

    /**
     * Passed to the holder on every bind; it receives the day the user taps to sign.
     */
    private HomeSignBeanListener listener;
    /**
     * One adapter is shared by all holders of this binder. It is created on the first bind that
     * shows ad words and refilled with setItems afterwards.
     */
    private MarqueeAdapter marqueeAdapter;

    public SignTaskBinder(HomeSignBeanListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public SignViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.home_main_sign_item_layout, viewGroup, false);
        return new SignViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SignViewHolder holder, @NonNull HomeSignTask item) {
        holder.clickListener = listener;
        // signList and the grid data come from the same list, so positions in onItemClick index
        // the cells shown.
        holder.signList = item.getList();
        holder.tipsTv.setText(item.getSign_hot());
        holder.bindSignList(item.getList());

        // An empty result is skipped, so tips text without a number leaves the last stored value
        // in place.
        String signBalance = StringUtils.getNumber(item.getSign_hot());
        if (!TextUtils.isEmpty(signBalance)) {
            Hawk.put("KEY_SIGN_RMB_COUNT", signBalance);
        }

        // The permission check runs on API 23 and up, except on a special ROM that reports system
        // version "8.1.0". For example, a special ROM on "9" is checked. A special ROM on "8.1.0",
        // or any device below API 23, takes the else branch and shows the ad strip with no check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (!DeviceUtils.isSpecialRom() ||
                        !"8.1.0".equals(DeviceUtils.getSystemVersion()))) {
            // Without overlay permission the help icon replaces the ad strip; tapping the icon
            // posts a FloatWindowEvent.
            if (!OverlayPermissionUtils.canDrawOverlays(holder.context)) {
                holder.helpIv.setVisibility(View.VISIBLE);
                holder.marqueeView.setVisibility(View.GONE);
            } else {
                holder.helpIv.setVisibility(View.GONE);
                List<MarqueeViewBean> list = item.getAdWord();
                if (list != null && !list.isEmpty()) {
                    holder.marqueeView.setVisibility(View.VISIBLE);
                    // The adapter is reattached after setItems, so this holder's marquee uses it
                    // even when another holder created it.
                    if (marqueeAdapter == null) {
                        marqueeAdapter = new MarqueeAdapter(list, holder.itemView.getContext(), "0");
                        holder.marqueeView.setAdapter(marqueeAdapter);
                    } else {
                        marqueeAdapter.setItems(list);
                        holder.marqueeView.setAdapter(marqueeAdapter);
                    }
                    // stopFlipping follows every adapter change in both branches, which leaves the
                    // strip stopped after a bind.
                    holder.marqueeView.stopFlipping();
                } else {
                    holder.marqueeView.setVisibility(View.GONE);
                }
            }
        } else {
            // Same ad-strip handling as above, without the permission check; the help icon is
            // always hidden on this path.
            holder.helpIv.setVisibility(View.GONE);
            List<MarqueeViewBean> list = item.getAdWord();
            if (list != null && !list.isEmpty()) {
                holder.marqueeView.setVisibility(View.VISIBLE);
                if (marqueeAdapter == null) {
                    marqueeAdapter = new MarqueeAdapter(list, holder.itemView.getContext(), "0");
                    holder.marqueeView.setAdapter(marqueeAdapter);
                } else {
                    marqueeAdapter.setItems(list);
                    holder.marqueeView.setAdapter(marqueeAdapter);
                }
                holder.marqueeView.stopFlipping();
            } else {
                holder.marqueeView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Owns the day grid and its click rules. The grid adapter writes todayPosition during
     * rendering, and onItemClick reads it.
     */
    public static class SignViewHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemClickListener {

        ImageView helpIv;
        TextView tipsTv;
        GridView gridView;
        XMarqueeView marqueeView;
        /**
         * Starts at 0 and changes only when a rendered cell is today. With no today cell, only
         * position 0 passes the click check.
         */
        private int todayPosition;
        private List<HomeMainSignBean> signList;
        private HomeSignBeanListener clickListener;
        private BaseListAdapter<HomeMainSignBean> signAdapter;
        private Context context;

        public SignViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();

            helpIv = itemView.findViewById(R.id.qdtqjl);
            TextView titleTv = itemView.findViewById(R.id.titleTv);
            tipsTv = itemView.findViewById(R.id.titleTipsTv);
            gridView = itemView.findViewById(R.id.gridView);
            marqueeView = itemView.findViewById(R.id.xMarqueeView);
            helpIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EventBus.getDefault().post(new FloatWindowEvent());
                }
            });

            // Built once per holder with the item_sign_red layout; bindSignList only swaps its
            // data.
            signAdapter = new BaseListAdapter<HomeMainSignBean>(context, R.layout.item_sign_red) {

                @Override
                public void convert(ViewHolder helper, HomeMainSignBean item, int position) {
                    TextView signDayTv = (TextView) helper.getView(R.id.signDayTv);
                    TextView todayTv = (TextView) helper.getView(R.id.signStatusTv);
                    // Each cell's background and colour are reset first because GridView reuses
                    // cell views; otherwise a reused cell could keep an earlier today highlight.
                    todayTv.setBackgroundResource(0);
                    if ("补签".equals(item.getStatus())) {
                        todayTv.setTextColor(Color.parseColor("#FD5051"));
                    } else {
                        todayTv.setTextColor(Color.parseColor("#999999"));
                    }

                    // Only a today cell whose status is not "已领" gets the yellow oval and brown
                    // text. Elsewhere a "补签" status shows red text, and any other status shows
                    // grey text.
                    if (item.isIs_today()) {
                        todayPosition = position;
                        if (!"已领".equals(item.getStatus())) {
                            todayTv.setBackgroundResource(R.drawable.bg_shape_yellow_oval);
                            todayTv.setTextColor(Color.parseColor("#AD4907"));
                        }
                        signDayTv.setText(Html.fromHtml(context.getString(R.string.home_sign_today)));
                    } else {
                        signDayTv.setText("第" + item.getDay() + "天");
                    }

                    todayTv.setText(item.getStatus());

                    TextView signRedTv = (TextView) helper.getView(R.id.signRedTv);
                    signRedTv.setText(Html.fromHtml(context.getString(R.string.home_sign_red_money, item.getMoney()
                    )));
                    // The red-packet icon shows complete when is_signed is 1 and the status is not
                    // "未领取". Otherwise today's cell shows the receive icon and other days show the
                    // disabled icon.
                    if (item.getIs_signed() == 1 && !TextUtils.equals("未领取", item.getStatus())) {
                        signRedTv.setBackground(context.getResources().getDrawable(R.mipmap.home_sign_red_icon_complete));
                    } else {
                        if (item.isIs_today()) {
                            signRedTv.setBackground(context.getResources().getDrawable(R.mipmap.home_sign_red_icon_receive));
                        } else {
                            signRedTv.setBackground(context.getResources().getDrawable(R.mipmap.home_sign_red_icon_disabled));
                        }
                    }
                }
            };

        }

        /**
         * The adapter and click listener are set again on each bind, before the new data is handed
         * to the adapter.
         */
        private void bindSignList(List<HomeMainSignBean> list) {
            if (signAdapter == null) return;
            gridView.setAdapter(signAdapter);
            gridView.setOnItemClickListener(this);
            signAdapter.setData(list);
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // 小于等于今日position
            if (position > todayPosition || clickListener == null || signList == null || signList.size() <= position) {
                ToastUtils.showToast("未到可领取日期！");
                return;
            }
            // An unsigned day (is_signed 0) is passed to the listener. A signed day with status
            // "未领取", and every other case, only shows a toast.
            if (signList.get(position).getIs_signed() == 0)
                clickListener.onSignLoaded(signList.get(position));
            else if (signList.get(position).getIs_signed() == 1 && TextUtils.equals("未领取", signList.get(position).getStatus()))
                ToastUtils.showToast("已超过补签的日期！");
            else ToastUtils.showToast("已签到！");
            // The click event is counted for every tap that passes the guard above, whichever
            // branch ran.
            StatisticsUtils.getInstance().onEvent(view.getContext(), "count_click_qdhl");
        }
    }

}
