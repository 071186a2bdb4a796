package com.elbebex.webviewsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elbebex.webviewsdk.webview_compats.IWebResourceResponse;
import com.elbebex.webviewsdk.webview_compats.IWebView;
import com.elbebex.webviewsdk.webview_compats.IWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The web view of a tab: the platform WebView asks the browser's client about each request,
 * and a blocked one gets the empty response.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BrowserWebViewFactoryTest {

    @Test
    public void browserClientAnswersThePlatformsRequests() throws Exception {
        IWebView view = new BrowserWebViewFactory(RuntimeEnvironment.getApplication()).createWebView();
        view.setWebViewClient(new IWebViewClient() {
            @Override
            public IWebResourceResponse shouldInterceptRequest(IWebView v, String url) {
                return url.contains("ads.") ? v.getEmptyWebResourceResource() : null;
            }
        });
        WebView platform = (WebView) view.getCurrentWebView();
        WebViewClient client = shadowOf(platform).getWebViewClient();

        assertEquals(-1, client.shouldInterceptRequest(platform, "http://ads.example/a.js").getData().read());
        assertNull(client.shouldInterceptRequest(platform, "http://news.example/"));
    }
}
