/*
 * Shows one bundled terms page in a web view under a title bar with a back button. onCreate reads
 * the "target" extra before calling the base onCreate, and initViews uses it to choose the title
 * and the local asset page. onDestroy tears the web view down before the base teardown runs.
 */
package com.melrara.browser.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.melrara.browser.R;
import com.melrara.browser.base.BaseActivity;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.view.TitleBarView;
import com.melrara.browser.webcore.MixedWebView;

public class AboutTermsActivity extends BaseActivity {


    @Bind(R.id.tbv_about_terms)
    TitleBarView tbv_about_terms;
    @Bind(R.id.terms_content)
    FrameLayout terms_content;

    private MixedWebView webView = null;
    private String target = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_terms;
    }

    /**
     * If target is neither "software" nor "privacy", or is absent, the title is left unchanged and
     * an empty web view is still added to fill terms_content.
     */
    @Override
    public void initViews() {
        tbv_about_terms.setTitleBarBackListener(backListener);
        webView = new MixedWebView(this);
        webView.setVisibility(View.VISIBLE);
        if (target != null && target.equals("software")) {
            tbv_about_terms.setTitle(getString(R.string.software_service_terms));
            webView.loadUrl("file:///android_asset/page/agreement.html");
        } else if (target != null && target.equals("privacy")) {
            tbv_about_terms.setTitle(getString(R.string.privacy_guide_terms));
            webView.loadUrl("file:///android_asset/page/privacy.html");
        }
        terms_content.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    private TitleBarView.OnTitleBarBackListener backListener = new TitleBarView.OnTitleBarBackListener() {
        @Override
        public void onBackClick() {
            onBackPressed();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Read before super.onCreate so that target is already set if the base onCreate leads to
        // initViews.
        target = intent.getStringExtra("target");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Destroys the web view created in initViews and drops the reference before the base
        // teardown.
        webView.destroy();
        webView = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Events are ignored on this screen.
     */
    @Override
    public void onEvent(EventInfo event) {

    }
}
