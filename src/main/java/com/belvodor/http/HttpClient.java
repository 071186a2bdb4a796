/*
 * Sends blocking HTTP and HTTPS GET and POST requests through HttpURLConnection. The static
 * helpers build a fresh instance, set its attempt count and call the instance methods.
 * Per-instance settings (URL, headers, timeouts, proxy, cache mode, body writer, listeners) live
 * in fields that the two excute methods read when they open a connection, apply headers, write any
 * POST body, and then either collect the response into a byte array or stream it into a given
 * output. The get and post variants loop for up to mTryTimes attempts and log and swallow
 * exceptions, so a failure reaches the caller as a null or empty result rather than an exception.
 * When an error listener is set, each response's status and host, network and carrier details are
 * written into one shared ErrorInfo object.
 */
package com.belvodor.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.belvodor.app.ContextHolder;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

/**
 * 简单的 Http Client 实现，能够比较简单的 http GetString/PostString
 * 功能。使用之前先设置 url。
 */
public class HttpClient {

    /**
     * These are status codes for the local error variable in get and post, and those methods never
     * return them. The codes only decide whether the retry loop stops (OK) or tries again.
     * COMPRESS_ERROR is set only when gzip compression of a byte[] body fails, and the first
     * attempt's result then overwrites it.
     */
    public static final int OK = 0;
    public static final int NETWORK_ERROR = 1;
    public static final int SERVER_ERROR = 2;
    public static final int OTHER_ERROR = 3;
    public static final int COMPRESS_ERROR = 4;

    /**
     * This is the chunk size for the gzip helpers only; the other copy loops use their own
     * 4096-byte buffers.
     */
    private static final int BUFFER = 1024;
    /**
     * Every instance request method sends to this URL. excute parses it with new URL, so a
     * malformed value throws MalformedURLException, which is an IOException and counts as
     * NETWORK_ERROR in the retry loops.
     */
    private String mUrl;
    /**
     * When this is non-null, excute uses it to write the POST body and ignores the input stream it
     * was given. It stays set for every later POST on the same instance.
     */
    private PostBodyWriter mPostHandler;
    /**
     * These headers are copied onto every connection by setRequestProperty, and a second put with
     * the same key replaces the first value. The exact pair "Content-Encoding" = "gzip" also makes
     * post(byte[]) compress the body.
     */
    private Map<String, String> mHeaders = new HashMap<String, String>();
    /**
     * This is the total number of attempts, not extra retries, so 1 means a single try. With zero
     * or a negative value the loops never run, and get/post return null without sending anything.
     */
    private int mTryTimes = 1;
    /**
     * Both timeouts are in milliseconds. Under HttpURLConnection rules, passing 0 means wait
     * without limit.
     */
    private int mConnectTimeout = 30000;
    private int mReadTimeout = 90000;
    /**
     * The copy loops only null-check this field, because ProgressListener declares no methods to
     * call.
     */
    private ProgressListener mListener;
    /**
     * Setting this switches on logError after each response and the extra error recording while a
     * POST body streams out. ErrorListener declares no methods.
     */
    private ErrorListener mErrorListener;
    /**
     * logError and the failure branches of excute fill this one shared record. Each request
     * overwrites some fields rather than resetting all of them, so values from an earlier request,
     * such as errorMessage, can remain.
     */
    private ErrorInfo mErrorBean;
    /**
     * -1：不设置，使用系统缓存
     * 0 不适用缓存
     * 1 使用缓存
     */
    private int mUseCacheMode = -1;
    /**
     * When this is null, connections use the platform's default proxy selection. Otherwise every
     * request of this instance goes through the given proxy.
     */
    private Proxy mProxy;

    /**
     * This callback writes the POST body directly into the connection's output stream. excute does
     * not close that stream after writeBody, so the writer finishes it itself, as the multipart
     * writer below does.
     */
    public static interface PostBodyWriter {
        void writeBody(OutputStream output) throws IOException;
    }

    public static interface ProgressListener {
    }

    public static interface ErrorListener {
    }

    /**
     * Only the URL and ErrorInfo are set here. Everything else keeps its field default: one
     * attempt, a 30 s connect timeout, a 90 s read timeout, and the system cache setting.
     */
    public HttpClient(String url) {
        mUrl = url;
        mErrorBean = new ErrorInfo();
    }

    /**
     * A null host or a non-positive port is ignored, and any proxy set earlier stays in place.
     * InetSocketAddress resolves the host name at construction, so this call can perform a DNS
     * lookup.
     */
    public void setProxy(String proxyHost, int proxyPort) {

        if (proxyHost != null && proxyPort > 0) {
            SocketAddress addr = new InetSocketAddress(proxyHost, proxyPort);
            mProxy = new Proxy(Proxy.Type.HTTP, addr);
        }
    }
    
    /**
     * Unlike the host/port overload, this one accepts null and so clears the proxy.
     */
    public void setProxy(Proxy proxy){
        mProxy = proxy;
    }

