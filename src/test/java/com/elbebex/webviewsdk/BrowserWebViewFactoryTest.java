package com.elbebex.webviewsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elbebex.webviewsdk.webview_compats.IJsPromptResult;
import com.elbebex.webviewsdk.webview_compats.IWebChromeClient;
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
 * and a blocked one gets the empty response; a page's prompt goes to the browser's client.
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

    @Test
    public void aPagesPromptGoesToTheBrowsersClient() {
        IWebView view = new BrowserWebViewFactory(RuntimeEnvironment.getApplication()).createWebView();
        String[] asked = {null};
        view.setWebChromeClient(new IWebChromeClient() {
            @Override
            public boolean onJsPrompt(IWebView v, String url, String message, String defaultValue, IJsPromptResult result) {
                asked[0] = message;
                return true;
            }
        });
        WebView platform = (WebView) view.getCurrentWebView();

        assertTrue(shadowOf(platform).getWebChromeClient().onJsPrompt(platform, "http://news.example/", "Your name?", "", null));
        assertEquals("Your name?", asked[0]);
    }
}
