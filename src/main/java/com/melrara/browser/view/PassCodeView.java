/*
 * Displays an edit field as a row of circles, one per allowed character, and runs a passcode
 * set-or-verify flow. Background circles are always drawn. Filled circles show the typed length:
 * the newest one grows and a removed one shrinks, driven by PaintLastArcAnim, which writes
 * interpolatedTime and redraws. onTextChanged holds the flow. When the text reaches maxLength and
 * no passcode is stored, it records a first entry and then compares a second one; when one is
 * stored, it checks the text against it. Results go to OnPassCodeListener. A mismatch starts a
 * shake, and while the shake runs isErrorAnimRunning hides the filled circles and suspends the
 * flow until the shake ends and clears the text.
 */
package com.melrara.browser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.melrara.api.utils.ScreenUtils;
import com.melrara.browser.R;

import java.lang.reflect.Field;

/**
 * 自定义密码输入框
 */
public class PassCodeView extends AppCompatEditText {
    private static final int ERROR_ANIM_DURATION = 500;//出错动画时长

    private Paint mPaintBackground;
    private Paint mPaintArc;

    /**
     * Drives the grow or shrink of one circle; its duration comes from mAnimDuration.
     */
    private PaintLastArcAnim mPaintLastArcAnim;
    /**
     * 200 ms unless the codeAnimDuration attribute sets another value.
     */
    private int mAnimDuration = 200;

    /**
     * Animation progress from 0 to 1. PaintLastArcAnim writes it on each frame and onDraw reads it
     * for the animated circle's radius.
     */
    private float interpolatedTime;// 动画时间控制器
    /**
     * Direction of the last change, set in onTextChanged; onDraw picks grow or shrink from it.
     */
    private boolean addText = true;

    private int backgroundColor;// 背景颜色
    private int hitColor;// 文字颜色
    private float radiusArc;// 背景半径
    /**
     * Text length seen at the last handled change; comparing it with the new length decides adding
     * or deleting.
     */
    private int textLength;// 文字改变时 文字的长度
    /**
     * Read once in initPaint and used by onDraw. onTextChanged calls getMaxLength again on every
     * change.
     */
    private int maxLength;// 网格数量 即可 以输入的文字长度
    /**
     * When empty, the view is in two-entry setup mode; when non-empty, each full entry is checked
     * against it.
     */
    private String passCode;// 已经设置过的密码
    private String firstCode;// 第一次输入的密码
    private String secondCode;// 第二次输入的密码
    private OnPassCodeListener onPassCodeListener;
    private boolean isErrorAnimRunning=false;// 是否正在执行错误动画

    public PassCodeView(Context context) {
        this(context, null);
    }

