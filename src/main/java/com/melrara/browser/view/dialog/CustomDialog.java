/*
 * Builds a general dialog that can show a title, a message, an embedded view, a single- or
 * multi-select list and up to three buttons. The Builder writes straight into a new dialog's
 * fields, and initView later maps each field to visibility and text, in an order where list data
 * overrides the message and the button bar is decided last. Single-select taps mark one item, call
 * the item listener and close the dialog; multi-select taps only toggle the item's isChecked flag,
 * which the caller reads back from the list it supplied. Button taps go to their listeners, and
 * only cancel closes the dialog by itself when no listener is set.
 */
package com.melrara.browser.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melrara.api.AppContextHolder;
import com.melrara.api.utils.ResourceUtils;
import com.melrara.api.utils.ScreenUtils;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomDialog extends BaseDialog {
    @Bind(R.id.fl_dialog_container)
    FrameLayout fl_dialog_container;
    private View customView = null;
    /**
     * Defaults come from color resources; a builder value of 0 keeps the layout's own text color,
     * because initView skips setTextColor for 0.
     */
    private int confirmBtnColor = ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.dialog_confirm_text_color);
    private int cancleBtnColor = ContextCompat.getColor(AppContextHolder.getInstance().context, R.color.dialog_cancel_text_color);
    private String cancleStr;
    private String confirmStr;
    private String message;
    private String neutralStr;
    private String title;
    private RecyclerView.Adapter mAdapter;
    /**
     * Replaced by the builder's list reference and again by the adapter constructors, which turn a
     * null list into an empty one.
     */
    private List<DialogListItem> listItems = new ArrayList<>();
    private boolean multiselect = false;
    private OnDialogItemClickListener onDialogItemClickListener = null;
    private OnDialogConfirmClickListener onDialogConfirmClickListener = null;
    private OnDialogCancleClickListener onDialogCancleClickListener = null;
    private OnDialogNeutralClickListener onDialogNeutralClickListener = null;
    private OnDialogDismissListener onDialogDismissListener = null;
    @Bind(R.id.layout_dialog_button)
    LinearLayout layout_dialog_button;
    @Bind(R.id.ll_content_container)
    LinearLayout ll_content_container;
    @Bind(R.id.tv_dialog_cancle)
    TextView tv_dialog_cancle;
    @Bind(R.id.tv_dialog_confirm)
    TextView tv_dialog_confirm;
    @Bind(R.id.rv_dialog)
    RecyclerView recyclerView;
    @Bind(R.id.tv_dialog_message)
    TextView tv_dialog_message;
    @Bind(R.id.tv_dialog_neutral)
    TextView tv_dialog_neutral;
    @Bind(R.id.tv_dialog_title)
    TextView tv_dialog_title;
    /**
     * Layout resource for the embedded view, inflated only when no view was passed; 0 means none.
     */
    private int layoutId;
    /**
     * The context handed to the Builder; show() calls getClass() on it, so it must be non-null
     * when the dialog is shown.
     */
    private Context outContext;

    @Override
    public int getLayoutID() {
        return R.layout.dialog_custom_layout;
    }

    @Override
    public void initView(View view) {
        if (TextUtils.isEmpty(title)) {
            tv_dialog_title.setVisibility(View.GONE);
        } else {
            tv_dialog_title.setVisibility(View.VISIBLE);
            tv_dialog_title.setText(title);
        }
        // Without a message the title is drawn in normal style; with a message the list is hidden,
        // though list data further down makes it visible again.
        if (TextUtils.isEmpty(message)) {
            tv_dialog_message.setVisibility(View.GONE);
            tv_dialog_title.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            recyclerView.setVisibility(View.GONE);
            tv_dialog_message.setVisibility(View.VISIBLE);
            tv_dialog_message.setText(message);
        }

        if (customView != null || layoutId != 0) {
            if (customView == null && layoutId != 0) {
                // Inflated only once, so later initView calls reuse the same view.
                customView = View.inflate(getContext(), layoutId, null);
            }
            fl_dialog_container.setVisibility(View.VISIBLE);
            // A view can have only one parent, so a view still attached from an earlier pass is
            // detached first; otherwise addView would throw.
            if (customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) customView.getParent()).removeView(customView);
            }
            fl_dialog_container.addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            fl_dialog_container.setClipChildren(false);
        } else {
            fl_dialog_container.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(confirmStr)) {
            tv_dialog_confirm.setVisibility(View.GONE);
        } else {
            tv_dialog_confirm.setVisibility(View.VISIBLE);
            tv_dialog_confirm.setText(confirmStr);
            if (confirmBtnColor != 0) {
                tv_dialog_confirm.setTextColor(confirmBtnColor);
            }
        }
        if (TextUtils.isEmpty(cancleStr)) {
            tv_dialog_cancle.setVisibility(View.GONE);
        } else {
            tv_dialog_cancle.setVisibility(View.VISIBLE);
            tv_dialog_cancle.setText(cancleStr);
            if (cancleBtnColor != 0) {
                tv_dialog_cancle.setTextColor(cancleBtnColor);
            }
        }
        if (TextUtils.isEmpty(neutralStr)) {
            tv_dialog_neutral.setVisibility(View.GONE);
        } else {
            tv_dialog_neutral.setVisibility(View.VISIBLE);
            tv_dialog_neutral.setText(neutralStr);
        }

        // Counts the visible children of the button bar; if exactly one is visible, for example
        // when only a confirm text is set, that button loses its padding and its text is centered.
        int visiableCount = 0;
        TextView itemBtn = null;
        for (int i = 0; i < layout_dialog_button.getChildCount(); i++) {
            View v = layout_dialog_button.getChildAt(i);
            if (v.getVisibility() == View.VISIBLE) {
                visiableCount++;
                itemBtn = (TextView) v;
            }
        }
        if (visiableCount == 1 && itemBtn != null) {
            itemBtn.setPadding(0, 0, 0, 0);
            itemBtn.setGravity(Gravity.CENTER);
        }

        // List data wins over the message and hides the button bar here, but the button block at
        // the end shows the bar again when any button text is set.
        if (listItems != null && listItems.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            tv_dialog_message.setVisibility(View.GONE);
            layout_dialog_button.setVisibility(View.GONE);
            // Both adapter constructors reassign listItems, so the rows shown are the list passed
            // to setRecyclerData, or an empty list if none was given.
            if (multiselect) {
                mAdapter = new MultiSelectDiaglogAdapter(listItems, onDialogItemClickListener);
            } else {
                mAdapter = new DialogAdapter(listItems, onDialogItemClickListener);
            }

            recyclerView.setAdapter(mAdapter);
            // The layout manager swallows IndexOutOfBoundsException thrown during child layout, so
            // that layout pass is left incomplete instead of ending in a crash.
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) {
                @Override
                public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                    try {
                        super.onLayoutChildren(recycler, state);
                    } catch (IndexOutOfBoundsException e) {
                        // ignore inconsistent layout state
                    }
                }
            });
        }

        // The content area is hidden only when there is no embedded view, title or message; an
        // embedded view also removes the container's padding.
        if (customView == null &&
                TextUtils.isEmpty(title) &&
                TextUtils.isEmpty(message)
        ) {
            ll_content_container.setVisibility(View.GONE);
        } else {
            if (customView != null) {
                ll_content_container.setPadding(0, 0, 0, 0);
            }
            ll_content_container.setVisibility(View.VISIBLE);
        }

        // button
        if (TextUtils.isEmpty(confirmStr) && TextUtils.isEmpty(cancleStr) && TextUtils.isEmpty(neutralStr)) {
            layout_dialog_button.setVisibility(View.GONE);
        } else {
            layout_dialog_button.setVisibility(View.VISIBLE);
            if (recyclerView.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams btnLayoutParams = (LinearLayout.LayoutParams) layout_dialog_button.getLayoutParams();
                btnLayoutParams.topMargin = ScreenUtils.dpToPx(10);
                layout_dialog_button.requestLayout();
                if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(message)) { // title or message present
                    recyclerView.setPadding(0, 0, 0, 0);
                }
            }
        }
    }

    @OnClick({R.id.tv_dialog_cancle, R.id.tv_dialog_confirm, R.id.tv_dialog_neutral})
    public void onClick(View view) {
        switch (view.getId()) {
            // Confirm and neutral leave closing to their listeners; cancel falls back to dismiss
            // when it has no listener.
            case R.id.tv_dialog_confirm:
                if (onDialogConfirmClickListener != null) {
                    onDialogConfirmClickListener.confirm(this);
                }
                break;
            case R.id.tv_dialog_cancle:
                if (onDialogCancleClickListener != null) {
                    onDialogCancleClickListener.cancle(this);
                } else {
                    dismiss();
                }
                break;
            case R.id.tv_dialog_neutral:
                if (onDialogNeutralClickListener != null) {
                    onDialogNeutralClickListener.neutral(this);
                }
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDialogDismissListener != null) {
            onDialogDismissListener.onDismiss(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Delegates to the base show with the builder's context and that context's class name.
     */
    public void show() {
        super.show(outContext, outContext.getClass().getName());
    }

    public interface OnDialogConfirmClickListener {
        void confirm(CustomDialog dialog);
    }

    public interface OnDialogCancleClickListener {
        void cancle(CustomDialog dialog);
    }

    public interface OnDialogNeutralClickListener {
        void neutral(CustomDialog dialog);
    }

    public interface OnDialogItemClickListener {
        void OnDialogItemClick(DialogListItem item);
    }

    public interface OnDialogDismissListener {
        void onDismiss(CustomDialog dialog);
    }

    /**
     * Each setter writes directly into the dialog being built and returns the builder for
     * chaining; create() returns that same instance without checks, so later setter calls still
     * change it.
     */
    public static class Builder {
        public CustomDialog customDialog;

        public Builder(Context context) {
            customDialog = new CustomDialog();
            customDialog.outContext = context;
        }

        public CustomDialog create() {
            return customDialog;
        }

        public Builder setCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
            customDialog.isCanceledOnTouchOutside = isCanceledOnTouchOutside;
            return this;
        }

        /**
         * Resource ids are resolved to text right away; the listener may be null, which for cancel
         * means the button just dismisses the dialog.
         */
        public Builder setCancleButton(int id, OnDialogCancleClickListener onClickListener) {
            customDialog.cancleStr = ResourceUtils.getResources().getString(id);
            customDialog.onDialogCancleClickListener = onClickListener;
            return this;
        }

        public Builder setCancleButton(String text, OnDialogCancleClickListener onClickListener) {
            customDialog.cancleStr = text;
            customDialog.onDialogCancleClickListener = onClickListener;
            return this;
        }

        public Builder setCancleButtonColor(int color) {
            customDialog.cancleBtnColor = color;
            return this;
        }

        public Builder setConfirmButton(int id, OnDialogConfirmClickListener onClickListener) {
            customDialog.confirmStr = ResourceUtils.getResources().getString(id);
            customDialog.onDialogConfirmClickListener = onClickListener;
            return this;
        }

        public Builder setConfirmButton(String text, OnDialogConfirmClickListener onClickListener) {
            customDialog.confirmStr = text;
            customDialog.onDialogConfirmClickListener = onClickListener;
            return this;
        }

        public Builder setConfirmButtonColor(int color) {
            customDialog.confirmBtnColor = color;
            return this;
        }

        /**
         * gravity and isCanceledOnTouchOutside are not declared in this class; the base dialog
         * class consumes them.
         */
        public Builder setGravity(int gravity) {
            customDialog.gravity = gravity;
            return this;
        }

        public Builder setIsMultiSelect(boolean isMultiSelect) {
            customDialog.multiselect = isMultiSelect;
            return this;
        }

        public Builder setMessage(int id) {
            customDialog.message = ResourceUtils.getResources().getString(id);
            return this;
        }

        public Builder setMessage(String text) {
            customDialog.message = text;
            return this;
        }


        public Builder setNeutralButton(int id, OnDialogNeutralClickListener onClickListener) {
            customDialog.neutralStr = ResourceUtils.getResources().getString(id);
            customDialog.onDialogNeutralClickListener = onClickListener;
            return this;
        }

        public Builder setNeutralButton(String text, OnDialogNeutralClickListener onClickListener) {
            customDialog.neutralStr = text;
            customDialog.onDialogNeutralClickListener = onClickListener;
            return this;
        }

        public Builder setOnDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
            customDialog.onDialogDismissListener = onDialogDismissListener;
            return this;
        }

        /**
         * The list is stored by reference, so multi-select toggles change the caller's own items.
         */
        public Builder setRecyclerData(List<DialogListItem> data, OnDialogItemClickListener onClickListener) {
            customDialog.listItems = data;
            customDialog.onDialogItemClickListener = onClickListener;
            return this;
        }

        public Builder setTitle(int id) {
            customDialog.title = ResourceUtils.getResources().getString(id);
            return this;
        }

        public Builder setTitle(String text) {
            customDialog.title = text;
            return this;
        }

        public Builder setView(View view) {
            customDialog.customView = view;
            return this;
        }

    }

    /**
     * Single-choice list in which the checked row is the one whose selectId equals its own
     * position.
     */
    public class DialogAdapter extends RecyclerView.Adapter<DialogViewHolder> {
        private OnDialogItemClickListener onDialogItemClickListener;

        public DialogAdapter(List<DialogListItem> data, OnDialogItemClickListener onDialogItemClickListener) {
            // Writes the outer listItems field and swaps null for an empty list, so getItemCount
            // has a list to size.
            listItems = data == null ? new ArrayList() : data;
            this.onDialogItemClickListener = onDialogItemClickListener;
        }


        @Override
        public int getItemCount() {
            return listItems.size();
        }

        @Override
        public void onBindViewHolder(DialogViewHolder holder, final int position) {
            if (holder != null) {
                String title = listItems.get(position).content;
                holder.tv_dialog_item.setText(title);
                holder.iv_dialog_item.setVisibility(View.VISIBLE);
                // Example: after a tap on row 2, that item holds selectId 2 and every other item
                // holds -1, so only row 2 binds with the pressed checkbox. Items created with a
                // selectId equal to their position start out checked.
                if (listItems.get(position).selectId == position) {
                    holder.iv_dialog_item.setImageDrawable(ContextCompat.getDrawable(AppContextHolder.getInstance().context, R.drawable.checkbox_pressed));
                } else {
                    holder.iv_dialog_item.setImageDrawable(ContextCompat.getDrawable(AppContextHolder.getInstance().context, R.drawable.checkbox_normal));
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // Without an item listener a tap does nothing, not even moving the
                        // checkmark.
                        if (onDialogItemClickListener != null) {
                            for (DialogListItem item : listItems) { // clear select
                                item.selectId = -1;
                            }
                            listItems.get(position).selectId = position;    // save select
                            notifyDataSetChanged();
                            // The callback and dismiss are posted to run after the refresh has
                            // been requested, and both are skipped when the dialog has no live,
                            // unfinished activity.
                            v.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        onDialogItemClickListener.OnDialogItemClick(listItems.get(position));
                                        dismiss();
                                    }
                                }
                            });
                        }

                    }
                });
            }
        }

        @Override
        public DialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DialogViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_item, parent, false));
        }
    }

    /**
     * Multi-choice list: each tap flips the item's isChecked and redraws that row's checkbox
     * directly, with no listener call and no dismissal.
     */
    public class MultiSelectDiaglogAdapter extends RecyclerView.Adapter<MultiDialogViewHolder> {
        private OnDialogItemClickListener onDialogItemClickListener;

        public MultiSelectDiaglogAdapter(List<DialogListItem> data, OnDialogItemClickListener onDialogItemClickListener) {
            listItems = data == null ? new ArrayList() : data;
            this.onDialogItemClickListener = onDialogItemClickListener;
        }


        @Override
        public int getItemCount() {
            return listItems.size();
        }

        @Override
        public void onBindViewHolder(MultiDialogViewHolder holder, final int position) {
            if (holder != null) {
                final DialogListItem item = listItems.get(position);
                String title = item.videoName;
                holder.mVideoName.setText(title);
                holder.mCheckbox.setImageDrawable(ContextCompat.getDrawable(AppContextHolder.getInstance().context, item.isChecked ? R.drawable.checkbox_pressed : R.drawable.checkbox_normal));
                // Rows whose mediaType is the literal audio get the music icon; all others get the
                // icon captured when the holder was created.
                if (item.mediaType.equals("audio")) {
                    // change video icon to music icon
                    holder.mMediaType.setImageDrawable(ContextCompat.getDrawable(AppContextHolder.getInstance().context, R.drawable.icon_music));
                } else {
                    holder.mMediaType.setImageDrawable(holder.defaultMediaIcon);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // change isChecked
                        item.isChecked = !item.isChecked;
                        if (!item.isChecked) {
                            // change checkbox to normal image
                            holder.mCheckbox.setImageDrawable(ContextCompat.getDrawable(AppContextHolder.getInstance().context, R.drawable.checkbox_normal));
                        } else {
                            // change checkbox to pressed image
                            holder.mCheckbox.setImageDrawable(ContextCompat.getDrawable(AppContextHolder.getInstance().context, R.drawable.checkbox_pressed));
                        }
                    }
                });
            }
        }

        @Override
        public MultiDialogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MultiDialogViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.dialog_custom_item_multiselect, parent, false));
        }
    }

    class MultiDialogViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.video_download_check)
        ImageView mCheckbox;
        @Bind(R.id.detect_media_type)
        ImageView mMediaType;
        @Bind(R.id.video_download_video_name)
        TextView mVideoName;
        /**
         * The layout's original media icon, kept so that a recycled row which showed the music
         * icon can be reset.
         */
        Drawable defaultMediaIcon;

        public MultiDialogViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            defaultMediaIcon = mMediaType.getDrawable();
        }
    }

    class DialogViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.iv_dialog_item)
        ImageView iv_dialog_item;
        @Bind(R.id.tv_dialog_item)
        TextView tv_dialog_item;

        public DialogViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
