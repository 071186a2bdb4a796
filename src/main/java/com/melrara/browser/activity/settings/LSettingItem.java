/*
 * A settings row view that inflates its own layout and configures its left text and icon, right
 * text, summary, underline, background and query icon from XML attributes. The rightStyle
 * attribute picks the right-hand widget. That mode also decides click handling. In modes 0 and 1,
 * a row tap calls the ItemClickListener directly with the stored checked flag. In modes 2 and 3,
 * the tap toggles the checkbox or switch, whose change listener then reports the new state.
 * setCheckedState seeds the state, and the query listener gets taps on the left area when the
 * query icon is shown.
 */
package com.melrara.browser.activity.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melrara.browser.R;

public class LSettingItem extends RelativeLayout {
    /**
     * Right-hand style: 0 is an arrow only, 1 hides the right area, 2 is a checkbox and 3 is a
     * switch. It is set from rightStyle in applyAttributes and read again on every row tap.
     */
    int mode = 0;

    private String leftTextValue;
    private int leftTextColor;

    private int leftIconSize;
    private Drawable leftIconDrawable;

    private Drawable rightIconDrawable;

    private int rootBackgroundColor = 0;

    private View inflatedView;
    private RelativeLayout rootLayout;
    private View underline;

    TextView leftText;
    LinearLayout leftLayout;
    private TextView rightText;
    private ImageView leftIcon, rightIcon;
    private TextView summaryText;

    FrameLayout rightLayout;
    private FrameLayout rightContainer;

    private int rightTextColor;
    private float rightTextSize;

    /**
     * Both widgets exist in every row; mode decides which one is visible and which one a row tap
     * toggles.
     */
    CheckBox rightCheck, rightSwitch;

    private int summaryTextColor;
    private float summaryTextSize;

    View queryIcon;

    ItemClickListener clickListener;
    ItemQueryListener queryListener = null;

    /**
     * Stored on/off state. In modes 0 and 1 it changes only through setCheckedState, and it is the
     * value passed to click.
     */
    boolean checked;

    public LSettingItem(Context context) {
        this(context, null);
    }

    public LSettingItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LSettingItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates into this view itself, so the lookups below search the row's own children.
        inflatedView = inflate(context, R.layout.settingitem, this);

        rootLayout = inflatedView.findViewById(R.id.rootLayout);
        leftLayout = inflatedView.findViewById(R.id.leftlayout);
        rightLayout = inflatedView.findViewById(R.id.rightlayout);
        underline = inflatedView.findViewById(R.id.underline);
        leftText = inflatedView.findViewById(R.id.tv_lefttext);
        rightText = inflatedView.findViewById(R.id.tv_righttext);
        leftIcon = inflatedView.findViewById(R.id.iv_lefticon);
        rightIcon = inflatedView.findViewById(R.id.iv_righticon);
        // Uses the same id as rightLayout, so both fields hold the same FrameLayout.
        rightContainer = inflatedView.findViewById(R.id.rightlayout);
        rightCheck = inflatedView.findViewById(R.id.rightcheck);
        rightSwitch = inflatedView.findViewById(R.id.rightswitch);
        summaryText = inflatedView.findViewById(R.id.tv_summary);
        queryIcon = inflatedView.findViewById(R.id.iv_query_icon);

        // Must run before the mode switch below, because mode stays 0 until the rightStyle
        // attribute is read here.
        applyAttributes(context, attrs);

        // A rightStyle outside 0 to 3 matches no case here or in the row click handler. The
        // layout's default visibilities then stay, and row taps do nothing.
        switch (mode) {
            case 0: // 只有一个箭头
                rightIcon.setVisibility(View.VISIBLE);
                rightCheck.setVisibility(View.GONE);
                rightSwitch.setVisibility(View.GONE);
                break;
            case 1:
                // Set to invisible rather than gone, so the right area keeps its space.
                rightContainer.setVisibility(View.INVISIBLE);
                break;
            case 2:
                // 有一个 select item
                rightIcon.setVisibility(View.GONE);
                rightCheck.setVisibility(View.VISIBLE);
                rightSwitch.setVisibility(View.GONE);
                break;
            case 3:
                // 有一个 switch button
                rightIcon.setVisibility(View.GONE);
                rightCheck.setVisibility(View.GONE);
                rightSwitch.setVisibility(View.VISIBLE);
                break;
        }

