/*
 * Fills a filterable list with up to ten page addresses from the browser history that match the
 * typed text. Each row is built in code as a text plus an edit icon. The filter searches the
 * history on its worker thread, and publishResults swaps the list on the main thread and refreshes
 * the rows. getView reads that list, and the icon's click hands the row's address to the listener.
 */
package suggestion;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.database.DatabaseManager;

import entity.HistoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Address-bar suggestions: visited pages whose address or title contains the typed text, newest
 * first. Picking a row fills the bar (the view's own behaviour); the arrow of a row copies its
 * address into the bar through the listener so it can be edited before loading.
 */
public class SuggestionAdapter extends BaseAdapter implements Filterable {
    /**
     * Caps the results: the history loop stops as soon as this many distinct addresses are found.
     */
    private static final int MAX_SUGGESTIONS = 10;
    private final Context context;
    private final OnSuggestionPickedListener listener;
    private List<String> suggestions = new ArrayList<>();

    public interface OnSuggestionPickedListener {
        void onSuggestionPicked(String url);
    }

    public SuggestionAdapter(Context context, OnSuggestionPickedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public String getItem(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has its text and icon children, so only a new row is built below.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            TextView text = new TextView(context);
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
            // Zero width with weight 1 lets the text take the room the icon leaves, so a long
            // address is cut with an ellipsis instead of pushing the icon out.
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            ImageView fill = new ImageView(context);
            fill.setImageResource(android.R.drawable.ic_menu_edit);
            row.addView(fill, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        String url = getItem(position);
        ((TextView) row.getChildAt(0)).setText(url);
        // The listener is set on every bind, not only when the row is created, because a recycled
        // row must pass its current address and not the one it was first built for.
        row.getChildAt(1).setOnClickListener(v -> listener.onSuggestionPicked(url));
        return row;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<String> found = new ArrayList<>();
                // An empty or null constraint skips the history read and publishes an empty list,
                // which clears the suggestions.
                if (!TextUtils.isEmpty(constraint)) {
                    String query = constraint.toString().toLowerCase(Locale.ROOT);
                    for (HistoryEntity history : DatabaseManager.getInstance().getOrInitGreenDAOHelper(context.getApplicationContext()).getBrowserHistories()) {
                        String url = history.getUrl();
                        // Entries without an address are skipped, and an address already found is
                        // not added again, so repeated visits show once.
                        if (url == null || found.contains(url)) continue;
                        // Both sides are lowercased with Locale.ROOT, so case is ignored the same
                        // way under any device locale. A missing title becomes empty, so only the
                        // address can match.
                        String title = history.getTitle() == null ? "" : history.getTitle().toLowerCase(Locale.ROOT);
                        if (url.toLowerCase(Locale.ROOT).contains(query) || title.contains(query)) {
                            found.add(url);
                            if (found.size() == MAX_SUGGESTIONS) break;
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = found;
                results.count = found.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null values field falls back to an empty list, so getCount and getItem never
                // see null.
                suggestions = results.values == null ? new ArrayList<>() : (List<String>) results.values;
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // Each item is already an address string, so it is returned as the text unchanged.
                return (String) resultValue;
            }
        };
    }
}
