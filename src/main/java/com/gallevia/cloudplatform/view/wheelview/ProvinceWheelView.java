package com.gallevia.cloudplatform.view.wheelview;

import android.app.Activity;
import android.view.View;

import com.gallevia.cloudplatform.R;
import com.gallevia.cloudplatform.view.adapter.ArrayWheelAdapter;

import java.util.Map;

/**
 * Three linked wheels for a region: province, city and district (county). Turning the province
 * wheel refills the cities of that province, turning the city wheel refills its districts; each
 * refilled wheel starts again at its first item.
 */
public class ProvinceWheelView implements OnWheelChangedListener {
    private final Activity activity;
    private final View view;
    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    private String[] mProvinceNames;
    private String[] mProvinceIds;
    private Map<String, String[]> mCities;
    private Map<String, String[]> mDistricts;
    private String[] mCityNames = new String[0];
    private String[] mCityIds = new String[0];
    private String[] mDistrictNames = new String[0];

    public ProvinceWheelView(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * cities holds, by province name, the city names and, by province id, the city ids (aligned);
     * districts holds the district names by city name. Region codes are not needed here: the code
     * reported is the city's.
     */
    public void initDatePicker(String[] provinceNames, String[] provinceIds, Map<String, String[]> cities,
                               Map<String, String[]> districts, Map<String, String> zipcodes) {
        mProvinceNames = provinceNames == null ? new String[0] : provinceNames;
        mProvinceIds = provinceIds == null ? new String[0] : provinceIds;
        mCities = cities;
        mDistricts = districts;

        mViewProvince = (WheelView) view.findViewById(R.id.id_province);
        mViewCity = (WheelView) view.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) view.findViewById(R.id.id_district);

        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);

        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(activity, mProvinceNames));
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateDistricts();
        }
    }

    private void updateCities() {
        String[] names = null;
        String[] ids = null;
        int p = mViewProvince.getCurrentItem();
        if (p < mProvinceNames.length) {
            names = mCities.get(mProvinceNames[p]);
            ids = p < mProvinceIds.length ? mCities.get(mProvinceIds[p]) : null;
        }
        mCityNames = names == null ? new String[0] : names;
        mCityIds = ids == null ? new String[0] : ids;
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(activity, mCityNames));
        mViewCity.setCurrentItem(0);
        updateDistricts();
    }

    private void updateDistricts() {
        int c = mViewCity.getCurrentItem();
        String[] names = c < mCityNames.length ? mDistricts.get(mCityNames[c]) : null;
        mDistrictNames = names == null ? new String[0] : names;
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(activity, mDistrictNames));
        mViewDistrict.setCurrentItem(0);
    }

    /** The chosen region as text, e.g. "山东省济南市历下区" (parts that have no entries are left out). */
    public String getResult() {
        StringBuilder sb = new StringBuilder();
        append(sb, mProvinceNames, mViewProvince.getCurrentItem());
        append(sb, mCityNames, mViewCity.getCurrentItem());
        append(sb, mDistrictNames, mViewDistrict.getCurrentItem());
        return sb.toString();
    }

    private static void append(StringBuilder sb, String[] names, int index) {
        if (index < names.length) {
            sb.append(names[index]);
        }
    }

    /** The id of the chosen city, or "" when the province has none. */
    public String getCityCode() {
        int c = mViewCity.getCurrentItem();
        return c < mCityIds.length ? mCityIds[c] : "";
    }
}
