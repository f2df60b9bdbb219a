/*
 * Shows a home-screen row of one, two or three tappable task images and sends each tap to an
 * in-app screen or a web page. onBindViewHolder picks the arrangement from the list size, stores
 * each entry's click URL in url1 to url3 in list order and loads each entry's image through
 * loadImage. The holder's shared click handler maps the tapped ImageView id back to one of those
 * stored URLs, so it acts on the item last bound to that row. Scheme URLs are routed by type to
 * fixed activities, an EventBus event or DispatchActivity; others open in X5WebViewActivity.
 */
package com.garrilix.wifi.main.view.binder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeImageTask;
import com.garrilix.wifi.bean.HomeViewPageEvent;
import com.garrilix.wifi.luckly.activity.CircleLotteryActivity;
import com.garrilix.wifi.luckly.activity.LuckyFlopActivity;
import com.garrilix.wifi.luckly.activity.LuckyRedActivity;
import com.garrilix.wifi.main.activity.DispatchActivity;
import com.garrilix.wifi.utils.LogUtils;
import com.garrilix.wifi.utils.SchemeUtils;
import com.garrilix.wifi.web.X5WebViewActivity;

import org.greenrobot.eventbus.EventBus;

import me.drakeet.multitype.ItemViewBinder;

public class ImageTaskBinder extends ItemViewBinder<HomeImageTask,ImageTaskBinder.ImageTaskViewHolder> {

    /**
     * Tag for the debug logs written in onBindViewHolder and loadImage; onClick uses the same text
     * as a literal rather than this field.
     */
    public String logTag ="ThreeImageViewBinder";
    @Override
    public void onBindViewHolder(@NonNull ImageTaskViewHolder holder, @NonNull HomeImageTask homeImageTask) {
        // A missing item, data block or list skips binding entirely, so a recycled row keeps its
        // previous arrangement, images and URLs.
        if (homeImageTask == null||homeImageTask.getData()==null||homeImageTask.getData().getList()==null) {
            return;
        }

       // The list size alone chooses the arrangement; for example 3 entries show the three-image
       // layout and hide both the single image and the two-image layout.
       int imageCount = homeImageTask.getData().getList().size();
        LogUtils.d(logTag,"image size = "+ imageCount);

        // Counts other than 1, 2 or 3 hide every arrangement and clear the stored URLs.
        if (imageCount == 3) {
            ImageTaskViewHolder.getOneImage1(holder).setVisibility(View.GONE);
            ImageTaskViewHolder.getTwoImageLayout(holder).setVisibility(View.GONE);
            ImageTaskViewHolder.getThreeImageLayout(holder).setVisibility(View.VISIBLE);
            // Entry i writes url(i+1) and loads into the i-th view of the three-image layout; the
            // index checks map 0, 1 and 2 to fixed views.
            for (int i = 0; i < imageCount; i++) {
                if (i == 0) {
                    ImageTaskViewHolder.setUrl1(holder,homeImageTask.getData().getList().get(i).getUrl());
                    loadImage(homeImageTask.getData().getList().get(i).getSrc(),ImageTaskViewHolder.getThreeImage1(holder));
                } else if (i== 1){
                    ImageTaskViewHolder.setUrl2(holder,homeImageTask.getData().getList().get(i).getUrl());
                    loadImage(homeImageTask.getData().getList().get(i).getSrc(),ImageTaskViewHolder.getThreeImage2(holder));
                } else if (i == 2) {
                    ImageTaskViewHolder.setUrl3(holder,homeImageTask.getData().getList().get(i).getUrl());
                    loadImage(homeImageTask.getData().getList().get(i).getSrc(),ImageTaskViewHolder.getThreeImage3(holder));
                }
            }
        } else if (imageCount == 2) {
            ImageTaskViewHolder.getOneImage1(holder).setVisibility(View.GONE);
            ImageTaskViewHolder.getThreeImageLayout(holder).setVisibility(View.GONE);
            ImageTaskViewHolder.getTwoImageLayout(holder).setVisibility(View.VISIBLE);
            for (int i = 0; i < imageCount; i++) {
                if (i == 0) {
                    ImageTaskViewHolder.setUrl1(holder,homeImageTask.getData().getList().get(i).getUrl());
                    loadImage(homeImageTask.getData().getList().get(i).getSrc(),ImageTaskViewHolder.getTwoImage1(holder));
                } else if (i == 1) {
                    ImageTaskViewHolder.setUrl2(holder,homeImageTask.getData().getList().get(i).getUrl());
                    loadImage(homeImageTask.getData().getList().get(i).getSrc(),ImageTaskViewHolder.getTwoImage2(holder));
                }
            }
        } else if (imageCount == 1) {
            // The single image view is both the visible arrangement and the load target, and only
            // url1 is written.
            ImageTaskViewHolder.getOneImage1(holder).setVisibility(View.VISIBLE);
            ImageTaskViewHolder.getThreeImageLayout(holder).setVisibility(View.GONE);
            ImageTaskViewHolder.getTwoImageLayout(holder).setVisibility(View.GONE);
            for (int i = 0; i < imageCount; i++) {
                if (i == 0) {
                    ImageTaskViewHolder.setUrl1(holder,homeImageTask.getData().getList().get(i).getUrl());
                    loadImage(homeImageTask.getData().getList().get(i).getSrc(),ImageTaskViewHolder.getOneImage1(holder));
                }
            }
        } else {
            ImageTaskViewHolder.getOneImage1(holder).setVisibility(View.GONE);
            ImageTaskViewHolder.getTwoImageLayout(holder).setVisibility(View.GONE);
            ImageTaskViewHolder.getThreeImageLayout(holder).setVisibility(View.GONE);
            ImageTaskViewHolder.setUrl1(holder, null);
            ImageTaskViewHolder.setUrl2(holder, null);
            ImageTaskViewHolder.setUrl3(holder, null);
        }

    }

