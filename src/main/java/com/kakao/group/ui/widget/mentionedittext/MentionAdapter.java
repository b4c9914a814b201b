/*
 * Base list adapter for the mention dropdown. Its contents are replaced by filtering: the filter
 * reacts only to text starting with '@', asks the subclass's searchEntries for matches to the rest
 * of the word, and publishes that list as the adapter's entries. The "@" plus name string given
 * for a picked entry is the text that MentionableEditText.onItemClick later measures when it turns
 * the completion into a chip.
 */
package com.kakao.group.ui.widget.mentionedittext;

import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public abstract class MentionAdapter extends BaseAdapter implements Filterable {
    /**
     * Null until the first filter result is published, and null again after a filter run on text
     * without a leading '@'; getCount treats null as empty.
     */
    private List<MentionEntry> entries;

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public Filter getFilter() {
        return new MentionFilter();
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.size();
    }

    public final MentionEntry getEntry(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return entries.get(position).getId();
    }

    private class MentionFilter extends Filter {

        @Override
        public CharSequence convertResultToString(Object o) {
            return "@" + ((MentionEntry) o).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults filter = new FilterResults();

            if (!TextUtils.isEmpty(charSequence) && charSequence.charAt(0) == '@') {
                List<MentionEntry> result = searchEntries(charSequence.toString().substring(1));
                // A null result from searchEntries becomes an empty list, so the count and values
                // stay consistent.
                if (result == null) result = new ArrayList<>();
                filter.values = result;
                filter.count = result.size();
            }
            return filter;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            entries = (List<MentionEntry>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    public abstract List<MentionEntry> searchEntries(String word);
}
