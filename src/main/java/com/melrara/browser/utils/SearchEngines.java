package com.melrara.browser.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elbebex.core.WkLocalConfig;
import com.melrara.api.utils.FileUtils;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.framework.util.LogUtil;

import java.io.File;

/**
 * search engine utils
 */
public final class SearchEngines {

	/**
	 * Parsed once from the engine file and kept for the life of the process. It stays null if
	 * parsing fails, so the next call retries.
	 */
	private static JSONArray engines;

	/**
	 * Get the current search engine url.
	 */
	public static String getSearchUrl() {
		String defaultSearchUrl =
				"https://www.google.com/search?ie=UTF-8&oe=UTF-8&q=%s";
		// Engines are matched on "n" ignoring case, and the first match's "u" template is
		// returned. With no match or no list the Google template is used. Templates take the query
		// in place of %s.
		String name = UserSettings.getInstance().getSearch().toLowerCase();
		JSONArray array = getEngines();
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				if (TextUtils.equals(name,
						array.getJSONObject(i).getString("n").toLowerCase())) {
					return array.getJSONObject(i).getString("u");
				}
			}
		} else {
			return defaultSearchUrl;
		}
		return defaultSearchUrl;
	}

	/**
	 * Get the icon of the search engine
	 */
	private static String getEngineIcon(final String engine) {
		try {
			JSONArray array = SearchEngines.getEngines();
			// "default" means the first engine in the list. Any failure, including a missing list,
			// yields an empty string.
			if (engine.equalsIgnoreCase("default")) {
				return array.getJSONObject(0).getString("icon");
			}
			for (int i = 0; i < array.size(); i++) {
				JSONObject object = array.getJSONObject(i);
				if (object.getString("n").equalsIgnoreCase(engine)) {
					return object.getString("icon");
				}
			}
		} catch (Exception ignored) {
		}
		return "";
	}

	/**
	 * Obtain the recommended API of the search engine corresponding to
	 * different search engine
	 */
	public static String getSuggestUrl() {
		// Baidu and Sogou share the Baidu suggestion endpoint. Every other engine uses Google's.
		// With the host setting wk.local.host set, both are asked of the host it names.
		if (UserSettings.getInstance().getSearch().equalsIgnoreCase("baidu")
				|| UserSettings.getInstance().getSearch().equalsIgnoreCase("sogou")) {
			return WkLocalConfig.local(
					"http://suggestion.baidu.com/su?action=opensearch&ie=utf8&wd=%s");
		}
		return WkLocalConfig.local(
				"https://www.google.com/complete/search?client=android&q=%s");
	}

	/**
	 * Get all search engines and initialize
	 */
	public static JSONArray getEngines() {
		try {
			if (null == engines) {
				engines = JSON.parseArray(FileUtils.readText("search_engine" +
						"/engine"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return engines;
	}

	/**
	 * Get the current search engine icon
	 */
	public static byte[] getEngineIconBytes() {
		try {
			String icon = getEngineIcon(UserSettings.getInstance().getSearch());
			return FileUtils.readBytes("search_engine" + File.separator + icon);
		} catch (Exception e) {
			LogUtil.logException(e);
			return null;
		}
	}

	/**
	 * Gets the default search engine name
	 */
	public static String getDefaultEngineName() {
		try {
			// Falls back to "Google" when the list is missing or empty.
			return getEngines().getJSONObject(0).getString("n");
		} catch (Exception ignored) {
		}

		return "Google";
	}

}
