/*
 * Static helpers for recommendation entries: a fixed map from types 1 to 4 to drawables, a read of
 * the region-keyed feed config from a text file, reads of the stored items from RecommendDao split
 * into the first five and the rest, and a random type and text colour pick. Each reader catches
 * any exception, prints it and returns null or 0 instead of throwing.
 */
package com.melrara.browser.activity.recommend;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.FileUtils;
import com.melrara.browser.R;
import com.melrara.browser.bean.RecommendItem;
import com.melrara.browser.database.RecommendDao;
import com.melrara.browser.utils.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RecommendHelper {

    private static int TYPE_RANDOM_1 = 1;
    private static int TYPE_RANDOM_2 = 2;
    private static int TYPE_RANDOM_3 = 3;
    private static int TYPE_RANDOM_4 = 4;

    static Map<Integer, Integer> iconMap = new HashMap<Integer, Integer>() {{
        put(TYPE_RANDOM_1, R.drawable.recommend_random_1);
        put(TYPE_RANDOM_2, R.drawable.recommend_random_2);
        put(TYPE_RANDOM_3, R.drawable.recommend_random_3);
        put(TYPE_RANDOM_4, R.drawable.recommend_random_4);
    }};

    public static int getIconResource(int type) {
        try {
            // For an unknown type, get returns null and unboxing it throws, so the catch turns it
            // into 0; type 7, for example, gives 0.
            return iconMap.get(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static List<RecommendItem> getConfiguredRecommendItems() {
        List<RecommendItem> list = null;
        try {
            // The file holds one JSON object whose keys are region codes and whose values are
            // arrays of items; an empty region code falls back to the "us" key, and any failure
            // along the way leaves the result null.
            JSONObject configObject = JSON.parseObject(FileUtils.readText("home_conf/feeds"));
            String region = CommonUtils.getRegionCode();
            String key = TextUtils.isEmpty(region) ? "us" : region;
            String content = configObject.getString(key);
            list = JSON.parseArray(content, RecommendItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static List<RecommendItem> getRecommendItems() {
        try {
            return RecommendDao.getInstance().findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<RecommendItem> getTopRecommendItems() {
        try {
            // With fewer than five stored items, subList throws and the method returns null;
            // otherwise the result is a view backed by the list from the DAO.
            return RecommendDao.getInstance().findAll().subList(0, 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<RecommendItem> getRestRecommendItems() {
        try {
            List<RecommendItem> items = RecommendDao.getInstance().findAll();
            // Starts where getTopRecommendItems stops, at index 5: exactly five stored items give
            // an empty list, and fewer give null.
            return items.subList(5, items.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int[] pickRandomIconColor() {
        // random falls in 0..3, so the type returned is 1..4 and matches the iconMap keys; the
        // array is {type, colour}, and type 1 pairs with base_text_color while the other types get
        // white.
        int random = (int) (Math.random() * iconMap.size());
        return new int[]{
                random + 1, ContextCompat.getColor(AppContextHolder.getInstance().context,
                random == 0 ? R.color.base_text_color : R.color.white)
        };
    }
}
