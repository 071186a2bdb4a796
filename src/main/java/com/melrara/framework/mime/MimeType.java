package com.melrara.framework.mime;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * A kind of file (image, video, ...): its MIME types, the extensions that map to them, its icon
 * and its name.
 */
public abstract class MimeType {
    public final int iconRes;
    public final int nameRes;
    /** The MIME text that marks this kind, e.g. "image/"; matchesTag looks for it. */
    protected String subtype;
    /** Extension to MIME; the first MIME given for an extension stays. */
    public final Map<String, String> extensionMap = new HashMap<String, String>();
    private final Set<String> mimeSet = new LinkedHashSet<String>();

    public MimeType(int iconRes, int nameRes) {
        this.iconRes = iconRes;
        this.nameRes = nameRes;
        initSubtype();
    }

    public abstract void initSubtype();

    protected final void addMimeExtension(String mime, String extension) {
        mimeSet.add(mime);
        if (!extensionMap.containsKey(extension)) {
            extensionMap.put(extension, mime);
        }
    }

    /**
     * The first MIME added.
     */
    public final String getDefaultMime() {
        return mimeSet.isEmpty() ? null : mimeSet.iterator().next();
    }

    /**
     * The MIME for a file name or an extension (the text after its last dot), or null.
     */
    public final String getMime(String nameOrExtension) {
        if (TextUtils.isEmpty(nameOrExtension)) {
            return null;
        }
        String ext = nameOrExtension.substring(nameOrExtension.lastIndexOf('.') + 1);
        return extensionMap.get(ext.toLowerCase(Locale.US));
    }

    public final Set<String> getMimeSet() {
        return mimeSet;
    }

    public final boolean matchesMime(String mime) {
        return mimeSet.contains(mime);
    }

    public final boolean matchesExtension(String extension) {
        return extension != null && extensionMap.containsKey(extension.toLowerCase(Locale.US));
    }

    public final boolean matchesTag(String mime) {
        return !TextUtils.isEmpty(subtype) && mime != null && mime.contains(subtype);
    }

    public final String getTypeName() {
        return getClass().getSimpleName();
    }
}
