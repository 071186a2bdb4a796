/*
 * Shows a home-screen weather header: it reads a cached weather item, fills temperature, area and
 * air-quality text from it, and refreshes it over the network. requestWeather first makes sure a
 * stored location exists. If none exists, it fetches one from a lookup service and calls itself
 * again; otherwise it requests current weather, caches a new item and chains requestAirWeather,
 * which reads that item back, adds aqi and qlty, and caches it again. Each callback ends in
 * showContentView on success or showErrorView when parsing throws. The cache key
 * "key_home_weather_cache" is the state all methods share, so the weather callback must write the
 * item before the air callback reads it.
 */
package com.melrara.browser.view.home

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.elbebex.core.WkLocalConfig
import com.elbebex.core.manager.WkSecretFactory
import com.melrara.api.utils.MD5Utils
import com.melrara.api.utils.ResourceUtils
import com.melrara.api.utils.SpUtils
import com.melrara.browser.R
import com.melrara.browser.bean.WeatherItem
import com.melrara.browser.prefs.CacheHelper
import com.melrara.browser.utils.CollectionJoiner
import com.melrara.browser.utils.EventPoster
import com.melrara.network.Request
import com.melrara.network.RequestQueue
import com.melrara.framework.util.LogUtil
import java.util.TreeMap

class WeatherHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    var TAG_NAME: String? = WeatherHeaderView::class.simpleName
    /**
     * Colors chosen by air-quality band: index 0 for ONE, 1 for TWO, 2 for every higher band.
     */
    var qilyColor = arrayOf("#22D99E", "#FF8780", "#FFAE29")
    /**
     * Filled with the quality label, a color and the aqi number; the result goes through
     * Html.fromHtml, which is why the label is HTML-encoded first.
     */
    val qilyTemp = "%s <font color='%s'> %s</font>"

    enum class ApiStatus {
        WEATHER,
        AIR
    }

    enum class QilyStatus {
        ONE,
        TWO,
        THREE,
        FOUR,
        FIVE,
        SIX
    }

    init {
        inflate(context, R.layout.layout_weather_header, this)
        // Runs before any request so a cached item appears at once; a network refresh starts here
        // only when nothing is cached.
        showContentView()
        if (!CacheHelper.contains("key_home_weather_cache")) {
            requestWeather()
        }
        // A tap retries the request while the empty-state text is visible; otherwise it posts
        // event 1001 with a page URL carrying the cached cid, and only when the cached location is
        // non-empty.
        setOnClickListener {
            val tv = findViewById<TextView>(R.id.tv_weather_none)
            if (tv.visibility == View.VISIBLE) {
                requestWeather()
            } else {
                val item = getWeatherItem()
                if (item != null && !TextUtils.isEmpty(item.location)) {
                    val qilyUrl = String.format("https://static.weather-page.example/web/download/wifi_browser.html?cid=%s", item.cid)
                    EventPoster.postEvent(1001, qilyUrl)
                }
            }
        }
    }

    /**
     * Bands use inclusive ranges, e.g. aqi 120 falls in 101..150 and yields THREE; negative values
     * and values above 300 fall through to SIX.
     */
    private fun getQilyStatus(qily: Int): QilyStatus {
        if (qily in 0..50) {
            return QilyStatus.ONE
        } else if (qily in 51..100) {
            return QilyStatus.TWO
        } else if (qily in 101..150) {
            return QilyStatus.THREE
        } else if (qily in 151..200) {
            return QilyStatus.FOUR
        } else if (qily in 201..300) {
            return QilyStatus.FIVE
        }
        return QilyStatus.SIX
    }

    // The query is sorted by key; its values plus the MD5 key are hashed into the "sign" parameter.
    private fun getRequestUrl(status: ApiStatus, location: String): String {
        var url = "http://api.weather-service.example/command/hefS6WeatherNow.do?"
        if (status == ApiStatus.WEATHER) {
            url = "http://api.weather-service.example/command/hefS6WeatherNow.do?"
        } else if (status == ApiStatus.AIR) {
            url = "http://api.weather-service.example/command/hefS6AirNow.do?"
        }
        val key = WkSecretFactory.getDefaultConfig().mMD5Key
        val treeMap = TreeMap<String, Any>()
        treeMap["location"] = location
        treeMap["appId"] = WkSecretFactory.getDefaultConfig().mAppId
        // When the sign is computed the map holds only appId and location, so their values are
        // joined in key order (appId first) and the MD5 key is appended before hashing; "sign" is
        // inserted afterward and sorts last among the query entries.
        treeMap["sign"] = MD5Utils.md5(CollectionJoiner.join(treeMap.values.toList(), "") + key)
        return WkLocalConfig.local(url + CollectionJoiner.join(treeMap.entries.toList(), "&"))
    }

    /**
     * Any exception while reading or parsing is logged and turned into null, so callers handle a
     * corrupt cache the same way as a missing one.
     */
    private fun getWeatherItem(): WeatherItem? {
        return try {
            val jsonCache = CacheHelper.get("key_home_weather_cache")
            JSON.parseObject(jsonCache, WeatherItem::class.java)
        } catch (e: Exception) {
            LogUtil.logDebug("weather data $e")
            null
        }
    }

    private fun requestAirWeather(location: String) {
        RequestQueue.getInstance().add(Request.Builder().apply {
                url = getRequestUrl(ApiStatus.AIR, location)
                tag = WeatherHeaderView::class.simpleName
                callback = object : Request.Callback {
                    override fun onResult(success: Boolean, data: String?) {
                        try {
                            val rootObj = JSON.parse(data) as JSONObject
                            val dataObj = rootObj.getJSONObject("data")
                            val airArray = dataObj.getJSONArray("HeWeather6")
                            val curWeatherObj = airArray.getJSONObject(0)
                            val airCityObj = curWeatherObj.getJSONObject("air_now_city")
                            // Reads back the item the weather callback cached just before queuing
                            // this request, and merges the air fields into it.
                            val item = getWeatherItem()
                            // aqi must parse as an Int; a non-numeric value throws into the catch,
                            // which shows the error view.
                            item?.aqi = airCityObj["aqi"].toString().toInt()
                            item?.qlty = airCityObj["qlty"].toString()
                            val cacheStr = JSON.toJSONString(item)
                            CacheHelper.put("key_home_weather_cache", cacheStr)
                            showContentView()
                        } catch (e: Exception) {
                            LogUtil.logDebug("weather data parse error=$e")
                            showErrorView()
                        }
                    }
                }
        }.build())
    }

    /**
     * Does nothing when no cached item parses, leaving the layout as inflated.
     */
    private fun showContentView() {
        val item = getWeatherItem()
        item?.let {
            findViewById<TextView>(R.id.tv_weather_none).visibility = View.GONE
            findViewById<TextView>(R.id.tv_area).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_air).visibility = View.VISIBLE
            // Labels shorter than four characters are wrapped in the home_weather_qlty string;
            // longer ones are shown encoded but bare, e.g. a four-letter label like "Good" skips
            // the wrapper.
            val qlty = if (item.qlty.length < 4) {
                String.format(ResourceUtils.getString(R.string.home_weather_qlty), TextUtils.htmlEncode(item.qlty))
            } else {
                TextUtils.htmlEncode(item.qlty)
            }
            findViewById<TextView>(R.id.tv_tmp).text = String.format(ResourceUtils.getString(R.string.home_weather_temp), item.tmp)
            findViewById<TextView>(R.id.tv_area).text = item.location + " " + item.condTxt
            // For example, aqi 75 maps to TWO and gets "#FF8780"; aqi 160 maps to FOUR and gets
            // "#FFAE29".
            val color = if (getQilyStatus(item.aqi) == QilyStatus.ONE) {
                qilyColor[0]
            } else if (getQilyStatus(item.aqi) == QilyStatus.TWO) {
                qilyColor[1]
            } else {
                qilyColor[2]
            }
            val qilyString = String.format(qilyTemp, qlty, color, item.aqi)
            findViewById<TextView>(R.id.tv_air).text = Html.fromHtml(qilyString)
        }
    }

    private fun showErrorView() {
        // The empty-state text appears only when no cached item exists, so a failed refresh keeps
        // the older data on screen.
        if (getWeatherItem() == null) {
            findViewById<TextView>(R.id.tv_weather_none).visibility = View.VISIBLE
        }
    }

    fun requestWeather() {
        val location = SpUtils.getString("key_home_weather_location")
        if (TextUtils.isEmpty(location)) {
            RequestQueue.getInstance().add(Request.Builder().apply {
                    url = WkLocalConfig.local("http://pv.sohu.com/cityjson")
                    tag = TAG_NAME
                    callback = object : Request.Callback {
                        override fun onResult(success: Boolean, data: String?) {
                            try {
                                // Keeps the text from the first "{" through the first "}", so the
                                // response must hold one flat JSON object; a missing brace makes
                                // substring throw, and the catch only prints the trace.
                                val json = data!!.substring(data.indexOf("{"), data.indexOf("}") + 1)
                                val jsonObj = JSON.parse(json) as JSONObject
                                val ip = jsonObj.getString("cip")
                                jsonObj.getString("cid")
                                jsonObj.getString("cname")
                                // Storing "cip" as the location makes the recursive call skip this
                                // branch and go on to the weather request.
                                SpUtils.putValue("key_home_weather_location", ip)
                                requestWeather()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
            }.build())
            // Returning here leaves the weather request to the callback, which runs it once a
            // location is stored.
            return
        }
        RequestQueue.getInstance().add(Request.Builder().apply {
                url = getRequestUrl(ApiStatus.WEATHER, location)
                tag = TAG_NAME
                callback = object : Request.Callback {
                    override fun onResult(success: Boolean, data: String?) {
                        try {
                            val rootObj = JSON.parse(data) as JSONObject
                            val dataObj = rootObj.getJSONObject("data")
                            val weatherArray = dataObj.getJSONArray("HeWeather6")
                            val curWeatherObj = weatherArray.getJSONObject(0)
                            val nowObj = curWeatherObj.getJSONObject("now")
                            val basicObj = curWeatherObj.getJSONObject("basic")
                            // aqi and qlty are not set here; the air request fills them in later.
                            val item = WeatherItem(
                                    nowObj["tmp"].toString(),
                                    nowObj["cond_txt"].toString(),
                                    basicObj["location"].toString(),
                                    basicObj["cid"].toString())
                            val cacheStr = JSON.toJSONString(item)
                            CacheHelper.put("key_home_weather_cache", cacheStr)
                            // The item is cached before the air request is queued, because that
                            // callback reads it back. showContentView then draws the item without
                            // air data until the second response arrives.
                            requestAirWeather(basicObj["location"].toString())
                            showContentView()
                        } catch (e: Exception) {
                            LogUtil.logDebug("weather data parse error=$e")
                            showErrorView()
                        }
                    }
                }
        }.build())
    }
}
