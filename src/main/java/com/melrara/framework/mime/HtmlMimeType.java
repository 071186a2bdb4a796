package com.melrara.framework.mime;

public class HtmlMimeType extends MimeType {
    public HtmlMimeType(int iconRes, int nameRes) {
        super(iconRes, nameRes);
        addMimeExtension("text/html", "html");
        addMimeExtension("text/html", "htm");
        addMimeExtension("multipart/related", "mht");
        addMimeExtension("multipart/related", "mhtml");
    }

    @Override
    public final void initSubtype() {
        subtype = "html";
    }
}
