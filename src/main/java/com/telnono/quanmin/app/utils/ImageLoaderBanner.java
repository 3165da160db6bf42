/*
 * Banner image loader that fetches each slide's path with Glide and shows a default drawable until
 * the image arrives.
 */
package com.telnono.quanmin.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telnono.quanmin.app.R;
import com.telnono.quanmin.app.ui.base.BaseActivity;
import com.youth.banner.loader.ImageLoader;

public class ImageLoaderBanner extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Skips loading when there is no context or its activity is finishing; the cast requires
        // the context to be a BaseActivity.
        if (context==null || ((BaseActivity)context).isFinishing()){
            return;
        }
        Glide.with(context)
				.load(path)
				.placeholder(R.drawable.kh_img_default)
				.into(imageView);
    }
}
