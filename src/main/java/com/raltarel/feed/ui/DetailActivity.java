package com.raltarel.feed.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.raltarel.core.ui.FragmentActivity;

/**
 * Hosts the detail screens opened from a host that stacks no fragments: the intent's "fragment"
 * extra names the fragment, the extras are its arguments. Closing its last fragment closes it.
 */
public class DetailActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionTopBar();
        Bundle extras = getIntent().getExtras();
        String fragment = extras != null ? extras.getString("fragment") : null;
        if (TextUtils.isEmpty(fragment)) {
            finish();
            return;
        }
        addFragment(fragment, extras, false);
    }
}
