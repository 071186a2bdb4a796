package com.raltarel.feed.util;

import com.raltarel.feed.model.TagTemplateItem;

import java.util.ArrayList;

/** Keeps the tag templates the server sent last. */
public class WkFeedTagTemplateHelper {
    private static ArrayList<TagTemplateItem> templates = new ArrayList<>();

    public static void updateTagTemplates(ArrayList<TagTemplateItem> list) {
        templates = list;
    }
}
