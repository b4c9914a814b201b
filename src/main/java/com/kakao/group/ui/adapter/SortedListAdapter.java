/*
 * Shows the elements of a TreeSet in their natural order. Mutators change the set and notify only
 * when it actually changed. Each notification copies the set into an unmodifiable visibleItems
 * list, which all positional reads use. getCount reads the set size directly, so it matches
 * visibleItems only after the latest change has been notified. Subclasses supply one layout, a
 * holder factory and a bind method.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public abstract class SortedListAdapter<DataModel extends Comparable, ViewHolder> extends BaseAdapter {
    /**
     * Ordered by compareTo. An element that compares equal to one already present is not added, so
     * such duplicates appear once.
     */
    public final SortedSet<DataModel> items;
    /**
     * Starts empty and is replaced by a fresh sorted snapshot on each notification.
     */
    public List<DataModel> visibleItems = Collections.emptyList();
    private Context context;

    public SortedListAdapter(Context context) {
        this.context = context;
        items = new TreeSet<DataModel>();
    }

    /**
     * Adds the specified object to the sorted set.
     *
     * @param object The object to add.
     */
    public final boolean add(DataModel object) {
        if (object == null) {
            throw new NullPointerException("object");
        }

        // Returns false without notifying when an equal element is already in the set.
        boolean result = items.add(object);
        if (result) {
            notifyDataSetChanged();
        }
        return result;
    }

    /**
     * Adds the specified non-empty Collection to the sorted set.
     *
     * @param collection The Collection to add.
     */
    public final void addAll(Collection<? extends DataModel> collection) {
        if (collection == null) {
            throw new NullPointerException("collection");
        }

        if (collection.isEmpty()) {
            // An empty collection is rejected with an exception rather than ignored.
            throw new IllegalStateException("collection empty");
        }

        boolean result = items.addAll(collection);
        if (result) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the specified object from the set.
     *
     * @param object The object to remove.
     */
    public final boolean remove(DataModel object) {
        if (object == null) {
            throw new NullPointerException("object");
        }

        boolean result = items.remove(object);
        if (result) {
            notifyDataSetChanged();
        }
        return result;
    }

    /**
     * Remove all elements from the set.
     */
    public final void clear() {
        // The size is taken before clearing so that clearing an empty set sends no notification.
        final int count = items.size();
        items.clear();

        if (count > 0) {
            notifyDataSetChanged();
        }
    }

    public final DataModel getItemAt(int position) {
        return visibleItems.get(position);
    }



    @Override
    public void notifyDataSetChanged() {
        // The copy follows the set's order. For example, adding 3, 1 and 2 gives visibleItems [1,
        // 2, 3].
        visibleItems = Collections.unmodifiableList(new ArrayList<DataModel>(items));
        super.notifyDataSetChanged();
    }




    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            getItemViewType(position);
            // Inflated with no parent. The holder is created once and kept in the view's tag, as
            // in getView below.
            convertView = inflater.inflate(getLayoutId(), null);
        }

        Object tag = convertView.getTag();

        if (tag == null) {
            getItemAt(position);
            tag = createViewHolder(convertView);
            convertView.setTag(tag);
        }

        bindViewHolder(getItemAt(position), (ViewHolder) tag);

        return convertView;
    }

    public abstract int getLayoutId();

    public abstract ViewHolder createViewHolder(View view);

    protected abstract void bindViewHolder(DataModel item, ViewHolder viewHolder);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

}