        // Checked once, after the attributes are applied. If the query icon is not visible at this
        // point, the left area never gets a click handler, and a query listener set later is never
        // called.
        if (queryIcon.getVisibility() == View.VISIBLE) {
            leftLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (queryListener != null)
                        queryListener.onQueryClick(leftText);
                }
            });
        }

        rootLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 2 or 3 the tap only flips the widget. The widget's change listener, not
                // this handler, then calls clickListener with the new state. Example: switch off,
                // tap, setChecked(true), click(true).
                switch (mode) {
                    case 0:
                    case 1:
                        if (clickListener != null)
                            clickListener.click(checked);
                        break;
                    case 2:
                        rightCheck.setChecked(!rightCheck.isChecked());
                        // This runs after setChecked returns, so clickListener has already run
                        // while checked still held the old value.
                        checked = rightCheck.isChecked();
                        break;
                    case 3:
                        rightSwitch.setChecked(!rightSwitch.isChecked());
                        checked = rightSwitch.isChecked();
                        break;
                }
            }
        });

        // Fires for taps on the widget itself, for row-triggered toggles and for setCheckedState,
        // but only when the state actually changes. Unlike the row handler, it does not write
        // checked.
        rightCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (clickListener != null)
                    clickListener.click(isChecked);
            }
        });
        rightSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (clickListener != null)
                    clickListener.click(isChecked);
            }
        });
    }

    /**
     * Each branch compares the index with the R.styleable.LSettingView attribute whose field it
     * sets.
     */
    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.LSettingView);
        // The loop visits only attributes present in the XML, so a field whose attribute is absent
        // keeps its initial value, such as mode 0.
        int count = array.getIndexCount();
        for (int i = 0; i < count; ++i) {
            int attr = array.getIndex(i);
            if (attr == R.styleable.LSettingView_leftText) {
                leftTextValue = array.getString(attr);
                leftText.setText(leftTextValue);
            } else if (attr == R.styleable.LSettingView_leftIcon) {
                leftIconDrawable = array.getDrawable(attr);
                if (leftIconDrawable != null) {
                    leftIcon.setImageDrawable(leftIconDrawable);
                    leftIcon.setVisibility(View.VISIBLE);
                }
            } else if (attr == R.styleable.LSettingView_leftIconSize) {
                // getDimension returns pixels, so the 16f fallback is also in pixels. The cast
                // truncates: 20.7 becomes 20.
                leftIconSize = (int) array.getDimension(attr, 16f);
                // The cast requires the icon's parent in settingitem to be a RelativeLayout; the
                // same holds for leftText below.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftIcon.getLayoutParams();
                lp.width = leftIconSize;
                lp.height = leftIconSize;
                leftIcon.setLayoutParams(lp);
            } else if (attr == R.styleable.LSettingView_leftTextMarginLeft) {
                int margin = (int) array.getDimension(attr, 8f);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftText.getLayoutParams();
                lp.leftMargin = margin;
                leftText.setLayoutParams(lp);
            } else if (attr == R.styleable.LSettingView_LtextSize) {
                // The value is read as a plain number and passed to setTextSize(float), which
                // treats it as scaled pixels.
                float size = array.getFloat(attr, 16f);
                leftText.setTextSize(size);
            } else if (attr == R.styleable.LSettingView_LtextColor) {
                leftTextColor = array.getColor(attr, Color.BLACK);
                leftText.setTextColor(leftTextColor);
            } else if (attr == R.styleable.LSettingView_rightIcon) {
                rightIconDrawable = array.getDrawable(attr);
                rightIcon.setImageDrawable(rightIconDrawable);
            } else if (attr == R.styleable.LSettingView_rightStyle) {
                // Only stored here; the constructor applies it after this method returns.
                mode = array.getInt(attr, 0);
            } else if (attr == R.styleable.LSettingView_isShowUnderLine) {
                // The underline is only ever hidden here; true leaves the layout's own visibility.
                boolean isShow = array.getBoolean(attr, true);
                if (!isShow) {
                    underline.setVisibility(View.GONE);
                }
            } else if (attr == R.styleable.LSettingView_isShowRightText) {
                // Showing is one-way: false leaves the layout's own visibility. The same holds for
                // the summary and the query icon's show flags below.
                boolean isShow = array.getBoolean(attr, false);
                if (isShow) {
                    rightText.setVisibility(View.VISIBLE);
                }
            } else if (attr == R.styleable.LSettingView_rightText) {
                rightText.setText(array.getString(attr));
            } else if (attr == R.styleable.LSettingView_rightTextSize) {
                rightTextSize = array.getFloat(attr, 14f);
                rightText.setTextSize(rightTextSize);
            } else if (attr == R.styleable.LSettingView_rightTextColor) {
                rightTextColor = array.getColor(attr, Color.GRAY);
                rightText.setTextColor(rightTextColor);
            } else if (attr == R.styleable.LSettingView_isShowSummary) {
                boolean isShow = array.getBoolean(attr, false);
                if (isShow) {
                    summaryText.setVisibility(View.VISIBLE);
                }
            } else if (attr == R.styleable.LSettingView_summaryText) {
                summaryText.setText(array.getString(attr));
            } else if (attr == R.styleable.LSettingView_summaryTextSize) {
                summaryTextSize = array.getFloat(attr, 12f);
                summaryText.setTextSize(summaryTextSize);
            } else if (attr == R.styleable.LSettingView_summaryTextColor) {
                summaryTextColor = array.getColor(attr, Color.GRAY);
                summaryText.setTextColor(summaryTextColor);
            } else if (attr == R.styleable.LSettingView_bgColor) {
                rootBackgroundColor = array.getColor(attr, Color.WHITE);
                rootLayout.setBackgroundColor(rootBackgroundColor);
            } else if (attr == R.styleable.LSettingView_isShowQuery) {
                boolean isShow = array.getBoolean(attr, false);
                if (isShow)
                    queryIcon.setVisibility(VISIBLE);
                else
                    queryIcon.setVisibility(GONE);
            }
        }
        // Returns the TypedArray for reuse; it must not be read after this.
        array.recycle();
    }

    public RelativeLayout getmRootLayout() {
        return rootLayout;
    }

    /**
     * Receives the stored checked flag in modes 0 and 1, and the widget's new state in modes 2 and
     * 3.
     */
    public interface ItemClickListener {
        void click(boolean isChecked);
    }

    public interface ItemQueryListener {
        void onQueryClick(View referenceView);
    }

    public void setmOnLSettingItemClick(ItemClickListener listener) {
        clickListener = listener;
    }

    /**
     * In mode 2 or 3 this changes the visible widget; if the state actually changes and
     * clickListener is set, the widget's listener calls it. In modes 0 and 1 only the flag
     * changes, and later taps pass that flag on.
     */
    public void setCheckedState(boolean isChecked) {
        if (mode == 2)
            rightCheck.setChecked(isChecked);
        else if (mode == 3)
            rightSwitch.setChecked(isChecked);

        if (isChecked) {
            checked = true;
        } else {
            checked = false;
        }
    }

    public void setLeftText(String leftTitle) {
        leftText.setText(leftTitle);
    }

    public void setOnLSettingItemQueryClick(ItemQueryListener listener) {
        queryListener = listener;
    }

    public void setRightText(String rightTitle) {
        rightText.setText(rightTitle);
    }

    public void setSummaryText(String summaryTitle) {
        summaryText.setText(summaryTitle);
    }
}
