/*
 * Hosts a core Fragment inside a pager page. onCreate parses the channel from the bundle, takes
 * the fragment class name from the channel URL, instantiates the fragment and adds its view to
 * this layout. The other IPage calls are forwarded to that fragment, and the selection calls are
 * only passed on when the fragment also implements IViewPagerInterface.
 */
package com.raltarel.feed.ui.componets;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.raltarel.core.BLLog;
import com.raltarel.core.ui.Fragment;
import com.raltarel.core.ui.IViewPagerInterface;
import com.raltarel.feed.model.ChannelItem;

public class FragmentPage extends FrameLayout implements IPage {
    private ChannelItem channelItem;
    /**
     * Read from the bundle, and set to "default" when it is missing or empty.
     */
    private String scene;
    private Fragment fragment;
    
    public FragmentPage(Context context) {
        super(context);
    }
    
    @Override
    public void onCreate(Bundle arg) {
        if (arg != null) {
            String cstring = arg.getString("channelitem");
            channelItem = new ChannelItem(cstring);
            scene = arg.getString("scene");
        }
        if (scene == null || scene.length() == 0) {
            scene = "default";
        }
        if (channelItem != null && channelItem.getUrl() != null) {
            // the url carries an 11-character scheme prefix before the fragment class name
            String className = channelItem.getUrl().substring(11);
            try {
                // The whole bundle goes to the fragment, so it sees both the host arguments and
                // the channel string.
                android.app.Fragment f = Fragment.instantiate(getContext(), className, arg);
                if (f != null && f instanceof Fragment) {
                    fragment = (Fragment) f;
                    fragment.setContext(getContext());
                    // Casts the page's context to Activity; any exception thrown inside the try
                    // block, such as a bad class name or a failed cast, is caught and logged.
                    fragment.attachActivity((Activity) getContext());
                    // Joining the class name and the hash code gives two pages that host the same
                    // fragment class different tags.
                    fragment.setCustomTag(className+"-" + fragment.hashCode());
                    // As in a fragment's own lifecycle, onCreate runs before its view is made.
                    fragment.onCreate(null);
                    // The view is created with this page as its parent but with no inflater or
                    // saved state, and is added to the layout here by hand.
                    View fragView = f.onCreateView(null, this, null);
                    addView(fragView);
                }
            } catch (Exception e) {
                BLLog.e(e);
            }
        }
        // If creation failed, fragment stays null and every lifecycle call below does nothing.
    }
    
    @Override
    public void onDestroy() {
        if (fragment != null) {
            fragment.onDestroy();
        }
    }

    @Override
    public void onReSelected() {
        if (fragment instanceof IViewPagerInterface) {
            ((IViewPagerInterface) fragment).onReSelected(getContext(), null);
        }
    }

    @Override
    public void onSelected() {
        if (fragment instanceof IViewPagerInterface) {
            ((IViewPagerInterface) fragment).onSelected(getContext(), null);
        }
    }

    @Override
    public void onUnSelected() {
        if (fragment instanceof IViewPagerInterface) {
            ((IViewPagerInterface) fragment).onUnSelected(getContext(), null);
        }
    }
    
    /**
     * Always false, so for fragment pages FeedView's onBackPressed leaves back handling to the
     * host.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (fragment != null) {
            fragment.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onPause() {
        if (fragment != null) {
            fragment.onPause();
        }
    }

    @Override
    public void onResume() {
        if (fragment != null) {
            fragment.onResume();
        }
    }
}
