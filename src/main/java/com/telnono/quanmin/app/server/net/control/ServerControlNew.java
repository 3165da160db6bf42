/*
 * Sends JSON API calls and multipart uploads through one shared Volley queue and hands every
 * outcome back on the handler's thread. A caller builds an instance with a method, URL and
 * parameters, sets serverListener, then calls startVolley or upLoadImage. startVolley folds
 * sendJson into the URL for GET and DELETE, and volleyRequest builds a body of device and user
 * fields plus mPictParams, signs it and queues it. SuccessListener, ErrListener and, for uploads,
 * HttpCall turn each reply into a ServerResult via parseData and post it as message 0 to
 * serverHandler, which calls serverFinish.
 */
package com.telnono.quanmin.app.server.net.control;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.security.jaq.JAQException;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.ext.HttpCallback;
import com.android.volley.ext.RequestInfo;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.MultiPartRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.telnono.quanmin.app.server.SystemConfig;
import com.telnono.quanmin.app.server.bean.PublicParameter;
import com.telnono.quanmin.app.server.net.control.unlogin.UnLoginInterface;
import com.telnono.quanmin.app.ui.base.BaseApplication;
import com.telnono.quanmin.app.ui.base.MyApplication;
import com.telnono.quanmin.app.utils.NetWorkUtils;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerControlNew {

    /**
     * Shared by every instance; parseData calls it whenever a reply carries status "120020".
     */
    private static UnLoginInterface unloginListener;
    /**
     * One queue serves all instances and is created when the class loads, so
     * BaseApplication.mApplication must already be set by then.
     */
    public static RequestQueue mQueue = Volley.newRequestQueue(BaseApplication.mApplication);
    /**
     * Static extras merged into GET and DELETE parameters after sendJson, so on a duplicate key
     * these values win.
     */
    private static Map<String, String> upParams = new HashMap<>();
    private String url;
    /**
     * Volley method code; it defaults to POST (1), and startVolley treats 0 as GET and 3 as
     * DELETE.
     */
    private int mMethod = 1;
    private JSONObject sendJson;
    /**
     * Entries copied into the JSON body by volleyRequest after "platform", and into the multipart
     * form by upLoadImage.
     */
    private Map<String, Object> mPictParams = new HashMap<>();
    private int DEFAULT_TIMEOUT_MS = 30 * 1000;   //超时
    private int DEFAULT_MAX_RETRIES = 0;         //重复提交
    public ServerListener serverListener;
    public ProgressListener progressListener;
    /**
     * Sent as the wToken header and read only when Volley asks for headers, so it holds whatever
     * startVolley or volleyRequest stored last. It stays null when signing is off or fails, and
     * the header is then left out.
     */
    private String wafSign;
    private static int VMP_SIGN_WITH_GENERAL_WUA2 = 3;
    private static String TAG = "WAF";

    @SuppressLint("HandlerLeak")
    Handler serverHandler = new Handler() {
        // Cleared for 10 seconds after a failed result; further failures in that window schedule
        // no extra reset.
        boolean isShowNetBreak = true;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0 carries a ServerResult from every request path.
                case 0:
                    ServerResult sr = (ServerResult) msg.obj;
                    if (serverListener != null) {
                        try {
                            serverListener.serverFinish(sr);
                        } catch (Exception e) {
                            sr.exception = e;
                            serverListener.serverFinish(sr);
                        }

                    }

                    if (sr.exception != null) {
                        if (isShowNetBreak) {
                            isShowNetBreak = false;
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isShowNetBreak = true;
                                }
                            }, 10000);
                        }
                        sr.exception.printStackTrace();
                    }
                    break;
                case 1:
                    // arg1 is passed to progressListener unchanged.
                    if (progressListener != null) {
                        progressListener.progressRate(msg.arg1);
                    }
                    break;
            }
        }
    };

    public ServerControlNew() {
    }

    public ServerControlNew(int method, String ul) {
        this.url = ul;
        this.mMethod = method;
    }

    public ServerControlNew(int method, String ul, String json) {
        try {
            JSONObject myJsonObject = new JSONObject(json);
            this.mMethod = method;
            this.url = ul;
            this.sendJson = myJsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public ServerControlNew(int method, String ul, Map<String, Object> upParams) {
        this.url = ul;
        this.mPictParams = upParams;
        this.mMethod = method;
    }


    /**
     * Method stays at the default 1, and sendJson is built from alternating key and value
     * arguments.
     */
    public ServerControlNew(String ul, Object... key_value) {
        this.url = ul;
        this.sendJson = createSendJson(key_value);
    }


    /**
     * Pairs the arguments as key, value: each value is stored as its string, null becomes "", and
     * a trailing key with no value is dropped. For example ("id", 7, "name", null, "x") yields
     * {"id":"7","name":""}.
     */
    private static JSONObject createSendJson(Object... key_value) {
        JSONObject bodyJson = new JSONObject();
        for (int i = 0; i < key_value.length - 1; i++) {
            if (i % 2 == 0) {
                try {
                    if (key_value[i + 1] != null) {
                        bodyJson.put(key_value[i].toString(), key_value[i + 1].toString());
                    } else {
                        bodyJson.put(key_value[i].toString(), "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return bodyJson;
    }


    /**
     * GET请求拼接参数到param/----/----的形式
     * POST请求拼接参数到Body中
     */
    public void startVolley() {
        // An empty object keeps the parsing below from failing when no JSON was given.
        if (sendJson == null) {
            sendJson = new JSONObject();
        }
        if (mMethod == 0) {
            // fastjson turns the body into a map so upParams can be merged; values are written
            // with String.valueOf.
            Map<String, Object> params = (Map) JSON.parse(sendJson.toString());
            params.putAll(upParams);
            StringBuilder temParamString = new StringBuilder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Each pair adds an encoded key/value/ segment, so {"id":5,"p":2} appends
                // id/5/p/2/ in the map's iteration order. The base URL is used as given, so any
                // separating slash must already be on it.
                temParamString.append(Uri.encode(entry.getKey())).append("/").append(Uri.encode(String.valueOf(entry.getValue()))).append("/");
            }
            // This signature covers the path segments, but volleyRequest replaces it with a
            // signature of the body except for one fixed URL.
            wafSign = getWafSign(temParamString.toString());
            url = url + temParamString;
        } else if (mMethod == 3 && sendJson.length() > 0) { //DELETE请求参数拼接到URL上面
            Map<String, Object> params = (Map) JSON.parse(sendJson.toString());
            params.putAll(upParams);
            String paramStr = prepareParam(params);
            url = url + "?" + paramStr;
        }
        // Any other method code sends the URL untouched.
        volleyRequest(url, mMethod);
    }

    private String getWafSign(String wafStr) {
        String signResult = null;
        // Signing runs only when SetData.getWAFResult is true; otherwise, or if signing throws,
        // the result is null and no wToken header is sent.
        if (SetData.getWAFResult()) {
            try {
                // The payload is signed as UTF-8 bytes and the signature bytes are read back as a
                // UTF-8 string.
                byte[] result = MyApplication.jaqVMPComp.avmpSign(VMP_SIGN_WITH_GENERAL_WUA2, wafStr.getBytes("UTF-8"));
                signResult = new String(result, "UTF-8");
            } catch (JAQException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return signResult;
    }

    /**
     * Builds the JSON body and queues the request; headers are produced later by Volley when the
     * request is sent.
     */
    private void volleyRequest(String url, int method) {
        Map<String, Object> map = new HashMap<>();
        SystemConfig sc = SystemConfig.getInstance();
        PublicParameter publicParameter = new PublicParameter();
        PublicParameter.PlanformBean planform = new PublicParameter.PlanformBean();
        //APPid
        planform.setAppId(sc.appId);
        //版本号
        planform.setAppVersion(sc.version);
        //渠道
        planform.setChannel(SystemConfig.getAppMetaData(MyApplication.mApplication, "UMENG_CHANNEL"));
        //设备id
        planform.setDeviceId(sc.getAppID());
        //设备系统版本
        planform.setDeviceVersion(sc.device_system_version);
        //设备名
        planform.setDeviceName(sc.device_name);
        //ios,android
        planform.setMobileType(sc.os);
//         app 版本号
        planform.setVersionCode(sc.versionCode);
        // User ID and token go into every body, using the values stored at call time.
        planform.setUid(SetData.getUserID());
        //用户令牌
        planform.setToken(SetData.getToken());

        // Network type is sent only when a connection is reported; otherwise it is empty.
        if (NetWorkUtils.isNetworkConnected(BaseApplication.mApplication)) {
            //网络状态类型
            planform.setNetWorkType(sc.network_type);
        } else {
            planform.setNetWorkType("");
        }
        //wifi名称
        if (sc.isWifi()) {
            planform.setWifiName(sc.getWifiSid());
        } else {
            planform.setWifiName("");
        }
        //移动设备IEDI
        if (sc.getIMEI() != null && !TextUtils.isEmpty(sc.getIMEI())) {
            planform.setIDEI(sc.getIMEI());
        } else {
            planform.setIDEI("");
        }
        if (!TextUtils.isEmpty(SetData.getQueryID())) {
            //移动设备CDID
            planform.setCDID(SetData.getQueryID());
        } else {
            planform.setCDID("");
        }
        //分辨率
        planform.setScreenRate(sc.screenRate);
        publicParameter.setPlanform(planform);
        // The body always has a "platform" object, and mPictParams is merged after it, so a
        // "platform" key there would replace it.
        map.put("platform", planform);
        map.putAll(mPictParams);
        try {
            // Gson serializes the bean and parameters, then org.json parses the text so Volley
            // gets a JSONObject; a failure here lands in the catch below.
            JSONObject params = new JSONObject(new Gson().toJson(map));
            // One fixed endpoint is not signed here, but wafSign keeps any value startVolley set
            // earlier.
            if (!url.equals("http://third.api.btime.com/Yuekan/videoPlay?")) {
                wafSign = getWafSign(params.toString());
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(method, url, params,
                    new SuccessListener(), new ErrListener()) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();
                    // The cookie is read from SystemConfig when the headers are built.
                    headers.put("Cookie", SystemConfig.getInstance().getCooke());
                    if (wafSign != null) {
                        headers.put("wToken", wafSign);
                        Log.d(TAG, "avmp sign succeed");
                    } else {
                        Log.d(TAG, "avmp sign failed");
                    }
                    return headers;
                }
            };
            // 设置超时、重复提交
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES,
                    1.2f));
            // Tagging with this instance lets all of its requests be cancelled together through
            // mQueue.cancelAll(this).
            jsonObjectRequest.setTag(this);
            mQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            // The failure is reported to Umeng analytics before the listener is told.
            MobclickAgent.reportError(BaseApplication.mApplication, e);
            // The listener hears the failure as an upload error would reach it.
            new HttpCall().onError(e);
        }
    }

    /**
     * Sends mPictParams as a multipart POST; the reply reaches serverHandler through HttpCall as a
     * JSON reply would, and upload progress is not forwarded.
     */
    public void upLoadImage() {
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.url = url;
        requestInfo.putAllParams(mPictParams);
        upload(requestInfo, new HttpCall());
    }

    public void upload(final RequestInfo requestInfo, final HttpCallback httpResult) {
        String url = requestInfo.getUrl();
        // An empty URL is reported at once as onStart, onError, onFinish, and nothing is queued.
        if (TextUtils.isEmpty(url)) {
            if (httpResult != null) {
                httpResult.onStart();
                httpResult.onError(new Exception("url can not be empty!"));
                httpResult.onFinish();
            }
            return;
        }

        Map<String, String> paramsMap = requestInfo.getParams();
        Map<String, File> fileParams = requestInfo.getFileParams();
        MultiPartRequest mPartRequest;
        if (httpResult != null) {
            httpResult.onStart();
        }
        // Each outcome ends with onFinish after onResult or onError; a cancel gives onCancelled
        // instead.
        mPartRequest = new MultiPartRequest<String>(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (httpResult != null) {
                    httpResult.onResult(response);
                    httpResult.onFinish();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (httpResult != null) {
                    httpResult.onError(error);
                    httpResult.onFinish();
                }
            }
        }, new Response.LoadingListener() {

            @Override
            public void onLoading(long count, long current) {
                if (httpResult != null) {
                    httpResult.onLoading(count, current);
                }
            }

        }) {

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", SystemConfig.getInstance().getCooke());
                return headers;
            }

            @Override
            public void cancel() {
                super.cancel();
                if (httpResult != null) {
                    httpResult.onCancelled();
                }
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Response<String> result;
                try {
                    String s = response.headers.get("Set-Cookie");
                    String dataString = new String(response.data, "UTF-8");
                    result = Response.success(dataString, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    result = Response.error(new ParseError(e));
                }
                return result;
            }

        };

        // Each text field becomes its own part and is logged.
        if (paramsMap != null && paramsMap.size() != 0) {
            Iterator paramIterator = paramsMap.entrySet().iterator();
            Map.Entry entry;
            String eKey;
            while (paramIterator.hasNext()) {
                entry = (Map.Entry) paramIterator.next();
                eKey = (String) entry.getKey();
                String eValue = (String) entry.getValue();
                mPartRequest.addPart(eKey, eValue);
                Log.e("serverControl", "key=" + eKey + "**value=" + eValue);
            }
        }
        if (fileParams != null && fileParams.size() != 0) {
            Iterator fileIterator = fileParams.entrySet().iterator();
            Map.Entry<String, File> entry;
            String eKey;
            while (fileIterator.hasNext()) {
                entry = (Map.Entry) fileIterator.next();
                eKey = (String) entry.getKey();
                // 去掉键名中附加的 boundary 部分
                int pos = eKey.indexOf(requestInfo.boundary);
                // pos > 0 keeps a key that starts with the boundary whole; a key made of "photo",
                // the boundary and "1" gives the part name "photo", so several map entries can
                // share one field name.
                if (pos > 0) {
                    eKey = eKey.substring(0, pos);
                }
                mPartRequest.addPart(eKey, entry.getValue());
            }
        }
        mPartRequest.setTag(this);
        mQueue.add(mPartRequest);
    }

    /**
     * Adapts HttpCallback for uploads and for body-building errors; only onResult and onError act,
     * each posting a message 0.
     */
    class HttpCall implements HttpCallback {

        public HttpCall() {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResult(String string) {
            ServerResult sr = new ServerResult();
            try {
                // If parsing throws, the empty result created above is delivered instead, with no
                // exception set.
                sr = parseData(string);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            msg.what = 0;
            msg.obj = sr;
            serverHandler.sendMessage(msg);
        }

        @Override
        public void onLoading(long count, long current) {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onError(Exception e) {
            ServerResult sr = new ServerResult();
            Message msg = new Message();
            msg.what = 0;
            sr.exception = e;
            msg.obj = sr;
            serverHandler.sendMessage(msg);
        }

        @Override
        public void onCancelled() {
        }

    }

    /**
     * Every Volley failure, including HTTP error codes and timeouts, reaches the listener as a
     * result whose only content is the exception.
     */
    class ErrListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError e) {
            ServerResult sr = new ServerResult();
            Message msg = new Message();
            msg.what = 0;
            sr.exception = e;
            msg.obj = sr;
            serverHandler.sendMessage(msg);
        }
    }

    class SuccessListener implements Response.Listener<JSONObject> {

        @Override
        public void onResponse(JSONObject jsonObject) {
            ServerResult sr = new ServerResult();
            try {
                sr = parseData(jsonObject.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            msg.what = 0;
            msg.obj = sr;
            serverHandler.sendMessage(msg);
        }
    }

    /**
     * Returns a result even for invalid JSON; in that case bodyData is null, exception holds the
     * parse error and both flags stay false. A missing status reads as "", which matches neither
     * branch.
     */
    private ServerResult parseData(String receiveData) throws Exception {
        ServerResult sr = null;
        try {
            sr = new ServerResult();
            JSONObject jsonData = new JSONObject(receiveData);
            sr.bodyData = jsonData;
            // optString yields "" when status is absent.
            String code = jsonData.optString("status");
            // "120020" sets both isLogin and isContinue and notifies unloginListener at once,
            // before serverFinish runs.
            if (code.equals("120020")) {
                sr.isLogin = true;
                sr.isContinue = true;
                if (unloginListener != null) {
                    unloginListener.unLoginListener();
                }
            } else if (code.equals("1")) {
                sr.isContinue = true;
                sr.isLogin = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            sr.exception = e;
        }


        return sr;
    }

    public interface ProgressListener {
        abstract public void progressRate(int i);
    }

    public interface ServerListener {
        abstract public void serverFinish(ServerResult sr);
    }

    /**
     * Static, so one listener serves every instance and each call replaces the last.
     */
    public static void setUnloginListener(UnLoginInterface temInterface) {
        unloginListener = temInterface;
    }

    /**
     * 将参数转成 key=value&key=value 的方式，拼在url后面
     */
    private String prepareParam(Map<String, Object> paramMap) {
        StringBuffer sb = new StringBuffer();
        if (paramMap.isEmpty()) {
            return "";
        } else {
            for (String key : paramMap.keySet()) {
                String value = String.valueOf(paramMap.get(key));
                if (sb.length() < 1) {
                    sb.append(Uri.encode(key)).append("=").append(Uri.encode(value));
                } else {
                    sb.append("&").append(Uri.encode(key)).append("=").append(Uri.encode(value));
                }
            }
            return sb.toString();
        }
    }
}
