/*
 * Builds a developer debug page entirely in code, inside a scroll view. The page has a URL field
 * that opens valid web URLs, a switch that turns SDK debug mode on or off and saves the choice,
 * and device and app identifier rows that copy "title:value" to the clipboard when tapped. Four
 * more rows open list dialogs for local preference files, remote config, an asset config, and a
 * browsable "feed" folder. The identifier rows are created in onCreateView but only filled in
 * onSelected. Every dialog goes through showDialog and DebugDialogAdapter, and each click handler
 * re-sorts the same keys so that a clicked position maps to the row that was shown.
 */
package com.raltarel.developer.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.raltarel.core.BLConfig;
import com.raltarel.core.BLFile;
import com.raltarel.core.BLLog;
import com.raltarel.core.android.BLCilpboard;
import com.raltarel.core.android.BLConfigFactory;
import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLPlatform;
import com.raltarel.core.android.BLSettings;
import com.raltarel.core.android.BLUtils;
import com.raltarel.core.msg.MsgApplication;
import com.raltarel.core.remoteconfig.BLRemoteConfig;
import com.raltarel.core.ui.Fragment;
import com.raltarel.core.ui.IViewPagerInterface;
import com.raltarel.feed.FeedApp;
import com.raltarel.feed.FeedConfig;
import com.raltarel.feed.R;
import com.raltarel.feed.ui.componets.OpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFragment extends Fragment implements IViewPagerInterface {
	/**
	 * A sentinel name added to directory listings below the browsing root. It is sorted together
	 * with the real names, so its row position depends on the sort.
	 */
	private final String backLabel = "***点击返回上一级***";
	private InfoRow uhidRow;
	private InfoRow dhidRow;
	private InfoRow imeiRow;
	private InfoRow androidIdRow;
	private InfoRow feedVersionRow;
	private InfoRow feedSdkRow;
	private InfoRow appVersionCodeRow;
	private InfoRow appVersionNameRow;
	/**
	 * The root of directory browsing, set when the browse row is clicked. showDirectory compares
	 * against it to decide whether a back entry is needed.
	 */
	private File currentDir;
	/**
	 * Shared by the identifier rows. Tapping one copies its current title and value joined by ":"
	 * and shows a toast.
	 */
	private View.OnClickListener rowClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v instanceof InfoRow) {
				InfoRow row = (InfoRow) v;
				BLCilpboard.addCopyText(v.getContext(), row.getTitle() + ":" + row.getValue());
				BLUtils.show(v.getContext(), "复制成功");
			}
		}
	};

	private View createDivider(Context context) {
		View divider = new View(context);
		divider.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BLDensity.dp2px(3f)));
		divider.setBackgroundColor(Color.parseColor("#e8e8e8"));
		return divider;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView scrollView = new ScrollView(container.getContext());
		LinearLayout layout = new LinearLayout(container.getContext());
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(params);
		layout.setGravity(Gravity.CENTER_HORIZONTAL);
		scrollView.addView(layout);

		final EditText urlInput = new EditText(container.getContext());
		urlInput.setPadding(BLDensity.dp2px(15f), 0, BLDensity.dp2px(15f), 0);
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BLDensity.dp2px(40f));
		urlInput.setHint("请输入调试url");
		urlInput.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		urlInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		urlInput.setLayoutParams(params);
		layout.addView(urlInput);
		// On the search action the trimmed text is checked against Patterns.WEB_URL. A match is
		// opened, and anything else shows a toast. Returning false leaves the event unconsumed in
		// both cases.
		urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					final String url = urlInput.getText().toString().trim();
					if (Patterns.WEB_URL.matcher(url).matches()) {
						OpenHelper.openUrl(v.getContext(), url, false);
					} else {
						BLUtils.show(v.getContext(), "请输入有效的URL链接");
					}
				}
				return false;
			}
		});

		final InfoRow debugRow = new InfoRow(container.getContext(), InfoRow.MODE_SWITCH);
		debugRow.setTexts("调试", "");
		// The saved value is applied before the change listener is attached, so setting the
		// initial state does not fire onChange.
		debugRow.setChecked(BLSettings.getBooleanValue(getContext(), "feedsdk", "sdk_debug", false));
		debugRow.setOnChangeListener(new OnSwtichChangeListener() {

			@Override
			public void onChange(boolean isChecked) {
				// The on branch sets log level 1 and the off branch sets level 5. Both save the
				// choice under "feedsdk"/"sdk_debug" and mirror it into the static
				// FeedConfig.isDebugMode.
				if (isChecked) {
					BLUtils.show(MsgApplication.getAppContext(), "调试已打开");
					BLLog.setLevel(1);
					BLSettings.setBooleanValue(getContext(), "feedsdk", "sdk_debug", true);
					FeedConfig.isDebugMode = true;
				} else {
					BLLog.setLevel(5);
					BLUtils.show(MsgApplication.getAppContext(), "调试已关闭");
					BLSettings.setBooleanValue(getContext(), "feedsdk", "sdk_debug", false);
					FeedConfig.isDebugMode = false;
				}
			}
		});
		layout.addView(debugRow);
		layout.addView(createDivider(container.getContext()));
		// The identifier rows start empty. onSelected fills in their titles and values, so tapping
		// one before that copies ":".
		uhidRow = new InfoRow(container.getContext());
		uhidRow.setOnClickListener(rowClickListener);
		layout.addView(uhidRow);
		dhidRow = new InfoRow(container.getContext());
		dhidRow.setOnClickListener(rowClickListener);
		layout.addView(dhidRow);
		imeiRow = new InfoRow(container.getContext());
		imeiRow.setOnClickListener(rowClickListener);
		layout.addView(imeiRow);
		androidIdRow = new InfoRow(container.getContext());
		androidIdRow.setOnClickListener(rowClickListener);
		layout.addView(androidIdRow);
		feedVersionRow = new InfoRow(container.getContext());
		feedVersionRow.setOnClickListener(rowClickListener);
		layout.addView(feedVersionRow);
		feedSdkRow = new InfoRow(container.getContext());
		feedSdkRow.setOnClickListener(rowClickListener);
		layout.addView(feedSdkRow);
		appVersionCodeRow = new InfoRow(container.getContext());
		appVersionCodeRow.setOnClickListener(rowClickListener);
		layout.addView(appVersionCodeRow);
		appVersionNameRow = new InfoRow(container.getContext());
		appVersionNameRow.setOnClickListener(rowClickListener);
		layout.addView(appVersionNameRow);

		layout.addView(createDivider(container.getContext()));
		InfoRow infoRow = new InfoRow(container.getContext());
		infoRow.setTexts("当前配置文件", "点击查看");
		infoRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showSharedPrefs();
			}
		});
		layout.addView(infoRow);

		infoRow = new InfoRow(container.getContext());
		infoRow.setTexts("OnLine配置", "点击查看");
		infoRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showRemoteConfig();
			}
		});
		layout.addView(infoRow);

		infoRow = new InfoRow(container.getContext());
		infoRow.setTexts("feedsdk_config.dat", "点击查看");
		infoRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAssetConfig();
			}
		});
		layout.addView(infoRow);

		infoRow = new InfoRow(container.getContext());
		infoRow.setTexts("feed目录浏览", "点击查看");
		infoRow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// currentDir is assigned before showDirectory runs, so the first listing sees root
				// equal to currentDir and shows no back entry.
				File file = MsgApplication.getAppContext().getFilesDir();
				if (file != null) {
					currentDir = new File(file, "feed");
					showDirectory(currentDir);
				}
			}
		});
		layout.addView(infoRow);
		return scrollView;
	}

	/**
	 * Copies every remote config key into a map, using "" as the default value. An empty result
	 * shows a toast instead of a dialog.
	 */
	private void showRemoteConfig() {
		final Map<String, String> values = new HashMap<String, String>();
		for (String key : BLRemoteConfig.getInstance().keySet()) {
			values.put(key, BLRemoteConfig.getInstance().getString(key, ""));
		}
		if (values.size() > 0) {
			showDialog("online配置(点击复制)", values, new ItemClickListener() {

				@Override
				public void onItemClick(int position) {
					// Sorting a fresh copy of the keys reproduces the adapter's order. This makes
					// position n here the same key as row n in the dialog.
					List<String> keys = new ArrayList<String>(values.keySet());
					Collections.sort(keys);
					String key = keys.get(position);
					String value = values.get(key) + "";
					BLCilpboard.addCopyText(MsgApplication.getAppContext(), key + ":" + value);
					BLUtils.show(MsgApplication.getAppContext(), "复制成功");
				}
			});
		} else {
			BLUtils.show(MsgApplication.getAppContext(), "配置为空");
		}
	}

	/**
	 * Same flow as showRemoteConfig, but the keys and values come from the feedsdk_config.dat
	 * asset config.
	 */
	private void showAssetConfig() {
		final Map<String, String> values = new HashMap<String, String>();
		BLConfig config = BLConfigFactory.getAssetConfig(MsgApplication.getAppContext(), "feedsdk_config.dat");
		for (String key : config.keySet()) {
			values.put(key, config.getString(key, ""));
		}
		if (values.size() > 0) {
			showDialog("config.dat(点击复制)", values, new ItemClickListener() {

				@Override
				public void onItemClick(int position) {
					List<String> keys = new ArrayList<String>(values.keySet());
					Collections.sort(keys);
					String key = keys.get(position);
					String value = values.get(key) + "";
					BLCilpboard.addCopyText(MsgApplication.getAppContext(), key + ":" + value);
					BLUtils.show(MsgApplication.getAppContext(), "复制成功");
				}
			});
		} else {
			BLUtils.show(MsgApplication.getAppContext(), "配置为空");
		}
	}

	/**
	 * Lists the shared_prefs folder that sits beside the files directory (its parent's child),
	 * mapping each file name to its formatted size. If listFiles returns null, no dialog appears
	 * and no toast is shown.
	 */
	private void showSharedPrefs() {
		File file = MsgApplication.getAppContext().getFilesDir();
		if (file != null) {
			File target = new File(file.getParentFile(), "shared_prefs");
			File[] files = target.listFiles();
			final Map<String, String> prefs = new HashMap<String, String>();
			if (files != null) {
				for (File f : files) {
					prefs.put(f.getName(), BLFile.formatFileSize(f.length()));
				}
				showDialog("配置文件总数:" + files.length, prefs, new ItemClickListener() {

					@Override
					public void onItemClick(int position) {
						try {
							List<String> names = new ArrayList<String>(prefs.keySet());
							Collections.sort(names);
							final String file = names.get(position);
							final String name;
							// getSharedPreferences takes the name without the extension, so
							// "settings.xml" becomes "settings". Names without ".xml" are used as
							// they are.
							if (file.endsWith(".xml")) {
								name = file.substring(0, file.lastIndexOf('.'));
							} else {
								name = file;
							}
							SharedPreferences pref = MsgApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
							final Map<String, ?> all = pref.getAll();
							if (all != null && all.size() > 0) {
								// A second-level dialog lists every stored key of that preference
								// file. Tapping a row copies "key:value", and the value is turned
								// into a string by concatenation, so null shows as "null".
								showDialog(name + "配置(点击复制)", all, new ItemClickListener() {

									@Override
									public void onItemClick(int position) {
										List<String> keys = new ArrayList<String>(all.keySet());
										Collections.sort(keys);
										String key = keys.get(position);
										String value = all.get(key) + "";
										BLCilpboard.addCopyText(MsgApplication.getAppContext(), key + ":" + value);
										BLUtils.show(MsgApplication.getAppContext(), "复制成功");
									}
								});
							} else {
								BLUtils.show(MsgApplication.getAppContext(), "配置为空");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		} else {
			BLUtils.show(MsgApplication.getAppContext(), "get file invalid");
		}
	}

	/**
	 * Shows the direct children of root. Directories are marked ">" and files show their formatted
	 * size. Below the browsing root a back entry with an empty value is added. A null root does
	 * nothing.
	 */
	private void showDirectory(final File root) {
		if (root != null) {
			final Map<String, File> files = getAllfile(root);
			final Map<String, String> nameAndsize = new HashMap<String, String>();
			final List<String> names = new ArrayList<String>(files.keySet());
			if (!root.getAbsolutePath().equals(currentDir.getAbsolutePath())) {
				names.add(backLabel);
			}
			// names is sorted with the same key set the adapter will sort, since nameAndsize has
			// exactly these keys. The click handler can therefore index names directly by
			// position.
			Collections.sort(names);
			for (String name : names) {
				if (backLabel.equals(name)) {
					nameAndsize.put(name, "");
				} else {
					nameAndsize.put(name, files.get(name).isDirectory() ? ">" : BLFile.formatFileSize(files.get(name).length()));
				}
			}
			showDialog("feed目录(文件点击可导出)", nameAndsize, new ItemClickListener() {

				@Override
				public void onItemClick(int position) {
					String name = names.get(position);
					if (name.equals(backLabel)) {
						// Going back opens the parent. currentDir never changes, so the back entry
						// disappears again once the parent equals the root.
						showDirectory(root.getParentFile());
						return;
					}
					File file = files.get(name);
					if (!file.isDirectory()) {
						// A file is copied to the external storage root under its own name. A
						// toast reports whether BLFile.copy succeeded.
						File target = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + name);
						boolean ret = BLFile.copy(file, target);
						if (ret) {
							BLUtils.show(MsgApplication.getAppContext(), name + "已导出到SD根目录");
						} else {
							BLUtils.show(MsgApplication.getAppContext(), "导出失败");
						}
					} else {
						// A directory is opened only if it lists at least one entry. Otherwise a
						// toast reports that it is empty.
						if (file.listFiles().length > 0) {
							showDirectory(file);
						} else {
							BLUtils.show(MsgApplication.getAppContext(), "空文件夹");
						}
					}
				}
			});
		}
	}

	/**
	 * Maps child name to File for the direct children of root, keeping directories and non-empty
	 * files and skipping zero-length files. A missing root, or a root that is not a directory,
	 * gives an empty map. Names within one directory are unique, so no entry overwrites another.
	 */
	public static Map<String, File> getAllfile(File root) {
		Map<String, File> items = new HashMap<String, File>();
		if (root.exists() && root.isDirectory()) {
			File[] files = root.listFiles();
			for (File file : files) {
				if (file.isDirectory() || file.length() > 0) {
					items.put(file.getName(), file);
				}
			}
		}
		return items;
	}

	interface ItemClickListener {
		void onItemClick(int position);
	}

	/**
	 * Builds the dialog on the base fragment's mContext with a DebugDialogAdapter over data. The
	 * clicked index "which" is the adapter position in sorted key order, and it is passed on only
	 * when a listener is given.
	 */
	private void showDialog(String title, Map<String, ?> data, final ItemClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);
		builder.setAdapter(new DebugDialogAdapter(mContext, data), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (listener != null) {
					listener.onItemClick(which);
				}
			}
		});
		builder.create();
		builder.show();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Refreshes the identifier rows each time the page is selected. The rows are assigned in
	 * onCreateView, so this must run after the view exists.
	 */
	@Override
	public void onSelected(Context context, Bundle data) {
		uhidRow.setTexts("UHID", FeedApp.getSingleton().getUHID());
		dhidRow.setTexts("DHID", FeedApp.getSingleton().getDHID());
		imeiRow.setTexts("IMEI", BLPlatform.getPhoneIMEI(context));
		androidIdRow.setTexts("AndroidID", BLPlatform.getAndroidID(context));
		feedVersionRow.setTexts("FeedVersion", "1030");
		feedSdkRow.setTexts("FeedSDK", "1.0.190721");
		appVersionCodeRow.setTexts("AppVersionCode", BLPlatform.getAppVersionCode(context) + "");
		appVersionNameRow.setTexts("AppVersionName", BLPlatform.getAppVersionName(context));
	}

	@Override
	public void onPageScrolled(Context context, float positionOffset) {

	}

	@Override
	public void onUnSelected(Context context, Bundle data) {

	}

	@Override
	public void onReSelected(Context context, Bundle data) {

	}

	/**
	 * A tappable row with a bold title on the left and either a value label or a switch on the
	 * right. All three children start GONE, and setMode reveals the title plus the part that
	 * matches the mode.
	 */
	class InfoRow extends RelativeLayout {
		public static final int MODE_DEFAULT = 1;
		public static final int MODE_SWITCH = 2;
		private final TextView titleView;
		private final TextView valueView;
		private final Switch toggle;
		private float titleSize = BLDensity.sp2px(4f);
		private float valueSize = BLDensity.sp2px(4f);
		/**
		 * Padding of 15dp on every side, applied once in the constructor.
		 */
		private int paddingLeft = BLDensity.dp2px(15f);
		private int paddingRight = BLDensity.dp2px(15f);
		private int paddingTop = BLDensity.dp2px(15f);
		private int paddingBottom = BLDensity.dp2px(15f);

		public InfoRow(Context context) {
			this(context, MODE_DEFAULT);
		}

		public InfoRow(Context context, int mode) {
			super(context);
			setBackgroundResource(R.drawable.araapp_framework_list_view_item_bg);
			setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
			titleView = new TextView(context);
			titleView.setTextSize(titleSize);
			titleView.setVisibility(View.GONE);
			titleView.getPaint().setFakeBoldText(true);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params.addRule(CENTER_VERTICAL);
			addView(titleView, params);
			valueView = new TextView(context);
			valueView.setTextSize(valueSize);
			valueView.setVisibility(View.GONE);
			RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			valueParams.addRule(CENTER_VERTICAL);
			addView(valueView, valueParams);
			toggle = new Switch(context);
			RelativeLayout.LayoutParams toggleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			toggleParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			toggleParams.addRule(CENTER_VERTICAL);
			toggle.setVisibility(View.GONE);
			addView(toggle, toggleParams);
			// An unknown mode matches no case in setMode, which leaves all three children hidden.
			setMode(mode);
		}

		public String getTitle() {
			// Returns "" rather than null when no title has been set, so the clipboard text never
			// contains "null" for it.
			return TextUtils.isEmpty(titleView.getText()) ? "" : titleView.getText().toString();
		}

		public String getValue() {
			return TextUtils.isEmpty(valueView.getText()) ? "" : valueView.getText().toString();
		}

		public void setMode(int mode) {
			switch (mode) {
			case MODE_DEFAULT:
				titleView.setVisibility(View.VISIBLE);
				valueView.setVisibility(View.VISIBLE);
				break;
			case MODE_SWITCH:
				titleView.setVisibility(View.VISIBLE);
				toggle.setVisibility(View.VISIBLE);
				break;
			}
		}

		/**
		 * Empty or null arguments are ignored and leave the previous text in place. For example,
		 * setTexts("IMEI", null) keeps the old value.
		 */
		public void setTexts(String title, String value) {
			if (!TextUtils.isEmpty(title)) {
				titleView.setText(title);
			}
			if (!TextUtils.isEmpty(value)) {
				valueView.setText(value);
			}
		}

		public void setChecked(boolean showDebug) {
			toggle.setChecked(showDebug);
		}

		/**
		 * A null listener is ignored, so any previously attached listener stays active.
		 */
		public void setOnChangeListener(final OnSwtichChangeListener listener) {
			if (listener != null) {
				toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						listener.onChange(isChecked);
					}
				});
			}
		}
	}

	/**
	 * The callback InfoRow uses to report the switch's new checked state.
	 */
	public interface OnSwtichChangeListener {
		public void onChange(boolean isChecked);
	}
}
