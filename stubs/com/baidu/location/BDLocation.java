// Stand-in for Baidu location's BDLocation (com.baidu, not served by any registry): one location report.
// A report without a fix carries no address (all null) and 0,0.
package com.baidu.location;

public class BDLocation {
    private final String mCountry, mProvince, mCity, mDistrict;
    private final double mLongitude, mLatitude;

    BDLocation(String country, String province, String city, String district, double longitude, double latitude) {
        mCountry = country;
        mProvince = province;
        mCity = city;
        mDistrict = district;
        mLongitude = longitude;
        mLatitude = latitude;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }
}
