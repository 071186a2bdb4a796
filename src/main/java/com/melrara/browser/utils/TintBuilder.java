package com.melrara.browser.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

/**
 * Tints an image view's drawable with a colour resource:
 * new TintBuilder().target(view).color(R.color.x).build().applyTo(view).
 */
public final class TintBuilder {
    private ImageView target;
    private int colorRes;

    public TintBuilder target(ImageView view) {
        target = view;
        return this;
    }

    public TintBuilder color(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    public TintBuilder build() {
        return this;
    }

    public void applyTo(ImageView view) {
        Drawable drawable = view.getDrawable();
        if (drawable == null) {
            return;
        }
        drawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(drawable, ContextCompat.getColor(target.getContext(), colorRes));
        view.setImageDrawable(drawable);
    }
}
