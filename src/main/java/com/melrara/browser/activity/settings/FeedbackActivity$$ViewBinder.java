package com.melrara.browser.activity.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

public class FeedbackActivity$$ViewBinder<T extends FeedbackActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.feedback_content, "field 'mFeedbackContent'");
        target.mFeedbackContent = finder.castView(view, R.id.feedback_content, "field 'mFeedbackContent'");
        view = finder.findRequiredView(source, R.id.feedback_contact, "field 'mFeedbackContact'");
        target.mFeedbackContact = finder.castView(view, R.id.feedback_contact, "field 'mFeedbackContact'");
        view = finder.findRequiredView(source, R.id.tbv_feedback, "field 'tbv_feedback'");
        target.tbv_feedback = finder.castView(view, R.id.tbv_feedback, "field 'tbv_feedback'");
    }

    @Override public void unbind(T target) {
        target.mFeedbackContent = null;
        target.mFeedbackContact = null;
        target.tbv_feedback = null;
    }
}
