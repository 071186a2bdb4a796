package com.elbebex.core.configuration;

import android.net.Uri;

/**
 * Where changes of the event configuration are announced.
 */
public class ConfigConstant {
    public static final Uri CONTENT_URI = Uri.parse("content://com.elbebex.core.configuration/config");
}
