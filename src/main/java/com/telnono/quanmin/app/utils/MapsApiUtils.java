/*
 * Fetches Google Maps geocoding and directions responses and reads the device's last network
 * location. Each public request method builds a URL and passes it to one of two private
 * getJSONData overloads. Both overloads start a new thread, send a GET and read the whole body
 * only on HTTP 200. The typed overload parses only type "2": it takes the long name of the fourth
 * address component of the first result and passes it through the handler, which posts a
 * LocalCityEvent on RxBus. The untyped overload drops that name's last character, matches it
 * against the stored cities and reports each match to CityPicker. Results arrive asynchronously;
 * none of the request methods returns them.
 */
package com.telnono.quanmin.app.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;

import com.google.gson.Gson;
import com.telnono.quanmin.app.db.CityLocation;
import com.telnono.quanmin.app.db.DBManager;
import com.telnono.quanmin.app.others.rxbus.LocalCityEvent;
import com.telnono.quanmin.app.others.rxbus.RxBus;
import com.telnono.quanmin.app.server.bean.GoogleLocationBean;
import com.telnono.quanmin.app.ui.base.BaseApplication;
import com.telnono.quanmin.app.ui.widget.city.CityPicker;
import com.telnono.quanmin.app.ui.widget.city.model.LocateState;
import com.telnono.quanmin.app.ui.widget.city.model.LocatedCity;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class MapsApiUtils {
    /**
     * Created eagerly when the class loads. Its handler field is built at the same moment, so it
     * is bound to the Looper of the thread that first loads this class, and that thread must have
     * one.
     */
    private static MapsApiUtils mapsApiUtils = new MapsApiUtils();


    /**
     * Always returns the one eagerly built instance and never builds another.
     */
    public static synchronized MapsApiUtils getInstance() {
        return mapsApiUtils;
    }

    /**
     * get Current Lat Lng
     *
     * @param context
     * @return
     */
    public String getLatlng(Context context) {
        // Returns "latitude,longitude" from the network provider's cached fix (39.9 and 116.4 give
        // "39.9,116.4"), which is the latlng form getAddress and getLocationCity expect. It
        // returns "" when both permissions are denied, when there is no cached fix, or when an
        // exception is caught. No fresh fix is requested.
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Either permission is enough; the method gives up only when both are missing.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                return "";
            }

            assert lm != null;
            // getLastKnownLocation only returns a cached value, so it is null if the network
            // provider has no fix yet, and the method then falls through to "".
            Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                double latitude = location.getLatitude(); //纬度
                double longitude = location.getLongitude(); //经度
                return latitude + "," + longitude;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is also sent to Umeng analytics before "" is returned.
            MobclickAgent.reportError(context, e);
        }
        return "";
    }

    /**
     * Only what == 0 is handled, and msg.obj must be a String. Messages are handled on the
     * handler's Looper thread, not on the worker thread that sent them.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Posts the city name carried by the message itself.
                    RxBus.getDefault().post(new LocalCityEvent((String) msg.obj, "local"));
                    break;
            }
        }
    };


    /**
     * get URL
     */
    private void getJSONData(final String type, final Context mContext, final String urlPath) {
        // Each call starts its own thread with its own buffer and city name.
        new Thread() {
            // Any type other than "2" reads the body and then drops it, so nothing is delivered.
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL(urlPath);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    // The 5000 ms limit applies to each read once connected; a timeout surfaces as
                    // an IOException in the outer catch.
                    httpURLConnection.setReadTimeout(5000);
                    httpURLConnection.setRequestMethod("GET");

                    // Any status other than 200 ends the thread quietly, with no message and no
                    // report.
                    if (httpURLConnection.getResponseCode() == 200) {
                        InputStream inputStream = httpURLConnection.getInputStream();
                        InputStreamReader isr = new InputStreamReader(inputStream);
                        BufferedReader br = new BufferedReader(isr);

                        // Lines are joined without separators, which JSON tolerates because line
                        // breaks between tokens are only whitespace.
                        StringBuffer jsonSb = new StringBuffer();
                        String temp;
                        //整合数据为字符串后，就可以利用Gson解析了
                        while ((temp = br.readLine()) != null) {
                            jsonSb.append(temp);
                        }
                        br.close();
                        // type must not be null, or this throws outside the inner catch.
                        if (type.equals("2")) {
                            try {
                                Gson gson = new Gson();
                                GoogleLocationBean googleLocationBean = gson.fromJson(jsonSb.toString(), GoogleLocationBean.class);
                                // Both guards are needed: results must be non-empty and the first
                                // result needs at least four address components, because index 3
                                // is read. A null list throws NullPointerException, which the
                                // inner catch swallows.
                                if (googleLocationBean.getResults().size() > 0) {
                                    GoogleLocationBean.ResultsBean resultsBean = googleLocationBean.getResults().get(0);
                                    if (resultsBean.getAddress_components().size() > 3) {
                                        GoogleLocationBean.ResultsBean.AddressComponentsBean addressComponentsBean = resultsBean.getAddress_components().get(3);
                                        String long_name = addressComponentsBean.getLong_name();
                                        Message msg = new Message();
                                        msg.what = 0;
                                        msg.obj = long_name;
                                        // Hands the name to the handler so that the RxBus post
                                        // runs on the handler's thread.
                                        handler.sendMessage(msg);
                                    }
                                }
                            } catch (Exception e) {
                                // Parse and shape errors are only printed here, not reported to
                                // analytics.
                                e.printStackTrace();
                            }
                        }
                    }
                } catch (IOException e) {
                    // Only IOException, including a malformed URL, is reported.
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                } finally {
                    if (httpURLConnection != null) {
                        // Runs on success and on failure, so each connection is released.
                        httpURLConnection.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * get URL
     */
    private void getJSONData(final Context mContext, final String urlPath) {
        // Same fetch as the typed overload, but the body is always parsed and resolved against the
        // stored city list instead of being posted to RxBus.
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection httpURLConnection = null;
                try {
                    URL url = new URL(urlPath);
                    httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.setReadTimeout(5000);
                    httpURLConnection.setRequestMethod("GET");

                    if (httpURLConnection.getResponseCode() == 200) {
                        InputStream inputStream = httpURLConnection.getInputStream();
                        InputStreamReader isr = new InputStreamReader(inputStream);
                        BufferedReader br = new BufferedReader(isr);

                        StringBuffer jsonSb = new StringBuffer();
                        String temp;
                        //整合数据为字符串后，就可以利用Gson解析了
                        while ((temp = br.readLine()) != null) {
                            jsonSb.append(temp);
                        }
                        br.close();

                        try {
                            Gson gson = new Gson();
                            GoogleLocationBean googleLocationBean = gson.fromJson(jsonSb.toString(), GoogleLocationBean.class);
                            if (googleLocationBean.getResults().size() > 0) {
                                GoogleLocationBean.ResultsBean resultsBean = googleLocationBean.getResults().get(0);
                                if (resultsBean.getAddress_components().size() > 3) {
                                    GoogleLocationBean.ResultsBean.AddressComponentsBean addressComponentsBean = resultsBean.getAddress_components().get(3);
                                    String long_name = addressComponentsBean.getLong_name();
                                    if (long_name != null) {
                                        // Drops the final character before matching, so a name of
                                        // n characters is compared as n-1. An empty name throws
                                        // StringIndexOutOfBoundsException, which the inner catch
                                        // swallows.
                                        String locationCity = long_name.substring(0, long_name.length() - 1);
                                        // Loads every CityLocation row from the database on this
                                        // worker thread, on each call.
                                        List<CityLocation> cityLocationList = DBManager.getInstance(BaseApplication.mApplication).getDaoSession().getCityLocationDao().loadAll();
                                        for (int i = 0; i < cityLocationList.size(); i++) {
                                            // There is no break, so each row whose name equals the
                                            // trimmed name triggers locateComplete; duplicate rows
                                            // give repeated callbacks. If nothing matches, there
                                            // is no callback and no fallback.
                                            if (cityLocationList.get(i).getName().equals(locationCity)) {
                                                CityPicker.getInstance().locateComplete(new LocatedCity(locationCity, cityLocationList.get(i).getCode()), LocateState.SUCCESS);
                                            }
                                        }
                                    } else {
                                        // 北京
                                        SetData.setLocationCity("北京");
                                        // This default city name and code are written only when
                                        // long_name is null, not when no stored city matches.
                                        SetData.setLocationCityCode("101010100");
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    MobclickAgent.reportError(mContext, e);
                } finally {
                    if (httpURLConnection != null) {
                        httpURLConnection.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * get path
     *
     * @param mContext
     * @param origin
     * @param destination
     * @param mode
     * @param sensor
     */
    public void getRoutes(Context mContext, String origin, String destination, String mode, String sensor) {
        // The arguments are concatenated as given, so callers must pass URL-safe values. Type "1"
        // is not parsed, so the response is discarded.
        String url = "https://maps.googleapis.cn/maps/api/directions/json?origin=" + origin + "&destination=" + destination + "&sensor=" + sensor + "&mode=" + mode + "&region=zh";
        getJSONData("1", mContext, url);
    }

    /**
     * get address
     *
     * @param latlng
     */
    public void getAddress(Context mContext, String latlng) {
        // Expects latlng in the "lat,lng" form returned by getLatlng(Context). Type "2" leads to a
        // LocalCityEvent carrying the untrimmed component name.
        String url = "https://maps.google.cn/maps/api/geocode/json?latlng=" + latlng + "&sensor=false&language=zh-CN";
        getJSONData("2", mContext, url);
    }

    /**
     * get address
     */
    public void getLocationCity(Context mContext, String latlng) {
        // Sends the same geocode request as getAddress but routes it to the untyped overload, so
        // the result goes to CityPicker instead of RxBus.
        String url = "https://maps.google.cn/maps/api/geocode/json?latlng=" + latlng + "&sensor=false&language=zh-CN";
        getJSONData(mContext, url);
    }

    /**
     * get latlng
     */
    public void getLatlng(Context mContext, String address) {
        // Only this builder encodes its input, so any address text is URL-safe. Type "3" is not
        // parsed, so no coordinates are delivered.
        String url = "https://maps.google.cn/maps/api/geocode/json?address=" + Uri.encode(address) + "&sensor=false&language=zh-CN";
        getJSONData("3", mContext, url);
    }
}