    /**
     * One layout holds all three arrangements; binding only toggles which of them is visible.
     */
    @NonNull
    @Override
    public ImageTaskViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.home_three_image_task_view, parent, false);
        return new ImageTaskViewHolder(itemView);
    }

    /**
     * A URL ending in .gif is decoded as an animated GIF in ARGB_8888 with only the decoded
     * resource cached on disk; every other URL, including null, takes the plain load branch. Glide
     * is started from the application context, so requests follow the application's lifecycle
     * rather than the hosting screen's. Any exception is printed and not rethrown, so binding
     * continues.
     */
    public final void loadImage(String imageUrl, ImageView imageView) {
        try {
            LogUtils.d(logTag,"imageUrl = " +imageUrl);
            if (imageUrl!=null&&imageUrl.endsWith(".gif")) {
                Glide.with(AppApplication.getAppContext())
                        .asGif()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .load(imageUrl)
                        .into(imageView);
            } else {
                Glide.with(AppApplication.getAppContext())
                        .load(imageUrl)
                        .into(imageView);
            }
        } catch (Exception e ) {
            e.printStackTrace();
        }

    }

    /**
     * One click listener serves all six image views and reads the URLs stored by the last bind;
     * clickUrl keeps the URL picked by the most recent tap.
     */
    public final static class ImageTaskViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public LinearLayout twoImageLayout;
        public LinearLayout threeImageLayout;
        public ImageView threeImage1;
        public ImageView threeImage2;
        public ImageView threeImage3;
        public ImageView twoImage1;
        public ImageView twoImage2;
        public ImageView oneImage1;
        public String url1;
        public String url2;
        public String url3;
        public String clickUrl;

        /**
         * Every image view of all three arrangements is looked up once and given this holder as
         * listener, so onClick can tell them apart only by view id.
         */
        public ImageTaskViewHolder(@NonNull View itemView) {
            super(itemView);
            twoImageLayout = itemView.findViewById(R.id.two_lay);
            threeImageLayout = itemView.findViewById(R.id.three_lay);
            threeImage1 = itemView.findViewById(R.id.three_lay_one_image_view);
            threeImage2 = itemView.findViewById(R.id.three_lay_two_image_view);
            threeImage3 = itemView.findViewById(R.id.three_lay_three_image_view);

            twoImage1 = itemView.findViewById(R.id.two_lay_one_image_view);
            twoImage2 = itemView.findViewById(R.id.two_lay_two_image_view);

            oneImage1 = itemView.findViewById(R.id.one_lay_one_image_view);


            threeImage1.setOnClickListener(this);
            threeImage2.setOnClickListener(this);
            threeImage3.setOnClickListener(this);
            twoImage1.setOnClickListener(this);
            twoImage2.setOnClickListener(this);
            oneImage1.setOnClickListener(this);

        }

        public static LinearLayout getTwoImageLayout(ImageTaskViewHolder holder) {
            return holder.twoImageLayout;
        }

        public static LinearLayout getThreeImageLayout(ImageTaskViewHolder holder) {
            return holder.threeImageLayout;
        }

        public static ImageView getThreeImage1(ImageTaskViewHolder holder) {
            return holder.threeImage1;
        }

        public static ImageView getThreeImage2(ImageTaskViewHolder holder) {
            return holder.threeImage2;
        }

        public static ImageView getThreeImage3(ImageTaskViewHolder holder) {
            return holder.threeImage3;
        }

        public static ImageView getTwoImage1(ImageTaskViewHolder holder) {
            return holder.twoImage1;
        }

        public static ImageView getTwoImage2(ImageTaskViewHolder holder) {
            return holder.twoImage2;
        }

        public static ImageView getOneImage1(ImageTaskViewHolder holder) {
            return holder.oneImage1;
        }

        /**
         * The url setters are called during binding; their return value is unused by the callers
         * shown.
         */
        public static String setUrl1(ImageTaskViewHolder holder ,String s ) {
            holder.url1 = s;
            return s;
        }

        public static String setUrl2(ImageTaskViewHolder holder ,String s ) {
            holder.url2 = s;
            return s;
        }

        public static String setUrl3(ImageTaskViewHolder holder ,String s ) {
            holder.url3 = s;
            return s;
        }

        @Override
        public void onClick(View view) {
            if (null == itemView) return;
            Context context = itemView.getContext();
            if (null == context) return;

            boolean startWithDeepLink;
            // The first view of each arrangement maps to url1, the second to url2 and the third to
            // url3, because binding writes entries in list order regardless of layout; for example
            // a tap on the second image of the two-image layout reads url2, set from list entry 1.
            if (view.getId() == R.id.three_lay_one_image_view) {
                clickUrl =url1;
            } else if (view.getId() == R.id.three_lay_two_image_view) {
                clickUrl =url2;
            } else if (view.getId() == R.id.three_lay_three_image_view) {
                clickUrl =url3;
            } else if (view.getId() == R.id.two_lay_one_image_view) {
                clickUrl =url1;
            } else if (view.getId() == R.id.two_lay_two_image_view) {
                clickUrl =url2;
            } else if (view.getId() == R.id.one_lay_one_image_view) {
                clickUrl =url1;
            }

            LogUtils.d("ThreeImageViewBinder","mUrl = "+clickUrl);

            // Scheme URLs are routed by their type below; every other URL opens in the web view
            // with an empty title.
            startWithDeepLink = SchemeUtils.isSchemeUrl(clickUrl);

            if (startWithDeepLink) {
                String fetDispatchActivityBySuffix = SchemeUtils.getSchemeType(clickUrl);
                // flop, index_guideLottery and chouhongbao start fixed activities, idionsPuzzle
                // posts a HomeViewPageEvent with HOME_CCY_PAGE on the default EventBus, signed
                // goes to DispatchActivity under the fixed key index_guideSign, and any other type
                // is passed to DispatchActivity as it is.
                if ("flop".equals(fetDispatchActivityBySuffix)) {
                    Intent intentWx = new Intent(context, LuckyFlopActivity.class);
                    context.startActivity(intentWx);
                } else if ("idionsPuzzle".equals(fetDispatchActivityBySuffix)) {
                    EventBus.getDefault().post(new HomeViewPageEvent(HomeViewPageEvent.HOME_CCY_PAGE));
                } else if ("signed".equals(fetDispatchActivityBySuffix)) {
                    DispatchActivity.start(context, "index_guideSign", "");
                } else if ("index_guideLottery".equals(fetDispatchActivityBySuffix)) {
                    Intent intentWx = new Intent(context, CircleLotteryActivity.class);
                    context.startActivity(intentWx);
                } else if ("chouhongbao".equals(fetDispatchActivityBySuffix)) {
                    Intent intentWx = new Intent(context, LuckyRedActivity.class);
                    context.startActivity(intentWx);
                } else {
                    DispatchActivity.start(context, fetDispatchActivityBySuffix, "");
                }

            } else {
                // The title is passed as an empty string and no isShowClose flag is set, unlike
                // the web branch of the feature list.
                Intent intent = new Intent(context, X5WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("Url", clickUrl);
                bundle.putString("Title", "");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }
    }
}
