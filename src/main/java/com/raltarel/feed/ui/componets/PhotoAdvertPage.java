/*
 * Shows an ad as one page of a photo gallery: a centered ad cell and, optionally, a bottom-right
 * relate label with an arrow that slides in when the page is selected. setData binds the ad and
 * decides whether the label is used. Download callbacks received through IDownload are forwarded
 * unchanged to the ad cell.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.feed.R;
import com.raltarel.feed.model.AdItem;
import com.raltarel.feed.ui.cells.GalleryAdCell;
import com.raltarel.feed.ui.cells.ICell;
import com.raltarel.feed.ui.cells.ICellChild;
import com.raltarel.feed.ui.cells.IDownload;

public class PhotoAdvertPage extends PhotoAbsPage implements IDownload {

    private GalleryAdCell adCell;
    private RelativeLayout relateLayout;
    /**
     * Set by setData and read by the click listeners at tap time, so a tap before setData passes
     * null, which open rejects.
     */
    private AdItem adItem;

    public PhotoAdvertPage(Context context) {
        super(context);

        inflate(context);
    }

    /**
     * Builds the view tree and is called from the constructor; each further call would add another
     * full layout.
     */
    public void inflate(Context context) {
        RelativeLayout layout = new RelativeLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, 0);
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        addView(layout, layoutParams);
        
        adCell = new GalleryAdCell(context);
        adCell.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // 2000 is the place code reported for a tap on the cell body.
                OpenHelper.open(getContext(), 2000, adItem);                
            }
        });
        adCell.setChildListener(new ICellChild() {
            
            @Override
            public void onCellChildClickListener(View childView, ICell cell) {
                // Only the attach-info child is acted on, reported with place 2003; other child
                // clicks are ignored.
                if (childView.getId() == R.id.feed_item_attach_info_layout) { // click attach
                    OpenHelper.clickAttachButton(childView.getContext(), 2003, adItem);
                }
            }
        });
        // -2 is WRAP_CONTENT for both width and height, so the cell keeps its own size, centered
        // with 15dp side margins.
        RelativeLayout.LayoutParams adCellParams = new RelativeLayout.LayoutParams(-2, -2);
        adCellParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adCellParams.leftMargin = BLDensity.dp2px(15f);
        adCellParams.rightMargin = BLDensity.dp2px(15f);
        layout.addView(adCell, adCellParams);

        // Relate
        relateLayout = new RelativeLayout(context);
        relateLayout.setPadding(BLDensity.dp2px(0), BLDensity.dp2px(10), BLDensity.dp2px(0), BLDensity.dp2px(10));
        RelativeLayout.LayoutParams relateParams = new RelativeLayout.LayoutParams(0, 0);
        relateParams.width = BLDensity.dp2px(120f);
        relateParams.height = LayoutParams.WRAP_CONTENT;
        relateParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        relateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The label block is a fixed 120dp wide, pinned to the right edge 93dp above the bottom.
        relateParams.bottomMargin = BLDensity.dp2px(93f);
        layout.addView(relateLayout, relateParams);

        TextView relateText = new TextView(context);
        relateText.setText(R.string.appara_photo_relate);
        relateText.setTextColor(getResources().getColor(R.color.araapp_framework_white_color));
        // dp2px already returns pixels, so the size is set in PX units to avoid scaling it twice.
        relateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, BLDensity.dp2px(12f));
        RelativeLayout.LayoutParams relateTextParams = new RelativeLayout.LayoutParams(0, 0);
        relateTextParams.width = LayoutParams.WRAP_CONTENT;
        relateTextParams.height = LayoutParams.WRAP_CONTENT;
        relateTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The 10dp right margin keeps the text clear of the arrow, which is also aligned to the
        // right edge.
        relateTextParams.rightMargin = BLDensity.dp2px(10f);
        relateLayout.addView(relateText, relateTextParams);

        ImageView relateArrow = new ImageView(context);
        relateArrow.setImageResource(R.drawable.araapp_feed_arrow_photo);
        RelativeLayout.LayoutParams relateArrowParams = new RelativeLayout.LayoutParams(0, 0);
        relateArrowParams.width = LayoutParams.WRAP_CONTENT;
        relateArrowParams.height = LayoutParams.WRAP_CONTENT;
        relateArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relateArrowParams.topMargin = BLDensity.dp2px(12f);
        relateLayout.addView(relateArrow, relateArrowParams);
    }
    
    @Override
    public void onAppInstalled() {
        adCell.onAppInstalled();
    }

    @Override
    public void onDownloadProgressChanged(long downloadId, long total) {
        adCell.onDownloadProgressChanged(downloadId, total);
    }

    @Override
    public void onDownloadStatusChanged(int status) {
        adCell.onDownloadStatusChanged(status);
    }

    /**
     * Animates the label in only while it is INVISIBLE, the state setData uses when relate is
     * enabled. GONE means disabled, and a label already shown is not animated again. The slide
     * starts after a 300 ms offset, and the listener is given VISIBLE as the state to apply.
     */
    public void onPageSelected() {
        if (relateLayout.getVisibility() == View.INVISIBLE) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.araapp_feed_slide_in_from_right);
            animation.setStartOffset(300);
            animation.setAnimationListener(new ShowDismissAniListener(relateLayout, View.VISIBLE));
            relateLayout.startAnimation(animation);
        }

    }

    public void setData(AdItem item, boolean relateEnable) {
        this.adItem = item;
        adCell.updateItem(adItem);
        // INVISIBLE rather than VISIBLE, so the label waits for onPageSelected to slide it in.
        relateLayout.setVisibility(relateEnable ? View.INVISIBLE : View.GONE);
    }

}
