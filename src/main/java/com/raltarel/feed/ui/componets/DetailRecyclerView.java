/*
 * Vertical list that records the height of each item as it appears on screen and estimates the
 * full content height from them. Scrolling and statItemHeight both feed updateItemHeights, which
 * maps on-screen children to adapter positions, stores their heights with margins, and recomputes
 * the total. Positions never seen count as 100dp. A listener learns each new total, and getViewedY
 * uses the same height table to turn the current scroll into a pixel offset.
 */
package com.raltarel.feed.ui.componets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.raltarel.core.android.BLDensity;

import java.util.HashMap;

public class DetailRecyclerView extends RecyclerView {
	
	/**
	 * Estimated height for positions whose real height has not been recorded yet.
	 */
	private static final int defaultItemHeight = BLDensity.dp2px(100);

	private LinearLayoutManager layoutManager;
	private OnInitialFinishedListener initialFinishedListener;

    /**
     * Maps adapter position to the last recorded height including vertical margins.
     */
    private HashMap<Integer, Integer> itemHeights = new HashMap<>();
    private int totalHeight;
    
    public DetailRecyclerView(Context context) {
		super(context);
		initRecyclerView(context);
	}
    
    public DetailRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initRecyclerView(context);
	}
    
    public DetailRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initRecyclerView(context);
	}
    
    /**
     * Sums recorded heights and uses the default for unseen positions, so the total can change as
     * items are measured. Example at density 3 with three items, heights 200 and 150 known for
     * two: 200 + 150 + 300 = 650.
     */
    private void computeTotalHeight() {
        int itemCount = getAdapter().getItemCount();
        if (itemCount == 0) {
            totalHeight = 0;
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            Integer itemHeight = itemHeights.get(i);
            if (itemHeight == null) {
                totalHeight += defaultItemHeight;
            } else {
                totalHeight += itemHeight;
            }
        }
        this.totalHeight = totalHeight;
    }
    
    /**
     * Child i is taken to be adapter position firstPos + i, relying on the linear layout keeping
     * children in order. The total is recomputed only when a stored height is new or different,
     * and the listener fires only when the total actually changes.
     */
    private void updateItemHeights(int count) {
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        if (firstPos < 0) {
            return;
        }
        
        boolean dataChanged = false;
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            if (v != null) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) v.getLayoutParams();
                int height = v.getHeight() + lp.topMargin + lp.bottomMargin;
                Integer prevHeight = itemHeights.put(firstPos + i, height);
                if (prevHeight == null || height != prevHeight) {
                    dataChanged = true;
                }
            }
        }
        
        if (dataChanged) {
            int oldTotalHeight = totalHeight;
            computeTotalHeight();
            
            if (initialFinishedListener != null && oldTotalHeight != totalHeight) {
                initialFinishedListener.onInitFinished(totalHeight);
            }
        }
    }
    
    private void initRecyclerView(Context context){
    	layoutManager = new LinearLayoutManager(context);
    	setLayoutManager(layoutManager);
        addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState){
                super.onScrollStateChanged(recyclerView, newState);
            }
            
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every scroll re-reads the heights of the children currently laid out.
                int count = recyclerView.getLayoutManager().getChildCount();
                updateItemHeights(count);
            }
        });
    }
    
    public int getItemHeight(int position) {
        return itemHeights.containsKey(position) ? itemHeights.get(position) : 0;
    }
    
    public int getTotalHeight() {
        return totalHeight;
    }
    
    /**
     * Adds heights of all items above the first visible one, then the part of that item scrolled
     * off the top. Example: items above are 200, unseen (300 at density 3) and 150, and the first
     * child's top is -40, giving 650 + 40 = 690.
     */
    public int getViewedY() {
        if (getAdapter().getItemCount() == 0 || itemHeights.isEmpty()) {
            return 0;
        }
        
        int pos = layoutManager.findFirstVisibleItemPosition();
        int ydiff = 0;
        for (int i = 0; i < pos; i++) {
            ydiff += itemHeights.containsKey(i) ? itemHeights.get(i) : defaultItemHeight;
        }
        View v = getChildAt(0);
        if (v != null && v.getTop() < 0) {
            ydiff -= v.getTop();
        }
        return ydiff;
    }
    
    /**
     * An empty or hidden list counts as at the bottom; otherwise the last child must fit inside
     * the view and be the adapter's final item.
     */
    public boolean isReachBottom() {
    	if (getChildCount() <= 0 || getVisibility() == View.GONE) {
            return true;
        }
        View lastView = getChildAt(getChildCount() - 1);
        if (lastView.getBottom() > getHeight()) {
        	return false;
        }
        return getChildAdapterPosition(lastView) + 1 == getAdapter().getItemCount();
    }
    
    /**
     * An empty or hidden list counts as at the top; otherwise the first child must not be cut off
     * and must be adapter position 0.
     */
    public boolean isReachTop() {
        if (getChildCount() <= 0 || getVisibility() == View.GONE) {
            return true;
        }
        View firstView = getChildAt(0);
        if (firstView.getTop() < 0) {
            return false;
        }
        return getChildAdapterPosition(firstView) == 0;
    }
    
    public void setInitialFinishedListener(OnInitialFinishedListener mInitialFinishedListener) {
        this.initialFinishedListener = mInitialFinishedListener;
    }
    
    /**
     * Waits 50ms so children have been laid out before their heights are read, which lets the
     * listener get a total without any scroll.
     */
    public void statItemHeight() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                updateItemHeights(getChildCount());
            }
        }, 50);
    }
    
    public interface OnInitialFinishedListener {
        
        void onInitFinished(int height);
        
    }
}
