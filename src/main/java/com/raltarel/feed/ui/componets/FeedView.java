/*
 * Builds a vertical feed screen from a top bar that hosts a channel tab strip, an optional
 * one-pixel divider, and a pager whose pages the inner adapter builds, one for each channel.
 * Background tasks fetch the channel list and tag templates and send the results to the message
 * handler, which passes them to handleEvent, and from there to updateChannels or the tag-template
 * helper. A tab click moves the pager, and the page-change listener then unselects the old page,
 * selects the new one, and keeps selectedPosition and the tab strip in step. onCreate should run
 * before selectChannel, so that the handler is registered and tabId is read before any request
 * goes out.
 */
package com.raltarel.feed.ui.componets;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raltarel.core.BLConfig;
import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLConfigFactory;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.msg.Messager;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.msg.MsgHandler;
import com.raltarel.core.ui.widget.ActionTopBarView;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.model.ChannelItem;
import com.raltarel.feed.model.TagTemplateItem;
import com.raltarel.feed.task.FeedChannelTask;
import com.raltarel.feed.task.FeedTagTemplateTask;
import com.raltarel.feed.util.WkFeedTagTemplateHelper;

import java.util.ArrayList;

public class FeedView extends LinearLayout {
    /**
     * Receives events raised through onEvent; the view passes itself, so one listener can serve
     * several feed views.
     */
    public interface EventListener {
        void onEvent(FeedView v, int what, int arg1, int arg2, Object extra);
    }
    private ActionTopBarView topBar;
    private ChannelView channelView;
    private FeedViewPager viewPager;
    private MyViewPageAdapter pageAdapter;
    /**
     * -1 means nothing is selected yet, so the first onPageSelected call, even for position 0,
     * takes the new-selection branch and not the reselect branch.
     */
    private int selectedPosition = -1;
    private Bundle arguments;
    private EventListener eventListener;
    /**
     * Sent with every channel and tag-template request; it defaults to 1 and is replaced by the
     * "tabId" argument in onCreate or by setBottomTabId.
     */
    private int tabId = 1;
    private String cid;
    /**
     * Passed to each GridPage when the adapter builds it, so setStaggerGrid only affects grid
     * pages created after the call.
     */
    private boolean staggerGrid = false;
    
    public FeedView(Context context) {
        super(context);
        initView(context);
    }
    
    public FeedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    
    public FeedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    /**
     * Children are added in the order top bar, optional divider, pager, so the pager sits below
     * the channel strip; the channel view lives inside the top bar rather than directly in this
     * layout.
     */
    private void initView(Context context) {
        setBackgroundResource(R.color.araapp_framework_white_color);
        setOrientation(LinearLayout.VERTICAL);
        topBar = new ActionTopBarView(context);
        topBar.setHomeButtonVisibility(View.GONE);
        topBar.setDividerVisibility(View.GONE);
        addView(topBar);
        channelView = new ChannelView(context);
        topBar.setCustomView(channelView);
        
        // The divider stays off unless the asset config exists and sets channel_divider to true.
        BLConfig config = BLConfigFactory.getAssetConfig(getContext(), "feedsdk_config.dat");
        if (config != null && config.getBoolean("channel_divider", false)) {
            View divider = new View(context);
            divider.setBackgroundColor(getResources().getColor(R.color.araapp_framework_list_view_divider_color));
            addView(divider, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1));
        }
        
        viewPager = new FeedViewPager(context);
        // Keeps one page alive on each side of the current one; with five channels at position 2,
        // only pages 1 to 3 are attached, which is why lookups by tag can return null.
        viewPager.setOffscreenPageLimit(1);
        viewPager.addOnPageChangeListener(pageChangeListener);
        pageAdapter = new MyViewPageAdapter(context);
        viewPager.setAdapter(pageAdapter);
        addView(viewPager);
        
        channelView.setOnTabListener(new ChannelView.OnTabListener() {
            
            @Override
            public void onTabSelected(int index) {
                // channel tab clicked
                FeedView.this.onEvent(58202200, index, 0, 
                        channelView.getChannelItem(index));
                // Jumps straight to the page without animation; pageChangeListener handles the
                // resulting page change.
                viewPager.setCurrentItem(index, false);
            }
            
            @Override
            public void onTabReSelected() {
                // Tapping the tab that is already selected asks the current page to refresh itself
                // through onReSelected.
                refreshCurrentChannel();
            }
        });

