/*
 * Shows a list of models through subclass-supplied layouts and view holders, and filters it by
 * text prefix. items is the list the adapter shows. The first filter run copies it into
 * originalItems, and from then on every edit goes to that full copy. The shown list changes only
 * when a filter result is published. Edits and filter snapshots synchronize on lock, because
 * Filter runs performFiltering on a worker thread. Each mutator notifies only while notifyEnabled
 * is true, and every notifyDataSetChanged sets it back to true, so callers can turn it off, make
 * several edits and notify once.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class FilterableListAdapter<DataModel, ViewHolder> extends BaseAdapter implements Filterable {

    /**
     * While false, mutators skip notifying. The next notifyDataSetChanged call sets it back to
     * true.
     */
    public boolean notifyEnabled = true;
    /**
     * Guards edits to items and originalItems against the filter's worker thread, which copies
     * originalItems under the same monitor.
     */
    final Object lock = new Object();
    public Context context;
    /**
     * Read by getCount, getItem, getView and indexOf. Each published filter result replaces it
     * with a new list.
     */
    public List<DataModel> items;
    /**
     * Stays null until the first filtering. After that it holds the full list, and every mutator
     * edits it instead of items.
     */
    private ArrayList<DataModel> originalItems;

    public FilterableListAdapter(Context context) {
        this.context = context;
        items = new ArrayList<DataModel>();
    }

    public final void insert(int index, DataModel object) {
        synchronized (lock) {
            // A negative index appends at the end of the list that receives the edit. Any other
            // index is applied to originalItems when it exists.
            if (index < 0) {
                // For example, with 5 entries in originalItems, the index becomes 5 and the object
                // goes after the last entry.
                index = originalItems != null ? originalItems.size() : items.size();
            }
            if (originalItems != null) {
                originalItems.add(index, object);
            } else {
                items.add(index, object);
            }
        }

        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    public final void addAll(Collection<? extends DataModel> collection) {
        if (collection != null && !collection.isEmpty()) {
            // A null or empty collection is ignored. Otherwise it is appended at the end of the
            // full list.
            synchronized (lock) {
                // insertAll takes lock again, which works because Java monitors are reentrant. Its
                // notification therefore runs while this lock is still held.
                insertAll(originalItems != null ? originalItems.size() : items.size(), collection);
            }
        }
    }

    /**
     * index must lie between 0 and the size of the target list, or List.addAll throws
     * IndexOutOfBoundsException.
     */
    public final void insertAll(int index, Collection<? extends DataModel> collection) {
        synchronized (lock) {
            if (originalItems != null) {
                originalItems.addAll(index, collection);
            } else {
                items.addAll(index, collection);
            }
        }

        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    public final void add(DataModel... objects) {
        synchronized (lock) {
            if (originalItems != null) {
                Collections.addAll(originalItems, objects);
            } else {
                Collections.addAll(items, objects);
            }
        }

        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    /**
     * The target list is cleared before collection is read, so a null collection throws after the
     * old entries are already gone.
     */
    public final void replaceAll(Collection<? extends DataModel> collection) {
        synchronized (lock) {
            if (originalItems != null) {
                originalItems.clear();
                originalItems.addAll(collection);
            } else {
                items.clear();
                items.addAll(collection);
            }
        }

        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    /**
     * Searches items, the shown list, so the result matches getItem positions even when
     * originalItems holds more entries.
     */
    public final int indexOf(DataModel item) {
        return items.indexOf(item);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Setting the flag back to true after every notification ends any batch a caller started
        // by clearing notifyEnabled.
        notifyEnabled = true;
    }

    @Override
    public DataModel getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The id is just the position, so it follows the row rather than the model when the list
        // changes.
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(getLayoutId(getItemViewType(position)), parent, false);
        }

        Object tag = convertView.getTag();

        if (tag == null) {
            // The holder is made once per inflated view and kept in its tag. The third argument
            // passed is the position.
            tag = createViewHolder(convertView, getItem(position), position);
            convertView.setTag(tag);
        }

        bindViewHolder(position, getItem(position), (ViewHolder) tag);

        return convertView;
    }

    public abstract int getLayoutId(int itemType);

    public abstract ViewHolder createViewHolder(View view, DataModel model, int viewType);

    protected abstract void bindViewHolder(int position, DataModel model, ViewHolder viewHolder);

    private ItemFilter itemFilter;

    @Override
    public Filter getFilter() {
        // Created lazily and reused, so repeated getFilter calls share one Filter and its request
        // queue.
        if (itemFilter == null) itemFilter = new ItemFilter();

        return itemFilter;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public final void remove(DataModel object) {
        synchronized (lock) {
            if (originalItems != null) {
                originalItems.remove(object);
            } else {
                items.remove(object);
            }
        }

        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        synchronized (lock) {
            if (originalItems != null) {
                originalItems.clear();
            } else {
                items.clear();
            }
        }

        if (notifyEnabled) {
            notifyDataSetChanged();
        }
    }


    /**
     * performFiltering runs on the Filter worker thread and publishResults on the UI thread. Only
     * publishResults reassigns items.
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // On the first run, the current items become the full list, and from then on mutators
            // edit originalItems.
            if (originalItems == null) {
                synchronized (lock) {
                    originalItems = new ArrayList<DataModel>(items);
                }
            }

            // A null or empty prefix publishes a copy of the whole list, which clears the filter.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<DataModel> list;
                synchronized (lock) {
                    list = new ArrayList<DataModel>(originalItems);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // The prefix and each value's toString are both lowercased with Locale.US, so the
                // match ignores case the same way on every device locale.
                String prefixString = prefix.toString().toLowerCase(Locale.US);
                ArrayList<DataModel> allValues;
                synchronized (lock) {
                    allValues = new ArrayList<DataModel>(originalItems);
                }

                final int count = allValues.size();
                final ArrayList<DataModel> newValues = new ArrayList<DataModel>();

                for (int i = 0; i < count; i++) {
                    final DataModel value = allValues.get(i);
                    final String valueText = value.toString().toLowerCase(Locale.US);

                    // A value matches if its whole text, or any word split on single spaces,
                    // starts with the prefix. For example, with "Red Apple" and prefix "ap", the
                    // whole text fails but "apple" matches.
                    if (valueText.startsWith(prefixString)) {
                        newValues.add(value);
                    } else {
                        final String[] words = valueText.split(" ");
                        final int wordCount = words.length;

                        for (int k = 0; k < wordCount; k++) {
                            if (words[k].startsWith(prefixString)) {
                                newValues.add(value);
                                // Stops after the first matching word so a value is added at most
                                // once.
                                break;
                            }
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The published list becomes the shown list. With zero results the adapter reports the
            // data invalidated rather than changed.
            items = ((List<DataModel>) results.values);
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
