/*
 * Passes the apk extension to addMimeExtension under two MIME strings, the Android package archive
 * type and the generic binary type, and sets subtype to the archive type.
 */
package com.melrara.framework.mime;

/**
 * @Description: android安装apk
 */
public class ApkMimeType extends MimeType {
    public ApkMimeType(int iconId, int typeNameId) {
        super(iconId, typeNameId);
        addMimeExtension("application/vnd.android.package-archive", "apk");
        addMimeExtension("application/octet-stream", "apk");
    }

    @Override
    public final void initSubtype() {
        subtype = "vnd.android.package-archive";
    }
}
