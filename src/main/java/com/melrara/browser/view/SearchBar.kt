/*
 * A white search bar that inflates its layout and sends clicks from three child views to one
 * handler. Tapping the search area calls onSearchListener, or starts SearchActivity if no listener
 * is set. The scan icon asks for camera permission and then starts the scanner for a result. The
 * engine area lists engines from SearchEngines, stores the picked one in UserSettings and reloads
 * the engine icon. The context is cast to Activity in several places, so the bar must be hosted in
 * an Activity.
 */
package com.melrara.browser.view

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.melrara.api.utils.ResourceUtils
import com.melrara.browser.R
import com.melrara.browser.activity.search.SearchActivity
import com.melrara.browser.prefs.UserSettings
import com.melrara.browser.pubparams.StatsReporter
import com.melrara.browser.utils.ImageUtils
import com.melrara.browser.utils.PermissionHelper
import com.melrara.browser.utils.SearchEngines
import com.melrara.browser.view.dialog.CustomDialog
import com.melrara.browser.view.dialog.DialogListItem
import com.zbar.lib.CaptureActivity

class SearchBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    var onSearchListener: OnSearchListener? = null
    /**
     * Together with springValue, sets the side margins in setSpringMarginValue: margin = maxMargin
     * - springValue * scale.
     */
    var maxMargin = resources.getDimensionPixelOffset(R.dimen.dp_15)
    var springValue = resources.getDimension(R.dimen.dp_5)

    /**
     * onClick tells the views apart by these same three ids, so an id changed here must also be
     * changed there.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_search_bar, this, true)
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        findViewById<LinearLayout>(R.id.layout_search).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.iv_zbar_icon).setOnClickListener(this)
        findViewById<FrameLayout>(R.id.fl_search_engine).setOnClickListener(this)
    }

    private fun showSearchEngineDialog() {
        // The cast throws if the bar was inflated with a context that is not an Activity. A
        // finishing Activity gets no dialog.
        if (context != null && !(context as Activity).isFinishing) {
            val builder = CustomDialog.Builder(context)
            val dataList = ArrayList<DialogListItem>()
            val data = SearchEngines.getEngines()
            val currentSearchUrl = SearchEngines.getSearchUrl()
            if (data != null) {
                for (i in 0 until data.size) {
                    val dialogItem = DialogListItem()
                    // 赋予现有的id列表, 方便后续判断点击的item所对应的位置
                    dialogItem.id = data.getJSONObject(i).getIntValue("id")
                    // 显示的内容为搜索引擎的title
                    dialogItem.content = data.getJSONObject(i).getString("t")
                    // 实际保存的关键字为n字段
                    dialogItem.extra = data.getJSONObject(i).getString("n")
                    val url = data.getJSONObject(i).getString("u")
                    // 选中要设置的已选中索引
                    dialogItem.selectId = if (TextUtils.equals(currentSearchUrl, url)) i else -1
                    dataList.add(dialogItem)
                }
            }
            builder.setRecyclerData(dataList, object : CustomDialog.OnDialogItemClickListener {
                override fun OnDialogItemClick(dialogItem: DialogListItem) {
                    // The chosen "n" value is stored before the icon is loaded, so the icon lookup
                    // runs after the new choice is saved.
                    UserSettings.getInstance().setSearch(dialogItem.extra)
                    // 设置搜索引擎图标
                    ImageUtils.loadImage(
                        findViewById<ImageView>(R.id.iv_search_engine),
                        SearchEngines.getEngineIconBytes()
                    )
                }
            })
            builder.create().show()
        }
    }

    fun changeSearchEngineIcon() {
        ImageUtils.loadImage(
            findViewById<ImageView>(R.id.iv_search_engine),
            SearchEngines.getEngineIconBytes()
        )
    }

    /**
     * The full height is the bar's height dimension plus a dp_10 dimension.
     */
    fun getSearchBarHeight(): Int {
        return ResourceUtils.getDimensionPixelSize(R.dimen.home_search_bar_height) +
            ResourceUtils.getDimensionPixelSize(R.dimen.dp_10)
    }

    override fun onClick(which: View?) {
        // Each branch finds the child view again and compares it by identity with the clicked
        // view.
        if (which == findViewById<LinearLayout>(R.id.layout_search)) {
            // A set listener replaces the default launch of SearchActivity. The stats event is
            // sent in both cases.
            if (onSearchListener == null) {
                context.startActivity(Intent(context, SearchActivity::class.java))
                (context as Activity).overridePendingTransition(0, R.anim.fade_out)
            } else {
                onSearchListener!!.onSearch()
            }
            StatsReporter.onEvent("lsbr_homepage_searchbar")
        } else if (which == findViewById<RelativeLayout>(R.id.iv_zbar_icon)) {
            // The scanner only starts from onGranted. A denial does nothing.
            PermissionHelper.requestPermission(
                context as Activity,
                arrayOf(Manifest.permission.CAMERA),
                object : PermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        StatsReporter.onEvent("lsbr_homepage_scan")
                        val intent = Intent(context, CaptureActivity::class.java)
                        (context as Activity).startActivityForResult(
                            intent, REQUEST_CODE_SCAN
                        )
                        (context as Activity).overridePendingTransition(0, 0)
                    }

                    override fun onDenied() {}
                })
        } else if (which == findViewById<FrameLayout>(R.id.fl_search_engine)) {
            StatsReporter.onEvent("lsbr_homepage_selectengine")
            showSearchEngineDialog()
        }
    }

    fun setSpringMarginValue(scale: Float) {
        val layoutParams =
            findViewById<LinearLayout>(R.id.layout_search).layoutParams as LayoutParams
        // toInt truncates. For example, if maxMargin is 45 px, springValue is 15 px and scale is
        // 1.5, the margin is 22. The right margin copies the left, so the search area shrinks
        // evenly on both sides.
        layoutParams.leftMargin = (maxMargin - springValue * scale).toInt()
        layoutParams.rightMargin = layoutParams.leftMargin
        // Assigning the params again makes the view lay itself out with the new margins.
        findViewById<LinearLayout>(R.id.layout_search).layoutParams = layoutParams
    }

    interface OnSearchListener {
        fun onSearch()
    }

    companion object {
        /**
         * Request code for the scan Activity. The host compares against it to pick out the
         * scanner's result.
         */
        val REQUEST_CODE_SCAN = 200
    }
}
