/*
 * Runs the search screen. Each change to et_search relabels the action button, switches between a
 * recent-input list and a live suggestion list, and may request fresh suggestions. A query can be
 * submitted from the action button, the keyboard's send or Enter key, a suggestion row or a
 * recent-input row. Each route goes through search, which records history, builds a URL, posts a
 * page-load event and closes the screen; reportSearch then logs the route. The action button's
 * text also acts as state: its cancel label makes a click close the screen instead of searching.
 */
package com.melrara.browser.activity.search;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.browser.GlobalConfig;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseActivity;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.bean.InputRecentItem;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.database.InputRecentDao;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.utils.KeyboardUtils;
import com.melrara.browser.utils.SearchEngines;
import com.melrara.browser.utils.UrlUtils;
import com.melrara.browser.view.dialog.CustomDialog;
import com.melrara.browser.view.dialog.DialogListItem;
import com.melrara.network.RequestQueue;
import com.melrara.framework.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchActivity extends BaseActivity implements TextView.OnEditorActionListener
           , SuggestionsAdapter.SuggestionListener {
    @Bind(R.id.tv_search_action)
    TextView tv_search_action;
    @Bind(R.id.iv_search_icon)
    ImageView iv_search_icon;
    @Bind(R.id.fl_search_icon)
    View fl_search_icon;
    @Bind(R.id.et_search)
    EditText et_search;
    @Bind(R.id.layout_search_del) View layout_search_del;
    @Bind(R.id.rv_search_suggest) RecyclerView rv_search_suggest; // 输入联想RCV
    @Bind(R.id.layout_input_recent) FrameLayout layout_input_recent;
    /**
     * Replaced with a new instance each time the input becomes empty; see updateSuggestionView.
     */
    private InputRecentFragment inputRecentFragment;
    private SuggestionsAdapter suggestionsAdapter;
    @Override public final int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override public final void initViews() {
        et_search.addTextChangedListener(textWatcher);
        et_search.setOnEditorActionListener(this);
        // The left icon reflects privacy mode only as it stands when the screen opens.
        iv_search_icon.setImageResource(GlobalConfig.isPrivacyMode() ?
                R.drawable.input_privacy_icon : R.drawable.search_input_icon);
        // 设置输入联想布局
        rv_search_suggest.setLayoutManager(new LinearLayoutManager(this));
        suggestionsAdapter = new SuggestionsAdapter();
        rv_search_suggest.setAdapter(suggestionsAdapter);
        // The adapter reports row taps back through onSuggestionClick on this activity.
        suggestionsAdapter.suggestionListener = this;
        rv_search_suggest.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard while the list is dragged, but only when it holds more than
                // five suggestions. Returning false leaves the event to the RecyclerView, so
                // scrolling still works.
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // 在滚动搜索结果列表的时候是否关闭键盘
                    if (suggestionsAdapter.getItemCount() > 5) {
                        KeyboardUtils.hideSoftKeyboard(et_search);
                    }
                }
                return false;
            }
        });

        // A prefilled URL is selected in full so the first keystroke replaces it. setText also
        // fires textWatcher, which relabels the button and may request suggestions.
        String inputUrl = getIntent().getStringExtra("input_url");
        if (!TextUtils.isEmpty(inputUrl)) {
            et_search.setText(inputUrl);
            et_search.selectAll();
        }
        // inputUrl may be null or empty, in which case the recent-input list is shown instead of
        // suggestions.
        updateSuggestionView(inputUrl);

        // 延迟200ms打开键盘
        et_search.postDelayed(new Runnable() {
            @Override public void run() {
                // The delayed task can outlast the activity, so the keyboard opens only while the
                // activity is not finishing.
                if (!SearchActivity.this.isFinishing()) {
                    KeyboardUtils.showSoftKeyboard(et_search);
                }
            }
        }, 200);
    }

    /**
     * Empty input is ignored. Anything but the built-in home page address is saved to recent input
     * with the current time, except in incognito. If UrlUtils judges the text a query, it goes
     * into the engine's URL template at the %s placeholder; otherwise URLUtil.guessUrl completes
     * it as an address. The result is posted as a page-load event, then onBackPressed closes this
     * screen.
     */
    private void search(String inputText) {
        if (TextUtils.isEmpty(inputText)) return;
        if (!"file:///android_asset/page/home.html".equals(inputText)) {
            InputRecentItem inputRecentItem = new InputRecentItem();
            inputRecentItem.setContent(inputText);
            inputRecentItem.setCreateAt(System.currentTimeMillis());
            if (!settings.isIncognito()) {
                InputRecentDao.getInstance().insert(inputRecentItem);
            }
        }
        String url = UrlUtils.isSearchQuery(inputText) ?
                URLUtil.composeSearchUrl(inputText, SearchEngines.getSearchUrl(), "%s") :
                URLUtil.guessUrl(inputText);
        EventPoster.postEvent(EventConstants.EVT_PAGE_LOAD_URL, url, null, null);
        onBackPressed();
    }

    /**
     * type records the submit route: "1" action button, "2" keyboard, "3" suggestion row, "4"
     * recent-input row. The key names are sent exactly as written.
     */
    private void reportSearch(String type, final String text) {
        StatsReporter.report("lsbr_searchbar_search", new HashMap<String, String>(){
            {
                put("from", type);
                put("keword", text);
            }});
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
        // 取消动画
        overridePendingTransition(0, 0);
    }

    @OnClick({R.id.tv_search_action, R.id.fl_search_icon, R.id.layout_search_del})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_action:
                // textWatcher sets the cancel label whenever the trimmed input is empty; then a
                // click closes the screen. Otherwise the click searches the field text as typed,
                // without trimming.
                if (TextUtils.equals(tv_search_action.getText().toString(),
                        ResourceUtils.getContext().getString(R.string.base_cancel))) {
                    StatsReporter.report("lsbr_searchbar_cancel");
                    onBackPressed();
                } else {
                    String inputText = et_search.getText().toString();
                    search(inputText);
                    reportSearch("1", inputText);
                }
                break;
            case R.id.fl_search_icon:
                StatsReporter.report("lsbr_searchbar_selectengine");
                // 选择搜索引擎
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                List<DialogListItem> dialogList = new ArrayList<>();
                JSONArray engines = SearchEngines.getEngines();
                String currentSearchUrl = SearchEngines.getSearchUrl();
                if (engines != null) {
                    for (int i = 0; i < engines.size(); i++) {
                        DialogListItem listItem = new DialogListItem();
                        listItem.id = engines.getJSONObject(i).getIntValue("id");
                        listItem.content = engines.getJSONObject(i).getString("t");
                        listItem.extra = engines.getJSONObject(i).getString("n");
                        // selectId holds the engine's own index when its "u" template matches the
                        // current search URL, and -1 otherwise. With three engines and the second
                        // one current, the values are -1, 1, -1.
                        listItem.selectId = TextUtils.equals(currentSearchUrl, engines.getJSONObject(i).getString("u")) ? i : -1;
                        dialogList.add(listItem);
                    }
                }
                builder.setRecyclerData(dialogList, new CustomDialog.OnDialogItemClickListener() {
                    @Override
                    public void OnDialogItemClick(DialogListItem item) {
                        // The engine's "n" value, carried in extra, is what gets saved as the
                        // chosen engine.
                        UserSettings.getInstance().setSearch(item.extra);
                    }
                });
                builder.create().show();
                break;
            case R.id.layout_search_del:
                StatsReporter.report("lsbr_delete_input");
                // Clearing the text fires textWatcher, which hides this button, restores the
                // cancel label and brings back the recent-input list.
                et_search.setText("");
                break;
            default: break;
        }
    }

    /**
     * Only afterTextChanged does work; the other two callbacks are empty.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override public void afterTextChanged(Editable s) {
            try {
                // Trimming makes input of only spaces count as empty, which gives the cancel
                // state.
                String inputText = s.toString().trim();
                if (!TextUtils.isEmpty(inputText)) {
                    // The label tells the user whether submitting will search the text or open it
                    // as an address.
                    if (UrlUtils.isSearchQuery(inputText)) {
                        tv_search_action.setText(R.string.search_button_search);
                    } else {
                        tv_search_action.setText(R.string.search_button_enter);
                    }
                    layout_search_del.setVisibility(View.VISIBLE);
                    tv_search_action.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.base_theme_color));
                } else {
                    layout_search_del.setVisibility(View.GONE);
                    tv_search_action.setText(R.string.base_cancel);
                    tv_search_action.setTextColor(ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.base_text_grey_color));
                }
                // Suggestions are fetched only when the user setting allows it. For empty text the
                // adapter clears its list instead of fetching.
                updateSuggestionView(inputText);
                if (settings.isSearchSuggestions()) {
                    suggestionsAdapter.refreshSuggestion(SearchActivity.this, SearchEngines.getSuggestUrl(), inputText);
                }
            } catch (Exception e) {
                // Any exception in this update is logged instead of being thrown out of the
                // text-change callback.
                LogUtil.logException(e);
            }
        }
    };

    private void updateSuggestionView(String inputText) {
        // 显示输入框联想
        if (TextUtils.isEmpty(inputText)) {
            rv_search_suggest.setVisibility(View.GONE);
            layout_input_recent.setVisibility(View.VISIBLE);
            // A new fragment replaces the container's content on every switch to empty input, so
            // the recent list is rebuilt each time. Its row clicks submit the stored content and
            // report route "4".
            inputRecentFragment = new InputRecentFragment();
            inputRecentFragment.itemClickListener = new InputRecentAdapter.ItemClickListener() {
                @Override public void onItemClick(InputRecentItem item) {
                    if (item == null) return;
                    search(item.getContent());
                    reportSearch("4", item.getContent());
                }
            };
            getSupportFragmentManager().beginTransaction().replace(R.id.layout_input_recent, inputRecentFragment).commit();
        } else {
            rv_search_suggest.setVisibility(View.VISIBLE);
            layout_input_recent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses the same tag SuggestionsAdapter gives its requests, this class's name, to cancel
        // those still pending.
        RequestQueue.getInstance().cancel(getClass().getName());
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Handles the IME send action or an Enter key. For key events only key-up goes on;
        // key-down is consumed with true, so one Enter press searches once. The trimmed text is
        // submitted and route "2" is reported.
        if ( actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (event != null && event.getAction() != KeyEvent.ACTION_UP) return true;
            String inputText = v.getText().toString().trim();
            search(inputText);
            reportSearch("2", inputText);
            return true;
        }
        return false;
    }

    /**
     * Adds no behaviour of its own. The annotation has EventBus deliver events here on the main
     * thread, and they are passed on to the base class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEvent(EventInfo eventInfo) {
        super.onEvent(eventInfo);
    }

    @Override
    public void onSuggestionClick(SuggestionsAdapter.Suggestion item) {
        // Null rows are ignored. Otherwise the suggestion text is submitted and route "3" is
        // reported.
        if (item == null) return;
        search(item.text);
        reportSearch("3", item.text);
    }
}
