// Stand-in for the Android-Pickers library's AddressPicker (cn.addapp.pickers.picker), which no
// registry serves: a dialog with linked province, city and (unless hidden) county wheels; the
// listener gets the choice on confirm.
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;
import cn.addapp.pickers.listeners.OnLinkageListener;

public class AddressPicker extends ConfirmPicker {

    private final List<Province> provinces;
    private boolean hideCounty;
    private OnLinkageListener onLinkageListener;
    private int provinceIndex;
    private int cityIndex;
    private int countyIndex;
    private NumberPicker provinceWheel;
    private NumberPicker cityWheel;
    private NumberPicker countyWheel;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        super(activity);
        this.provinces = provinces == null ? new ArrayList<Province>() : provinces;
        this.canLoop = false;
    }

    /**
     * true shows only province and city; the listener then gets a null county.
     */
    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setOnLinkageListener(OnLinkageListener listener) {
        this.onLinkageListener = listener;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        provinceWheel = newWheel();
        cityWheel = newWheel();
        countyWheel = newWheel();
        layout.addView(provinceWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        layout.addView(cityWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        if (!hideCounty) {
            layout.addView(countyWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        }
        fill(provinceWheel, names(provinces), provinceIndex);
        fillCities();
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                provinceIndex = newVal;
                cityIndex = 0;
                countyIndex = 0;
                fillCities();
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                cityIndex = newVal;
                countyIndex = 0;
                fillCounties();
            }
        });
        countyWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                countyIndex = newVal;
            }
        });
        return layout;
    }

    private void fillCities() {
        fill(cityWheel, names(cities()), cityIndex);
        fillCounties();
    }

    private void fillCounties() {
        fill(countyWheel, names(counties()), countyIndex);
    }

    private List<City> cities() {
        Province province = provinceIndex < provinces.size() ? provinces.get(provinceIndex) : null;
        return province == null || province.getCities() == null ? new ArrayList<City>() : province.getCities();
    }

    private List<County> counties() {
        List<City> cities = cities();
        City city = cityIndex < cities.size() ? cities.get(cityIndex) : null;
        return city == null || city.getCounties() == null ? new ArrayList<County>() : city.getCounties();
    }

    private static String[] names(List<?> areas) {
        String[] names = new String[areas.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(areas.get(i));
        }
        return names;
    }

    @Override
    protected void onSubmit() {
        if (onLinkageListener == null || provinceIndex >= provinces.size()) {
            return;
        }
        List<City> cities = cities();
        List<County> counties = counties();
        City city = cityIndex < cities.size() ? cities.get(cityIndex) : null;
        County county = hideCounty || countyIndex >= counties.size() ? null : counties.get(countyIndex);
        onLinkageListener.onAddressPicked(provinces.get(provinceIndex), city, county);
    }
}
