package com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import okhttp3.Response;

/**
 * Decodes the reply body as an image; a body that is not an image goes to onError.
 */
public abstract class BitmapCallback extends Callback<Bitmap> {

    @Override
    public Bitmap parseNetworkResponse(Response response, int id) throws Exception {
        if (response.body() == null) {
            throw new IOException("empty body");
        }
        byte[] bytes = response.body().bytes();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        return bitmap;
    }
}
