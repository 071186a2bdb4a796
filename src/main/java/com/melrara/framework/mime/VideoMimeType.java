package com.melrara.framework.mime;

public class VideoMimeType extends MimeType {
    public VideoMimeType(int iconRes, int nameRes) {
        super(iconRes, nameRes);
        addMimeExtension("video/mp4", "mp4");
        addMimeExtension("video/3gpp", "3gp");
        addMimeExtension("video/x-matroska", "mkv");
        addMimeExtension("video/x-msvideo", "avi");
        addMimeExtension("video/quicktime", "mov");
        addMimeExtension("video/mpeg", "mpg");
        addMimeExtension("video/mpeg", "mpeg");
        addMimeExtension("application/vnd.rn-realmedia", "rm");
        addMimeExtension("video/x-ms-asf", "asf");
    }

    @Override
    public final void initSubtype() {
        subtype = "video/";
    }
}
