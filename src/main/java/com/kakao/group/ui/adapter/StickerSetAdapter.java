/*
 * Shows sticker set icons in a RecyclerView, followed by extraCount cells that show an edit icon.
 * The selected set is tracked both as an object and by its itemId. The cell whose itemId matches
 * gets the "on" icon and background, and the others get the plain icon with a transparent
 * background. Clicking any cell passes its set to the listener, and cells past the sets pass null.
 * Replacing the list with different ids resets the selection to the first set.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.digital_item.model.OwnedItem;
import com.kakao.group.R;
import com.kakao.group.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class StickerSetAdapter extends RecyclerView.Adapter<StickerSetAdapter.StickerSetViewHolder> {
    private final Context context;
    public List<OwnedItem> stickerSets;
    private String selectedId;
    /**
     * May be null, in which case clicks are ignored.
     */
    OnStickerSetSelectedListener listener;
    public OwnedItem selectedSet;
    private LayoutInflater inflater;
    /**
     * The number of cells after the sticker sets. They have no set and show the edit icon.
     */
    public final int extraCount;

    public StickerSetAdapter(Context context, ArrayList<OwnedItem> stickerSets, int extraCount, String selectedId, OnStickerSetSelectedListener listener) {
        this.context = context;
        this.stickerSets = stickerSets;
        this.extraCount = extraCount;
        this.listener = listener;
        this.selectedId = selectedId;

        boolean selected = false;
        // Selects the set whose itemId equals selectedId, or else the first set and its id. A null
        // or empty list leaves selectedSet null.
        if (stickerSets != null && stickerSets.size() != 0) {
            for (final OwnedItem set : stickerSets) {
                if (set.itemId.equals(selectedId)) {
                    selected = true;
                    selectedSet = set;
                    break;
                }
            }

            if (!selected) {
                selectedSet = stickerSets.get(0);
                this.selectedId = selectedSet.itemId;
            }
        }

        inflater = LayoutInflater.from(context);
    }

    public final void setStickerSets(ArrayList<OwnedItem> stickerSets) {
        // The list is replaced only if it differs by size or by itemId at some index. For example,
        // old ids [a, b] and new ids [a, c] differ at index 1, while an identical id order keeps
        // the current list and selection.
        boolean needs = false;

        if (this.stickerSets == null) {
            needs = true;
        } else if (this.stickerSets.size() != stickerSets.size()) {
            needs = true;
        } else {
            for (int i = 0; i < this.stickerSets.size(); i++) {
                OwnedItem a = this.stickerSets.get(i);
                OwnedItem b = stickerSets.get(i);

                if (!a.itemId.equals(b.itemId)) {
                    needs = true;
                    break;
                }
            }
        }

        if (needs) {
            this.stickerSets = stickerSets;

            // Replacing the list always moves the selection to the first set, or clears it when
            // the new list is empty.
            if (stickerSets.size() == 0) {
                this.selectedSet = null;
                this.selectedId = null;
            } else {
                this.selectedSet = stickerSets.get(0);
                this.selectedId = this.selectedSet.itemId;
            }
            notifyDataSetChanged();
        }
    }

    public final void setSelected(OwnedItem modelToSelect) {
        // Both indexes are found against the current list, one before and one after the swap, so
        // the old and new selected cells are both redrawn.
        int prevSelected = stickerSets.indexOf(selectedSet);
        selectedSet = modelToSelect;
        int nextSelected = stickerSets.indexOf(selectedSet);

        if (selectedSet != null) {
            selectedId = selectedSet.itemId;
            notifyItemChanged(prevSelected);
            notifyItemChanged(nextSelected);
        } else {
            // Clearing the selection with null does not notify, so the previously selected cell
            // keeps its "on" look until it is bound again.
            selectedId = null;
        }
    }

    public final OwnedItem getSetAt(int position) {
        // Positions past the sets, such as the extra cells, return null.
        return position < stickerSets.size() ? stickerSets.get(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        // For example, with 3 sets and one extra cell, positions 0 to 2 get ids 0 to 2 and
        // position 3 gets Long.MAX_VALUE.
        return position == stickerSets.size() ? Long.MAX_VALUE : position;
    }

    @Override
    public final int getItemCount() {
        return stickerSets.size() + extraCount;
    }

    @Override
    public final StickerSetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // All cells, including the extra ones, use the same layout. Only binding tells them apart.
        return new StickerSetViewHolder(LayoutInflater.from(context).inflate(R.layout.sticker_set_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(StickerSetViewHolder holder, final int position) {
        final OwnedItem set = getSetAt(position);

        if (position < stickerSets.size()) {
            String url;
            // Selection is matched by itemId rather than object identity, so an equal-id set from
            // a replaced list still shows as selected.
            if (set.itemId.equals(selectedId)) {
                ImageLoaderImpl.InstanceHolder.getInstance();
                url = ImageLoaderImpl.buildUrl(getSetAt(position).getInfo().getIconOnUrl());
                holder.itemView.setBackgroundResource(R.drawable.bg_sticker_tab_on);
            } else {
                ImageLoaderImpl.InstanceHolder.getInstance();
                url = ImageLoaderImpl.buildUrl(getSetAt(position).getInfo().getIconUrl());
                holder.itemView.setBackgroundResource(android.R.color.transparent);
            }

            ImageLoader.loadImage(url, holder.icon, R.drawable.sticker_img_default);
        } else {
            // Extra cells show the edit icon, and their background is not set here.
            holder.icon.setImageResource(R.drawable.icon_edit);
        }

        // The set is captured at bind time. For extra cells it is null, which the listener then
        // receives.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelected(set);
                }
            }
        });
    }


    /**
     * Receives the set of the clicked cell, or null when an extra cell is clicked.
     */
    public interface OnStickerSetSelectedListener {
        void onSelected(OwnedItem item);
    }

    public static class StickerSetViewHolder extends RecyclerView.ViewHolder {

        public ImageView icon;

        public StickerSetViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_sticker_set_icon);
        }
    }
}
