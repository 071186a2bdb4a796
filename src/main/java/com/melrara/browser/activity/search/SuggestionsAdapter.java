/*
 * Holds the suggestion strings behind the search screen's RecyclerView, fills them from a network
 * response and forwards row taps to a SuggestionListener. SearchActivity calls refreshSuggestion
 * after each text change. The request callback replaces items and notifies the view, and
 * SuggestHolder reads the same list to resolve a tapped row.
 */
package com.melrara.browser.activity.search;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.melrara.browser.BrowserApp;
import com.melrara.browser.R;
import com.melrara.browser.base.BaseActivity;
import com.melrara.browser.utils.UrlUtils;
import com.melrara.network.Request;
import com.melrara.network.RequestQueue;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class SuggestionsAdapter extends RecyclerView.Adapter {
    public static final class Suggestion {
        public String text;
        public Suggestion(String text) {
            this.text = text;
        }
    }

    /**
     * Shared by binding, counting and click handling; its contents change only inside
     * refreshSuggestion.
     */
    List<Suggestion> items = new ArrayList<>();
    private LayoutInflater inflater;
    public SuggestionListener suggestionListener;

    public SuggestionsAdapter() {
        // Inflates with the application context, so no activity context is needed to build the
        // adapter.
        inflater = LayoutInflater.from(BrowserApp.getAppContext());
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.layout_search_suggestion_item, parent, false);
        return new SuggestHolder(itemView);
    }

    @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final SuggestHolder suggestHolder = (SuggestHolder) holder;
        Suggestion suggest = items.get(position);
        // 设置视图
        if (suggest != null) {
            suggestHolder.tv_suggestion_item.setText(suggest.text);
            // Text that UrlUtils treats as a query gets the search icon; any other text gets the
            // web page icon.
            suggestHolder.iv_suggestion_item.setImageResource(UrlUtils.isSearchQuery(suggest.text) ? R.drawable.search_input_icon : R.drawable.app_web_browser);
        }
    }

    @Override public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    // 请求输入联想，空输入时清空列表
    public void refreshSuggestion(final BaseActivity activity, String suggestUrl, String inputText) {
        // Once the activity is finishing, nothing is done, not even clearing the list.
        if (activity == null || activity.isFinishing()) return;
        if (!TextUtils.isEmpty(inputText) && inputText.trim().length() != 0) {
            // Requests carrying this activity's tag are cancelled before the new one is queued.
            // SearchActivity.onDestroy cancels by the same tag.
            RequestQueue.getInstance().cancel(activity.getClass().getName());
            // suggestUrl needs one format placeholder; for example "...q=%s" with "cat food" gives
            // "...q=cat%20food".
            String url = String.format(suggestUrl, Uri.encode(inputText));
            RequestQueue requestQueue = RequestQueue.getInstance();
            Request.Builder builder = new Request.Builder();
            builder.url = url;
            builder.tag = activity.getClass().getName();
            builder.callback = new Request.Callback() {
                @Override
                public void onResult(boolean success, String result) {
                    // Results are applied only on success and only while the activity is not
                    // finishing.
                    if (activity != null && !activity.isFinishing() && success) {
                        try {
                            if (items != null) {
                                // The list is cleared before parsing, so a malformed response
                                // leaves it empty rather than showing old entries.
                                items.clear();
                                notifyDataSetChanged();
                            }
                            // The response must be a JSON array whose second element is an array
                            // of strings. For ["cat",["cat food","cat toys"]], the list becomes
                            // those two entries.
                            JSONArray jsonArray = new JSONArray(result).getJSONArray(1);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                items.add(new Suggestion(jsonArray.getString(i)));
                            }
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            requestQueue.add(builder.build());
        } else {
            // Blank input empties the list at once, without a request.
            items.clear();
            notifyDataSetChanged();
        }
    }

    public class SuggestHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.tv_suggestion_item)
        TextView tv_suggestion_item;
        @Bind(R.id.iv_suggestion_item)
        ImageView iv_suggestion_item;

        public SuggestHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION means the holder has no current adapter position, for example while the
            // data is being changed, and such taps are dropped.
            if (suggestionListener != null && position != RecyclerView.NO_POSITION) {
                Suggestion suggestion = items.get(position);
                suggestionListener.onSuggestionClick(suggestion);
            }
        }
    }

    public interface SuggestionListener {
        void onSuggestionClick(Suggestion suggestion);
    }
}
