/*
 * Parses provinces.json from the app assets into a three-level province, city and district lookup
 * held in static fields, so every caller of the singleton sees the same data. initCityData must
 * run before the getters return anything. Province names and ids become parallel arrays, one map
 * ties each province to its city names and ids, another ties each city name to its district names,
 * and a flat map ties each district name to its id. The getters hand out the live static arrays
 * and maps.
 */
package com.gallevia.cloudplatform.view.wheelview;

import android.content.Context;
import android.util.Log;

import com.gallevia.cloudplatform.common.util.FileUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WheelDate {


    /**
     * Parallel to mProvinceIds; both stay null until a parse reaches the end of the province list
     * without a JSONException.
     */
    protected static String[] mProvinceDatas;
    protected static String[] mProvinceIds;
    /**
     * Keyed two ways: a province name gives city names and a province id gives city ids, in the
     * same order.
     */
    protected static Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();//市合集
    protected static Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();//县合集
    /**
     * Keyed by district name; a name repeated in another city overwrites the earlier id.
     */
    protected static Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();//地区代码合集
    private static WheelDate ourInstance = new WheelDate();

    private WheelDate() {
    }

    public static WheelDate getInstance() {
        return ourInstance;
    }

    /**
     * 解析城市数据
     */
    public static void initCityData(Context context) {
        // The maps are never cleared, so calling this again adds to and overwrites entries from
        // the earlier run rather than replacing them. Each level's names and ids are gathered into
        // lists first and turned into arrays after that level's loop.
        List<HashMap<String, Object>> proviceList = new ArrayList<HashMap<String, Object>>();
        Map<String, Object> mapCityList = new HashMap<String, Object>();
        Map<String, Object> mapCountyList = new HashMap<String, Object>();
        String jsonString = FileUtil.readFileFromAssets(context, "provinces.json");
        // A missing or blank asset only logs, and all fields keep their previous values.
        if (jsonString != null && jsonString.trim().length() > 0) {
            try {
                JSONObject object = new JSONObject(jsonString);
                // Without an info object or its districtList, nothing is parsed, but the size log
                // below still runs.
                JSONObject infoObj = object.optJSONObject("info");
                //获取省数组
                if (infoObj != null && infoObj.has("districtList")) {
                    JSONArray categoryArray = infoObj.getJSONArray("districtList");
                    for (int i = 0; i < categoryArray.length(); i++) {
                        JSONObject categoryObj = categoryArray.getJSONObject(i);
                        HashMap<String, Object> map1 = new HashMap<String, Object>();
                        map1.put("provincename", categoryObj.optString("name"));
                        map1.put("provinceid", categoryObj.optString("id"));
                        proviceList.add(map1);
                        List<HashMap<String, Object>> mList2 = new ArrayList<HashMap<String, Object>>();
                        // Each province and each city is expected to carry a subDistrictList
                        // array, since length() is called on the result directly.
                        JSONArray childArray = categoryObj.optJSONArray("subDistrictList");
                        for (int j = 0; j < childArray.length(); j++) {
                            JSONObject childObj = childArray.getJSONObject(j);
                            HashMap<String, Object> map2 = new HashMap<String, Object>();
                            map2.put("cityname", childObj.optString("name"));
                            map2.put("cityid", childObj.optString("id"));
                            mList2.add(map2);
                            List<HashMap<String, Object>> mList3 = new ArrayList<HashMap<String, Object>>();
                            JSONArray countyArray = childObj.optJSONArray("subDistrictList");
                            for (int z = 0; z < countyArray.length(); z++) {
                                JSONObject countyObj = countyArray.getJSONObject(z);
                                HashMap<String, Object> map3 = new HashMap<String, Object>();
                                map3.put("countyname", countyObj.optString("name"));
                                map3.put("countyid", countyObj.optString("id"));
                                mList3.add(map3);
                                mZipcodeDatasMap.put(countyObj.optString("name"), countyObj.optString("id"));//添加地区代码（区县代码）
                            }
                            mapCountyList.put(childObj.optString("id"), mList3);
                            //添加区县数据
                            if (mList3 != null && mList3.size() > 0) {
                                String[] distrinctNameArray = new String[mList3.size()];
                                for (int z = 0; z < mList3.size(); z++) {
                                    distrinctNameArray[z] = mList3.get(z).get("countyname").toString();
                                }
                                // Keyed by city name, so two cities sharing a name keep only the
                                // later district list.
                                mDistrictDatasMap.put(childObj.optString("name"), distrinctNameArray);//添加市内的区县
                            }
                        }
                        mapCityList.put(categoryObj.optString("id"), mList2);
                        //添加市数据
                        if (mList2 != null && mList2.size() > 0) {
                            String[] cityNames = new String[mList2.size()];
                            String[] cityIds = new String[mList2.size()];
                            for (int j = 0; j < mList2.size(); j++) {
                                cityIds[j] = mList2.get(j).get("cityid").toString();
                                cityNames[j] = mList2.get(j).get("cityname").toString();
                            }
                            mCitisDatasMap.put(categoryObj.optString("name"), cityNames);//添加省内的市
                            // Names and ids share one map, so a province whose name equaled
                            // another province's id would collide.
                            mCitisDatasMap.put(categoryObj.optString("id"), cityIds);//添加省内的市代码
                        }
                    }
                    //添加省数据
                    if (proviceList != null && proviceList.size() > 0) {
                        mProvinceDatas = new String[proviceList.size()];
                        mProvinceIds = new String[proviceList.size()];
                        for (int i = 0; i < proviceList.size(); i++) {
                            mProvinceDatas[i] = proviceList.get(i).get("provincename").toString();
                            mProvinceIds[i] = proviceList.get(i).get("provinceid").toString();
                        }
                    }
                }
                Log.e("DDD", "mCitisDatasMap.size:" + mCitisDatasMap.size() + " mDistrictDatasMap.size:" + mDistrictDatasMap.size() + " mZipcodeDatasMap.size:" + mZipcodeDatasMap.size());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.e("DDD", "WheelDate.java-Read City From Assets is NULL");
        }
    }

    public String[] getmProvinceDatas() {
        return mProvinceDatas;
    }

    public String[] getmProvinceIds() {
        return mProvinceIds;
    }

    /**
     * Returns the live static map; changes made by the caller are seen by every other user.
     */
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