    /**
     * Both the key and the value are matched exactly and case-sensitively, so "content-encoding"
     * or "GZIP" does not turn compression on.
     */
    private boolean isGzipRequest() {
        if (!mHeaders.containsKey("Content-Encoding")) {
            return false;
        }
        return "gzip".equals(mHeaders.get("Content-Encoding"));
    }

    /**
     * finish writes the gzip trailer before close. Closing the GZIPOutputStream also closes the
     * wrapped output, while the input is left open.
     */
    private static void compress(InputStream input, OutputStream output) throws IOException {

        GZIPOutputStream gzipOS = new GZIPOutputStream(output);
        byte[] buf = new byte[BUFFER];

        int num = 0;
        while ((num = input.read(buf, 0, buf.length)) != -1) {
            gzipOS.write(buf, 0, num);
        }
        gzipOS.finish();
        gzipOS.close();
    }

    /**
     * compress has already closed the ByteArrayOutputStream before toByteArray is read. Closing
     * that class has no effect on its buffer, so the full gzip data is still returned.
     */
    private static byte[] compress(byte[] data) throws IOException {
        InputStream input = new ByteArrayInputStream(data);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        compress(input, output);
        data = output.toByteArray();
        output.flush();
        output.close();
        input.close();

        return data;
    }

    /**
     * Closing the GZIPInputStream also closes the wrapped input. The output is written but neither
     * flushed nor closed.
     */
    public static void decompress(InputStream input, OutputStream output) throws IOException {

        GZIPInputStream gunzip = new GZIPInputStream(input);
        byte[] buf = new byte[BUFFER];
        int num = 0;
        while ((num = gunzip.read(buf, 0, buf.length)) != -1) {
            output.write(buf, 0, num);
        }
        gunzip.close();
    }

    /**
     * If data does not begin with a gzip header, the GZIPInputStream constructor throws a
     * ZipException, which propagates to the caller.
     */
    public static byte[] decompress(byte[] data) throws IOException {
        InputStream input = new ByteArrayInputStream(data);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        decompress(input, output);
        data = output.toByteArray();
        output.flush();
        output.close();
        input.close();

        return data;
    }

    public static String getIP() {
        WifiManager wifiManager = (WifiManager) ContextHolder.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();
        if (ipAddress == 0)
            return "";
        // The last term shifts by 24 and then masks, because >> binds tighter than &. This keeps a
        // sign-extended high byte in 0..255.
        return ((ipAddress & 0xff) + "." + ((ipAddress >> 8) & 0xff) + "." + ((ipAddress >> 16) & 0xff) + "." + (ipAddress >> 24 & 0xff));
    }

    /**
     * Simple Http Get
     * 
     * @param url
     *            url
     * @return 返回的数据
     */
    public static byte[] get(String url) {
        // This makes one attempt and returns null if it throws.
        return get(url, 1);
    }

    /**
     * Simple Http Get
     * 
     * @param url
     *            url
     * @param tryTimes
     *            重试次数
     * @return 返回的数据
     */
    public static byte[] get(String url, int tryTimes) {
        // Each call builds a fresh instance, so no headers, proxy or handler carry over from
        // earlier calls.
        HttpClient httpClient = new HttpClient(url);
        httpClient.setTryTimes(tryTimes);
        return httpClient.get();
    }

    /**
     * Simple Http Get
     * 
     * @param url
     *            url
     * @return
     */
    public static String getString(String url) {
        return getString(url, 1);
    }

