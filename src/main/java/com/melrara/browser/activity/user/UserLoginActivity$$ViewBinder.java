/*
 * Connects UserLoginActivity's three annotated fields to their views in a given source, and routes
 * clicks on the logout button to the activity's onClick. bind looks up each view by id, fails if
 * one is absent, and casts it to the field's type. The click goes through
 * DebouncingOnClickListener, which suppresses rapid repeat clicks. unbind clears the three view
 * fields but leaves the button's listener in place.
 */
package com.melrara.browser.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.melrara.browser.R;

public class UserLoginActivity$$ViewBinder<T extends UserLoginActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.user_nick_name_value = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_nick_name_value, "field 'user_nick_name_value'"), R.id.user_nick_name_value, "field 'user_nick_name_value'");
        target.user_gender_value = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_gender_value, "field 'user_gender_value'"), R.id.user_gender_value, "field 'user_gender_value'");
        target.user_head_image_value = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.user_head_image_value, "field 'user_head_image_value'"), R.id.user_head_image_value, "field 'user_head_image_value'");
        ((View) finder.findRequiredView(source, R.id.bt_logout, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.user_nick_name_value = null;
        target.user_gender_value = null;
        target.user_head_image_value = null;
    }
}
