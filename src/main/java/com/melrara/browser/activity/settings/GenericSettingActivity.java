/*
 * Shows the browser's general settings as a list of items. Each item reads its current value from
 * the settings object, shows it as a checked state or a right-hand label, and writes the user's
 * change back under a preference key. initSettingItems does this wiring and runs again on every
 * resume and after a reset. Multi-choice settings open a CustomDialog whose DialogListItem rows
 * are cached in fields and re-marked with the current choice each time the dialog opens. Listener
 * fields at the bottom apply a pick, skip it if nothing changed, and dismiss the dialog. Font
 * size, user agent, language and home style changes are also broadcast through EventPoster, and
 * the reset button wipes preferences, asking for a restart first when a non-default language is
 * stored.
 */
package com.melrara.browser.activity.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.api.utils.SpUtils;
import com.belvodor.app.ContextHolder;
import com.melrara.browser.ChangeLanguageHelper;
import com.melrara.browser.GlobalConfig;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseActivity;
import com.melrara.browser.bean.EventInfo;
import com.melrara.browser.constant.EventConstants;
import com.melrara.browser.prefs.UserSettings;
import com.melrara.browser.pubparams.StatsReporter;
import com.melrara.browser.utils.CommonUtils;
import com.melrara.browser.utils.EventPoster;
import com.melrara.browser.utils.SearchEngines;
import com.melrara.browser.view.TitleBarView;
import com.melrara.browser.view.dialog.CustomDialog;
import com.melrara.browser.view.dialog.DialogListItem;
import com.melrara.browser.view.dialog.SettingItemDetailDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GenericSettingActivity extends BaseActivity {

    @Bind(R.id.tbv_setting)
    TitleBarView tbv_setting;
    @Bind(R.id.reset)
    TextView mResetBtn;

    @Bind(R.id.restoretabs)
    LSettingItem mRestoreTabs;
    @Bind(R.id.gesture_backorforward)
    LSettingItem mBackBySwipe;
    @Bind(R.id.gesture_scrollbyvolume)
    LSettingItem mScrollByVolume;
    @Bind(R.id.search_suggestion)
    LSettingItem mSearchSuggest;
    @Bind(R.id.fontsize)
    LSettingItem mTextSize;
    @Bind(R.id.language)
    LSettingItem mLanguage;
    @Bind(R.id.openmode)
    LSettingItem mOpenMode;
    @Bind(R.id.search_engine)
    LSettingItem mSearchEngine;
    @Bind(R.id.gesture_swiperefresh)
    LSettingItem mSwipeRefresh;
    @Bind(R.id.imagemode)
    LSettingItem mImgMode;
    @Bind(R.id.tab_style)
    LSettingItem tab_style;
    @Bind(R.id.home_style)
    LSettingItem home_style;
    @Bind(R.id.ua_setting)
    LSettingItem ua_setting;
    @Bind(R.id.container_gesture_setting)
    LinearLayout mGestureContainer;

    /**
     * Each list is built on the first opening of its dialog and reused afterwards, with only its
     * selection marks updated. Each dialog field holds the dialog last shown, so the matching
     * listener can dismiss it after a pick.
     */
    List<DialogListItem> languageItems = null;
    CustomDialog languageDialog = null;
    List<DialogListItem> searchEngineItems = null;
    CustomDialog searchEngineDialog = null;
    List<DialogListItem> openModeItems = null;
    CustomDialog openModeDialog = null;
    List<DialogListItem> imageModeItems = null;
    CustomDialog imageModeDialog = null;
    List<DialogListItem> userAgentItems = null;
    CustomDialog userAgentDialog = null;
    /**
     * The reset prompt and the restart prompt that can follow it share this field, so whichever
     * one is showing gets dismissed before a new one is built.
     */
    CustomDialog resetDialog = null;

    // Gesture settings are currently hidden
    private boolean gestureSupported = false;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_setting_common;
    }

    @Override
    public final void initViews() {
        // The title bar's back arrow goes through onBackPressed, so it behaves the same as the
        // system back key.
        tbv_setting.setTitleBarBackListener(new TitleBarView.OnTitleBarBackListener() {
            @Override
            public void onBackClick() {
                onBackPressed();
            }
        });
        mResetBtn.setClickable(true);

        // The same setup also runs in onResume. Each item therefore gets its value and listener
        // set twice on first start, which the setters must tolerate.
        initSettingItems();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Running initSettingItems again on resume refreshes checked states and labels from storage,
     * so changes made on other screens appear here. The cached dialog lists are fields, so they
     * survive this.
     */
    @Override
    public void onResume() {
        super.onResume();
        initSettingItems();
    }

    /**
     * Turns the five seek bar steps into preview text sizes. On each change it stores the step
     * under "textsize", posts the font size event and updates the item's label while the dialog
     * stays open.
     */
    final class TextSizeListener implements SeekBar.OnSeekBarChangeListener {
        private final TextView sampleText;
        private final SeekBar seekBar;

        public TextSizeListener(TextView sampleText, SeekBar seekBar) {
            this.sampleText = sampleText;
            this.seekBar = seekBar;
        }

        @Override
        public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            // Step 0 gives 10, step 3 gives 22 and step 4 gives 26 (setTextSize(float) uses sp).
            // Any value outside 0 to 4 keeps the 18 default, the same size as step 2.
            float size = 18f;
            if (progress == 0) {
                size = 10f;
            } else if (progress == 1) {
                size = 14f;
            } else if (progress == 2) {
                size = 18f;
            } else if (progress == 3) {
                size = 22f;
            } else if (progress == 4) {
                size = 26f;
            }
            sampleText.setTextSize(size);

            // seekBar is the bar this listener is attached to, so its progress equals the progress
            // argument.
            UserSettings.getInstance().putInt("textsize", this.seekBar.getProgress());
            // as MixedWebView.setTextZoom does, so that the open tabs take it
            EventPoster.postEvent(EventConstants.EVT_FUNCTION_FONT_SIZE, null, null, null);

            // The label is rebuilt by fontSizeName, which reads the step through
            // settings.getTextSize rather than taking the progress value.
            mTextSize.setRightText(fontSizeName());
        }

        @Override
        public final void onStartTrackingTouch(SeekBar bar) {
        }

        @Override
        public final void onStopTrackingTouch(SeekBar bar) {
        }
    }

    /**
     * Turns the stored step 0 to 4 into a label, from small up to extra large. Any other value
     * falls back to the normal label, the same as step 2.
     */
    private String fontSizeName() {
        int id = settings.getTextSize();

        String name = getString(R.string.fontsize_normal);
        switch (id) {
            case 0:
                name = getString(R.string.fontsize_small);
                break;

            case 1:
                name = getString(R.string.fontsize_medium);
                break;

            case 2:
                name = getString(R.string.fontsize_normal);
                break;

            case 3:
                name = getString(R.string.fontsize_large);
                break;

            case 4:
                name = getString(R.string.fontsize_xlarge);
                break;

            default:
                break;
        }

        return name;

    }

    /**
     * For each item, reads the stored value, sets the checked state or right-hand text, and
     * attaches the click handler. It runs from initViews, from onResume and after a reset, so it
     * must give the same result no matter how often it runs.
     */
    final void initSettingItems() {

        mRestoreTabs.setCheckedState(settings.isRestoreClosed());
        mRestoreTabs.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean checked) {
                // The event is reported before the new value is stored, on every toggle in either
                // direction.
                StatsReporter.report("lsbr_normal_badclose");
                settings.putBoolean("restoreclosed", checked);
            }
        });

        mSearchSuggest.setCheckedState(settings.isSearchSuggestions());
        mSearchSuggest.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean checked) {
                settings.putBoolean("searchSuggestions", checked);
            }
        });
        // If gestureSupported is false, the gesture items get neither a state nor a listener; only
        // their container is hidden.
        if (gestureSupported) {
            mGestureContainer.setVisibility(View.VISIBLE);
            mBackBySwipe.setCheckedState(settings.isBackBySwipe());
            mBackBySwipe.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
                @Override
                public void click(boolean checked) {
                    Map<String, String> attr = new HashMap<>();
                    // The reported state is "0" when the switch is turned on and "1" when it is
                    // turned off.
                    attr.put("state", checked ? "0" : "1");
                    StatsReporter.report("lsbr_normal_slide", attr);
                    settings.putBoolean("backbyswipe", checked);
                }
            });
            mScrollByVolume.setCheckedState(settings.isScrollByVolume());
            mScrollByVolume.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
                @Override
                public void click(boolean checked) {
                    settings.putBoolean("scrollbyvolume", checked);
                }
            });
            mSwipeRefresh.setCheckedState(settings.isSwipeRefresh());
            mSwipeRefresh.setSummaryText(getString(R.string.swiperefresh_summary));
            mSwipeRefresh.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
                @Override
                public void click(boolean checked) {
                    settings.putBoolean("swiperefresh", checked);
                }
            });
        } else {
            mGestureContainer.setVisibility(View.GONE);
        }
        // The label is set here, but the font size is stored only while the seek bar dialog is
        // open.
        mTextSize.setRightText(fontSizeName());
        mTextSize.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean checked) {

                StatsReporter.report("lsbr_normal_text");

                CustomDialog.Builder builder = new CustomDialog.Builder(GenericSettingActivity.this);
                // A new dialog view is inflated on each click, so every opening has its own seek
                // bar and its own TextSizeListener.
                View view = getLayoutInflater().inflate(R.layout.dialog_seek_bar, null);
                final SeekBar seekBar = (SeekBar) view.findViewById(R.id.text_size_seekbar);
                final TextView sampleText = (TextView) view.findViewById(R.id.font_sample);
                // A max of 4 gives the five steps 0 to 4, the same range that TextSizeListener and
                // fontSizeName handle.
                seekBar.setMax(4);
                int id = settings.getTextSize();
                // The progress is set before the listener is attached, so opening the dialog
                // neither stores a value nor posts the font size event.
                seekBar.setProgress(id);

                // This repeats the TextSizeListener mapping once, so the preview matches the
                // stored step before the user moves the bar. For example, a stored 1 shows the
                // sample at 14.
                float size = 18f;
                if (id == 0) {
                    size = 10f;
                } else if (id == 1) {
                    size = 14f;
                } else if (id == 2) {
                    size = 18f;
                } else if (id == 3) {
                    size = 22f;
                } else if (id == 4) {
                    size = 26f;
                }
                sampleText.setTextSize(size);

                seekBar.setOnSeekBarChangeListener(new TextSizeListener(sampleText, seekBar));

                builder.setView(view);
                builder.create().show();

            }
        });

        // Passing -1 makes languageName look up the stored language itself.
        mLanguage.setRightText(languageName(-1));
        mLanguage.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean checked) {

                StatsReporter.report("lsbr_normal_language");
                if (languageItems == null) {

                    // Display order of the language ids
                    if (languageCodes.size() <= 0) {
                        // languageCodes is filled only while it is empty, so the display order
                        // stays fixed for the life of the activity. Row i shows the language whose
                        // id is languageCodes.get(i).
                        languageCodes.add(0);
                        languageCodes.add(4);
                        languageCodes.add(1);
                        languageCodes.add(2);
                        languageCodes.add(3);
                    }
                    languageItems = new ArrayList<>();
                    int languageId = settings.getLanguage();
                    // The count of 5 has to match the size of languageCodes. selectId holds the
                    // row position of the current language. For example, a stored id of 4 sits at
                    // position 1, so that row gets selectId 1 and the others get -1.
                    for (int i = 0; i < 5; ++i) {
                        DialogListItem item = new DialogListItem();
                        item.id = languageCodes.get(i);
                        item.content = languageName(languageCodes.get(i));
                        if (languageId == languageCodes.get(i)) {
                            item.selectId = i;
                        } else {
                            item.selectId = -1;
                        }
                        languageItems.add(item);
                    }
                } else {
                    // Later openings keep the same list objects and only recompute each row's id,
                    // text and selection mark.
                    refreshLanguageItems();
                }

                CustomDialog.Builder builder = new CustomDialog.Builder(GenericSettingActivity.this);
                builder.setRecyclerData(languageItems, languageListener);
                // The dialog is kept in a field so that languageListener can close it once a
                // language is picked.
                languageDialog = builder.create();
                languageDialog.show();
            }
        });

        mOpenMode.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean checked) {

                // The open mode has two values, 0 and 1. Each row's id and position equal the mode
                // it stands for, so the stored mode marks its own row.
                if (openModeItems == null) {
                    openModeItems = new ArrayList<>();
                    int openModeId = settings.getOpenMode();
                    for (int i = 0; i < 2; ++i) {
                        DialogListItem item = new DialogListItem();
                        item.id = i;
                        item.content = openModeName(i);
                        if (openModeId == i) {
                            item.selectId = i;
                        } else {
                            item.selectId = -1;
                        }
                        openModeItems.add(item);
                    }
                } else {
                    // The cached rows are rewritten in place: id, text and selection mark.
                    int openModeId = settings.getOpenMode();
                    for (int i = 0; i < 2; ++i) {
                        DialogListItem item = openModeItems.get(i);
                        item.id = i;
                        item.content = openModeName(i);
                        if (openModeId == i) {
                            item.selectId = i;
                        } else {
                            item.selectId = -1;
                        }
                    }
                }

                CustomDialog.Builder builder = new CustomDialog.Builder(GenericSettingActivity.this);
                builder.setRecyclerData(openModeItems, openModeListener);
                openModeDialog = builder.create();
                openModeDialog.show();
            }
        });

        mSearchEngine.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean checked) {

                if (searchEngineItems == null) {
                    searchEngineItems = new ArrayList<>();
                    String engineSearch = settings.getSearch();
                    // Each engine entry provides "t" as the text shown and "n" as the name kept in
                    // extra. The stored search value is compared against that name.
                    JSONArray engineArr = SearchEngines.getEngines();
                    if (engineArr != null) {
                        for (int i = 0; i < engineArr.size(); ++i) {
                            DialogListItem item = new DialogListItem();
                            item.id = i;
                            item.content = engineArr.getJSONObject(i).getString("t");
                            item.extra = engineArr.getJSONObject(i).getString("n");
                            // The name match ignores case. Each matching row gets its own position
                            // as selectId.
                            if (engineSearch.equalsIgnoreCase(item.extra)) {
                                item.selectId = i;
                            } else {
                                item.selectId = -1;
                            }
                            searchEngineItems.add(item);
                        }
                    } else {
                        // If no engine list is available, the dialog shows a single entry for the
                        // default engine, already marked as selected.
                        DialogListItem item = new DialogListItem();
                        item.id = 0;
                        item.content = SearchEngines.getDefaultEngineName();
                        item.extra = SearchEngines.getDefaultEngineName();
                        item.selectId = item.id;
                        searchEngineItems.add(item);
                    }
                } else {
                    // Only the selection marks are refreshed; the engine rows built on the first
                    // opening are kept.
                    refreshSearchEngineItems();
                }

                CustomDialog.Builder builder = new CustomDialog.Builder(GenericSettingActivity.this);
                builder.setRecyclerData(searchEngineItems, searchEngineListener);
                searchEngineDialog = builder.create();
                searchEngineDialog.show();
            }
        });

        // A stored value of 0 means images load normally, so the switch is off. Either blocking
        // mode, 1 or 2, turns it on.
        if (settings.getBlockImages() == 0) {
            mImgMode.setCheckedState(false);
        } else {
            mImgMode.setCheckedState(true);
        }
        mImgMode.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean checked) {

                // Switching on only opens a choice between the two blocking modes; the value is
                // written once a row is picked. Switching off writes 0 straight away.
                if (checked) {
                    int imgModeId = settings.getBlockImages();
                    if (imageModeItems == null) {
                        imageModeItems = new ArrayList<>();
                        // Stored modes 1 and 2 become rows 0 and 1 through id = i - 1, and
                        // imageModeListener adds the 1 back. For example, a stored 2 marks row 1
                        // as selected.
                        for (int i = 1; i < 3; ++i) {
                            DialogListItem item = new DialogListItem();
                            item.id = i - 1;
                            item.content = imageModeName(i);
                            if (imgModeId == i) {
                                item.selectId = i - 1;
                            } else {
                                item.selectId = -1;
                            }
                            imageModeItems.add(item);
                        }
                    } else {
                        for (int i = 1; i < 3; ++i) {
                            DialogListItem item = imageModeItems.get(i - 1);
                            if (imgModeId == i) {
                                item.selectId = i - 1;
                            } else {
                                item.selectId = -1;
                            }
                        }
                    }

                    CustomDialog.Builder builder = new CustomDialog.Builder(GenericSettingActivity.this);
                    builder.setRecyclerData(imageModeItems, imageModeListener);
                    // When the dialog closes, the switch is set again from storage. If it is
                    // closed without a pick while 0 is stored, the switch goes back to off.
                    builder.setOnDialogDismissListener(new CustomDialog.OnDialogDismissListener() {
                        @Override
                        public void onDismiss(CustomDialog dialog) {
                            if (settings.getBlockImages() == 0) {
                                mImgMode.setCheckedState(false);
                            } else {
                                mImgMode.setCheckedState(true);
                            }
                        }
                    });
                    imageModeDialog = builder.create();
                    imageModeDialog.show();
                } else {
                    settings.setBlockImages(0);
                }
            }
        });
        // Style 0 shows the card label; any other stored value shows the list label.
        tab_style.setRightText(ResourceUtils.getContext().getString(UserSettings.getInstance().getTabShowStyle() == 0 ? R.string.tab_card_style : R.string.tab_list_style));
        tab_style.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
            @Override
            public void click(boolean checked) {
                // The current style is read once per click and passed to both rows when the dialog
                // is built.
                int style = UserSettings.getInstance().getTabShowStyle();
                new CustomDialog.Builder(GenericSettingActivity.this)
                        .setRecyclerData(new ArrayList<DialogListItem>() {
                            {
                                add(new DialogListItem(0, ResourceUtils.getContext().getString(R.string.tab_card_style), style));
                                add(new DialogListItem(1, ResourceUtils.getContext().getString(R.string.tab_list_style), style));
                            }
                        }, new CustomDialog.OnDialogItemClickListener() {
                            @Override
                            public void OnDialogItemClick(DialogListItem item) {
                                // The row id is stored as the new style. The report adds 1, so the
                                // styles are reported as 1 and 2.
                                UserSettings.getInstance().putInt("key_tab_show_style", item.id);
                                StatsReporter.report("lsbr_normal_tabstyle", "style", String.valueOf(item.id + 1));
                                tab_style.setRightText(ResourceUtils.getContext().getString(UserSettings.getInstance().getTabShowStyle() == 0 ? R.string.tab_card_style : R.string.tab_list_style));
                            }
                        }).create().show();
            }
        });
        // The visibility is set again on every run of initSettingItems, so the item follows the
        // current privacy mode and locale.
        if (!isHomeStyleAvailable()) {
            home_style.setVisibility(View.GONE);
        } else {
            home_style.setVisibility(View.VISIBLE);
            home_style.setRightText(ResourceUtils.getContext().getString(UserSettings.getInstance().getHomeShowStyle() == 0 ? R.string.home_news_style : R.string.home_min_style));
            home_style.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {
                @Override
                public void click(boolean checked) {
                    int index = UserSettings.getInstance().getHomeShowStyle();
                    new CustomDialog.Builder(GenericSettingActivity.this)
                            .setRecyclerData(new ArrayList<DialogListItem>() {
                                {
                                    add(new DialogListItem(0, ResourceUtils.getContext().getString(R.string.home_news_style), index));
                                    add(new DialogListItem(1, ResourceUtils.getContext().getString(R.string.home_min_style), index));
                                }
                            }, new CustomDialog.OnDialogItemClickListener() {
                                @Override
                                public void OnDialogItemClick(DialogListItem item) {
                                        // When the row's selectId equals the style read as the
                                        // dialog opened, the pick is dropped: nothing is stored,
                                        // reported or posted.
                                        if (item.selectId == index) {
                                            return;
                                        }

                                    UserSettings.getInstance().putInt("key_home_show_style", item.id);
                                    StatsReporter.report("lsbr_normal_homepagestyle", "style", String.valueOf(item.id + 1));
                                    home_style.setRightText(ResourceUtils.getContext().getString(UserSettings.getInstance().getHomeShowStyle() == 0 ? R.string.home_news_style : R.string.home_min_style));
                                    // Both events are posted only after the new style has been
                                    // stored.
                                    EventPoster.postEvent(EventConstants.EVT_HOME_STYLE_CHANGED, null, null, null);
                                    EventPoster.postEvent(EventConstants.EVT_HOME_FEEDS_STATUS_CHANGED, null, false, null);
                                }
                            }).create().show();
                }
            });
        }
        ua_setting.setmOnLSettingItemClick(new LSettingItem.ItemClickListener() {

            @Override
            public void click(boolean checked) {
                // There are four user agents, ids 0 to 3 for Android, iPhone, iPad and PC. Each
                // row's id and position equal its agent id.
                int currAgent = settings.getAgentChoose();
                if (userAgentItems == null) {
                    userAgentItems = new ArrayList<>();
                    for (int i = 0; i <= 3; ++i) {
                        DialogListItem item = new DialogListItem();
                        item.id = i;
                        // The switch covers every loop value from 0 to 3, so the Android name set
                        // first is only a starting value.
                        String name = getString(R.string.ua_android);
                        switch (i) {
                            case 0:
                                name = getString(R.string.ua_android);
                                break;
                            case 1:
                                name = getString(R.string.ua_iphone);
                                break;
                            case 2:
                                name = getString(R.string.ua_ipad);
                                break;
                            case 3:
                                name = getString(R.string.ua_pc);
                                break;
                            default:
                                break;
                        }
                        item.content = name;
                        if (currAgent == i) {
                            item.selectId = i;
                        } else {
                            item.selectId = -1;
                        }
                        userAgentItems.add(item);
                    }
                } else {
                    for (int i = 0; i <= 3; ++i) {
                        DialogListItem item = userAgentItems.get(i);
                        if (currAgent == i) {
                            item.selectId = i;
                        } else {
                            item.selectId = -1;
                        }
                    }
                }
                CustomDialog.Builder builder = new CustomDialog.Builder(GenericSettingActivity.this);
                builder.setRecyclerData(userAgentItems, userAgentListener);
                builder.setOnDialogDismissListener(new CustomDialog.OnDialogDismissListener() {
                    @Override
                    public void onDismiss(CustomDialog dialog) {
                    }
                });
                userAgentDialog = builder.create();
                userAgentDialog.show();
            }
        });
        // Tapping the item's query icon shows the user agent guide text in a detail dialog
        // anchored to the tapped view.
        ua_setting.setOnLSettingItemQueryClick(new LSettingItem.ItemQueryListener() {
            @Override
            public void onQueryClick(View v) {
                String string = getString(R.string.ua_use_guide);
                SettingItemDetailDialog settingItemDetailDialog = new SettingItemDetailDialog(GenericSettingActivity.this, string);
                settingItemDetailDialog.show(v);
            }
        });
    }

    /**
     * Display order of the language dialog rows. It is filled by the language click handler and
     * read by refreshLanguageItems, so it must be filled before that refresh runs.
     */
    private ArrayList<Integer> languageCodes = new ArrayList<>();

    /**
     * Passing -1 means the stored language. Ids 0 to 4 map to system, English, simplified Chinese,
     * traditional Chinese and Indonesian. Any other id falls back to English, like id 1.
     */
    private String languageName(int languageId) {

        if (languageId == -1) {
            languageId = settings.getLanguage();
        }

        String name = getString(R.string.language_english);
        switch (languageId) {
            case 0:
                name = getString(R.string.language_system);
                break;

            case 1:
                name = getString(R.string.language_english);
                break;

            case 2:
                name = getString(R.string.language_cn_zh);
                break;

            case 3:
                name = getString(R.string.language_cn_tw);
                break;

            case 4:
                name = getString(R.string.language_indonesia);
                break;

            default:
                name = getString(R.string.language_english);
                break;
        }
        return name;
    }

    /**
     * Passing -1 means the stored mode. Mode 0 follows the page; mode 1 and any unknown value both
     * give the replace-page label.
     */
    private String openModeName(int openModeId) {

        if (openModeId == -1) {
            openModeId = settings.getOpenMode();
        }

        String name = getString(R.string.openmode_replacepage);
        switch (openModeId) {
            case 0:
                name = getString(R.string.openmode_followpage);
                break;

            case 1:
                name = getString(R.string.openmode_replacepage);
                break;

            default:
                name = getString(R.string.openmode_replacepage);
                break;
        }
        return name;

    }

    /**
     * Handles the reset button. Any reset prompt already showing is closed before a new one is
     * built, so only one exists at a time. Confirming either wipes the preferences at once or,
     * when a non-default language is stored, asks to restart first.
     */
    @OnClick({R.id.reset,})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.reset:

                if (null != resetDialog) {
                    resetDialog.dismiss();
                    resetDialog = null;
                }
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(getString(R.string.reset_prompt));
                builder.setGravity(Gravity.CENTER);
                builder.setCanceledOnTouchOutside(false);
                builder.setConfirmButton(R.string.base_ok, new CustomDialog.OnDialogConfirmClickListener() {
                    @Override
                    public void confirm(CustomDialog dialog) {
                        // The first prompt closes before either branch runs, so the restart prompt
                        // never sits on top of it.
                        dialog.dismiss();
        // A non-default language is reset too, which needs an app restart
        if (settings.getLanguage() != 0) {
            // The prompt kept in resetDialog is closed and the field is reused for the restart
            // prompt.
            if (null != resetDialog) {
                resetDialog.dismiss();
                resetDialog = null;
            }
            CustomDialog.Builder resetBuilder = new CustomDialog.Builder(GenericSettingActivity.this);
            resetBuilder.setTitle(getString(R.string.language_change));
            resetBuilder.setGravity(Gravity.CENTER);
            resetBuilder.setCanceledOnTouchOutside(false);
            resetBuilder.setConfirmButton(R.string.restartapp, new CustomDialog.OnDialogConfirmClickListener() {
                @Override
                public void confirm(CustomDialog dialog) {
                    // The home style is read before the preferences are wiped, because the stored
                    // value is gone afterwards. A value of 1 leads to the same two events the home
                    // style dialog posts.
                    int homeStyle = settings.getHomeShowStyle();
                    // commit writes synchronously, so the cleared preferences are saved before the
                    // app restart is requested. The download preferences are cleared with apply,
                    // which does not wait.
                    settings.prefs.edit().clear().commit();
                    ContextHolder.getContext().getSharedPreferences("download_prefs", Context.MODE_PRIVATE).edit().clear().apply();
                    // setRecommendEdited runs after the clear, so whatever it records survives the
                    // reset.
                    settings.setRecommendEdited();
                    if (homeStyle == 1) {
                        EventPoster.postEvent(EventConstants.EVT_HOME_STYLE_CHANGED, null, null, null);
                        EventPoster.postEvent(EventConstants.EVT_HOME_FEEDS_STATUS_CHANGED, null, false, null);
                    }
                    // The privacy-user value is read through SpUtils and set on UserSettings again
                    // once the clear is done.
                    UserSettings.setPrivacyUser(SpUtils.getString("key_privacy_user"));
                    initSettingItems();
                    CommonUtils.restartApp();
                    finish();
                }
            });

            // Cancelling only closes the restart prompt. No preferences have been cleared at this
            // point.
            resetBuilder.setCancleButton(R.string.base_cancel, new CustomDialog.OnDialogCancleClickListener() {
                @Override
                public void cancle(CustomDialog dialog) {
                    if (null != resetDialog) {
                        resetDialog.dismiss();
                        resetDialog = null;
                    }
                }
            });

            resetDialog = resetBuilder.create();
            resetDialog.show();
            // The return skips the immediate reset below. With a non-default language stored,
            // nothing is cleared unless the restart is confirmed.
            return;
        }
        // This is the same wipe without a restart: the stored language is already 0, so no restart
        // prompt is needed.
        int homeStyle = settings.getHomeShowStyle();
        settings.prefs.edit().clear().commit();
        ContextHolder.getContext().getSharedPreferences("download_prefs", Context.MODE_PRIVATE).edit().clear().apply();
        settings.setRecommendEdited();
        if (homeStyle == 1) {
            EventPoster.postEvent(EventConstants.EVT_HOME_STYLE_CHANGED, null, null, null);
            EventPoster.postEvent(EventConstants.EVT_HOME_FEEDS_STATUS_CHANGED, null, false, null);
        }
        UserSettings.setPrivacyUser(SpUtils.getString("key_privacy_user"));
        // Running the setup again redraws every item from the now-empty preferences.
        initSettingItems();
                    }
                });
                builder.setCancleButton(R.string.base_cancel, new CustomDialog.OnDialogCancleClickListener() {
                    @Override
                    public void cancle(CustomDialog dialog) {
                        dialog.dismiss();
                    }
                });
                resetDialog = builder.create();
                resetDialog.show();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onEvent(EventInfo eventInfo) {
        // languageListener posts this event after storing a new language. This screen closes
        // itself on it, then the base class handles the event as usual.
        if (eventInfo.getId() == EventConstants.EVT_GLOBAL_CHANGE_LANGUAGE) {
            finish();
        }
        super.onEvent(eventInfo);
    }

    /**
     * A pick of the language already stored does nothing. Otherwise the list closes and a restart
     * prompt appears; only confirming it stores the new id and posts the global language change
     * event.
     */
    private CustomDialog.OnDialogItemClickListener languageListener = new CustomDialog.OnDialogItemClickListener() {
        @Override
        public void OnDialogItemClick(final DialogListItem item) {
            int languageId = settings.getLanguage();
            if (item.id == languageId) {
                return;
            }
            // The id is copied into a final local so the confirm callback can use it after the
            // list dialog is gone.
            final int selectedId = item.id;
            if (null != languageDialog) {
                languageDialog.dismiss();
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(GenericSettingActivity.this);
            builder.setTitle(getString(R.string.language_change));
            builder.setGravity(Gravity.CENTER);
            builder.setCanceledOnTouchOutside(false);
            builder.setConfirmButton(R.string.restartapp, new CustomDialog.OnDialogConfirmClickListener() {
                @Override
                public void confirm(CustomDialog dialog) {
                    dialog.dismiss();
                    // Ids outside 0 to 5 are dropped without storing anything. The rows only carry
                    // ids 0 to 4.
                    if (selectedId > 5 || selectedId < 0) {
                        return;
                    }
                    // The stored language is checked again at confirm time, so the event is posted
                    // only when the value actually changes.
                    if (settings.getLanguage() != selectedId) {
                        settings.putInt("language", selectedId);
                        EventPoster.postEvent(EventConstants.EVT_GLOBAL_CHANGE_LANGUAGE, null, null, null);
                    }
                }
            });

            builder.setCancleButton(R.string.base_cancel, new CustomDialog.OnDialogCancleClickListener() {
                @Override
                public void cancle(CustomDialog dialog) {
                    // Cancel closes this prompt and drops the reference to the list dialog. The
                    // stored language is left as it was.
                    if (null != languageDialog) {
                        languageDialog.dismiss();
                        languageDialog = null;
                    }
                    dialog.dismiss();
                }
            });

            builder.create().show();
        }
    };

    /**
     * Expects languageItems and languageCodes to hold five entries each, which is true once the
     * language click handler has built them. Each row's id, text and selection mark are rewritten
     * from the current language.
     */
    private void refreshLanguageItems() {
        int languageId = settings.getLanguage();
        for (int i = 0; i < 5; ++i) {
            DialogListItem item = languageItems.get(i);
            item.id = languageCodes.get(i);
            item.content = languageName(languageCodes.get(i));
            if (languageId == languageCodes.get(i)) {
                item.selectId = i;
            } else {
                item.selectId = -1;
            }
        }
    }

    /**
     * A pick whose engine name matches the stored one (ignoring case) leaves the dialog open. Any
     * other pick stores that row's extra name and closes the dialog.
     */
    private CustomDialog.OnDialogItemClickListener searchEngineListener = new CustomDialog.OnDialogItemClickListener() {
        @Override
        public void OnDialogItemClick(DialogListItem item) {
            String engine = settings.getSearch();
            if (item.extra.equalsIgnoreCase(engine)) {
                return;
            }
            settings.setSearch(item.extra);

            if (null != searchEngineDialog) {
                searchEngineDialog.dismiss();
                searchEngineDialog = null;
            }

        }
    };

    /**
     * Rows keep their engine text and name; only the id and the selection mark are recomputed from
     * the stored engine.
     */
    private void refreshSearchEngineItems() {
        String engine = settings.getSearch();
        for (int i = 0; i < searchEngineItems.size(); ++i) {
            DialogListItem item = searchEngineItems.get(i);
            item.id = i;
            if (engine.equalsIgnoreCase(item.extra)) {
                item.selectId = i;
            } else {
                item.selectId = -1;
            }
        }
    }

    /**
     * Choosing the mode that is already stored keeps the dialog open. Otherwise the row id is
     * stored under "openmode" and the dialog closes.
     */
    private CustomDialog.OnDialogItemClickListener openModeListener = new CustomDialog.OnDialogItemClickListener() {
        @Override
        public void OnDialogItemClick(DialogListItem item) {
            int id = settings.getOpenMode();
            if (item.id == id) {
                return;
            }
            settings.putInt("openmode", item.id);

            if (null != openModeDialog) {
                openModeDialog.dismiss();
                openModeDialog = null;
            }
        }
    };

    /**
     * Row 0 stores mode 1 and row 1 stores mode 2. Any other id stores 0, which turns image
     * blocking off.
     */
    private CustomDialog.OnDialogItemClickListener imageModeListener = new CustomDialog.OnDialogItemClickListener() {
        @Override
        public void OnDialogItemClick(DialogListItem item) {

            if (item.id == 0) {
                settings.setBlockImages(1);
            } else if (item.id == 1) {
                settings.setBlockImages(2);
            } else {
                settings.setBlockImages(0);
            }
            if (null != imageModeDialog) {
                imageModeDialog.dismiss();
                imageModeDialog = null;
            }
        }
    };

    /**
     * Choosing the agent already stored keeps the dialog open. A new choice is stored under
     * "agentchoose", announced through the user agent change event and reported as id + 1.
     */
    private CustomDialog.OnDialogItemClickListener userAgentListener = new CustomDialog.OnDialogItemClickListener() {
        @Override
        public void OnDialogItemClick(DialogListItem item) {
            int oldUa = settings.getAgentChoose();
            if (item.id == oldUa) {
                return;
            }
            int id = item.id;
            if (settings.getAgentChoose() != id) {
                settings.putInt("agentchoose", id);
                EventPoster.postEvent(EventConstants.EVT_FUNCTION_CHANGE_UA, null, null, null);
                StatsReporter.report("lsbr_normal_ua", "device", String.valueOf(id + 1));
            }
            if (null != userAgentDialog) {
                userAgentDialog.dismiss();
                userAgentDialog = null;
            }
        }
    };

    /**
     * Passing -1 means the stored mode. Modes 0, 1 and 2 give the enabled, wifi and disabled
     * labels; any other id returns an empty string.
     */
    private String imageModeName(int id) {
        if (id == -1) {
            id = settings.getBlockImages();
        }

        String name = "";
        switch (id) {
            case 0:
                name = getString(R.string.imagemode_enable);
                break;

            case 1:
                name = getString(R.string.imagemode_wifi);
                break;

            case 2:
                name = getString(R.string.imagemode_disable);
                break;

            default:
                break;
        }
        return name;
    }

    /**
     * Returns false in privacy mode. Otherwise it is true only when the locale's language is "in"
     * or its country is "id", ignoring case; Locale.getLanguage can report Indonesian as "in". Any
     * exception during the locale lookup also gives false.
     */
    private static boolean isHomeStyleAvailable() {
        if (GlobalConfig.isPrivacyMode()) {
            return false;
        }
        try {
            Locale locale = ChangeLanguageHelper.getLocale();
            String language = locale.getLanguage();
            String country = locale.getCountry();
            return language.equalsIgnoreCase("in") || country.equalsIgnoreCase("id");
        } catch (Exception ignore) {
            return false;
        }
    }
}
