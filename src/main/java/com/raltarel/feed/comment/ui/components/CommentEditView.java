/*
 * Builds a comment input bar in code that sits at the bottom of this view. A text field takes the
 * free width, and a fixed-width submit label sits beside it. A text watcher on the field limits
 * input to 2000 non-space characters. It also enables the submit label only while some non-space
 * text is present. Tapping the label calls the listener's submitComment, and callers read the
 * typed text through getContent. show and hide change this view's visibility together with the
 * soft keyboard, and hide can also clear the draft.
 */
package com.raltarel.feed.comment.ui.components;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltarel.core.android.BLDensity;
import com.raltarel.core.android.BLUtils;
import com.raltarel.feed.R;
import com.raltarel.feed.Utils;
import com.raltarel.feed.comment.ICommentListener;

public class CommentEditView extends FrameLayout {

    protected LinearLayout mContent;
    protected EditText     mInput;
    protected TextView     mSubmit;

    /**
     * Receives submit taps. It may stay null, and then taps do nothing.
     */
    protected ICommentListener mListener;

    public CommentEditView(Context context) {
        super(context);
        initView(context);
    }

    public CommentEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommentEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Returns the raw text with its spaces, even though the length limit and the submit state both
     * ignore spaces.
     */
    public String getContent() {
        return mInput.getText().toString();
    }

    public void hide() {
        hide(false);
    }

    /**
     * Passing false keeps the typed text, so showing the view again brings back the draft. Passing
     * true clears it, which runs the text watcher and disables the submit label again.
     */
    public void hide(boolean hide) {
        Utils.setViewVisibale(this, View.GONE);

        if (hide) {
            mInput.setText("");
        }

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
    }

    /**
     * Every constructor calls this. The three child views exist only after it has run, and the
     * other methods rely on them.
     */
    protected void initView(Context context) {
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mContent.setBackgroundResource(R.drawable.araapp_feed_comment_editview_bg);
        mContent.setPadding(0, BLDensity.dp2px(10), 0, BLDensity.dp2px(10));
        FrameLayout.LayoutParams pa = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Pins the panel to the bottom of this frame, so a taller frame leaves empty space above
        // it.
        pa.gravity = Gravity.BOTTOM;
        addView(mContent, pa);

        // A LinearLayout is horizontal by default, so body places the input and the submit label
        // side by side.
        LinearLayout body = new LinearLayout(context);
        LinearLayout.LayoutParams pb = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mContent.addView(body, pb);

        // Inflated with a null parent, so the layout_ attributes on the inflated root are not
        // applied and pi below sets its size.
        mInput = (EditText) LayoutInflater.from(context).inflate(R.layout.araapp_feed_comment_edittext, null);
        mInput.setPadding(BLDensity.dp2px(12), BLDensity.dp2px(6), BLDensity.dp2px(12), BLDensity.dp2px(6));
        // Zero width with weight 1 lets the input take all the width left after the 60dp submit
        // label and both margins.
        LinearLayout.LayoutParams pi = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        pi.leftMargin = BLDensity.dp2px(14);
        pi.weight = 1.0f;
        body.addView(mInput, pi);

        mSubmit = new TextView(context);
        mSubmit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.submitComment();
                }
            }
        });
        // Starts disabled and grey. Only the text watcher below enables it.
        mSubmit.setEnabled(false);
        mSubmit.setPadding(0, BLDensity.dp2px(4), 0, BLDensity.dp2px(5));
        mSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mSubmit.setTextColor(0xffcacaca);
        mSubmit.setText(R.string.araapp_feed_dislike_input_submit);
        mSubmit.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams pb_1 = new LinearLayout.LayoutParams(BLDensity.dp2px(60),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        pb_1.leftMargin = BLDensity.dp2px(14);
        // Bottom gravity keeps the label on the bottom edge of the row if the input grows taller
        // than the label.
        pb_1.gravity = Gravity.BOTTOM;
        body.addView(mSubmit, pb_1);

        mInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {
                // length limit counts the text without spaces
                String com = mInput.getText().toString().replaceAll(" ", "");
                // setText here re-enters afterTextChanged, but the second pass sees at most 2000
                // non-space characters, so it stops there. The input is cut just after its 2000th
                // non-space character, and the spaces before that point are kept.
                if (com.length() > 2000) {
                    // Example: a leading space followed by 2001 letters gives 2001 non-space
                    // characters. The loop steps over the space without counting it, then counts
                    // letters until n reaches 2000, which leaves end at 2001. The kept text is
                    // therefore the space plus 2000 letters.
                    BLUtils.show(getContext(), R.string.araapp_feed_comment_edit_error);
                    // The cursor position is read before setText moves it. It is then clamped to
                    // the shorter text before being restored.
                    int selectionStart = Selection.getSelectionEnd(s);
                    String text = s.toString();
                    int end = 0;
                    for (int n = 0; n < 2000; end++) {
                        if (text.charAt(end) != ' ') {
                            n++;
                        }
                    }
                    // com is cut to match, so the submit check below sees the limited text.
                    com = com.substring(0, 2000);
                    mInput.setText(text.substring(0, end));
                    Editable eb = mInput.getText();
                    int len = eb.length();
                    if (selectionStart > len) {
                        selectionStart = len;
                    }
                    Selection.setSelection(eb, selectionStart);
                }
                // Only plain spaces were removed, so text made only of spaces keeps the label
                // disabled, while a newline or tab counts as content.
                if (TextUtils.isEmpty(com)) {
                    mSubmit.setEnabled(false);
                    mSubmit.setTextColor(0xffcacaca);
                } else {
                    mSubmit.setEnabled(true);
                    mSubmit.setTextColor(0xff3796d9);
                }
            }
        });
    }

    public void setListener(ICommentListener listener) {
        mListener = listener;
    }

    /**
     * Focus is requested before asking for the keyboard so that the input is the view the soft
     * input attaches to. SHOW_IMPLICIT lets the system decline the request.
     */
    public void show() {
        Utils.setViewVisibale(this, View.VISIBLE);

        mInput.requestFocus();

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
    }
}
