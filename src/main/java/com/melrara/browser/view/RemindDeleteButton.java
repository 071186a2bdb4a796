/*
 * Shows a horizontal row of an icon and a hidden label; the first click slides the label out and
 * the second runs a delete callback. initView builds both children from XML attributes and works
 * out the slide distance and the expanded width ahead of time. click picks open or close by the
 * label's visibility, and the isAnimRuning flag keeps their two 200 ms translation animations from
 * overlapping. close casts its layout params to RelativeLayout.LayoutParams, so the view must sit
 * in a RelativeLayout.
 */
package com.melrara.browser.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrara.browser.R;
import com.melrara.framework.util.LogUtil;

public class RemindDeleteButton extends LinearLayout{

	private int imageRes = 0;
	private int imageSize = 0;
	private String text;
    private int textSize = 30;
    private int textColor = 0;
    private int textPadding = 0;
	private int padding = 0;
	ImageView imageView;
	TextView textView;
    /**
     * minWidth is the icon size, maxWidht is the width that open sets, and moveSpace is the
     * horizontal distance in px that both animations translate the whole view.
     */
    private int minWidth;
    private int maxWidht;
    private int moveSpace;
    /**
     * Set when an animation starts and cleared when it ends or is cancelled; open and close ignore
     * calls while it is true.
     */
    private boolean isAnimRuning = false;
    public RemindDeleteButton(Context context) {
		this(context,null);
	}
	
    public RemindDeleteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	private void open(){
        if(!isAnimRuning){
            isAnimRuning = true;
            // Widens the view to maxWidht before the label is shown so the label has room; the
            // animation then slides the view from moveSpace px right of its resting place back to
            // 0.
            getLayoutParams().width = maxWidht;
            requestLayout();
            textView.setVisibility(VISIBLE);
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationX", new float[]{moveSpace, 0.0f});
            anim.setDuration(200);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    isAnimRuning = false;

                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    isAnimRuning = false;

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            anim.start();
        }
    };

    public void click(){
        // A hidden label means closed, so a first click only opens. With the label showing, the
        // callback runs and the view closes; with no listener set, an open button just stays open.
        if(textView.getVisibility() == GONE){
            open();
        }else {
            if(onRemindDeleteListener != null) {
                onRemindDeleteListener.onClick();
                close();
            }
        }
    };
    public void close() {
        // Calls on a closed button, or during a running animation, do nothing.
        if(!isOpen()){
            return;
        }
        if(!isAnimRuning){
            isAnimRuning = true;
            ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationX", new float[]{0.0f, moveSpace});
            anim.setDuration(200);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    LogUtil.logDebug("width====="+getWidth());
                    // The label is hidden and the width fixed only after the slide-out finishes;
                    // alignWithParent lets the RelativeLayout parent fall back to itself as the
                    // anchor when a referenced sibling is missing.
                    textView.setVisibility(GONE);
                    ((RelativeLayout.LayoutParams)getLayoutParams()).width = getWidth();
                    ((RelativeLayout.LayoutParams)getLayoutParams()).alignWithParent = true;
                    requestLayout();
                    isAnimRuning = false;
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    isAnimRuning = false;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            anim.start();
        }
    }
	
	public void initView(AttributeSet attrs){
		TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RemindDeleteButton, 0, 0);
		if(typedArray != null){
			imageRes = typedArray.getResourceId(R.styleable.RemindDeleteButton_image, 0);
			imageSize = typedArray.getDimensionPixelSize(R.styleable.RemindDeleteButton_imageSize, getResources().getDimensionPixelSize(R.dimen.search_history_delete_icon_size));
			text = typedArray.getString(R.styleable.RemindDeleteButton_text);
            // With no attributes, text size stays 30 px, the color is opaque white and textPadding
            // falls back to -1.
            textSize = typedArray.getDimensionPixelOffset(R.styleable.RemindDeleteButton_textSize, textSize);
            textColor = typedArray.getColor(R.styleable.RemindDeleteButton_textColor, 0xFFFFFFFF);
            textPadding = typedArray.getDimensionPixelOffset(R.styleable.RemindDeleteButton_textPadding, -1);
		}
		typedArray.recycle();
		
		// The icon is required: a missing image attribute makes construction fail with
		// NullPointerException.
		if(imageRes == 0){
			throw new NullPointerException("image parameter must not be null");
		}

		imageView = new ImageView(getContext());
		imageView.setImageResource(imageRes);
		addView(imageView, new LinearLayoutCompat.LayoutParams(imageSize, imageSize));
        minWidth = imageSize;
		textView = new TextView(getContext());
		textView.setText(text);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        textView.setTextColor(textColor);
        TextPaint paint = textView.getPaint();
		LayoutParams layoutParams =  new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
		// setMarginStart exists from API 17 and follows layout direction; older versions get a
		// plain left margin instead.
		if(Build.VERSION.SDK_INT >= 17){
			layoutParams.setMarginStart(textPadding);
		} else {
			layoutParams.leftMargin = textPadding;
		}

		addView(textView, layoutParams);
		// The view starts collapsed, which isOpen and click read as the closed state.
		textView.setVisibility(GONE);

        // padding is still 0 at this point, so moveSpace is the measured label width plus
        // textPadding; for example, a 60 px label with 10 px textPadding gives 70.
        moveSpace =(int) paint.measureText(text)+textPadding+padding*2;

        padding = getPaddingLeft();

        // Continuing the example with a 40 px icon and 8 px left padding, maxWidht = 40 + 70 + 2 *
        // 8 = 126 px; the left padding is counted for both sides.
        maxWidht = minWidth+moveSpace +padding *2;
	}

    /**
     * The open state comes from the label's visibility, not from the animation position.
     */
    public boolean isOpen(){
        return textView.getVisibility()==VISIBLE;
    }
    public OnRemindDeleteListener onRemindDeleteListener;

    public void setOnRemindDeleteListener(OnRemindDeleteListener onRemindDeleteListener) {
        this.onRemindDeleteListener = onRemindDeleteListener;
    }

    public interface OnRemindDeleteListener{
        void onClick();
    }
}
