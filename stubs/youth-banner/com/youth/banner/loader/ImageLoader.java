// Stand-in for the Banner library's ImageLoader (com.youth.banner.loader, banner 1.4.x), which no
// registry serves: the app's subclass loads each banner image into the ImageView it is given.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
