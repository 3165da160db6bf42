// Stand-in for com.android.volley.ext.HttpCallback of the volley fork the app was built with (not
// served by any registry): the callbacks of an upload.
package com.android.volley.ext;

public interface HttpCallback {

    void onStart();

    void onFinish();

    void onResult(String result);

    void onError(Exception e);

    void onCancelled();

    void onLoading(long count, long current);
}
