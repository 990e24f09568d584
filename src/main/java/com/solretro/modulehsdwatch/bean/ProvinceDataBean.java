/*
 * Holds one province name and its cities, each city with a name and a longitude and latitude as
 * doubles.
 */
package com.solretro.modulehsdwatch.bean;

import java.util.List;

/**
 * 省份及其城市, 来自 assets/cityList.json:
 * [{"province":"...","cityList":[{"city":"...","longitude":0.0,"latitude":0.0}, ...]}, ...]
 */
public class ProvinceDataBean {

    /**
     * There are no setters and no constructor, so these field names must match the JSON keys for
     * the values to be filled.
     */
    private String province;
    private List<CityBean> cityList;

    public String getProvince() {
        return province;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    public static class CityBean {
        private String city;
        private double longitude;
        private double latitude;

        public String getCity() {
            return city;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }
    }
}
