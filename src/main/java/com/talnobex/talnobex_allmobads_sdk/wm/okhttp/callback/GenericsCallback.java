package com.talnobex.talnobex_allmobads_sdk.wm.okhttp.callback;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * Parses the reply body with Gson into the type given as T by the (anonymous) subclass, e.g.
 * new GenericsCallback&lt;BannerBean&gt;() {...}. An empty body goes to onError.
 */
public abstract class GenericsCallback<T> extends Callback<T> {

    @Override
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body() == null ? "" : response.body().string();
        T result = new Gson().fromJson(body, resolveType());
        if (result == null) {
            throw new IOException("empty body");
        }
        return result;
    }

    private Type resolveType() {
        Class<?> clazz = getClass();
        while (clazz != null && clazz.getSuperclass() != GenericsCallback.class) {
            clazz = clazz.getSuperclass();
        }
        Type superType = clazz == null ? null : clazz.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            return ((ParameterizedType) superType).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
