package com.melrara.framework.mime;

public class ImageMimeType extends MimeType {
    public ImageMimeType(int iconRes, int nameRes) {
        super(iconRes, nameRes);
        addMimeExtension("image/jpeg", "jpg");
        addMimeExtension("image/jpeg", "jpeg");
        addMimeExtension("image/png", "png");
        addMimeExtension("image/gif", "gif");
        addMimeExtension("image/bmp", "bmp");
        addMimeExtension("image/webp", "webp");
        addMimeExtension("image/tiff", "tif");
    }

    @Override
    public final void initSubtype() {
        subtype = "image/";
    }
}
