package com.melrara.browser.bean;

/**
 * The weather shown on the home page, cached as JSON.
 */
public class WeatherItem {
    public String tmp;
    public String condTxt;
    public String location;
    public String cid;
    public int aqi;
    public String qlty = "";

    public WeatherItem() {
    }

    public WeatherItem(String tmp, String condTxt, String location, String cid) {
        this.tmp = tmp;
        this.condTxt = condTxt;
        this.location = location;
        this.cid = cid;
    }
}
