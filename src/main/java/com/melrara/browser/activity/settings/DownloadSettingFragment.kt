/*
 * Download settings screen for the save path, Wi-Fi-only downloading, auto-download on start and
 * auto-install on completion, each stored in UserSettings. initSettings copies the stored values
 * onto the bound rows and attaches click listeners that write changes back; it runs from initView
 * and again on every onResume. Choosing a path asks for storage permission, then starts
 * FilePickerActivity with request code 1, and onActivityResult saves the first returned entry.
 * Turning on auto-install without install permission resets the switch, raises
 * awaitingInstallPermission and opens system settings, so onResume can sync the switch with the
 * real permission state on return.
 */
package com.melrara.browser.activity.settings

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText

import butterknife.Bind

import com.melrara.browser.GlobalConfig
import com.melrara.browser.R
import com.melrara.browser.base.BaseFragment
import com.melrara.browser.bean.EventInfo
import com.melrara.browser.prefs.UserSettings
import com.melrara.browser.utils.PermissionHelper
import com.melrara.browser.view.dialog.SettingItemDetailDialog
import com.melrara.framework.util.ApkUtils
import com.melrara.framework.util.LogUtil
import com.melrara.framework.util.ToastUtils

import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.ArrayList

import me.rosuh.filepicker.FilePickerActivity
import me.rosuh.filepicker.a.c
import me.rosuh.filepicker.config.f
import me.rosuh.filepicker.config.g

class DownloadSettingFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.fragment_download_setting
    }

    @Bind(R.id.download_path)
    var mDownloadPath: LSettingItem? = null
    @Bind(R.id.wifi_download)
    var mWifiDownload: LSettingItem? = null
    @Bind(R.id.auto_download)
    var mAutoDownload: LSettingItem? = null
    @Bind(R.id.auto_install)
    var mAutoInstall: LSettingItem? = null

    /**
     * Set only when auto-install was refused for lack of install permission; onResume reads it
     * once and then clears it.
     */
    private var awaitingInstallPermission = false

    override fun initView(view: View) {
        initSettings()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 1 matches the startActivityForResult calls in the picker launch; cancelled or other
        // results are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val result = g.d()
            // A null or empty result keeps the old path and only shows the failure toast.
            if (result == null || result.size == 0) {
                ToastUtils.show(context, R.string.download_default_path_fail)
                return
            }
            // Only the first entry is used even if several were returned.
            val path = result[0]
            UserSettings.setDownloadPath(path)
            mDownloadPath!!.setSummaryText(path)
            ToastUtils.show(context, R.string.download_default_path_success)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onEvent(eventInfo: EventInfo?) {
        super.onEvent(eventInfo)
    }

    override fun onResume() {
        super.onResume()
        // Re-running initSettings refreshes every row from UserSettings and re-attaches the
        // listeners.
        initSettings()
        // Install permission is re-checked only after a trip to system settings; both the switch
        // and the stored setting take the current answer.
        if (awaitingInstallPermission) {
            mAutoInstall!!.setCheckedState(ApkUtils.canInstallPackages(context))
            UserSettings.setAutoInstallOnComplete(ApkUtils.canInstallPackages(context))
        }
        awaitingInstallPermission = false
    }

    private fun initSettings() {
        // The !! calls require the views to be bound first, so this must not run before initView.
        mDownloadPath!!.setSummaryText(UserSettings.getDownloadPath())
        mDownloadPath!!.setmOnLSettingItemClick { isOpen ->
            if (GlobalConfig.isPrivacyMode()) {
                ToastUtils.show(context, R.string.download_default_path_privacy_not_allowed)
                return@setmOnLSettingItemClick
            }
            val root = LayoutInflater.from(activity).inflate(R.layout.dialog_edit_text, null)
            val editText = root.findViewById<EditText>(R.id.dialog_edit_text)
            val errorColor = ContextCompat.getColor(activity!!, R.color.error_red)
            val normalColor = resources.getColor(R.color.base_edit_text_color)
            editText.setTextColor(normalColor)
            // The watcher is added before setText, so the stored path is colored as soon as it is
            // filled in.
            editText.addTextChangedListener(PathColorWatcher(editText, errorColor, normalColor))
            editText.setText(UserSettings.getDownloadPath())
            editText.setSelection(UserSettings.getDownloadPath().length)
            // The picker is launched only when both storage permissions are granted; denial shows
            // the failure toast.
            PermissionHelper.requestPermission(
                activity,
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ),
                object : PermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        val manager = g.d
                        val fragment: Fragment = this@DownloadSettingFragment
                        // Weak references to this fragment and its activity are stored before the
                        // picker starts.
                        g.b = WeakReference(fragment)
                        g.a = WeakReference<Activity>(fragment.activity!!)
                        val config = f(manager)
                        g.c = config
                        config.d = 1
                        val fileFilter = object : me.rosuh.filepicker.config.a() {
                            // Keeps only items whose e flag is true; a null or empty list is
                            // returned as is. Example: three items flagged true, false, true give
                            // a two-item list.
                            override fun a(files: ArrayList<c>?): ArrayList<c>? {
                                if (files != null && files.size != 0) {
                                    val selectedFiles = ArrayList<c>()
                                    for (item in files) {
                                        if (item.e) {
                                            selectedFiles.add(item)
                                        }
                                    }
                                    return selectedFiles
                                }
                                return files
                            }
                        }
                        config.g = fileFilter
                        config.c = false
                        // The activity must come back non-null or !! throws; the fragment may be
                        // null.
                        val pickerActivity = g.a()?.get()!!
                        val pickerFragment = g.b()?.get()
                        val intent = Intent(pickerActivity, FilePickerActivity::class.java)
                        // Starting from the fragment when there is one sends request code 1 back
                        // to this fragment's onActivityResult.
                        if (pickerFragment == null) {
                            pickerActivity.startActivityForResult(intent, 1)
                            return
                        }
                        pickerFragment.startActivityForResult(intent, 1)
                    }

                    override fun onDenied() {
                        ToastUtils.show(context, R.string.download_default_path_fail)
                    }

                })
        }
        mWifiDownload!!.setCheckedState(UserSettings.isWifiRequired())
        // The new checked state is written straight to UserSettings with no further check.
        mWifiDownload!!.setmOnLSettingItemClick { isOpen -> UserSettings.setWifiRequired(isOpen) }
        mWifiDownload!!.setOnLSettingItemQueryClick { view ->
            val tip = getString(R.string.wifi_download_description)
            // Shows the explanation next to the tapped row, offset by 0 and 10.
            SettingItemDetailDialog(activity, tip).show(view, 0, 10)
        }
        mAutoDownload!!.setCheckedState(UserSettings.isAutoDownloadOnStart())
        mAutoDownload!!.setmOnLSettingItemClick { isOpen -> UserSettings.setAutoDownloadOnStart(isOpen) }
        mAutoDownload!!.setOnLSettingItemQueryClick { view ->
            val tip = getString(R.string.auto_download_description)
            SettingItemDetailDialog(activity, tip).show(view, 0, 10)
        }
        mAutoInstall!!.setCheckedState(UserSettings.isAutoInstallOnComplete())
        mAutoInstall!!.setmOnLSettingItemClick { isOpen ->
            if (isOpen && !ApkUtils.canInstallPackages(context)) {
                awaitingInstallPermission = true
                mAutoInstall!!.setCheckedState(false)
                UserSettings.setAutoInstallOnComplete(false)
                val settingsContext = context
                // The per-app unknown-sources settings screen is opened only on API 26 and up;
                // below that the switch is just reset.
                if (Build.VERSION.SDK_INT >= 26) {
                    val uri = Uri.parse("package:" + settingsContext!!.packageName)
                    val intent = Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", uri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    settingsContext.startActivity(intent)
                    LogUtil.logDebug("startInstallPermissionSettingActivity")
                }
                return@setmOnLSettingItemClick
            }
            // Turning off, or turning on with permission already granted, is saved directly.
            UserSettings.setAutoInstallOnComplete(isOpen)
        }
        mAutoInstall!!.setOnLSettingItemQueryClick { view ->
            val tip = getString(R.string.auto_install_description)
            SettingItemDetailDialog(activity, tip).show(view, 0, 10)
        }
    }

    private class PathColorWatcher(
        private val editText: EditText,
        private val errorColor: Int,
        private val normalColor: Int
    ) : TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // nothing to do
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // nothing to do
        }

        override fun afterTextChanged(s: Editable) {
            // Every edit reruns the writability probe, which may create and delete a test file.
            val valid = isPathWritable(s.toString())
            editText.setTextColor(if (valid) normalColor else errorColor)
        }
    }

    companion object {
        /**
         * Null or empty becomes "/"; otherwise a leading and trailing slash are ensured, e.g.
         * "sdcard/Download" becomes "/sdcard/Download/".
         */
        private fun normalizePath(raw: String?): String {
            if (raw == null || raw.isEmpty()) return "/"
            var path = raw
            if (path.last() != '/') {
                path = "$path/"
            }
            return if (path.first() != '/') "/$path" else path
        }

        /**
         * Empty input is not writable; otherwise walks up to the nearest existing directory and
         * probes it by creating a file.
         */
        private fun isPathWritable(rawPath: String?): Boolean {
            if (rawPath == null || rawPath.isEmpty()) return false
            // 找出已存在的上级目录
            var parentPath = normalizePath(rawPath)
            // Each pass drops the trailing slash and then the last path component, e.g. "/a/b/c/"
            // becomes "/a/b/"; once no component is left above root, the search stops at "/".
            while (parentPath == null || parentPath.isEmpty() || !File(parentPath).isDirectory) {
                var index = parentPath!!.lastIndexOf('/')
                if (index <= 0) {
                    parentPath = "/"
                    break
                }
                parentPath = parentPath.substring(0, index)
                index = parentPath.lastIndexOf('/')
                if (index <= 0) {
                    parentPath = "/"
                    break
                }
                parentPath = parentPath.substring(0, index)
                parentPath = normalizePath(parentPath)
            }

            // 尝试在该目录下创建测试文件
            val date = "test"
            // Normalizing again ensures a slash before the test file name.
            parentPath = normalizePath(parentPath)
            var testFile = File(parentPath + date + ".txt")
            // Tries test.txt, then test-0.txt through test-98.txt, until one does not exist; a
            // newly created file is deleted again, and an IOException means not writable.
            for (i in 0..99) {
                if (!testFile.exists()) {
                    val create = try {
                        testFile.createNewFile()
                    } catch (e: IOException) {
                        return false
                    }
                    if (create) {
                        testFile.delete()
                    }
                    return true
                }
                testFile = File(parentPath + date + "-" + i + ".txt")
            }
            // If all those names exist, the result falls back to whether test-99.txt can be
            // written.
            return testFile.canWrite()
        }
    }
}
