package com.melrara.browser.bean;

/**
 * A city of the weather's city database (see CityDb).
 */
public class CityInfo {
    public final String id;
    public final String district;
    public final String province;
    public final String city;

    public CityInfo(String id, String district, String province, String city) {
        this.id = id;
        this.district = district;
        this.province = province;
        this.city = city;
    }

    @Override
    public String toString() {
        return id + " " + province + "-" + city + "-" + district;
    }
}
