package com.elbebex.webviewsdk.webview_compats;

import java.io.InputStream;

/**
 * A response that a client hands to the web view in place of a network load.
 */
public interface IWebResourceResponse {
    InputStream getData();

    String getEncoding();

    String getMimeType();

    void setData(InputStream data);

    void setEncoding(String encoding);

    void setMimeType(String mimeType);
}
