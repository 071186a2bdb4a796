package com.melrara.browser.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Url tools
 */
public final class UrlUtils {
    /**
     * Matches http, https and file with "://", and inline, data, about and javascript with a bare
     * colon, ignoring case. Group 2 holds the rest.
     */
    public final static Pattern schemePattern = Pattern.compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)(.*)");
    private static final Pattern httpPattern = Pattern.compile("^http://(.*?)$");
    private static final Pattern contentDispositionPattern = Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);
    /**
     * Suffixes treated as registry endings. A base domain keeps one label in front of one of
     * these.
     */
    private static final Set<String> topLevelDomains = new HashSet<>(Arrays.asList("com|org|net|gov|edu|co|tv|mobi|info|asia|xxx|onion|cn|com.cn|edu.cn|gov.cn|net.cn|org.cn|jp|kr|tw|com.hk|hk|com.hk|org.hk|se|com.se|org.se".split("\\|")));
    private static Pattern ipAddressPattern = Pattern.compile("(\\d{1,3}\\.){3}(\\d{1,3})");

    /**
     * 从URL中提取域名
     */
    public static String extractDomain(String url) {
        if (url == null) {
            return null;
        }
        String domain = null;
        Pattern p = Pattern.compile("(?<=http://|\\.)[^.]*?\\.(com|cn|net|org|biz|info|cc|tv)",
                Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(url);
        while (m.find()) {
            domain = m.group();
        }

        return domain;
    }

    private static String getBaseDomain(final URL url) {
        String host = url.getHost();
        // A trailing dot on a fully qualified host is dropped before comparing.
        if (host.endsWith(".")) {
            host = host.substring(0, host.length() - 1);
        }
        // host is an IP address
        if (ipAddressPattern.matcher(host).matches()) {
            return host;
        }
        final String fullHost = host;
        while (true) {
            int index = host.indexOf('.');
            int lastIndex = index + 1;
            String subHost = host.substring(lastIndex);
            if (topLevelDomains.contains(subHost)) {
                return host;
            } else {
                host = subHost;
            }
            if (index < 0) {
                break;
            }
        }
        return fullHost;
    }

    /**
     * Check if two domains are of the same base domain.
     *
     * @param first  domain to check
     * @param second other domain to check
     * @throws MalformedURLException if one of the provided domains can't be parsed
     */
    public static boolean isSameDomain(final String first, final String second) throws MalformedURLException {
        return isSameDomain(new URL(first), new URL(second));
    }

    private static boolean isSameDomain(final URL first, final URL second) {
        return getBaseDomain(first).equalsIgnoreCase(getBaseDomain(second));
    }

    /**
     * Guesses canonical filename that a download would have, using the URL. The extension ".bin" is added
     * if the filename does not have one.
     *
     * @param url Url to the content
     * @return suggested filename
     */
    public static String guessFileName(String url) {
        String filename = null;
        String extension = null;

        Log.d("URLUtil", "url:" + url + "contentDisposition:" + (String) null + "mimeType:" + (String) null
                + "fileName" + filename + "extension:" + extension);

        // Try the last segment of the decoded URL
        String decodedUrl = Uri.decode(url);
        if (decodedUrl != null) {
            // The query is cut before the last path segment is taken. A URL ending in "/" falls
            // back to "downloadfile".
            int index = decodedUrl.indexOf('?');
            if (index > 0) {
                decodedUrl = decodedUrl.substring(0, index);
            }
            if (!decodedUrl.endsWith("/")) {
                index = decodedUrl.lastIndexOf('/') + 1;
                if (index > 0) {
                    filename = decodedUrl.substring(index);
                }
            }
        }

        // Finally, if still don't have anything, use a default filename
        if (filename == null) {
            filename = "downloadfile";
        }

        // Split filename between base and extension
        // Add an extension if filename does not have one
        int dotIndex = filename.indexOf('.');
        if (dotIndex < 0) {
			extension = ".bin";
        } else {
            extension = filename.substring(dotIndex);
            filename = filename.substring(0, dotIndex);
        }

        return filename + extension;
    }

    /**
     * 从URL中提取域名，不含http://
     */
    public static String extractHost(String url) {
        String host = "";
        if (url == null || url.trim().equals("")) {
            return host;
        }
        Pattern p = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
        Matcher m = p.matcher(url);
        while (m.find()) {
            host = m.group();
            break;
        }
        return host;
    }

    /**
     * Whether the input is not a URL and should be treated as a search query
     */
    public static boolean isSearchQuery(String url) {
        boolean allLower = true;
        int index = url.indexOf(':');
        for (int i = 0; i < index; i++) {
            char c = url.charAt(i);
            if (!Character.isLetter(c)) {
                break;
            }
            allLower &= Character.isLowerCase(c);
            if (i == index - 1 && !allLower) {
                url = url.substring(0, index).toLowerCase() + url.substring(index);
            }
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            if (url.startsWith("http:") || url.startsWith("https:")) {
                if (url.startsWith("http:/") || url.startsWith("https:/")) {

                    url = url.replaceFirst("/", "//");
                } else {
                    url = url.replaceFirst(":", "://");
                }
            }
        }
        url = url.trim();
        // Blank input is not a query. Anything matching neither a web URL nor schemePattern is a
        // query.
        if (TextUtils.isEmpty(url)) {
            return false;
        } else if (!Patterns.WEB_URL.matcher(url).matches() && !schemePattern.matcher(url).matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Gets the base domain of the URL
     */
    public static String getBaseDomainOf(final String url) throws MalformedURLException {
        return getBaseDomain(new URL(url));
    }
}
