/*
 * Shows a home-feed section header with an icon and title text. The icon is loaded with Glide from
 * the item's URL, as an animated GIF when the URL ends in ".gif". It is then replaced by a bundled
 * icon when the item asks for one. All loads use the application context, so they follow the
 * application lifecycle rather than the hosting screen's.
 */
package com.garrilix.wifi.main.view.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garrilix.AppApplication;
import com.garrilix.wifi.R;
import com.garrilix.wifi.bean.HomeTaskCategoryTitle;
import com.garrilix.wifi.utils.LogUtils;

import me.drakeet.multitype.ItemViewBinder;

public class CategoryViewBinder extends ItemViewBinder<HomeTaskCategoryTitle, CategoryViewBinder.CategoryViewHolder> {


    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull final ViewGroup parent) {
        View view = inflater.inflate(R.layout.home_main_flow_task_category_layout, parent, false);
        return new CategoryViewHolder(  view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, @NonNull HomeTaskCategoryTitle item) {
        // A null item or data leaves the holder showing whatever it was last bound to.
        if (item != null && item.getData() != null){
            String  iconUrl = item.getData().getIconUrl();
            // The suffix test is case-sensitive: "a.gif" takes the GIF path, while "a.GIF" and a
            // null URL take the plain load below.
            if (iconUrl != null && iconUrl.endsWith(".gif")){
                LogUtils.d("iconUrl","gif iconUrl = "+iconUrl );
                // GIF frames are decoded preferring ARGB_8888, and only the decoded resource is
                // kept in the disk cache.
                Glide.with(AppApplication.getAppContext())
                        .asGif()
                        .format(DecodeFormat.PREFER_ARGB_8888)//修改图片质量
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .load(iconUrl)
                        .into(holder.getIcon());
            }else {
                Glide.with(AppApplication.getAppContext()).load(iconUrl).into(holder.getIcon());
            }
            //设置title
            holder.getTitle().setText(item.getData().getText());
            // This check runs after the URL load has started. A new Glide load into the same
            // ImageView replaces the earlier request, so the local icon wins.
            if (item.getData().isSetIcon()){//使用本地自带icon
                Glide.with(AppApplication.getAppContext()).load(R.mipmap.home_icon_make_money ).into(holder.getIcon());
            }
        }
    }

    public static class CategoryViewHolder extends  RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.category_icon);
            RelativeLayout categoryLay = itemView.findViewById(R.id.category_lay);
            title = itemView.findViewById(R.id.category_title);
        }

        public TextView getTitle() {
            return title;
        }

        public ImageView getIcon() {
            return icon;
        }
    }

}
