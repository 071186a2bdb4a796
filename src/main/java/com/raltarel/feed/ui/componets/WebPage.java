package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.raltarel.feed.model.ChannelItem;

/** A web channel (type 1): the channel's url in a web detail view, loaded when first selected. */
public class WebPage extends FrameLayout implements IPage {

    private WebDetailView webDetailView;
    private ChannelItem channelItem;
    private boolean loaded;

    public WebPage(Context context) {
        super(context);
        webDetailView = new WebDetailView(context);
        addView(webDetailView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (bundle != null) {
            channelItem = new ChannelItem(bundle.getString("channelitem"));
        }
    }

    @Override
    public void onDestroy() {
        webDetailView.onDestroy();
    }

    @Override
    public void onSelected() {
        if (!loaded && channelItem != null) {
            loaded = true;
            webDetailView.load(channelItem.getUrl());
        }
    }

    @Override
    public void onUnSelected() {
    }

    @Override
    public void onReSelected() {
        webDetailView.reload();
    }

    @Override
    public boolean onBackPressed() {
        return webDetailView.onBackPressed();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onPause() {
        webDetailView.onPause();
    }

    @Override
    public void onResume() {
        webDetailView.onResume();
    }
}
