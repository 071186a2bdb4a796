package com.melrara.framework.mime;

/**
 * Every file no other kind claims; it matches nothing itself.
 */
public class OtherMimeType extends MimeType {
    public OtherMimeType(int iconRes, int nameRes) {
        super(iconRes, nameRes);
    }

    @Override
    public final void initSubtype() {
    }
}
