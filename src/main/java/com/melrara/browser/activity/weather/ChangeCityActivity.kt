/*
 * Lets the user pick a city, either from a fixed grid of hot city names or from search results
 * that CityDb returns as they type. One adapter class serves both lists. Its status decides
 * whether items are names or CityInfo records, and how each row is styled. Choosing an entry saves
 * the city id, posts two events and leaves the screen. CityDb is opened in initViews and closed in
 * onDestroy, and lookups run between those two calls.
 */
package com.melrara.browser.activity.weather

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.melrara.api.utils.ResourceUtils
import com.melrara.api.utils.SpUtils
import com.melrara.browser.R
import com.melrara.browser.base.BaseActivity
import com.melrara.browser.bean.CityInfo
import com.melrara.browser.database.CityDb
import com.melrara.browser.utils.EventPoster

/**
 * <pre>
 *     desc   : 搜索城市
 * </pre>
 */
class ChangeCityActivity : BaseActivity() {

    /**
     * Assigned in initViews before either adapter is attached, because onCreateViewHolder inflates
     * rows with it and an unassigned lateinit throws.
     */
    lateinit var inflater: LayoutInflater
    /**
     * Kept as a field so the text watcher can replace its list contents in place.
     */
    lateinit var adapter: RecyclerCityAdapter
    private val rv_hot_city by lazy { findViewById<RecyclerView>(R.id.rv_hot_city) }
    private val rv_search_city by lazy { findViewById<RecyclerView>(R.id.rv_search_city) }
    private val et_search by lazy { findViewById<EditText>(R.id.et_search) }

    override fun getLayoutId(): Int {
        return R.layout.activity_change_city
    }

    override fun initViews() {
        inflater = LayoutInflater.from(this)
        // Hot city names are laid out four per row.
        rv_hot_city.layoutManager = GridLayoutManager(this, 4)
        rv_hot_city.adapter = RecyclerCityAdapter(Status.HOT,
                ResourceUtils.getHotCityArray()
                        .toCollection(ArrayList<Any>()))

        rv_search_city.layoutManager = LinearLayoutManager(this)
        adapter = RecyclerCityAdapter(Status.SEARCH, arrayListOf())
        rv_search_city.adapter = adapter

        // Opened before any keystroke or click can query it, and paired with the close in
        // onDestroy.
        CityDb.init()

        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Clearing the box hides the result list without touching the adapter's contents.
                if (TextUtils.isEmpty(editable.toString())) {
                    rv_search_city.visibility = View.GONE
                } else {
                    val list = CityDb.searchCities(editable.toString())
                    // Passing the list to its own removeAll empties it, so the same list object
                    // the adapter holds is refilled and then redrawn in full.
                    adapter.array.removeAll(adapter.array)
                    adapter.array.addAll(list)
                    adapter.notifyDataSetChanged()
                    rv_search_city.visibility = View.VISIBLE
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()
        CityDb.close()
    }

    enum class Status {
        HOT,
        SEARCH
    }

    /**
     * Serves both lists, and reads status only here, at creation, to restyle the shared item
     * layout.
     */
    inner class HotCityViewHolder constructor(status: Status, itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCity: TextView

        init {
            tvCity = itemView.findViewById(R.id.tv_city_name)
            // For search rows the item becomes a full-width, 50dp-high line with 20dp left padding
            // and vertically centred text. The text's background is removed and a city item
            // background is set on its parent instead.
            if (status == Status.SEARCH) {
                val params = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionPixelSize(R.dimen.dp_50))
                params.gravity = Gravity.CENTER_VERTICAL
                tvCity.layoutParams = params
                tvCity.setPadding(ResourceUtils.getDimensionPixelSize(R.dimen.dp_20), 0, 0, 0)
                tvCity.gravity = Gravity.CENTER_VERTICAL
                tvCity.background = null
                (tvCity.parent as ViewGroup).background = ResourceUtils.getCityItemBackground()
                tvCity.requestLayout()
            }
        }
    }

    inner class RecyclerCityAdapter constructor(
            var status: Status,
            var array: ArrayList<Any>) : RecyclerView.Adapter<HotCityViewHolder>() {

        override fun getItemCount(): Int {
            return array.size
        }

        override fun onBindViewHolder(viewHolder: HotCityViewHolder, position: Int) {
            // Item type depends on status: HOT lists hold String names and SEARCH lists hold
            // CityInfo, so the casts below rely on the list matching the status.
            if (status == Status.HOT) {
                viewHolder.tvCity.text = array[position] as String
            } else {
                val data = array[position] as CityInfo
                // Skips a repeated level, so province "A", district "B", city "B" shows "A-B",
                // while district "B", city "C" shows "A-B-C".
                viewHolder.tvCity.text = "${data.province}-${if (data.district == data.city) data.district else "${data.district}-${data.city}"}"
            }

            viewHolder.itemView.setOnClickListener {
                val data: CityInfo?
                if (status == Status.HOT) {
                    // Hot entries are plain names, so the CityInfo is looked up in CityDb by that
                    // name; a name the database lacks picks nothing.
                    data = CityDb.findCityByDist(array[position] as String) ?: return@setOnClickListener
                } else {
                    data = array[position] as CityInfo
                }
                // The id is stored before the events are posted and the screen is left, so it is
                // already saved when they are handled.
                SpUtils.putValue("key_home_weather_location", data.id)
                // The chosen id fills the %s slot of the address.
                val url = "https://static.cityweather.example/web/download/wifi_browser.html?cid=%s".format(data.id)
                EventPoster.postEvent(1001, url)
                EventPoster.postEvent(5011)
                // Leaves the screen through the normal Back path.
                onBackPressed()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotCityViewHolder {
            // Rows are inflated against the parent without attaching them, and the adapter's
            // status is passed to the holder so it can restyle search rows.
            return HotCityViewHolder(status, inflater.inflate(R.layout.layout_change_city_item, parent, false))
        }

    }
}
