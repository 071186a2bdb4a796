/*
 * About screen with a title bar that has no divider and whose back button finishes the activity.
 * It also shows a mail line that, when tapped, opens a mail composer through an ACTION_SENDTO
 * intent with a mailto URI.
 */
package com.melrara.browser.activity.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.melrara.browser.R;
import com.melrara.browser.base.BaseActivity;
import com.melrara.browser.view.TitleBarView;
import com.melrara.framework.util.ActivityHelper;
import com.melrara.framework.util.ToastUtils;

public class DescriptionActivity extends BaseActivity {

    @Bind(R.id.tbv_description)
    TitleBarView titleBarView;
    @Bind(R.id.description_mail)
    TextView mMail;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_description;
    }

    @Override
    public final void initViews() {
        titleBarView.setDividerVisibility(false);
        titleBarView.setTitleBarBackListener(new TitleBarView.OnTitleBarBackListener() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        mMail.setText(getString(R.string.description_mail, "contact@browser.example"));
        mMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while starting the composer, such as no app handling mailto, is
                // caught and reported with a toast instead of ending the activity.
                try {
                    Uri uri = Uri.parse("mailto:contact@browser.example");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }catch (Exception e){
                    ToastUtils.show(DescriptionActivity.this.getApplicationContext(), R.string.description_mail_open_fail);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityHelper.init(this);
    }
}
