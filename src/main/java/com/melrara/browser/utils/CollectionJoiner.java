/*
 * Joins the string forms of list elements with a separator, writing nothing for null elements and
 * returning null for a null list.
 */
package com.melrara.browser.utils;

import java.util.List;

public final class CollectionJoiner {

    public static String join(final List list, final String str) {
        if (list == null) {
            return null;
        }
        int size = list.size();
        // Capacity guess is the first element's length plus one, times the size, with 16 used if
        // the first element is null; e.g. three items starting with "abc" give (3+1)*3 = 12.
        int bufSize = size == 0 ? 0 : ((list.get(0) == null ? 16 : list.get(0).toString().length()) + 1) * size;
        StringBuffer buf = new StringBuffer(bufSize);
        for (int i = 0; i < size; i++) {
            if (i > 0) {
                buf.append(str);
            }
            if (list.get(i) != null) {
                buf.append(list.get(i));
            }
        }
        return buf.toString();
    }

}
