// Stand-in for com.geetest.sdk.Bind.GT3GeetestUtilsBind of the Geetest captcha SDK (not served by any
// registry). No captcha is shown: the stand-in "solves" it at once and passes.
// Order of one run (callbacks on the main thread):
//   gt3CaptchaApi1() -> api1 JSON (the one given to gtSetApi1Json, else GET api1 url with those
//   parameters and t=<millis>) -> gt3FirstResult(json) -> gt3DialogReady() -> gt3GetDialogResult(result)
//   -> custom (gt3SetIsCustom() true): gt3GetDialogResult(true, result); the app validates and calls
//      gt3TestFinish() -> gt3DialogSuccessResult(result), or gt3TestClose()
//   -> not custom: gt3SecondResult() -> POST api2 url (result fields + those fields)
//      -> gt3DialogSuccessResult(answer)
//   A failed request ends the run with gt3DialogOnError(message).
package com.geetest.sdk.Bind;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GT3GeetestUtilsBind {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private JSONObject mApi1Json;
    private GT3GeetestBindListener mListener;
    private String mResult;
    private boolean mDialogTouch;

    public GT3GeetestUtilsBind(Context context) {
    }

    /** The api1 answer the app fetched itself; getGeetest then sends no api1 request. */
    public void gtSetApi1Json(JSONObject json) {
        mApi1Json = json;
    }

    public void setDialogTouch(boolean touch) {
        mDialogTouch = touch;
    }

    public void getGeetest(Context context, final String api1Url, final String api2Url, String lang,
                           final GT3GeetestBindListener listener) {
        mListener = listener;
        mResult = null;
        if (listener == null) {
            return;
        }
        final Map<String, String> api1Params = listener.gt3CaptchaApi1();
        final JSONObject api1Json = mApi1Json;
        if (api1Json != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onApi1(listener, api1Json, api2Url);
                }
            });
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String, String> query = new HashMap<>();
                    query.put("t", String.valueOf(System.currentTimeMillis()));
                    if (api1Params != null) {
                        query.putAll(api1Params);
                    }
                    String sep = api1Url.contains("?") ? "&" : "?";
                    final JSONObject json = new JSONObject(request(api1Url + sep + encode(query), null));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onApi1(listener, json, api2Url);
                        }
                    });
                } catch (IOException | JSONException e) {
                    postError(listener, e);
                }
            }
        }).start();
    }

    /** Closes the captcha as passed, after the app's own second validation. */
    public void gt3TestFinish() {
        GT3GeetestBindListener listener = mListener;
        String result = mResult;
        mListener = null;
        if (listener != null && result != null) {
            listener.gt3DialogSuccessResult(result);
        }
    }

    /** Closes the captcha without passing. */
    public void gt3TestClose() {
        mListener = null;
    }

    private void onApi1(final GT3GeetestBindListener listener, JSONObject api1Json, final String api2Url) {
        listener.gt3FirstResult(api1Json);
        listener.gt3DialogReady();
        String challenge = api1Json.optString("challenge");
        JSONObject data = api1Json.optJSONObject("data");
        if (challenge.isEmpty() && data != null) {
            challenge = data.optString("challenge");
        }
        if (challenge.isEmpty()) {
            challenge = UUID.randomUUID().toString().replace("-", "");
        }
        String validate = UUID.randomUUID().toString().replace("-", "");
        final Map<String, String> fields = new HashMap<>();
        fields.put("geetest_challenge", challenge);
        fields.put("geetest_validate", validate);
        fields.put("geetest_seccode", validate + "|jordan");
        final String result = new JSONObject(fields).toString();
        mResult = result;
        listener.gt3GetDialogResult(result);
        if (listener.gt3SetIsCustom()) {
            listener.gt3GetDialogResult(true, result);
            return;
        }
        Map<String, String> extra = listener.gt3SecondResult();
        if (extra != null) {
            fields.putAll(extra);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String answer = request(api2Url, encode(fields));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener = null;
                            listener.gt3DialogSuccessResult(answer);
                        }
                    });
                } catch (IOException e) {
                    postError(listener, e);
                }
            }
        }).start();
    }

    private void postError(final GT3GeetestBindListener listener, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.gt3DialogOnError(String.valueOf(e.getMessage()));
            }
        });
    }

    /** GET when form is null, else POST of the url-encoded form. Returns the body of a 2xx answer. */
    private static String request(String url, String form) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (form != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(form.getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " from " + url);
            }
            InputStream in = conn.getInputStream();
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return sb.toString();
    }
}
