/*
 * Singleton that exposes province, city, district and district-code collections through instance
 * getters over protected static fields, with the same shape as WheelDate. The arrays start null
 * and the maps empty. The getters report whatever code in the package or a subclass writes to
 * those static fields, and they return the maps by reference rather than copying them.
 */
package com.gallevia.cloudplatform.view.wheelview;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class WheelTimeDate {
    protected static String[] mProvinceDatas;
    protected static String[] mProvinceIds;
    protected static Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();//市合集
    protected static Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();//县合集
    protected static Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();//地区代码合集
    private static WheelTimeDate ourInstance = new WheelTimeDate();

    private WheelTimeDate() {
    }

    public static WheelTimeDate getInstance() {
        return ourInstance;
    }

    public static void initTimeData(Context context){

    }

    public String[] getmProvinceDatas() {
        return mProvinceDatas;
    }

    public String[] getmProvinceIds() {
        return mProvinceIds;
    }

    public Map<String, String[]> getmCitisDatasMap() {
        return mCitisDatasMap;
    }

    public Map<String, String[]> getmDistrictDatasMap() {
        return mDistrictDatasMap;
    }

    public Map<String, String> getmZipcodeDatasMap() {
        return mZipcodeDatasMap;
    }
}
