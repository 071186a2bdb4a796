package com.raltarel.feed.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** An item's tracking URLs per event: arrays of {url, pos} under each kind. */
public class DcItem {
    static final String[] KINDS = {"show", "inview", "click", "attachClick", "downloading", "downloaded", "installed"};
    private final Map<String, List<DcItemBean>> beans = new HashMap<>();

    public DcItem(JSONObject json) {
        for (String kind : KINDS) {
            JSONArray array = json != null ? json.optJSONArray(kind) : null;
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject bean = array.optJSONObject(i);
                if (bean != null) {
                    List<DcItemBean> list = beans.get(kind);
                    if (list == null) {
                        beans.put(kind, list = new ArrayList<>());
                    }
                    list.add(new DcItemBean(bean.optString("url"), bean.optBoolean("pos")));
                }
            }
        }
    }

    List<DcItemBean> get(String kind) {
        List<DcItemBean> list = beans.get(kind);
        return list != null ? list : Collections.<DcItemBean>emptyList();
    }
}
