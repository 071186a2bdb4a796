package com.melrara.standin;

import java.io.IOException;
import java.net.URLConnection;

/**
 * Stand-in for the files a page links to (pictures, downloads) and for the app update's package:
 * answers /files/NAME with the data file files/NAME, typed by its extension (an unknown one as
 * application/octet-stream).
 */
public class FileEndpoint implements StandInServer.Endpoint {
    public static final String PHOTO = "/files/photo.png";
    /** The package of the app update that UpdateCheck offers (update.json's downloadUrl). */
    public static final String UPDATE = "/files/update.apk";
    /** The package of the feed's download ad (feed.json). */
    public static final String PACKAGE = "/files/reader.apk";

    @Override
    public boolean handle(StandInServer.Request request) throws IOException {
        String name = request.path.substring(1);
        String type = URLConnection.guessContentTypeFromName(name);
        request.reply(200, type != null ? type : "application/octet-stream", StandInServer.data(name));
        return true;
    }
}
