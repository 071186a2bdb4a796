package com.melrara.browser.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.melrara.browser.R;

/**
 * The VPN screen's ring: an arc that fills to the connection's progress (0 to 100), and a line that
 * runs round it while connecting.
 */
public class VpnIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float value = 0;
    private float lineAngle = 0;
    private ValueAnimator valueAnimator;
    private ValueAnimator lineAnimator;

    public VpnIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 4);
        paint.setColor(ContextCompat.getColor(context, R.color.base_theme_color));
    }

    public void setValue(float value) {
        this.value = value;
        invalidate();
    }

    /** Moves the arc to value over a second. */
    public void setAnimValue(float value) {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        valueAnimator = ValueAnimator.ofFloat(this.value, value).setDuration(1000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setValue((Float) animation.getAnimatedValue());
            }
        });
        valueAnimator.start();
    }

    /** Starts the running line; repeat keeps it going round until stopLineAnimator. */
    public void startLineAnimator(boolean repeat) {
        stopLineAnimator();
        lineAnimator = ValueAnimator.ofFloat(0, 360).setDuration(1500);
        lineAnimator.setRepeatCount(repeat ? ValueAnimator.INFINITE : 0);
        lineAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lineAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        lineAnimator.start();
    }

    public void stopLineAnimator() {
        if (lineAnimator != null) {
            lineAnimator.cancel();
            lineAnimator = null;
        }
        invalidate();
    }

    public void reset() {
        stopLineAnimator();
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        setValue(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, -90, value * 3.6f, false, paint);
        if (lineAnimator != null && lineAnimator.isRunning()) {
            canvas.drawArc(bounds, lineAngle - 90, 30, false, paint);
        }
    }
}
