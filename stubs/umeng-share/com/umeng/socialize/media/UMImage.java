// Stand-in for com.umeng.socialize.media.UMImage of the Umeng share SDK (not served by any
// registry): an image to share (a URL, a drawable resource or a bitmap).
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

    public enum CompressStyle {
        SCALE
    }

    public CompressStyle compressStyle = CompressStyle.SCALE;

    private Object mSource;
    private UMImage mThumb;

    public UMImage(Context context, String url) {
        mSource = url;
    }

    public UMImage(Context context, int resId) {
        mSource = resId;
    }

    public UMImage(Context context, Bitmap bitmap) {
        mSource = bitmap;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}
