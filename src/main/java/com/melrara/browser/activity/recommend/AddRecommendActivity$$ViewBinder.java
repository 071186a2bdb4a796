package com.melrara.browser.activity.recommend;

import android.view.View;

import butterknife.ButterKnife;

import com.melrara.browser.R;

public class AddRecommendActivity$$ViewBinder<T extends AddRecommendActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.speeddial_edit_url, "field 'et_add_recommend_url'");
        target.et_add_recommend_url = finder.castView(view, R.id.speeddial_edit_url, "field 'et_add_recommend_url'");
        view = finder.findRequiredView(source, R.id.speeddial_edit_name, "field 'et_add_recommend_name'");
        target.et_add_recommend_name = finder.castView(view, R.id.speeddial_edit_name, "field 'et_add_recommend_name'");
        view = finder.findRequiredView(source, R.id.tbv_add_recommend, "field 'tbv_add_recommend'");
        target.tbv_add_recommend = finder.castView(view, R.id.tbv_add_recommend, "field 'tbv_add_recommend'");
        view = finder.findRequiredView(source, R.id.addfrom_pager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.addfrom_pager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.addspeeddial_pager_sliding_tab, "field 'mCustomHorizontalScrollView'");
        target.mCustomHorizontalScrollView = finder.castView(view, R.id.addspeeddial_pager_sliding_tab, "field 'mCustomHorizontalScrollView'");
    }

    @Override public void unbind(T target) {
        target.et_add_recommend_url = null;
        target.et_add_recommend_name = null;
        target.tbv_add_recommend = null;
        target.mViewPager = null;
        target.mCustomHorizontalScrollView = null;
    }
}