    public PassCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * getAttr must run before initPaint, which uses the colours for the paints and the duration
     * for the animation. The long-click listener returns true, which consumes the long press so
     * the field's own long-press handling does not run.
     */
    public PassCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttr(attrs);
        initPaint();
        setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }


    private void getAttr(AttributeSet attributeSet) {
        TypedArray ta = getContext().obtainStyledAttributes(attributeSet, R.styleable.PassCodeView);
        backgroundColor = ta.getColor(R.styleable.PassCodeView_codeBackground, Color.WHITE);
        hitColor = ta.getColor(R.styleable.PassCodeView_codeHitColor, Color.GRAY);
        radiusArc = ta.getDimension(R.styleable.PassCodeView_codeRadius, ScreenUtils.dpToPx(10.0F));
        mAnimDuration = ta.getInteger(R.styleable.PassCodeView_codeAnimDuration, 200);
        ta.recycle();  //注意回收
    }

    private void initPaint() {
        // Taken from the length filter present at construction, or 10 if none is found.
        maxLength = getMaxLength();
        mPaintLastArcAnim = new PaintLastArcAnim();
        mPaintLastArcAnim.setDuration(mAnimDuration);
        textLength = 0;

        mPaintBackground = new Paint();
        mPaintBackground.setAntiAlias(true);
        mPaintBackground.setStyle(Paint.Style.FILL);
        mPaintBackground.setColor(backgroundColor);

        mPaintArc = new Paint();
        mPaintArc.setAntiAlias(true);
        mPaintArc.setStyle(Paint.Style.FILL);
        mPaintArc.setColor(hitColor);
    }

    /**
     * 密码输入错误动画
     */
    private void showErrorAnim() {
        isErrorAnimRunning=true;
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(5));// 震动效果
        translateAnimation.setDuration(ERROR_ANIM_DURATION);// 动画时长
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
                isErrorAnimRunning=true;
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                isErrorAnimRunning=false;
                setText("");
            }
        });
        setAnimation(translateAnimation);
    }

   
    /**
     * Set only between the first complete setup entry and the second; cleared after a mismatch or
     * after a confirmed finish with a listener, and set to "" by reset.
     */
    public String getFirstCode() {
        return firstCode;
    }

    /**
     * 获取最大长度的方法
     */
    public int getMaxLength() {
        int length = 10;
        try {
            InputFilter[] filters = getFilters();
            for (InputFilter filter : filters) {
                Class<?> clazz = filter.getClass();
                if (clazz.getName().equals("android.text.InputFilter$LengthFilter")) {
                    for (Field field : clazz.getDeclaredFields()) {
                        if (field.getName().equals("mMax")) {
                            field.setAccessible(true);
                            length = (Integer) field.get(filter);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 圆心（x轴）
        float cx;
        // 圆心（y轴）
        float cy = getMeasuredHeight() / 2;
        // 半径
        float radius;
        // 绘制背景圆形
        float backCx = getMeasuredWidth() / maxLength / 2;
        float backCy = getMeasuredHeight() / 2;
        float backRadius = radiusArc;
        // 起始点在第一个格子中间
        for (int i = 0; i < maxLength; i++) {
            cx = backCx + getMeasuredWidth() * i / maxLength;
            canvas.drawCircle(cx, backCy, backRadius, mPaintBackground);
        }
        // Background circles are still drawn during the shake; only the filled ones are hidden.
        if(isErrorAnimRunning) return;//正在执行错误动画时 直接返回 不绘制输入动画效果

        // 绘制动画效果圆形
        for (int i = 0; i < maxLength; i++) {
            // 输入字符串的x坐标有一定的偏移量 即每个格子的中心
            cx = backCx + getMeasuredWidth() * i / maxLength;
            // 动画效果
            if (addText) {// 添加文字时
                // When adding, all circles before the last typed one are full size and the last
                // one grows with interpolatedTime. Example: textLength 3 draws indices 0 and 1
                // full and index 2 growing.
                if (i < textLength - 1) {
                    radius = radiusArc;
                } else if (i == textLength - 1) {
                    radius = radiusArc * interpolatedTime;
                } else {
                    continue;
                }
            } else {// 删除文字时
                // When deleting, the circles below textLength are full size and the one just
                // removed, at index textLength, shrinks from full size to zero.
                if (i < textLength) {
                    radius = radiusArc;
                } else if (i == textLength) {
                    radius = radiusArc - radiusArc * interpolatedTime;
                } else {
                    continue;
                }
            }
            // 输入的文字大于0个
            canvas.drawCircle(cx, cy, radius, mPaintArc);
        }
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(s, start, lengthBefore, lengthAfter);
        //清空输入数据之前 执行的是错误动画 所以这里不处理 否则后面的重置输入密码会出错
        if(isErrorAnimRunning) {
            // During the shake, a change only zeroes the count and redraws, so the clearing of the
            // text is not treated as input.
            textLength = 0;
            postInvalidate();
        }else{
            //start=0 before=0 count=最大长度 时不处理
            if (start == 0 && lengthBefore == 0 && lengthAfter == getMaxLength()) {
                // A full-length insert into an empty field, such as setting the whole code at
                // once, is ignored completely: no animation, no check, and textLength is not
                // updated.
                return;
            }
            // 增加文字
            if (s.toString().length() - textLength >= 0) {
                // An unchanged length also counts as adding.
                addText = true;
                // 删除文字
            } else {
                addText = false;
            }
            // 改变lastTextLength
            textLength = s.toString().length();
            if (textLength == 0) {
                // Empty text just redraws without animating and without calling the listener.
                invalidate();
                return;
            }
            if (textLength <= getMaxLength()) {
                // 开启动画
                if (mPaintLastArcAnim != null) {
                    // Cancels any running grow or shrink so each change animates from the start.
                    clearAnimation();
                    startAnimation(mPaintLastArcAnim);
                } else {
                    // 否则直接invalidate
                    invalidate();
                }
                if (textLength == getMaxLength()) {//输入的密码长度到达最大长度
                    if (TextUtils.isEmpty(passCode)) {// 如果没有设置过密码，输入密码后会输入两次密码
                        if (TextUtils.isEmpty(firstCode)) {// 第一次输入密码
                            // The first entry is stored before the text is cleared. The clear
                            // re-enters this method with empty text and ends in the length-0
                            // branch.
                            firstCode = getText().toString();
                            if(onPassCodeListener!=null) onPassCodeListener.onInputFirstComplete();
                            setText("");
                            return;
                        } else {// 第二次输入密码
                            secondCode = getText().toString();
                            if (!TextUtils.equals(secondCode, firstCode)) {// 两次输入不相等时，清空缓存的密码
                                // Both cached entries are dropped so setup starts again from the
                                // first entry. The text is not cleared here; the end of the shake
                                // clears it.
                                firstCode = null;
                                secondCode = null;
                                if(onPassCodeListener!=null) onPassCodeListener.onInputError();
                                showErrorAnim();
                                return;
                            }else {
                                secondCode = getText().toString();
                                if(onPassCodeListener!=null){
                                    // The cached entries are cleared, and the listener receives
                                    // the confirmed code, only when a listener is set.
                                    onPassCodeListener.onInputFinish(secondCode);
                                    firstCode=null;
                                    secondCode=null;
                                }
                            }
                        }

                    } else {// 已经设置过密码时
                        secondCode = getText().toString();
                        if (!TextUtils.equals(secondCode, passCode)) {// 和已设置的密码不相等时
                            // Verify mode clears the text immediately and then shakes.
                            setText("");
                            secondCode = null;
                            if(onPassCodeListener!=null) onPassCodeListener.onInputError();
                            showErrorAnim();
                            return;
                        }else{
                            if(onPassCodeListener!=null){
                                // On a match with a listener set, the code is reported and the
                                // text is cleared.
                                onPassCodeListener.onInputFinish(secondCode);
                                secondCode=null;
                                setText("");
                            }
                        }
                    }
                }else if(textLength>0){
                    if(onPassCodeListener!=null){
                        // Partial entries (1 up to maxLength - 1 characters) only notify that the
                        // input changed.
                        onPassCodeListener.onInputChanged();
                    }
                }
            }
        }
    }

    
    /**
     * 输入圆点的动画
     */
    class PaintLastArcAnim extends Animation {

        /**
         * Transforms nothing on the view; it only relays progress to interpolatedTime and asks for
         * a redraw, so onDraw animates the circles.
         */
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            PassCodeView.this.interpolatedTime = interpolatedTime;
            postInvalidate();
        }
    }

    /**
     * 重置输入框
     */
    public void reset(){
         // Because TextUtils.isEmpty treats "" as empty, setting every code to "" returns the view
         // to setup mode with no first entry.
         setText("");
         passCode ="";
         secondCode = "";
         firstCode = "";
    }

    /**
     * onInputFirstComplete follows the first setup entry; onInputFinish receives the confirmed or
     * matched code; onInputError reports a mismatch; onInputChanged reports a partial entry.
     */
    public interface OnPassCodeListener{
        void onInputChanged();
        void onInputError();
        void onInputFirstComplete();
        void onInputFinish(String passCode);
    }

    public void setOnPassCodeListener(OnPassCodeListener onPassCodeListener) {
        this.onPassCodeListener = onPassCodeListener;
    }


    /**
     * 设置为已经输入过的密码
     */
    public void setPassword(String text){
        // A non-empty value switches to verify mode; null or "" keeps setup mode.
        passCode = text;
    }
}
