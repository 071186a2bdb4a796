package com.melrara.framework.util;

import java.io.File;

public final class FileSizeUtils {

    /**
     * The size of the file at the path, formatted; "0 B" when there is none.
     */
    public static String formatSize(String path) {
        return FormatUtils.formatSize(new File(path).length());
    }
}
