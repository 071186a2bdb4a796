/*
 * Hosts the feed list screen: on creation it adds a FeedListFragment with a "scene" argument of
 * "icon" and reports the launch source. It then reports pause, resume and destroy against that
 * same source, using the base activity's snapshot and total durations.
 */
package com.raltarel.feed.ui;

import android.os.Bundle;

import com.raltarel.core.android.BLUtils;
import com.raltarel.core.ui.FragmentActivity;
import com.raltarel.feed.report.ReportManager;

public class MainActivity extends FragmentActivity {

	private String utmSource;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideActionTopBar();
		if (getIntent() == null) {
			BLUtils.show(this, "Intent Invalid");
			finish();
		} else {
			Bundle extra = new Bundle();
			extra.putString("scene", "icon");
			addFragment(FeedListFragment.class.getName(), extra, false);

			// The source the screen was launched from, "default" when the intent names none.
			utmSource = getIntent().getStringExtra("utm_source");
			if (utmSource == null) {
				utmSource = "default";
			}
			ReportManager.getSingleton().reportActivityCreate(this, utmSource);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// utmSource stays null only when onCreate found no intent and finished early, so lifecycle
		// reports are skipped for a screen whose creation was never reported.
		if (utmSource != null) {
			ReportManager.getSingleton().reportActivityDestory(this, utmSource, getDuration());
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (utmSource != null) {
			ReportManager.getSingleton().reportActivityPause(this, utmSource, getSnapDuration());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (utmSource != null) {
			ReportManager.getSingleton().reportActivityResume(this, utmSource);
		}
	}
}
