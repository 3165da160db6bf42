/*
 * Builds and sends Volley requests for the app's server API, adding a shared set of device, app
 * and session parameters to each request. A constructor stores the method and URL, plus either a
 * string-valued JSON body or upload parameters. startVolley then folds the parameters into the URL
 * for GET and DELETE, or into the form body for other methods, optionally signs them, and enqueues
 * a StringRequest on the static mQueue. upLoadImage and upload send multipart POSTs instead. Both
 * paths end in serverHandler, which calls serverListener.serverFinish with a ServerResult built by
 * parseData.
 */
package com.telnono.quanmin.app.server.net.control;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.security.jaq.JAQException;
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
import com.android.volley.toolbox.MultiPartRequest;
import com.android.volley.toolbox.StringRequest;
import com.telnono.quanmin.app.server.SystemConfig;
import com.telnono.quanmin.app.server.TopAction;
import com.telnono.quanmin.app.server.net.control.unlogin.UnLoginInterface;
import com.telnono.quanmin.app.ui.base.BaseApplication;
import com.telnono.quanmin.app.ui.base.MyApplication;
import com.telnono.quanmin.app.utils.NetWorkUtils;
import com.telnono.quanmin.app.utils.SetData;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerControl {
    /**
     * Shared by every instance; it must be assigned before startVolley or upload, because both add
     * to it directly.
     */
    static public RequestQueue mQueue;
    /**
     * Static, so the one listener set through setUnloginListener serves all instances; parseData
     * calls it when the status is 120020.
     */
    private static UnLoginInterface unloginListener;
    public ServerListener serverListener;
    /**
     * Called from serverHandler only for messages whose what is 1.
     */
    public ProgressListener progressListener;

    private int mMethod = Request.Method.POST;
    private String url;
    /**
     * Every value is stored as a string, because startVolley and getParams cast the fastjson parse
     * of this object to Map<String, String>.
     */
    private JSONObject sendJson;
    private Map<String, Object> mPictParams = new HashMap<>();
    /**
     * Shared by all instances and rewritten by getUpParams; each read and write is synchronized on
     * ServerControl.class.
     */
    private static Map<String, String> upParams = new HashMap<String, String>();//反盗刷公用参数
    static {
        getUpParams();//反盗刷公用参数
    }
    /**
     * Passed to DefaultRetryPolicy: each request gets a 30000 ms timeout and no retries, so it is
     * tried once.
     */
    private int DEFAULT_TIMEOUT_MS = 30000;
    private int DEFAULT_MAX_RETRIES = 0;

    public ServerControl() {
    }

    /**
     * @param method 请求方式
     * @param ul     路径
     * @param model  json字符串
     */
    public ServerControl(int method, String ul, String model) {
        // Rewrites each value as its toString form, e.g. {"page":2} becomes {"page":"2"}. If model
        // is not valid JSON, the exception is only printed and url and sendJson stay null.
        try {
            getUpParams();//反盗刷公用参数
            JSONObject myJsonObject = new JSONObject(model);
            Iterator<String> keys = myJsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                myJsonObject.put(key, myJsonObject.get(key).toString());
            }
            this.mMethod = method;
            this.url = ul;
            sendJson = myJsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param method     请求方式
     * @param ul         路径
     * @param key_values 参数
     */
    public ServerControl(int method, String ul, Object... key_values) {
        getUpParams();//反盗刷公用参数
        this.mMethod = method;
        this.url = ul;
        sendJson = createSendJson(key_values);
    }
    /**
     * 上传图片
     *
     * @param ul     路径
     * @param params 参数
     */
    public ServerControl(String ul, Map<String, Object> params) {
        getUpParams();//反盗刷公用参数
        this.url = ul;
        mPictParams = params;
    }

    /**
     * @param ul         路径
     * @param key_values 参数
     */
    public ServerControl(String ul, Object... key_values) {
        getUpParams();//反盗刷公用参数
        this.url = ul;
        sendJson = createSendJson(key_values);
    }

    /**
     * Refreshes the shared parameters from SystemConfig and SetData. Optional entries
     * (network_type, wifiName, IDEI, CDID, uid, token) are removed when their source is empty, so
     * a value from an earlier refresh, such as a uid after logout, is not sent again.
     */
    private static synchronized void getUpParams() { //反盗刷公用参数
        SystemConfig sc = SystemConfig.getInstance();
        upParams.put("mobile_type", sc.os);//手机系统，android、ios
        upParams.put("app_version", sc.version);//app版本
        upParams.put("versionCode", sc.versionCode);//app版本号
        upParams.put("device_name", sc.device_name);//设备名称
        upParams.put("device_version", sc.device_system_version);
        upParams.put("device_id", sc.getAppID());
        upParams.put("appId", sc.appId);
        upParams.put("channel", AnalyticsConfig.getChannel(BaseApplication.mApplication));
        upParams.put("screenRate", sc.screenRate);
        if (NetWorkUtils.isNetworkConnected(BaseApplication.mApplication)) {
            upParams.put("network_type", sc.GetNetworkType());
            //如果没有网络连接，去除网络类型
        } else {
            upParams.remove("network_type");
        }
        if (sc.isWifi()) {
            upParams.put("wifiName", sc.getWifiSid());
        } else {
            upParams.remove("wifiName");
        }
        if (null == sc.getIMEI() || TextUtils.isEmpty(sc.getIMEI())) {
            upParams.remove("IDEI");
        } else {
            upParams.put("IDEI", sc.getIMEI());
        }
        if (TextUtils.isEmpty(SetData.getQueryID())) {
            upParams.remove("CDID");
        } else {
            upParams.put("CDID", SetData.getQueryID());
        }

        if (TextUtils.isEmpty(SetData.getUserID()))
            upParams.remove("uid");
        else
            upParams.put("uid", SetData.getUserID());
        if (TextUtils.isEmpty(SetData.getToken()))
            upParams.remove("token");
        else
            upParams.put("token", SetData.getToken());

    }

    /**
     * Reads key_value as alternating keys and values: ("page", 2, "tag", null) gives
     * {"page":"2","tag":""}. The loop stops before the last index and visits only even ones, so in
     * ("page", 2, "tag") the trailing "tag" is dropped. A null key throws NullPointerException,
     * which the JSONException handler does not catch.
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

    // 拼接参数并发起请求
    public void startVolley() {
        // For GET, parameters go into the URL path as key/value/ pairs, not as a query string. A
        // url ending in "list/" with page=2 gets "page/2/" appended, along with the shared
        // parameters in the map's iteration order. The same string is both signed and appended, so
        // the signature matches the path.
        if (this.mMethod == Request.Method.GET) {
            Map<String, String> params = (Map<String, String>) JSON.parse(sendJson.toString());//json参数转map
            // URLs containing the CDN address get no shared parameters.
            if (!url.contains(TopAction.getCdnUrl())) {
                synchronized (ServerControl.class) { params.putAll(upParams); }//添加反刷参数
            }
            StringBuilder temParamString = new StringBuilder();//反盗刷字符串
            for (Map.Entry<String, String> entry : params.entrySet()) {
                temParamString.append(entry.getKey() + "/" + entry.getValue() + "/");
            }
            // For URLs containing BIANXIANMAO_URL, nothing is appended and wafSign is not computed
            // here.
            if (!url.contains(TopAction.BIANXIANMAO_URL)) {
                wafSign = getWafSign(temParamString.toString());
                url = url + temParamString;
            }
        } else if (mMethod == Request.Method.DELETE && (sendJson.length() > 0)) {
            Map<String, String> params = (Map<String, String>) JSON.parse(sendJson.toString());//json参数转map
            synchronized (ServerControl.class) { params.putAll(upParams); }//添加反刷参数
            String paramStr = prepareParam(params);
            url = url + "?" + paramStr;
        }
        volleyRequest(url, mMethod);
    }

    private static int VMP_SIGN_WITH_GENERAL_WUA2 = 3;
    private static String TAG = "WAF";
    /**
     * The latest signature for this instance; getHeaders sends it as wToken when it is non-null at
     * the time the headers are read.
     */
    private String wafSign;

    /**
     * Returns null unless SetData.getWAFResult() is true, MyApplication.jaqVMPComp exists and
     * avmpSign succeeds. The input is signed as UTF-8 bytes and the result decoded as UTF-8; a
     * failed signing is printed and also yields null.
     */
    private String getWafSign(String wafStr) {
        String signResult = null;
        if (SetData.getWAFResult()) {
            try {//签名
                if (MyApplication.jaqVMPComp != null) {
                    byte[] result = MyApplication.jaqVMPComp.avmpSign(VMP_SIGN_WITH_GENERAL_WUA2, wafStr.getBytes("UTF-8"));
                    signResult = new String(result, "UTF-8");
                    Log.e(TAG, "avmp sign generated");
                }
            } catch (JAQException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        }
        return signResult;
    }


    /**
     * 封装请求
     *
     * @param url  路径
     * @param type 请求方式
     */
    private void volleyRequest(String url, final int type) {
        // Volley calls getParams only when it builds a request body, as for POST. GET parameters
        // were already placed in the URL by startVolley.
        StringRequest stringRequest = new StringRequest(type, url, new SuccessListener(), new ErrListener()) {//创建请求对象
            @Override
            protected Map<String, String> getParams() {//返回参数
                Map<String, String> params = (Map<String, String>) JSON.parse(sendJson.toString());//json参数转map
                // For this fixed URL, neither shared parameters nor a new signature is added.
                if (!url.equals("http://third.api.btime.com/Yuekan/videoPlay?")) {
                    if (!url.contains(TopAction.getCdnUrl())) {
                        // Shared parameters overwrite body parameters that have the same key,
                        // because putAll runs last.
                        synchronized (ServerControl.class) { params.putAll(upParams); }//添加反刷参数
                    }
                    // This signature covers the map's toString form, not the key/value/ string
                    // signed for GET.
                    wafSign = getWafSign(params.toString());
                }
                return params;
            }

            // 请求头
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<String, String>();
                // The cookie is read from SystemConfig on each request; parseNetworkResponse
                // stores it there after the passport/post call.
                headers.put("Cookie", SystemConfig.getInstance().getCooke());
                if (wafSign != null) {
                    headers.put("wToken", wafSign);
                    Log.d(TAG, "avmp sign succeed");
                } else {
                    Log.d(TAG, "avmp sign failed");
                }

                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    String data = response.headers.get("Set-Cookie");
                    // Set-Cookie is saved only for the member passport/post URL; cookies in other
                    // responses are ignored.
                    if (url.equals(TopAction.getMemberUrl() + "passport/post")) {
                        Log.e("serverControl", "下来的cooke已保存");
                        SystemConfig.getInstance().setCooke(data);
                    }
                    // The body is always decoded as UTF-8, whatever charset the response declares.
                    parsed = new String(response.data, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS,
                DEFAULT_MAX_RETRIES, 1.2f));
        // Tagging with this instance lets a caller cancel its pending requests with
        // mQueue.cancelAll(this).
        stringRequest.setTag(this);//设置tag值
        mQueue.add(stringRequest);//将请求添加到请求队列
    }

    /**
     * 简单表单上传图片
     */
    public void upLoadImage() {
        // Sends mPictParams through upload, with HttpCall routing the outcome into serverHandler
        // the same way a normal request does.
        RequestInfo requestInfo = new RequestInfo();
        requestInfo.url = url;
        requestInfo.putAllParams(mPictParams);
        this.upload(requestInfo, new HttpCall());
    }

    public void upload(RequestInfo requestInfo, final HttpCallback httpResult) {
        // Refreshed again here so the upload carries the session values current when it starts.
        getUpParams();//反盗刷公用参数
        final String url = requestInfo.getUrl();
        // An empty url fails at once: onStart, onError and onFinish run in that order on the
        // calling thread, and nothing is queued.
        if (TextUtils.isEmpty(url)) {
            if (null != httpResult) {
                httpResult.onStart();
                httpResult.onError(new Exception("url can not be empty!"));
                httpResult.onFinish();
            }
            return;
        }
        Map<String, String> paramsMap = requestInfo.getParams();//得到参数
        synchronized (ServerControl.class) { paramsMap.putAll(upParams); }//添加反刷参数
        Map<String, File> fileParams = requestInfo.getFileParams();//得到文件
        // onStart fires before queuing. Afterwards the callback gets onResult then onFinish, or
        // onError then onFinish, and cancel adds onCancelled.
        if (null != httpResult) {
            httpResult.onStart();
        }
        MultiPartRequest<String> request = new MultiPartRequest<String>(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (null != httpResult) {
                    httpResult.onResult(response);
                    httpResult.onFinish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (null != httpResult) {
                    httpResult.onError(error);
                    httpResult.onFinish();
                }
            }
        }, new Response.LoadingListener() {
            @Override
            public void onLoading(long count, long current) {
                if (null != httpResult) {
                    httpResult.onLoading(count, current);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Only the cookie is sent; uploads carry no wToken header.
                HashMap<String, String> localHashMap = new HashMap<String, String>();
                localHashMap.put("Cookie", SystemConfig.getInstance().getCooke());
                return localHashMap;
            }

            @Override
            public void cancel() {
                super.cancel();
                if (null != httpResult) {
                    httpResult.onCancelled();
                }
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    String cookieHeader = response.headers.get("Set-Cookie");
                    parsed = new String(response.data, "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };

        // Every parameter, including the shared ones, becomes a text part.
        if (null != paramsMap && paramsMap.size() != 0) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                request.addPart(entry.getKey(), entry.getValue());
                Log.e("serverControl", "key=" + entry.getKey());
            }
        }
        if (null != fileParams && fileParams.size() != 0) {
            for (Map.Entry<String, File> entry : fileParams.entrySet()) {
                String key = entry.getKey();
                // A file key may hold requestInfo.boundary followed by a suffix, and only the text
                // before it is used as the part name. For example, "img" + boundary + "2" is sent
                // as part "img". A key that starts with the boundary (index 0) is kept whole.
                int index = key.indexOf(requestInfo.boundary);
                if (index > 0) {
                    key = key.substring(0, index);
                }
                request.addPart(key, entry.getValue());
            }
        }
        request.setTag(this);
        mQueue.add(request);
    }

    /**
     * 连接服务器成功监听
     */
    class SuccessListener implements Response.Listener<String> {
        @Override
        public void onResponse(String response) {
            ServerResult sr = new ServerResult();
            try {
                sr = parseData(response);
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
     * 连接服务器失败监听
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

    // 请求结果回调
    public interface ServerListener {
        void serverFinish(ServerResult sr);
    }

    /**
     * sr is created before parsing, so invalid JSON yields a blank ServerResult without bodyData
     * rather than null. When successed is true, isContinue is set. Otherwise status 120020 sets
     * isLogin and isContinue and notifies the unlogin listener, and status 1 sets isContinue. Any
     * other status leaves the flags as ServerResult initialises them.
     */
    private ServerResult parseData(String receiveData) throws Exception {
        ServerResult sr = null;
        try {
            sr = new ServerResult();
            JSONObject jsonData = new JSONObject(receiveData);
            sr.bodyData = jsonData;
            String code = jsonData.optString("status");
            boolean successed = jsonData.optBoolean("successed");
            if (successed) {
                sr.isContinue = true;
                sr.isLogin = false;
            } else {
                if (code != null) {
                    if (code.equals("120020")) {
                        sr.isLogin = true;
                        sr.isContinue = true;
                        if (null != unloginListener)
                            unloginListener.unLoginListener();
                    } else if (code.equals("1")) {
                        sr.isContinue = true;
                        sr.isLogin = false;
                    }
                } else
                    sr.exception = new Exception("code2 = null");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sr;
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread that constructs
     * the ServerControl. Construction therefore needs a thread with a Looper, normally the main
     * thread, and serverFinish runs on that thread.
     */
    @SuppressLint("HandlerLeak")
    Handler serverHandler = new Handler() {
        //网路连接异常只提示一次
        boolean isShowNetBreak = true;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ServerResult sr = (ServerResult) msg.obj;
                    if (serverListener != null) {
                        // If the listener throws, the exception is stored in sr and the listener
                        // is called a second time with it; an exception from that second call is
                        // not caught.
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
                    if (progressListener != null) {
                        progressListener.progressRate(msg.arg1);
                    }
                    break;
            }
        }
    };

    public static void setUnloginListener(UnLoginInterface temInterface) {
        unloginListener = temInterface;
    }

    /**
     * onResult and onError mirror SuccessListener and ErrListener. Start, finish, cancel and
     * loading progress are ignored.
     */
    class HttpCall implements HttpCallback {

        @Override
        public void onStart() {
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
        public void onResult(String result) {
            ServerResult sr = new ServerResult();
            try {
                sr = parseData(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Message msg = new Message();
            msg.what = 0;
            msg.obj = sr;
            serverHandler.sendMessage(msg);
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onCancelled() {
        }

        @Override
        public void onLoading(long count, long current) {
        }

    }

    /**
     * Joins key=value pairs with &, URL-encoding both sides. For example, {a=1, b=x y} gives
     * "a=1&b=x+y" in the map's iteration order, and an empty map gives "".
     */
    private String prepareParam(Map<String, String> paramMap) {
        StringBuffer sb = new StringBuffer();
        if (paramMap.isEmpty()) {
            return "";
        } else {
            for (String key : paramMap.keySet()) {
                String value = paramMap.get(key);
                if (sb.length() < 1) {
                    sb.append(encodeParam(key)).append("=").append(encodeParam(value));
                } else {
                    sb.append("&").append(encodeParam(key)).append("=").append(encodeParam(value));
                }
            }
        }
        return sb.toString();
    }

    private static String encodeParam(String s) {
        try {
            // String.valueOf turns a null value into the text "null" before encoding.
            return URLEncoder.encode(String.valueOf(s), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(s);
        }
    }

    /**
     * 进度监听
     */
    public interface ProgressListener {
        void progressRate(int rate);
    }

}
