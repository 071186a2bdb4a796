package com.raltarel.feed.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.raltarel.feed.model.GalleyItem;
import com.raltarel.feed.ui.componets.PhotoDescLayout;
import com.raltarel.feed.ui.componets.PhotosDescScrollWrapper;

import java.util.ArrayList;

/** A gallery ("item": a GalleyItem's JSON): its pictures in the picture pager, its title below them. */
public class GalleryDetailFragment extends BrowserPictureFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args == null || !args.containsKey("item")) {
            return;
        }
        GalleyItem item = new GalleyItem(args.getString("item"));
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < item.getPicCount(); i++) {
            urls.add(item.getPicUrl(i));
        }
        show(urls, 0);

        PhotosDescScrollWrapper wrapper = new PhotosDescScrollWrapper(getContext());
        dragLayout.addView(wrapper, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                PhotosDescScrollWrapper.MAX_HEIGHT, android.view.Gravity.BOTTOM));
        ScrollView scrollView = new ScrollView(getContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                PhotosDescScrollWrapper.MAX_ORIGINAL_HEIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        wrapper.addView(scrollView, lp);
        PhotoDescLayout desc = new PhotoDescLayout(getContext());
        scrollView.addView(desc);
        wrapper.registerScrollView(scrollView, desc);
        desc.setText(item.getTitle());
    }
}
