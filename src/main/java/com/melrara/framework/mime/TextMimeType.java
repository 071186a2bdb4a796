package com.melrara.framework.mime;

public class TextMimeType extends MimeType {
    public TextMimeType(int iconRes, int nameRes) {
        super(iconRes, nameRes);
        addMimeExtension("text/plain", "txt");
        addMimeExtension("text/xml", "xml");
        addMimeExtension("application/pdf", "pdf");
        addMimeExtension("application/msword", "doc");
        addMimeExtension("application/rtf", "rtf");
    }

    @Override
    public final void initSubtype() {
        subtype = "text/";
    }
}
