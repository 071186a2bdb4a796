/*
 * Acts as a framework WebResourceResponse that either holds its own MIME type, encoding and stream
 * or fronts an SDK IWebResourceResponse. When built around an SDK response, the superclass is
 * given nulls and every getter and setter forwards to the wrapped object. Otherwise mResponse
 * stays null and each accessor falls back to the superclass. The choice between the two modes is
 * fixed at construction.
 */
package com.elbebex.webviewsdk.webview_compats.adapter.System;

import android.webkit.WebResourceResponse;

import com.elbebex.webviewsdk.webview_compats.IWebResourceResponse;

import java.io.InputStream;

public class SystemWebResourceResponse
        extends WebResourceResponse
        implements IWebResourceResponse {
    private IWebResourceResponse mResponse;

    public SystemWebResourceResponse(IWebResourceResponse response) {
        // The superclass constructor must run first, so it receives nulls and the null check
        // follows; passing null throws IllegalArgumentException at this point.
        super(null, null, null);
        if (response == null) {
            throw new IllegalArgumentException("IWebResourceResponse is null");
        }
        this.mResponse = response;
    }

    /**
     * In plain mode mResponse stays null, so every accessor uses the values stored in the
     * superclass.
     */
    public SystemWebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }

    public InputStream getData() {
        if (mResponse != null) {
            return mResponse.getData();
        } else {
            return super.getData();
        }
    }

    public String getEncoding() {
        if (mResponse != null) {
            return mResponse.getEncoding();
        } else {
            return super.getEncoding();
        }
    }

    public String getMimeType() {
        if (mResponse != null) {
            return mResponse.getMimeType();
        } else {
            return super.getMimeType();
        }
    }


    public void setData(InputStream data) {
        if (mResponse != null) {
            // In wrapping mode the setters also forward, so the superclass fields stay null and
            // only the wrapped response changes.
            mResponse.setData(data);
        } else {
            super.setData(data);
        }
    }

    public void setEncoding(String encoding) {
        if (mResponse != null) {
            mResponse.setEncoding(encoding);
        } else {
            super.setEncoding(encoding);
        }
    }

    public void setMimeType(String mimeType) {
        if (mResponse != null) {
            mResponse.setMimeType(mimeType);
        } else {
            super.setMimeType(mimeType);
        }
    }

}
