package com.garrilix.glide;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads an image (URL, file, resource id or Uri) into an ImageView with Glide. Banner adapters and
 * lists call it for each picture they bind.
 */
public class GlideImageLoader {

    public void displayImage(Context context, Object path, ImageView imageView) {
        // A reply that comes after its screen closed has nothing to show, and Glide refuses a
        // destroyed activity.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        Glide.with(context).load(path).into(imageView);
    }
}
