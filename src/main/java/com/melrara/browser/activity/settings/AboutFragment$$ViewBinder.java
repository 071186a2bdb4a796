/*
 * Connects the views of an AboutFragment layout to its fields and clears them again. bind looks up
 * each of the nine ids in the source, casts the view to the field's type and stores it in the
 * target. unbind sets the same nine fields back to null, so the two lists must change together
 * whenever a bound field is added or removed.
 */
package com.melrara.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

public class AboutFragment$$ViewBinder<T extends AboutFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws, naming the quoted field, when an id is missing from the source, and
     * castView throws when the view has the wrong type. A renamed id or a changed widget type
     * therefore breaks at bind time rather than leaving a null field behind.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.update, "field 'update_setting'");
        target.update_setting = finder.castView(view, R.id.update, "field 'update_setting'");
        view = finder.findRequiredView(source, R.id.app_description, "field 'description'");
        target.description = finder.castView(view, R.id.app_description, "field 'description'");
        view = finder.findRequiredView(source, R.id.version, "field 'mVersionInfo'");
        target.mVersionInfo = finder.castView(view, R.id.version, "field 'mVersionInfo'");
        view = finder.findRequiredView(source, R.id.share_to_friends, "field 'share_to_friends'");
        target.share_to_friends = finder.castView(view, R.id.share_to_friends, "field 'share_to_friends'");
        view = finder.findRequiredView(source, R.id.headimage, "field 'mAppIcon'");
        target.mAppIcon = finder.castView(view, R.id.headimage, "field 'mAppIcon'");
        view = finder.findRequiredView(source, R.id.developermode, "field 'mDevMode'");
        target.mDevMode = finder.castView(view, R.id.developermode, "field 'mDevMode'");
        view = finder.findRequiredView(source, R.id.software_service, "field 'software_service'");
        target.software_service = finder.castView(view, R.id.software_service, "field 'software_service'");
        view = finder.findRequiredView(source, R.id.privacy_guide, "field 'privacy_guide'");
        target.privacy_guide = finder.castView(view, R.id.privacy_guide, "field 'privacy_guide'");
        view = finder.findRequiredView(source, R.id.layout_user_privacy, "field 'privacy_container'");
        target.privacy_container = finder.castView(view, R.id.layout_user_privacy, "field 'privacy_container'");
    }

    /**
     * No listeners are attached by this binder, so clearing the field references is all unbind has
     * to undo.
     */
    @Override public void unbind(T target) {
        target.update_setting = null;
        target.description = null;
        target.mVersionInfo = null;
        target.share_to_friends = null;
        target.mAppIcon = null;
        target.mDevMode = null;
        target.software_service = null;
        target.privacy_guide = null;
        target.privacy_container = null;
    }
}
