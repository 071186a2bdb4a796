package com.melrara.standin;

import org.json.JSONArray;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stand-in for the search engines' suggestion services (Google's /complete/search with "q",
 * Baidu's /su with "wd"): answers the query and the phrases of the data file suggestions.txt that
 * start with it, ten at most, as the array ["query",["phrase",...]] the engines answer.
 */
public class SuggestEndpoint implements StandInServer.Endpoint {

    @Override
    public boolean handle(StandInServer.Request request) throws IOException {
        String query = "";
        for (String field : String.valueOf(request.query).split("&")) {
            if (field.startsWith("q=") || field.startsWith("wd=")) {
                query = URLDecoder.decode(field.substring(field.indexOf('=') + 1), "UTF-8");
            }
        }
        JSONArray phrases = new JSONArray();
        String prefix = query.toLowerCase(Locale.ROOT);
        for (String phrase : new String(StandInServer.data("suggestions.txt"), StandardCharsets.UTF_8).split("\n")) {
            if (phrases.length() < 10 && !prefix.isEmpty() && phrase.toLowerCase(Locale.ROOT).startsWith(prefix)) {
                phrases.put(phrase);
            }
        }
        request.replyJson(new JSONArray().put(query).put(phrases).toString());
        return true;
    }
}