        applyColors();
    }

    /**
     * Starts from the resource colours and overrides each one only when the asset config gives a
     * non-empty value, passing the resource colour to Utils.parseColor as its second argument.
     */
    private void applyColors() {
        int top_bg = getResources().getColor(R.color.araapp_feed_tablabel_bg);
        int label_normal = getResources().getColor(R.color.araapp_feed_tab_text_normal);
        int label_change = getResources().getColor(R.color.araapp_feed_tab_text_change);
        BLConfig config = BLConfigFactory.getAssetConfig(getContext(), "feedsdk_config.dat");
        if (config != null) {
            String bg = config.getString("channel_bg_color", "");
            String cn = config.getString("channel_text_color", "");
            String cs = config.getString("channel_text_color_s", "");
            if (!TextUtils.isEmpty(bg)) {
                top_bg = Utils.parseColor(bg, top_bg);
            }
            if (!TextUtils.isEmpty(cn)) {
                label_normal = Utils.parseColor(cn, label_normal);
            }
            if (!TextUtils.isEmpty(cs)) {
                label_change = Utils.parseColor(cs, label_change);
            }
        }

        channelView.toggleColorMode(top_bg, label_normal, label_change);
        topBar.setBackgroundColor(top_bg);
    }

    /**
     * Drives the IPage selection callbacks; pages are looked up by tag because the adapter tags
     * each page view with its ChannelItem.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        
        @Override
        public void onPageSelected(int position) {
            BLLog.d("onPageSelected:" + position);
            // updateChannels and selectChannel also call onPageSelected(0) directly, so when page
            // 0 is already selected, that call acts as a reselect.
            if (position == selectedPosition) { // reselect
                IPage page = (IPage) viewPager.findViewWithTag(pageAdapter.getItem(position));
                if (page != null) {
                    page.onReSelected();
                }
            } else {
                // The bounds check guards against the initial -1 and against a channel list that
                // has shrunk since the old selection.
                if (selectedPosition >= 0 && selectedPosition < pageAdapter.getCount()) {
                    IPage page = (IPage) viewPager.findViewWithTag(pageAdapter.getItem(selectedPosition));
                    if (page != null) {
                        page.onUnSelected();
                    }
                }
                
                IPage page = (IPage) viewPager.findViewWithTag(pageAdapter.getItem(position));
                if (page != null) {
                    page.onSelected();
                }
                // first page not yet instantiated
                if (page == null && position == 0) {
                    // Calling instantiateItem here builds page 0 when onPageSelected(0) is called
                    // by hand before the pager has created it; when the pager later asks for that
                    // page, the adapter finds this view by tag and returns it instead of building
                    // a second one.
                    page = (IPage) viewPager.getAdapter().instantiateItem(viewPager, position);
                    if (page != null) {
                        page.onSelected();
                    }
                }
                selectedPosition = position;
                
                channelView.setSelected(selectedPosition);
            }
        }
        
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Forwards the scroll progress so the tab strip can follow a swipe between tabs.
            channelView.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        
        @Override
        public void onPageScrollStateChanged(int state) {
            BLLog.d("onPageScrollStateChanged:" + state);
        }
    };
    
    public ActionTopBarView getActionBar() {
        return topBar;
    }
    
    public void setActionTopBarEnable(boolean enable) {
        topBar.setVisibility(enable ? VISIBLE : GONE);
    }
    
    public void setEventListener(EventListener listener) {
        eventListener = listener;
    }
    
    /**
     * Does nothing until setEventListener has been called; the tab listener uses it to report each
     * click with the tab index and its ChannelItem.
     */
    public void onEvent(int what, int arg1, int arg2, Object extra) {
        if (eventListener != null) {
            eventListener.onEvent(this, what, arg1, arg2, extra);
        }
    }
    
    /**
     * Background tasks address their results to this handler by name, and each message is unpacked
     * into handleEvent's four arguments. The handler only receives messages between onCreate,
     * which adds it to Messager, and onDestroy, which removes it.
     */
    protected MsgHandler mHandler = new MsgHandler() {
        @Override
        public void handleMessage(Message msg) {
            FeedView.this.handleEvent(msg.what, msg.arg1, msg.arg2, msg.obj);
        }
    };
    
    /**
     * For both channel and tag-template results, arg1 == 1 leads to one more request of the same
     * kind with false, whether or not the result was null; a non-null list is applied before that
     * request.
     */
    public void handleEvent(int what, int arg1, int arg2, Object extra) {
    	boolean flag = false;
        if (what == 58202001) { // channel list loaded
            if (extra != null) {
                updateChannels((ArrayList<ChannelItem>) extra, arg1 == 1);
            } else if (arg1 == 1) {
                requestChannels(false);
            }
        } else if (what == 58202010) { // tag templates loaded
            if (extra != null) {
                updateTagTemplates((ArrayList<TagTemplateItem>) extra, arg1 == 1);
            } else if (arg1 == 1) {
                requestTagTemplates(false);
            }
        } else if (what == 58202016) { // switch to channel
        	// A non-zero arg1 is matched against channel types; otherwise extra, as a string, is
        	// matched against channel IDs. A toast shows when neither finds a tab.
        	if (arg1 != 0) {
        		flag = toChannel(arg1);
        	} else if (extra != null && !TextUtils.isEmpty(String.valueOf(extra))) {
        		flag = toChannel(String.valueOf(extra));
        	}
        	if (!flag) {
	        	BLUtils.show(getContext(), getResources().getString(R.string.araapp_feed_tochannel_fail));
        	}
        }
    }
    
    /**
     * Without the flag, a list is only applied while the adapter is still empty, so a late result
     * doesn't replace channels already on screen. With the flag, the list always replaces them,
     * selection resets to page 0, and channels are then requested again with false.
     */
    private void updateChannels(ArrayList<ChannelItem> channels, boolean reqTagTemplate) {
        if (channels != null) {
            if (!reqTagTemplate) {
                if (!(pageAdapter.channels == null || pageAdapter.channels.size() == 0)) {
                    return;
                }
            }
            channelView.setCategoryModel(channels);
            pageAdapter.setList(channels);
            pageChangeListener.onPageSelected(0);
            if (reqTagTemplate) {
                requestChannels(false);
            }
        }
    }
    
    private void requestChannels(boolean reqTagTemplate) {
        // Results come back to this view's handler as event 58202001; channel requests run on the
        // master executor, while tag templates use the slave executor.
        FeedChannelTask task = new FeedChannelTask(mHandler.getName(), 58202001, tabId, reqTagTemplate);
		MsgApplication.getMasterExecutor().execute(task);
    }
    
    private void updateTagTemplates(ArrayList<TagTemplateItem> tags, boolean reqTagTemplate) {
        if (tags != null) {
            // Templates go into the helper's store; this view keeps no copy of them.
            WkFeedTagTemplateHelper.updateTagTemplates(tags);
            if (reqTagTemplate) {
                requestTagTemplates(false);
            }
        }
    }
    
    private void requestTagTemplates(boolean reqChannel) {
        FeedTagTemplateTask task = new FeedTagTemplateTask(mHandler.getName(), 58202010, tabId, reqChannel);
		MsgApplication.getSlaveExecutor().execute(task);
    }
    
    /**
     * Registers for the switch-to-channel event before adding the handler to Messager, and keeps
     * the arguments so the adapter can copy them into every page's bundle.
     */
    public void onCreate(Bundle arguments) {
        BLLog.d("onCreate");
        mHandler.register(58202016);
        Messager.addListener(mHandler);
        this.arguments = arguments;
        if (arguments != null) {
            tabId = arguments.getInt("tabId", 1);
            cid = arguments.getString("cid");
        }
        if (cid == null || cid.length() == 0) {
            cid = "10000";
        }
    }
    
    /**
     * Only the current page is paused; the child-count check avoids looking up a channel before
     * any page has been added.
     */
    public void onPause() {
        if (viewPager.getChildCount() > 0) {
            int position = viewPager.getCurrentItem();
            IPage page = (IPage) viewPager.findViewWithTag(pageAdapter.getItem(position));
            if (page != null) {
                page.onPause();
            }
        }
    }
    
    public void onResume() {
        if (viewPager.getChildCount() > 0) {
            int position = viewPager.getCurrentItem();
            IPage page = (IPage) viewPager.findViewWithTag(pageAdapter.getItem(position));
            if (page != null) {
                page.onResume();
            }
        }
    }
    
    /**
     * Pages still attached to the pager are destroyed here, while pages already detached were
     * destroyed earlier by the adapter's destroyItem.
     */
    public void onDestroy() {
        BLLog.d("onDestroy");
        Messager.removeListener(mHandler);

        int childCount = viewPager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            IPage page = (IPage) viewPager.getChildAt(i);
            page.onDestroy();
        }
    }
    
    /**
     * Returns the current page's answer, so the host can skip its own back handling when it is
     * true; returns false when there is no page.
     */
    public boolean onBackPressed() {
        if (viewPager.getChildCount() > 0) {
            int position = viewPager.getCurrentItem();
            IPage page = (IPage) viewPager.findViewWithTag(pageAdapter.getItem(position));
            if (page != null) {
                return page.onBackPressed();
            }
        }
        return false;
    }
    
    public void onHiddenChanged(boolean hidden) {
        if (viewPager.getChildCount() > 0) {
            int position = viewPager.getCurrentItem();
            IPage page = (IPage) viewPager.findViewWithTag(pageAdapter.getItem(position));
            if (page != null) {
                page.onHiddenChanged(hidden);
            }
        }
    }
    
    /**
     * Maps each ChannelItem to a page view chosen by the item's type and tags the view with the
     * item, which is how FeedView finds its pages. The view itself serves as the key object, so
     * isViewFromObject compares by identity.
     */
    public class MyViewPageAdapter extends PagerAdapter {
        private ArrayList<ChannelItem> channels;
        private Context context;
        private boolean listViewEnabled;
        
        public MyViewPageAdapter(Context context) {
            this.context = context;
            channels = new ArrayList<ChannelItem>();
            // Read once, when the adapter is built, so a later change in FeedConfig doesn't switch
            // this adapter between ListPage and ListPageNew.
            listViewEnabled = FeedConfig.isListViewEnable();
        }
        
        @Override
        public int getCount() {
            return channels.size();
        }
        
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
        
        public void clearList() {
            channels.clear();
            notifyDataSetChanged();
        }
        
        /**
         * Keeps the caller's list instead of copying it; a null list is ignored and the old
         * channels stay.
         */
        public void setList(ArrayList<ChannelItem> list) {
            if (list != null) {
                this.channels = list;
                notifyDataSetChanged();
            }
        }
        
        public ArrayList<ChannelItem> getList() {
            return channels;
        }
        
        public ChannelItem getItem(int position) {
            return channels.get(position);
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            BLLog.d("instantiateItem position:" + position);
            ChannelItem channel = channels.get(position);
            Bundle arg = null;
            if (arguments != null) {
                // Each page gets its own copy of the host arguments, plus its channel serialized
                // under "channelitem", which FragmentPage parses back into a ChannelItem.
                arg = new Bundle(arguments);
            } else {
                arg = new Bundle();
            }
            arg.putString("channelitem", channel.toString());
            // Reuses a page that already exists for this channel, such as page 0 built by hand
            // from onPageSelected.
            View v = viewPager.findViewWithTag(channel);
            if (v != null) {
                BLLog.d("childview has added:" + v);
                return v;
            } else {
                // Type 0 gives a list page, 1 a web page, 2 a grid page and 3 a hosted fragment;
                // any other type falls back to ListPage.
                if (channel.getType() == 0) {
                    if (listViewEnabled) {
                        ListPageNew listPage = new ListPageNew(context);
                        listPage.onCreate(arg);
                        listPage.setTag(channel);
                        container.addView(listPage);
                        return listPage;
                    } else {
                        ListPage listPage = new ListPage(context);
                        listPage.onCreate(arg);
                        listPage.setTag(channel);
                        container.addView(listPage);
                        return listPage;
                    }
                } else if (channel.getType() == 1) {
                    WebPage webPage = new WebPage(context);
                    webPage.onCreate(arg);
                    webPage.setTag(channel);
                    container.addView(webPage);
                    return webPage;
                } else if (channel.getType() == 2) {
                    GridPage gridPage = new GridPage(context, staggerGrid);
                    gridPage.onCreate(arg);
                    gridPage.setTag(channel);
                    container.addView(gridPage);
                    return gridPage;
                } else if (channel.getType() == 3) {
                    FragmentPage fragAdapter = new FragmentPage(context);
                    fragAdapter.onCreate(arg);
                    fragAdapter.setTag(channel);
                    container.addView(fragAdapter);
                    return fragAdapter;
                } else {
                    ListPage listPage = new ListPage(context);
                    listPage.setTag(channel);
                    listPage.onCreate(arg);
                    container.addView(listPage);
                    return listPage;
                }
            }
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            BLLog.d("destroyItem position:" + position);
            // Pages leaving the offscreen window are destroyed rather than cached, so swiping back
            // to one rebuilds it through instantiateItem.
            IPage page = (IPage) object;
            page.onDestroy();
            container.removeView((View) object);
        }
        
    }
    
    public void selectChannel() {
        // Both fetches run at the same time, on different executors, each with its flag set to
        // true.
        requestChannels(true);
        requestTagTemplates(true);
    }
    
    /**
     * Shows a single channel with the top bar hidden and only fetches tag templates; a later
     * channel result without the flag won't replace this list, because the adapter is no longer
     * empty.
     */
    public void selectChannel(ChannelItem channel) {
        topBar.setVisibility(GONE);
        ArrayList<ChannelItem> channels = new ArrayList<ChannelItem>();
        channels.add(channel);
        pageAdapter.setList(channels);
        pageChangeListener.onPageSelected(0);
        requestTagTemplates(true);
    }

    public void setBottomTabId(int id) {
        tabId = id;
    }
    
	public void refreshCurrentChannel() {
		if (viewPager.getChildCount() > 0) {
            int position = viewPager.getCurrentItem();
            IPage page = (IPage) viewPager.findViewWithTag(pageAdapter.getItem(position));
            if (page != null) {
                page.onReSelected();
            }
        }
	}
	
	public void changeSystemStatusbar(Activity activity){ 
		topBar.changeSystemStatusbar(activity);
	}

	/**
	 * Switches by performing a click on the tab at the index of the first channel whose type
	 * matches, so the tab listener runs as it does for a user tap; for channel types 0, 2, 2,
	 * asking for type 2 clicks index 1.
	 */
	public boolean toChannel(int type) {
		boolean flag = false;
		
        if (pageAdapter != null) {
        	ArrayList<ChannelItem> channels = pageAdapter.getList();
        	if (channels != null && channels.size() > 0) {
        		for (int i = 0; i < channels.size(); i++) {
        			ChannelItem channelItem = channels.get(i);
        			if (type == channelItem.getType()) {
        				channelView.getItem(i).performClick();
        				flag = true;
        				break;
        			}
        		}
        	}
        }
        
        return flag;
	}
	
	/**
	 * Works like toChannel(int) but matches the channel ID exactly; an empty key never matches.
	 */
	public boolean toChannel(String key) {
		boolean flag = false;
		
        if (pageAdapter != null) {
        	ArrayList<ChannelItem> channels = pageAdapter.getList();
        	if (channels != null && channels.size() > 0) {
        		for (int i = 0; i < channels.size(); i++) {
        			ChannelItem channelItem = channels.get(i);
        			if (!TextUtils.isEmpty(key) && key.equals(channelItem.getID())) {
        				channelView.getItem(i).performClick();
        				flag = true;
        				break;
        			}
        		}
        	}
        }
        
        return flag;
	}

	public ChannelView getChannelView() {
		return channelView;
	}

    public void setStaggerGrid(boolean newGrid) {
        staggerGrid = newGrid;
    }

    public void setImmersiveMode(boolean value) {
        topBar.setImmersiveMode(value);
    }    
}
