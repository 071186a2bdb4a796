package com.raltarel.core.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.core.ui.MenuBuilder;

/**
 * The top bar of a screen: a home (back) button, a custom view, the menu icons on the right and a
 * divider below. Taps on home and the icons go to the item listener as MenuItems.
 */
public class ActionTopBarView extends LinearLayout {
    public static final int HOME_ID = 88880001;

    public interface OnItemClickListener {
        void onItemClick(MenuItem item);
    }

    private final TextView homeButton;
    private final FrameLayout customContainer;
    private final LinearLayout menuContainer;
    private final View divider;
    private OnItemClickListener listener;
    private boolean immersive;

    public ActionTopBarView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, BLDensity.dp2px(48)));
        homeButton = new TextView(context);
        homeButton.setText("<");
        homeButton.setTextSize(20);
        homeButton.setGravity(Gravity.CENTER);
        final MenuItem home = new PopupMenu(context, this).getMenu().add(0, HOME_ID, 0, "");
        homeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                click(home);
            }
        });
        bar.addView(homeButton, new LayoutParams(BLDensity.dp2px(48), LayoutParams.MATCH_PARENT));
        customContainer = new FrameLayout(context);
        bar.addView(customContainer, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        menuContainer = new LinearLayout(context);
        bar.addView(menuContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private void click(MenuItem item) {
        if (listener != null) {
            listener.onItemClick(item);
        }
    }

    public void setHomeButtonVisibility(int visibility) {
        homeButton.setVisibility(visibility);
    }

    public void setDividerVisibility(int visibility) {
        divider.setVisibility(visibility);
    }

    public void setCustomView(View view) {
        customContainer.removeAllViews();
        customContainer.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(MenuBuilder menu) {
        menuContainer.removeAllViews();
        for (final MenuItem item : menu.getItems()) {
            ImageView icon = new ImageView(getContext());
            icon.setImageDrawable(item.getIcon());
            icon.setScaleType(ImageView.ScaleType.CENTER);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    click(item);
                }
            });
            menuContainer.addView(icon, new LayoutParams(BLDensity.dp2px(48), LayoutParams.MATCH_PARENT));
        }
    }

    /** Immersive: the bar reaches under a translucent status bar, padded by its height. */
    public void setImmersiveMode(boolean immersive) {
        this.immersive = immersive;
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int top = immersive && id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    public void changeSystemStatusbar(Activity activity) {
        if (Build.VERSION.SDK_INT >= 19) {
            if (immersive) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }
}
