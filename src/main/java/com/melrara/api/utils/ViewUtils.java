/*
 * Walks a View tree depth-first to find the first view or all views of a class, or to push an
 * enabled or selected state onto a view and all its descendants. Each method treats a
 * non-ViewGroup as a one-node tree and recurses only into children that are ViewGroups. Children
 * are visited in index order.
 */
package com.melrara.api.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * View组件操作工具类
 */
public final class ViewUtils {
    /**
     * 从视图树种查找指定View，并返回第一个结果
     */
    public static <T> T findViewByType(View view, Class<T> cls) {
        // A null view or class returns null, not a miss.
        if (view == null || cls == null)
            return null;
        if (!(view instanceof ViewGroup)) {
            if (cls.isInstance(view))
                return (T) view;
            return null;
        }
        // The root itself counts as a match before any child is examined.
        if (cls.isInstance(view))
            return (T) view;
        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View item = viewGroup.getChildAt(i);
            // Each child is tested before its subtree, so a matching container is returned ahead
            // of any matching descendant.
            if (cls.isInstance(item))
                return (T) item;
            if (item instanceof ViewGroup) {
                T temp = findViewByType((ViewGroup) item, cls);
                if (temp != null) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * set widget setEnabled recursion
     */
    public static void setEnabledRecursive(View view, boolean isEnable) {
        if (view == null) {
            return;
        }
        // The root is set first, then each child, with recursion into child groups, so every view
        // in the subtree ends up with the same state.
        view.setEnabled(isEnable);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View item = ((ViewGroup) view).getChildAt(i);
                if (item != null) {
                    item.setEnabled(isEnable);
                    if (item instanceof ViewGroup) {
                        setEnabledRecursive(item, isEnable);
                    }
                }
            }
        }
    }

    /**
     * 从视图树种查找指定View，并返回所有结果
     */
    public static <T> ArrayList<T> findViewsByType(View view, Class<T> cls) {
        // Null arguments give null, while a search with no matches gives an empty list.
        if (view == null || cls == null)
            return null;
        ArrayList<T> temp = new ArrayList<>();
        if (!(view instanceof ViewGroup)) {
            if (cls.isInstance(view))
                temp.add((T) view);
            return temp;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View item = viewGroup.getChildAt(i);
            // A matching child is added but its subtree is not searched, so matches nested inside
            // another match are left out. A root ViewGroup is never itself tested.
            if (cls.isInstance(item)) {
                temp.add((T) item);
            } else {
                if (item instanceof ViewGroup) {
                    ArrayList<T> items = findViewsByType((ViewGroup) item, cls);
                    for (T subItem : items) {
                        temp.add(subItem);
                    }
                }
            }
        }
        return temp;
    }

    /**
     * set widget setSelected recursion
     */
    public static void setSelectedRecursive(View view, boolean isEnable) {
        if (view == null) {
            return;
        }
        // Works the same way as setEnabledRecursive, but sets the selected state.
        view.setSelected(isEnable);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View item = ((ViewGroup) view).getChildAt(i);
                if (item != null) {
                    item.setSelected(isEnable);
                    if (item instanceof ViewGroup) {
                        setSelectedRecursive(item, isEnable);
                    }
                }
            }
        }
    }

}
