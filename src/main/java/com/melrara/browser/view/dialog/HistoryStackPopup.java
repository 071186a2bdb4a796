/*
 * Shows a popup list of the pages behind or ahead of a web view's current history entry, and jumps
 * straight to the tapped one. The constructor takes a snapshot of the back/forward list, sizes the
 * list view, and fills the adapter from that snapshot. show then measures the rows to place the
 * popup just above the anchor view. A tap turns the chosen row back into a step count for
 * goBackOrForward, posts an event with the chosen entry, and dismisses the popup.
 */
package com.melrara.browser.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.elbebex.webviewsdk.webview_compats.IWebBackForwardList;
import com.elbebex.webviewsdk.webview_compats.IWebHistoryItem;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.browser.BrowserApp;
import com.melrara.browser.R;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.webcore.MixedWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class HistoryStackPopup extends BasePopupWindow
    implements AdapterView.OnItemClickListener {

  @Bind(R.id.history_stack_view) ListView mListView;
  private Context mContext;
  /**
   * Held weakly; the constructor and onItemClick dereference it straight away, so the web view
   * must still be alive when they run.
   */
  private WeakReference<MixedWebView> mWebView = null;
  /**
   * A snapshot taken once in the constructor; later navigation in the web view does not change it.
   */
  private IWebBackForwardList historyList = null;
  private HistoryItemAdapter historyItemAdaptor;
  /**
   * Rows in display order: back entries oldest first, forward entries furthest first.
   */
  private List<IWebHistoryItem> mHistoryList = new ArrayList<>();

  private final int maxItemCountInHeight = 10;
  private final int itemHeight = 40;
  // 0 lists the back history, any other value the forward history
  private int backOrForward;

  public HistoryStackPopup(Context ctx, MixedWebView webView, int backOrForward) {
    super(ctx);
      isTranslucent = true;
    mContext = ctx;
    mWebView = new WeakReference<>(webView);
    this.backOrForward = backOrForward;
      // Must run before initViewWithData, which reads the current index and size from this
      // snapshot.
      historyList =  mWebView.get().webView.copyBackForwardList();
    initViewWithData();
  }

  private int[] calculatePopWindowPos(final View anchorView, final View contentView) {
    final int[] windowPos = new int[2];
    final int[] anchorLoc = new int[2];
    anchorView.getLocationOnScreen(anchorLoc);

    // Turns the index into the number of rows in the list: for back the entries before the current
    // one, for forward those after it (size 5, current 1 gives 5 - 1 - 1 = 3).
    int currentIndex = historyList.getCurrentIndex();
    if (backOrForward != 0) {
      currentIndex = historyList.getSize() - currentIndex - 1;
    }
    int height = 0;
    // Up to ten rows the height is the real measured rows plus their dividers, which needs the
    // adapter already filled by updateAdapter.
    if (currentIndex <= maxItemCountInHeight) {
      for (int i = 0; i < currentIndex; i++) {
        View view = historyItemAdaptor.getView(i, null, mListView);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        height += view.getMeasuredHeight();
      }
      height = height + (currentIndex * mListView.getDividerHeight());
    } else {
      // Longer lists are capped at 400dp in pixels, the same cap as in initViewWithData
      // (densityDpi 480 gives 400 * 480 / 160 = 1200).
      height = (400 * getDpi()) / DisplayMetrics.DENSITY_DEFAULT;
    }

    int left = 0;

    windowPos[0] = left;
    // Subtracting the height puts the popup's bottom edge at the anchor's top, so the list opens
    // upward.
    windowPos[1] = anchorLoc[1] - height;
    return windowPos;
  }

  private int getDpi() {
    DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    ((WindowManager) BrowserApp.getInstance().getApplicationContext().getSystemService(
        Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(mDisplayMetrics);
    return mDisplayMetrics.densityDpi;
  }

  /**
   * Each call appends to mHistoryList without clearing it, so a second call would list every entry
   * twice.
   */
  private void updateAdapter() {
    if (historyList != null && historyList.getSize() >= 0 && historyList.getCurrentIndex() >= 0) {
      int curIndex = historyList.getCurrentIndex();

      if (backOrForward == 0) {
        for (int i = 0; i < curIndex; i++) {
          final IWebHistoryItem historyItem = historyList.getItemAtIndex(i);
          mHistoryList.add(historyItem);
        }
      } else {
        // Walks from the last entry down to the one after the current one, so the row nearest the
        // top is the furthest forward page.
        for (int i = historyList.getSize() - 1; i >= curIndex + 1; i--) {
          final IWebHistoryItem historyItem = historyList.getItemAtIndex(i);
          mHistoryList.add(historyItem);
        }
      }
      historyItemAdaptor.setDatas(mHistoryList, mContext);
    }
  }

  @Override
  public View getContentView(Context context) {
    return ResourceUtils.inflate(R.layout.history_stack_popup);
  }

  @Override
  public void initView(View v) {
  }

  /**
   * The adapter must exist before the list view gets it and before updateAdapter fills it, which
   * is why it is created first.
   */
  public void initViewWithData() {
    historyItemAdaptor = new HistoryItemAdapter();
    int currentIndex = historyList.getCurrentIndex();
    if (backOrForward != 0) {
      currentIndex = historyList.getSize() - currentIndex - 1;
    }
    LinearLayout.LayoutParams lp;
    // The height rule matches calculatePopWindowPos: wrap the content for short lists, otherwise a
    // fixed 400dp.
    if (currentIndex <= maxItemCountInHeight) {
      lp = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT);
    } else {
      lp = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          (400 * getDpi()) / DisplayMetrics.DENSITY_DEFAULT);
    }
    mListView.setLayoutParams(lp);
    mListView.setAdapter(historyItemAdaptor);
    mListView.setOnItemClickListener(this);
    updateAdapter();
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    int steps;
    IWebHistoryItem historyItem;
    if (backOrForward == 0) {
      // In the back list, row position equals the history index, so the step count is negative
      // (current 3, row 1 gives -2).
      steps = position - historyList.getCurrentIndex();
      historyItem = historyList.getItemAtIndex(position);
    } else {
      // Forward rows are reversed. With size 5 and current 1, the rows are indexes 4, 3 and 2, so
      // row 0 gives 3 - 0 = 3 steps and index 1 + 3 = 4.
      steps = mHistoryList.size() - position;
      position = historyList.getCurrentIndex() + steps;
      historyItem = historyList.getItemAtIndex(position);
    }

    mWebView.get().webView.goBackOrForward(steps);
    mWebView.get().resetBlockedAdvCounts();
    EventPoster.postEvent(EventConstants.EVT_FUNCTION_QUICK_BACKORFORWARD, null, historyItem, null);

    dismiss();
  }

  public void show(View anchorView) {
    super.show();
    // Placement comes after super.show() and uses measured rows, so it needs the adapter already
    // filled.
    int[] windowPos = calculatePopWindowPos(anchorView, mListView);
    showAtLocation(anchorView, Gravity.TOP, windowPos[0], windowPos[1]);
  }

  public class HistoryItemAdapter extends BaseAdapter {

    private List<IWebHistoryItem> mItems;
    private Context mCtx;

    public void HistoryItemAdapter() {

    }

    @Override public int getCount() {
      return mItems == null ? 0 : mItems.size();
    }

    @Override public Object getItem(int position) {
      return mItems == null ? null : mItems.get(position);
    }

    @Override public long getItemId(int position) {
      return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      // A fresh holder is made on every call but is replaced by the tagged one when a view is
      // reused.
      ViewHold holder = new ViewHold();
      if (null == convertView) {
        convertView = View.inflate(mCtx, R.layout.history_stack_item, null);
        holder.title = (TextView) convertView.findViewById(R.id.favorite_title);
        holder.image = (ImageView) convertView.findViewById(R.id.favicon_imgview);
        convertView.findViewById(R.id.favicon).setVisibility(View.GONE);
        holder.image.setVisibility(View.VISIBLE);
        convertView.setTag(holder);
      } else {
        holder = (ViewHold) convertView.getTag();
      }
      IWebHistoryItem bm = mItems.get(position);

      // The bundled home page gets the localized home title. Other pages show their title, or
      // their URL when the title is empty.
      if (bm.getOriginalUrl().equalsIgnoreCase("file:///android_asset/page/home.html")) {
        holder.title.setText(
            ResourceUtils.getResources().getString(R.string.tab_home_title));
      } else if (!TextUtils.isEmpty(bm.getTitle())) {
        holder.title.setText(bm.getTitle());
      } else {
        holder.title.setText(bm.getOriginalUrl());
      }

      // Entries without a favicon fall back to the app's browser icon.
      if (bm.getFavicon() != null) {
        holder.image.setImageBitmap(bm.getFavicon());
      } else {
        holder.image.setImageResource(R.drawable.app_web_browser);
      }


      return convertView;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so the popup's mHistoryList is
     * the adapter's data.
     */
    public void setDatas(List<IWebHistoryItem> items, Context ctx) {
      mItems = items;
          mCtx = ctx;
      notifyDataSetChanged();
    }

    class ViewHold {
      private TextView title;
      private ImageView image;
    }
  }
}