    /**
     * Simple Http Get
     * 
     * @param url
     *            url
     * @param tryTimes
     *            重试次数
     * @return
     */
    public static String getString(String url, int tryTimes) {
        HttpClient httpClient = new HttpClient(url);
        httpClient.setTryTimes(tryTimes);
        byte[] data = httpClient.get();

        // A null result (every attempt failed) and an empty body both become "", so callers cannot
        // tell failure apart from an empty response.
        if (data == null || data.length == 0) {
            return "";
        }

        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run.
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            BelvodorLog.logException(e);
            return "";
        }
    }

    /**
     * Simple Http Post
     * 
     * @param url
     *            请求用的 url
     * @param content
     *            需要传送的内容(普通文本数据)
     * @return
     */
    public static String postString(String url, String content) {
        // The body is the UTF-8 bytes of content, and no Content-Type header is set.
        return postString(url, content, 1);
    }

    /**
     * Simple Http Post
     * 
     * @param url
     *            请求用的 url
     * @param content
     *            需要传送的内容(普通文本数据)
     * @param tryTimes
     *            重试次数
     * @return
     */
    public static String postString(String url, String content, int tryTimes) {
        HttpClient httpClient = new HttpClient(url);
        httpClient.setTryTimes(tryTimes);
        return httpClient.postString(content);
    }

    /**
     * Simple Http Post
     * 
     * @param url
     *            请求用的 url
     * @param map
     *            需要传送的内容(参数map)
     * @return
     */
    public static String postMap(String url, Map<String, String> map) {
        return postMap(url, map, 1);
    }

    /**
     * Simple Http Post
     * 
     * @param url
     *            请求用的 url
     * @param map
     *            需要传送的内容(参数map)
     * @param tryTimes
     *            重试次数
     * @return
     */
    public static String postMap(String url, Map<String, String> map, int tryTimes) {
        // The map is sent as URL-encoded text in the map's iteration order. For example, {a="1 b",
        // c=null} gives "a=1+b&c=". No form Content-Type header is added.
        String content = convertParam(map);
        return postString(url, content, tryTimes);
    }

    /**
     * Simple Http Post
     * 
     * @param url
     *            请求用的 url
     * @param content
     *            需要传送的内容
     * @return
     */
    public static byte[] post(String url, byte[] content) {
        // This makes one attempt and returns null if every attempt throws.
        return post(url, content, 1);
    }

    /**
     * Simple Http Post
     * 
     * @param url
     *            请求用的 url
     * @param content
     *            需要传送的内容
     * @param tryTimes
     *            重试次数
     * @return
     */
    public static byte[] post(String url, byte[] content, int tryTimes) {
        HttpClient httpClient = new HttpClient(url);
        httpClient.setTryTimes(tryTimes);
        return httpClient.post(content);
    }

    /**
     * Simple Http Post
     * 
     * @param url
     *            请求用的 url
     * @param fileName
     *            需要传送的文件地址
     * @return
     */
    public static String postFile(String url, String fileName) {
        return postFile(url, fileName, 1);
    }

    /**
     * Simple Http Post
     * 
     * @param url
     *            请求用的 url
     * @param fileName
     *            需要传送的文件地址
     * @param tryTimes
     *            重试次数
     * @return
     */
    public static String postFile(String url, String fileName, int tryTimes) {
        HttpClient httpClient = new HttpClient(url);
        httpClient.setTryTimes(tryTimes);
        // data stays null if the file cannot be opened, and that case ends in the "" return below.
        byte[] data = null;
        InputStream fileStream = null;
        try {
            fileStream = new FileInputStream(fileName);
            // With one attempt, the file stream goes straight to the connection. With more,
            // post(InputStream) first buffers it in memory so each retry can resend it.
            data = httpClient.post(fileStream);
        } catch (FileNotFoundException e) {
            BelvodorLog.logException(e);
        } finally {
            // The stream may already be closed by the copy inside post, and closing a
            // FileInputStream again has no further effect.
            closeQuietly(fileStream);
        }

        if (data == null || data.length == 0) {
            return "";
        }

        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            BelvodorLog.logException(e);
            return "";
        }
    }

    /**
     * Simple Http Post
     * 
     * @param url
     *            请求用的 url
     * @param params
     *            普通参数
     * @param filePath
     *            文件路径
     * @param contentType
     *            文件的Content-Type
     * @return
     */
    public static String postFileAsForm(String url, final Map<String, String> params,
                                        final String filePath, final String contentType) {
        // The single file is wrapped in one-element lists so that the list overload builds the
        // whole body.
        List<String> filePathList = new ArrayList<String>();
        List<String> contentTypeList = new ArrayList<String>();
        filePathList.add(filePath);
        contentTypeList.add(contentType);

        return postFileAsForm(url, params, filePathList, contentTypeList);
    }

    /**
     * Simple Http Post
     * 
     * @param url
     *            请求用的 url
     * @param params
     *            普通参数
     * @param filePaths
     *            文件路径列表
     * @param contentTypes
     *            各文件的Content-Type
     * @return
     */
    public static String postFileAsForm(String url, final Map<String, String> params,
                                        final List<String> filePaths, final List<String> contentTypes) {
        // The random UUID makes it unlikely the boundary appears inside field or file content. The
        // same string goes into the Content-Type header and into every part delimiter. breakString
        // is the closing delimiter, with the trailing "--".
        final String boundary = "-----" + UUID.randomUUID().toString() + "-----";
        final String breakString = "--" + boundary + "--\r\n";

        HttpClient httpClient = new HttpClient(url);
        httpClient.setHeader("connection", "keep-alive");
        httpClient.setHeader("charset", "UTF-8");
        // The server needs this boundary parameter to split the body into parts.
        httpClient.setHeader("Content-Type", "multipart/form-data;boundary="
                + boundary);

        // The body is produced through a PostBodyWriter, so excute ignores its stream argument.
        // setTryTimes is not called, so only one attempt is made.
        byte[] data = httpClient.post(new PostBodyWriter() {
            @Override
            public void writeBody(OutputStream output) throws IOException {
                // Text fields come first. Each field is its own part with a UTF-8 text/plain
                // header and its value followed by CRLF. The whole field block is built in memory
                // and written in one call.
                if (params != null) {
                    StringBuilder formData = new StringBuilder();
                    Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
                    while (iter.hasNext()) {
                        formData.append("--");
                        formData.append(boundary);
                        formData.append("\r\n");

                        Map.Entry<String, String> element = iter.next();
                        String key = element.getKey();
                        String value = element.getValue();
                        String formEntry = "";

                        formEntry += "Content-Disposition: form-data; name=\"" + key
                                + "\"\r\n";
                        formEntry += "Content-Type: text/plain; charset=UTF-8\r\n";
                        formEntry += "Content-Transfer-Encoding: 8bit\r\n";
                        formEntry += "\r\n" + value + "\r\n";

                        formData.append(formEntry);
                    }

                    output.write(formData.toString().getBytes("UTF-8"));
                }

                // filePaths and contentTypes are read by the same index, so contentTypes must have
                // at least as many entries as filePaths, or get(i) throws.
                int fileCount = filePaths.size();
                for (int i = 0; i < fileCount; ++i) {
                    String filePath = filePaths.get(i);

                    String separator = File.separator;
                    if (filePath != null) {
                        if (filePath.startsWith("http://")) {
                            separator = "/";
                        }
                    }

                    String fileName = "";
                    if (filePath != null) {
                        int idx = filePath.lastIndexOf(separator);
                        if (idx >= 0) {
                            fileName = filePath.substring(idx + 1);
                        } else {
                            fileName = filePath;
                        }
                    }

                    // Every file part starts with the boundary, always uses the field name "file",
                    // and declares binary transfer encoding before the raw bytes.
                    String fileHeader = "--" + boundary + "\r\n";
                    fileHeader += "Content-Disposition: form-data; name=\"file\"; filename=\""
                            + fileName + "\"\r\n"; // filename is
                                                  // his/her file name
                    fileHeader += "Content-Type: " + contentTypes.get(i) + "\r\n";
                    fileHeader += "Content-Transfer-Encoding: binary\r\n\r\n";

                    output.write(fileHeader.getBytes("UTF-8"));

                    InputStream inputStream = new FileInputStream(filePaths.get(i));
                    try {
                        // copyWithoutOutputClosing leaves the connection stream open for the parts
                        // still to come. The finally block also closes the file if the copy fails.
                        copyWithoutOutputClosing(inputStream, output);
                    } finally {
                        inputStream.close();
                    }

                    // This CRLF ends the part's data before the next delimiter.
                    output.write("\r\n".getBytes());
                    output.flush();
                }
                // The closing delimiter ends the multipart body. The writer then closes the
                // connection output itself, because excute does not.
                output.write(breakString.getBytes());
                output.flush();
                output.close();
            }
        });

        if (data == null || data.length == 0) {
            return "";
        }

        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            BelvodorLog.logException(e);
            return "";
        }
    }

    /**
     * Simple Http Get，把内容下载保存到文件
     * 
     * @param url
     *            请求用的 url
     * @param fileName
     *            保存的文件地址
     * @return 是否下载成功
     */
    public static boolean downloadFile(final String url, final String fileName) {
        // Downloads get a longer 180-second read timeout. downloadFile makes a single attempt and
        // does not use mTryTimes.
        HttpClient httpClient = new HttpClient(url);
        httpClient.setTimeout(30000, 180000);
        return httpClient.downloadFile(fileName);
    }

    /**
     * 把参数转换成 key=value&key=value 的形式，键和值都用 UTF-8 做 URL 编码
     * 
     * @param params
     * @return
     */
    public static String convertParam(Map<String, String> params) {

        // A null map gives "". Otherwise pairs are joined with "&", and each key and value is
        // URL-encoded as UTF-8 with space becoming "+". A null value becomes empty, so {q="a b",
        // n=null} gives "q=a+b&n=", in the map's order.
        String param = "";
        if (params != null) {
            StringBuffer buffer = new StringBuffer();

            Set<String> keys = params.keySet();
            int i = 0;
            for (Iterator<String> it = keys.iterator(); it.hasNext();) {
                // i counts the keys already handled, so "&" goes before every pair except the
                // first.
                if (i > 0) {
                    buffer.append("&");
                }
                String key = it.next();
                String value = params.get(key);
                try {
                    key = URLEncoder.encode(key, "UTF-8");
                    if (value == null) {
                        value = "";
                    }
                    value = URLEncoder.encode(value, "UTF-8");
                    buffer.append(key).append("=").append(value);
                } catch (UnsupportedEncodingException e) {
                    BelvodorLog.logException(e);
                }
                i++;
            }

            param = buffer.toString();
        }

        return param;
    }

    /**
     * 设置需要发送的 Http 请求头
     * 
     * @param key
     * @param value
     */
    public void setHeader(String key, String value) {
        mHeaders.put(key, value);
    }

    /**
     * POST 数据处理回调
     * 
     * @param handler
     */
    public void setPostHandler(PostBodyWriter handler) {
        // The handler applies to every later POST on this instance until replaced. While it is
        // set, the content passed to the byte[] and InputStream post overloads is never sent.
        mPostHandler = handler;
    }

    public void setListener(ProgressListener listener) {
        mListener = listener;
    }

    public void setErrorListener(ErrorListener listener) {
        mErrorListener = listener;
    }

    /**
     * 出错的时候的重试次数
     * 
     * @param tryTimes
     */
    public void setTryTimes(int tryTimes) {
        // The value is the total number of attempts, not extra retries after the first.
        mTryTimes = tryTimes;
    }

    /**
     * 设置超时参数
     * 
     * @param connTimeout
     *            连接超时
     * @param readTimeout
     *            读取超时
     */
    public void setTimeout(int connTimeout, int readTimeout) {
        mConnectTimeout = connTimeout;
        mReadTimeout = readTimeout;
    }
    
    /**
     * 设置是否使用缓存
     * @param useCache
     *  false 不适用缓存
     *  true 使用缓存
     */
    public void setUseCaches(boolean useCache){
        // After this call mUseCacheMode is never -1 again, so this instance cannot go back to the
        // system default.
        mUseCacheMode = useCache ? 1 : 0;
    }

    /**
     * Despite the name, the input is closed after the copy. The output is flushed and left open.
     */
    private static void copyWithoutOutputClosing(InputStream input, OutputStream output) throws IOException {
        byte[] buf = new byte[4096];
        int num = 0;
        while ((num = input.read(buf, 0, buf.length)) != -1) {
            output.write(buf, 0, num);
        }
        output.flush();
        input.close();
    }

    /**
     * A null argument is skipped, and a failure while closing is only logged.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                BelvodorLog.logException(e);
            }
        }
    }

    /**
     * 真正的下载实现，操作参数请在 HttpClient 中设置。
     */
    public boolean downloadFile(String fileName) {
        // This runs a single GET and streams a 200 response into the file. Any other status
        // returns false, but FileOutputStream has already created or truncated the file by then.
        // Every exception, network failures included, is logged and gives false.
        boolean result = false;
        FileOutputStream fileOutput = null;
        try {
            fileOutput = new FileOutputStream(fileName);
            result = excute(mUrl, "GET", null, fileOutput);
        } catch (Exception e) {
            BelvodorLog.logException(e);
        } finally {
            closeQuietly(fileOutput);
        }
        return result;
    }

    /**
     * 真正的 Get 实现，操作参数请在 HttpClient 中设置。
     * 
     * @return 返回的数据
     */
    public byte[] get() {
        // Each attempt opens a new connection. buffer holds the result of the successful attempt,
        // or null if every attempt threw.
        int error = 0;
        byte[] buffer = null;
        for (int i = 0; i < mTryTimes; ++i) {
            try {
                buffer = excute(mUrl, "GET", null);
                error = OK;
            } catch (IOException ie) {
                BelvodorLog.logException(ie);
                error = NETWORK_ERROR;
            } catch (Exception ie) {
                BelvodorLog.logException(ie);
                error = OTHER_ERROR;
            }


            // Only a thrown exception leads to another attempt. A response read without an
            // exception ends the loop, whatever its status code.
            if (error == OK) {
                break;
            }
        }

        return buffer;
    }

    /**
     * 真正的 Post 实现，操作参数请在 HttpClient 中设置。
     * 
     * @param content
     *            需要传送的内容
     * @return 返回的数据
     */
    public byte[] post(byte[] content) {

        int error = 0;
        byte[] buffer = null;
        // Compression runs once before the loop, so every attempt resends the same compressed
        // bytes. If it fails, the header is removed and the uncompressed content is sent, and the
        // attempt's outcome then overwrites error.
        if (isGzipRequest()) {
            try {
                content = compress(content);
            } catch (Exception ie) {
                BelvodorLog.logException(ie);
                error = COMPRESS_ERROR;
                mHeaders.remove("Content-Encoding");
            }
        }

        for (int i = 0; i < mTryTimes; ++i) {

            try {
                // Each attempt needs a new ByteArrayInputStream because excute's copy reads the
                // stream to the end and closes it.
                InputStream inputStream = new ByteArrayInputStream(content);
                buffer = excute(mUrl, "POST", inputStream);
                error = OK;
            } catch (IOException ie) {
                BelvodorLog.logException(ie);
                error = NETWORK_ERROR;
            } catch (Exception ie) {
                BelvodorLog.logException(ie);
                error = OTHER_ERROR;
            }

            if (error == OK) {
                break;
            }
        }
        return buffer;
    }

    /**
     * 真正的 Post 实现，操作参数请在 HttpClient 中设置。
     * 
     * @param inputStream
     *            需要传送的内容
     * @return 返回的数据
     */
    public byte[] post(InputStream inputStream) {

        int error = 0;
        byte[] buffer = null;
        byte[] content = null;
        // The body is buffered into memory only when more than one attempt is allowed, so each
        // retry can start from a new ByteArrayInputStream. If reading fails here, the stream is
        // closed and null is returned without sending anything.
        if (mTryTimes > 1 && inputStream != null) {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                copyWithoutOutputClosing(inputStream, bytes);
                content = bytes.toByteArray();
            } catch (IOException ie) {
                BelvodorLog.logException(ie);
                closeQuietly(inputStream);
                return null;
            }
        }

        for (int i = 0; i < mTryTimes; ++i) {

            try {
                buffer = excute(mUrl, "POST",
                        content != null ? new ByteArrayInputStream(content) : inputStream);
                error = OK;
            } catch (IOException ie) {
                BelvodorLog.logException(ie);
                error = NETWORK_ERROR;
            } catch (Exception ie) {
                BelvodorLog.logException(ie);
                error = OTHER_ERROR;
            }

            if (error == OK) {
                break;
            }
        }
        return buffer;
    }

    /**
     * 真正的 Post 实现，操作参数请在 HttpClient 中设置。
     * 
     * @param handler
     *            负责写入要传送的内容
     * @return 返回的数据
     */
    public byte[] post(PostBodyWriter handler) {

        int error = 0;
        byte[] buffer = null;
        // The handler is stored in the field, so it also supplies the body for later POST calls on
        // this instance. Every retry calls writeBody again, so the writer must be able to produce
        // the body more than once.
        setPostHandler(handler);
        for (int i = 0; i < mTryTimes; ++i) {
            try {
                buffer = excute(mUrl, "POST", null);
                error = OK;
            } catch (IOException ie) {
                BelvodorLog.logException(ie);
                error = NETWORK_ERROR;
            } catch (Exception ie) {
                BelvodorLog.logException(ie);
                error = OTHER_ERROR;
            }

            if (error == OK) {
                break;
            }
        }
        return buffer;
    }

    /**
     * 真正的 Post 实现，操作参数请在 HttpClient 中设置。
     * 
     * @param content
     *            需要传送的文本内容
     * @return 返回结果是一个字符串
     */
    public String postString(String content) {

        byte[] data = null;

        try {
            // A null content throws NullPointerException here, which this method does not catch.
            data = post(content.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            BelvodorLog.logException(e);
        }

        if (data == null || data.length == 0) {
            return "";
        }

        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            BelvodorLog.logException(e);
            return "";
        }
    }

    /**
     * 语法糖，传入 Map 参数， 会转换成 a=b&d=e&g=h 的形式用 POST 方法提交
     * 
     * @param map
     *            需要传送的内容
     * @return 返回结果是一个字符串
     */
    public String postMap(Map<String, String> map) {
        // A null map sends an empty body. No Content-Type header is added, so a form type has to
        // be set with setHeader beforehand if the server needs it.
        String content = convertParam(map);
        return postString(content);
    }

    /**
     * This copies the body into the connection in 4096-byte chunks, then flushes and closes the
     * output. Closing finishes the request body before excute calls connect.
     */
    private void post(OutputStream output, InputStream input) throws IOException {

        int available = input.available();
        byte[] buf = new byte[4096];
        int num = 0;
        while ((num = input.read(buf, 0, buf.length)) != -1) {
            output.write(buf, 0, num);
            if (mListener != null) {
            }
        }
        output.flush();
        output.close();
    }

    /**
     * This streams the response into the given output and then closes both streams. It returns
     * true whenever no IOException escapes, so the file excute returns false only for a non-200
     * status or a null input stream.
     */
    private boolean download(InputStream input, OutputStream output, final int contentLength)
            throws IOException {

        int num = 0;
        byte[] buf = new byte[4096];

        while ((num = input.read(buf)) != -1) {
            output.write(buf, 0, num);
            if (mListener != null) {

            }
        }

        input.close();
        output.flush();
        output.close();

        return true;
    }

    /**
     * The whole response body is held in memory, so a large response takes a matching amount of
     * heap. This closes the input stream; the connection itself is closed by excute through
     * disconnect.
     */
    private byte[] download(InputStream input, final int contentLength) throws IOException {

        ByteArrayOutputStream output = new ByteArrayOutputStream();
        int num = 0;
        byte[] buf = new byte[4096];

        while ((num = input.read(buf)) != -1) {
            output.write(buf, 0, num);
            if (mListener != null) {
            }
        }

        byte[] result = output.toByteArray();
        input.close();
        output.close();

        return result;
    }

    /**
     * The connection setup matches the byte[] variant. This variant treats any status other than
     * 200 as failure and streams the body into output instead of memory.
     */
    private boolean excute(String url, String method, InputStream inputStream,
                           OutputStream output) throws IOException {
        BelvodorLog.logDebug("%s %s", method, url);
        URL urlObject = null;
        urlObject = new URL(url);
        String protocol = null;
        HttpURLConnection coon = null;
        protocol = urlObject.getProtocol();

        // If the protocol check fails, the message is stored in mErrorBean before the IOException
        // is thrown, so it stays readable afterwards.
        if (protocol == null || protocol.length() == 0) {
            mErrorBean.errorMessage = "protocol is null";
            throw new IOException(mErrorBean.errorMessage);
        }

        // Only "http" and "https" get a connection. Any other scheme, such as "ftp", leaves coon
        // null and fails below with "connection is null". FirebasePerfUrlConnection.instrument
        // wraps each connection for performance monitoring before the cast.
        if (protocol.equals("http")) {
            if (mProxy != null) {
                coon = (HttpURLConnection) FirebasePerfUrlConnection
                        .instrument(urlObject.openConnection(mProxy));
            } else {
                coon = (HttpURLConnection) FirebasePerfUrlConnection
                        .instrument(urlObject.openConnection());
            }
        } else if (protocol.equals("https")) {

            // Each https request installs a new TLS context process-wide through
            // SSLContext.setDefault and the default socket factory, so this also changes other
            // HttpsURLConnection users in the process. Null trust managers select the default
            // ones, and the empty key-manager array means no client certificate. A failure here is
            // logged and recorded, and the connection still opens with the existing defaults.
            try {
                // TLS context with the platform's default certificate validation
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(new KeyManager[0], null, new SecureRandom());

                SSLContext.setDefault(sc);

                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            } catch (KeyManagementException e) {
                BelvodorLog.logException(e);
                mErrorBean.errorMessage = e.getMessage();
            } catch (Exception e) {
                BelvodorLog.logException(e);
                mErrorBean.errorMessage = e.getMessage();
            }

            if (mProxy != null) {
                coon = (HttpsURLConnection) FirebasePerfUrlConnection
                        .instrument(urlObject.openConnection(mProxy));
            } else {
                coon = (HttpsURLConnection) FirebasePerfUrlConnection
                        .instrument(urlObject.openConnection());
            }
        }

        if (coon == null) {
            mErrorBean.errorMessage = "connection is null";
            throw new IOException(mErrorBean.errorMessage);
        }

        // Timeouts, method and cache flag have to be set before getOutputStream or connect,
        // because HttpURLConnection rejects these changes once it is connected. An unknown method
        // name makes setRequestMethod throw a ProtocolException, which is an IOException.
        coon.setConnectTimeout(mConnectTimeout);
        coon.setReadTimeout(mReadTimeout);
        coon.setRequestMethod(method);
        
        // A mode of -1 leaves the connection's default cache flag untouched.
        if(mUseCacheMode != -1){
        	coon.setUseCaches(mUseCacheMode == 1);
        }
        coon.setDoInput(true);

        // Headers have to be applied before getOutputStream below, because opening the body stream
        // starts the request.
        Set<String> headerKeys = mHeaders.keySet();
        for (String key : headerKeys) {
            String value = mHeaders.get(key);
            BelvodorLog.logDebug("%s=%s", key, value);
            coon.setRequestProperty(key, value);
        }

        // setDoOutput must come before getOutputStream. The stored writer takes priority over the
        // given stream, and with neither the POST is sent without a body.
        if ("POST".equals(method)) {
            coon.setDoOutput(true);
            if (mPostHandler != null) {
                mPostHandler.writeBody(coon.getOutputStream());
            } else if (inputStream != null) {
                post(coon.getOutputStream(), inputStream);
                inputStream.close();
            }
        }

        // For a POST whose body was already written, the connection is established and connect
        // does nothing more. For a GET, this is where the connection opens.
        coon.connect();

        int code = coon.getResponseCode();
        String message = coon.getResponseMessage();
        BelvodorLog.logDebug("responseCode:%d responseMessage:%s", code, message);

        // With an error listener set, every response is recorded in mErrorBean, successful or not.
        if (mErrorListener != null) {
            logError(code, message, urlObject);
        }

        // Only status 200 counts as success, so other 2xx codes such as 204 return false.
        if (code != HttpURLConnection.HTTP_OK) {
            coon.disconnect();
            return false;
        }

        InputStream input = coon.getInputStream();
        if (input == null) {
            return false;
        }

        boolean isSaveSucc = download(input, output, coon.getContentLength());
        coon.disconnect();

        return isSaveSucc;
    }

    /**
     * This variant does not check the status code. It reads the whole body into memory and returns
     * it.
     */
    private byte[] excute(String url, String method, InputStream inputStream) throws IOException {
        BelvodorLog.logDebug("%s %s", method, url);
        URL urlObject = null;
        urlObject = new URL(url);
        String protocol = null;
        HttpURLConnection coon = null;
        protocol = urlObject.getProtocol();

        if (protocol == null || protocol.length() == 0) {
            mErrorBean.errorMessage = "protocol is null";
            throw new IOException(mErrorBean.errorMessage);
        }

        if (protocol.equals("http")) {
            if (mProxy != null) {
                coon = (HttpURLConnection) FirebasePerfUrlConnection
                        .instrument(urlObject.openConnection(mProxy));
            } else {
                coon = (HttpURLConnection) FirebasePerfUrlConnection
                        .instrument(urlObject.openConnection());
            }
        } else if (protocol.equals("https")) {

            try {
                // TLS context with the platform's default certificate validation
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(new KeyManager[0], null, new SecureRandom());

                SSLContext.setDefault(sc);

                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            } catch (KeyManagementException e) {
                BelvodorLog.logException(e);
                mErrorBean.errorMessage = e.getMessage();
            } catch (Exception e) {
                BelvodorLog.logException(e);
                mErrorBean.errorMessage = e.getMessage();
            }

            if (mProxy != null) {
                coon = (HttpsURLConnection) FirebasePerfUrlConnection
                        .instrument(urlObject.openConnection(mProxy));
            } else {
                coon = (HttpsURLConnection) FirebasePerfUrlConnection
                        .instrument(urlObject.openConnection());
            }
        }

        if (coon == null) {
            mErrorBean.errorMessage = "connection is null";
            throw new IOException(mErrorBean.errorMessage);
        }

        coon.setConnectTimeout(mConnectTimeout);
        coon.setReadTimeout(mReadTimeout);
        coon.setRequestMethod(method);
        
        if(mUseCacheMode != -1){
        	coon.setUseCaches(mUseCacheMode == 1);
        }
        coon.setDoInput(true);

        Set<String> headerKeys = mHeaders.keySet();
        for (String key : headerKeys) {
            String value = mHeaders.get(key);
            BelvodorLog.logDebug("%s=%s", key, value);
            coon.setRequestProperty(key, value);
        }

        if ("POST".equals(method)) {
            coon.setDoOutput(true);
            if (mPostHandler != null) {
                mPostHandler.writeBody(coon.getOutputStream());
            } else if (inputStream != null) {
                // Without an error listener, a failure while sending the body propagates
                // unchanged. With one, the failure is recorded with code -10 and then rethrown
                // wrapped in a new IOException, and the finally block closes the stream.
                if (mErrorListener == null) {
                    post(coon.getOutputStream(), inputStream);
                    inputStream.close();
                } else if (mErrorListener != null) {
                    try {
                        post(coon.getOutputStream(), inputStream);
                        inputStream.close();
                    } catch (IOException e) {
                        if (mErrorListener != null) {
                            logError(-10, e.getMessage(), urlObject);
                        }
                        throw new IOException(e);
                    } finally {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    }
                }
            }
        }

        coon.connect();

        int code = coon.getResponseCode();
        String message = coon.getResponseMessage();
        BelvodorLog.logDebug("responseCode:%d responseMessage:%s", code, message);

        if (mErrorListener != null) {
            logError(code, message, urlObject);
        }

        // Under HttpURLConnection, getInputStream throws for error statuses such as 404, so those
        // reach the caller's retry loop as an IOException. The error-stream fallback runs only if
        // getInputStream returns null.
        InputStream input = coon.getInputStream();
        if (input == null) {
            input = coon.getErrorStream();
        }

        byte[] buf = download(input, coon.getContentLength());

        coon.disconnect();

        return buf;
    }

    /**
     * This fills mErrorBean with the status as text, the message (keeping the earlier one when
     * null), the current time, the server's resolved address, the active network type, carrier
     * details and the device's Wi-Fi address. The DNS lookup and system-service calls run on the
     * calling thread.
     */
    private void logError(int code, String message, URL url) {
        if (mErrorListener != null) {
            mErrorBean.errorCode = String.valueOf(code);
            // A null message keeps whatever errorMessage excute stored earlier, such as a TLS
            // setup failure.
            mErrorBean.errorMessage = null == message ? mErrorBean.errorMessage : message;
            mErrorBean.timestamp = System.currentTimeMillis();

            if (url != null) {
                try {
                    String hostName = url.getHost();
                    // getByName can block on DNS. A failure is only logged and leaves the earlier
                    // ip value in place.
                    InetAddress address = InetAddress.getByName(hostName);
                    String ipAddress = address.getHostAddress();
                    mErrorBean.ip = ipAddress;
                } catch (Exception ex) {
                    BelvodorLog.logException(ex);
                }
            }

            try {
                mErrorBean.networkType = getNetworkType();
            } catch (Exception e) {
                BelvodorLog.logException(e);
            }
            try {
                TelephonyManager telephoneManager = (TelephonyManager) ContextHolder.getContext()
                        .getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (null != telephoneManager) {
                    // The operator code, phone type, operator name and mobile network type are
                    // formatted into one string. Any exception in this block is dropped, and
                    // operatorInfo keeps its earlier value.
                    String netInfo = "spType:%s,phoneType:%s,operatorName:%s,networkType:%s";
                    mErrorBean.operatorInfo = String.format(netInfo,
                            telephoneManager.getNetworkOperator(),
                            telephoneManager.getPhoneType(),
                            telephoneManager.getNetworkOperatorName(),
                            telephoneManager.getNetworkType());
                }
            } catch (Exception ex) {
            }
            mErrorBean.clientIp = getIP();
        }
    }

    /**
     * Returns "g" for mobile data, "w" for Wi-Fi, and "" when there is no active network or
     * another type such as Ethernet is active.
     */
    public String getNetworkType() {
        String type = "";
        Context context = ContextHolder.getContext();
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = connMgr.getActiveNetworkInfo();
        if (null != netinfo) {
            if (netinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                type = "g";
            } else if (netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                type = "w";
            }
        }
        return type;
    }

    /**
     * This is an inner, non-static class, so each ErrorInfo holds a reference to the HttpClient
     * that created it. Its fields start as empty strings and zero.
     */
    public final class ErrorInfo {
        /**
         * Milliseconds since the epoch at the last logError call.
         */
        public long timestamp = 0;
        public String url = "";
        public String ip = "";
        public String networkType = "";
        /**
         * The HTTP status as decimal text, or "-10" when sending a POST body failed while an error
         * listener was set.
         */
        public String errorCode = "";
        public String errorMessage = "";
        public String clientIp = "";
        public String operatorInfo = "";
    }
}
