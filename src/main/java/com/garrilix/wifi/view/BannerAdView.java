/*
 * A compound view that inflates its own layout into itself and fills it from a BannerAdInfo. Three
 * texts are set directly, and the icon is loaded through GlideImageLoader. setBannerAdInfo can be
 * called again to show another ad in the same view.
 */
package com.garrilix.wifi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garrilix.glide.GlideImageLoader;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.BannerAdInfo;

/**
 * A banner that advertises one web task: its icon, title, reward text and button text. The screen
 * that holds it sets the click.
 */
public class BannerAdView extends RelativeLayout {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView contentView;
    private final TextView buttonView;

    public BannerAdView(Context context) {
        this(context, null);
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes this RelativeLayout the parent, so the ids below are found among
        // its own children and must exist in view_banner_ad.
        LayoutInflater.from(context).inflate(R.layout.view_banner_ad, this, true);
        iconView = findViewById(R.id.adIconIv);
        titleView = findViewById(R.id.adTitleTv);
        contentView = findViewById(R.id.adContentTv);
        buttonView = findViewById(R.id.adBtnTv);
    }

    public void setBannerAdInfo(BannerAdInfo info) {
        titleView.setText(info.getTitle());
        contentView.setText(info.getContent());
        buttonView.setText(info.getBtnContent());
        new GlideImageLoader().displayImage(getContext(), info.getIcon(), iconView);
    }
}
