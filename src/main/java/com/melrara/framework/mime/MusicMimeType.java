package com.melrara.framework.mime;

public class MusicMimeType extends MimeType {
    public MusicMimeType(int iconRes, int nameRes) {
        super(iconRes, nameRes);
        addMimeExtension("audio/mpeg", "mp3");
        addMimeExtension("audio/x-wav", "wav");
        addMimeExtension("audio/aac", "aac");
        addMimeExtension("audio/ogg", "ogg");
        addMimeExtension("audio/midi", "mid");
        addMimeExtension("audio/flac", "flac");
        addMimeExtension("audio/mp4", "m4a");
    }

    @Override
    public final void initSubtype() {
        subtype = "audio/";
    }
}
