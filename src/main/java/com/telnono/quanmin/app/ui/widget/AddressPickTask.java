/*
 * Builds a fixed province, city and county tree from a string table on a background thread, then
 * shows it in a linked address picker on the main thread. The caller sets hideCounty and the
 * callback, then executes the task; the execute parameters are ignored. onPostExecute reads both
 * settings, so they must be set before the task finishes. A finishing activity drops the result,
 * an empty result reports failure through the callback, and otherwise the callback becomes the
 * picker's linkage listener.
 */
package com.telnono.quanmin.app.ui.widget;

import android.app.Activity;
import android.os.AsyncTask;

import java.util.ArrayList;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.listeners.OnLinkageListener;
import cn.addapp.pickers.picker.AddressPicker;

/**
 * Builds the province/city/county list off the main thread, then shows an AddressPicker. The
 * choice goes to Callback.onAddressPicked; an empty list calls onAddressInitFailed instead.
 */
public class AddressPickTask extends AsyncTask<String, Void, ArrayList<Province>> {

    private final Activity activity;
    private Callback callback;
    private boolean hideCounty;

    public AddressPickTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * true shows only the province and city wheels; the county passed back is then null.
     */
    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected ArrayList<Province> doInBackground(String... params) {
        return buildProvinces();
    }

    @Override
    protected void onPostExecute(ArrayList<Province> result) {
        // The result is dropped with no callback at all, because a finishing activity cannot host
        // the picker.
        if (activity.isFinishing()) {
            return;
        }
        // buildProvinces never returns null and, with the current table, never an empty list, so
        // this branch runs only if AREAS has no entries.
        if (result == null || result.isEmpty()) {
            if (callback != null) {
                callback.onAddressInitFailed();
            }
            return;
        }
        AddressPicker picker = new AddressPicker(activity, result);
        picker.setHideCounty(hideCounty);
        // The callback doubles as the picker's linkage listener, so onAddressPicked comes straight
        // from the picker.
        picker.setOnLinkageListener(callback);
        picker.show();
    }

    /**
     * A small built-in area list: each entry is a province followed by its cities, and each city
     * is "city:county,county,...".
     */
    private static final String[][] AREAS = {
            {"北京市", "北京市:东城区,西城区,朝阳区,海淀区,丰台区"},
            {"上海市", "上海市:黄浦区,徐汇区,长宁区,静安区,浦东新区"},
            {"天津市", "天津市:和平区,河东区,河西区,南开区,河北区"},
            {"重庆市", "重庆市:渝中区,江北区,南岸区,沙坪坝区,九龙坡区"},
            {"广东省", "广州市:越秀区,海珠区,天河区,白云区", "深圳市:罗湖区,福田区,南山区,宝安区",
                    "东莞市:莞城街道,南城街道,东城街道"},
            {"浙江省", "杭州市:上城区,西湖区,滨江区,萧山区", "宁波市:海曙区,江北区,鄞州区",
                    "温州市:鹿城区,龙湾区,瓯海区"},
            {"江苏省", "南京市:玄武区,秦淮区,鼓楼区,建邺区", "苏州市:姑苏区,吴中区,相城区",
                    "无锡市:梁溪区,锡山区,滨湖区"},
            {"四川省", "成都市:锦江区,青羊区,金牛区,武侯区", "绵阳市:涪城区,游仙区,安州区"},
            {"湖北省", "武汉市:江岸区,江汉区,武昌区,洪山区", "宜昌市:西陵区,伍家岗区,夷陵区"},
            {"山东省", "济南市:历下区,市中区,槐荫区,天桥区", "青岛市:市南区,市北区,黄岛区,崂山区"},
    };

    private static ArrayList<Province> buildProvinces() {
        ArrayList<Province> provinces = new ArrayList<>();
        for (int p = 0; p < AREAS.length; p++) {
            // IDs come from 1-based positions: index 4 (广东省) gives "5", its second city 深圳市 gives
            // "5-2", and that city's third county 南山区 gives "5-2-3".
            String provinceId = String.valueOf(p + 1);
            Province province = new Province(provinceId, AREAS[p][0]);
            for (int c = 1; c < AREAS[p].length; c++) {
                // Each city string needs a colon with the county list after it; without one, index
                // 1 below is out of bounds.
                String[] cityAndCounties = AREAS[p][c].split(":");
                String cityId = provinceId + "-" + c;
                City city = new City(cityId, cityAndCounties[0]);
                String[] counties = cityAndCounties[1].split(",");
                for (int k = 0; k < counties.length; k++) {
                    city.getCounties().add(new County(cityId + "-" + (k + 1), counties[k]));
                }
                province.getCities().add(city);
            }
            provinces.add(province);
        }
        return provinces;
    }

    /**
     * Adds a failure hook to the picker's linkage listener, so one object receives both the chosen
     * address and the empty-list case.
     */
    public interface Callback extends OnLinkageListener {
        void onAddressInitFailed();

        @Override
        void onAddressPicked(Province province, City city, County county);
    }
}
