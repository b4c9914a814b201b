/*
 * Lists music tracks for selection in a RecyclerView, with a description header at position 0, the
 * tracks after it and an optional load-more row at the end. Adapter positions are therefore one
 * higher than indexes into items, and every conversion between the two adds or subtracts one.
 * Tapping a track makes it the single selected item, redraws the old and the new selected rows and
 * forwards the tap to itemClickListener. The load-more row shows loading or error according to
 * isLoadFailed and passes retries to loadMoreListener.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.MusicModel;
import com.kakao.group.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MusicListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<MusicModel> items = new ArrayList<MusicModel>();

    /**
     * Index into items, not an adapter position; -1 means nothing is selected.
     */
    int selectedPosition = -1;
    /**
     * Kept in step with selectedPosition by the click handler in onCreateViewHolder.
     */
    public MusicModel selectedItem;
    public MusicItemClickListener itemClickListener;

    public boolean hasMore;
    public boolean isLoadFailed;
    /**
     * Handed to a load-more holder only when the holder is created, so it needs to be set before
     * that row first appears.
     */
    public LoadMoreViewHolder.LoadMoreListener loadMoreListener;

    private LayoutInflater inflater;

    public MusicListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public void notifyLastItemChanged() {
        notifyItemChanged(getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        // Always one header row, plus one load-more row when hasMore is set: 3 items give 4 rows,
        // or 5 rows with hasMore.
        return items.size() + (hasMore ? 2 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The header gets 1, the last position gets -2 when hasMore is set, and tracks get 2. For
        // example, with 3 items and hasMore, position 0 is 1, positions 1 to 3 are 2 and position
        // 4 is -2.
        return (position == 0 ? 1 : hasMore && position == getItemCount() - 1 ? -2 : 2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case -2: {
                View view = inflater.inflate(R.layout.view_load_more_item, viewGroup, false);
                LoadMoreViewHolder loadMoreViewHolder = new LoadMoreViewHolder(view);
                loadMoreViewHolder.listener = loadMoreListener;
                holder = loadMoreViewHolder;
            }
            break;
            case 1: {
                View view = inflater.inflate(R.layout.view_kakaomusic_list_description_header, viewGroup, false);
                MusicHeaderViewHolder headerViewHolder = new MusicHeaderViewHolder(view);
                holder = headerViewHolder;
            }
            break;
            case 2: {
                View view = inflater.inflate(R.layout.view_kakaomusic_music_item, viewGroup, false);
                MusicViewHolder musicViewHolder = new MusicViewHolder(view, new MusicItemClickListener() {
                    @Override
                    public void onItemClick(View v, int position, long id) {
                        // position is an adapter position, so adapter position 3 selects items[2],
                        // and the previously selected row is redrawn at its index plus one.
                        int oldPosition = selectedPosition;
                        selectedPosition = position - 1;
                        selectedItem = MusicListAdapter.this.items.get(selectedPosition);
                        if (oldPosition != -1) {
                            notifyItemChanged(oldPosition + 1);
                        }

                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(v, position, id);
                        }
                        // Redraws the newly selected row so it shows the new selectedPosition.
                        notifyItemChanged(position);
                    }
                });
                holder = musicViewHolder;
            }
            break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int p) {
        // The header has nothing to bind.
        switch (getItemViewType(p)) {
            case -2: {
                LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) viewHolder;
                if (isLoadFailed) {
                    loadMoreViewHolder.showError();
                } else {
                    loadMoreViewHolder.showLoading();
                }
                break;
            }
            case 2: {
                // Shifts past the header to get an index into items.
                int position = p - 1;
                final MusicViewHolder musicHolder = (MusicViewHolder) viewHolder;
                MusicModel musicModel = items.get(position);
                // The row view must implement Checkable. Setting the state on every bind keeps a
                // recycled row from showing an old selection.
                boolean isSelected = position == selectedPosition;
                ((Checkable) musicHolder.itemView).setChecked(isSelected);
                // The click passes getAdapterPosition, the holder's current position, instead of
                // the p captured at bind time.
                musicHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (musicHolder.itemClickListener != null) {
                            musicHolder.itemClickListener.onItemClick(musicHolder.itemView, musicHolder.getAdapterPosition(), musicHolder.getItemId());
                        }
                    }
                });
                ImageLoader.loadImage(musicModel.albumThumbnailImage, musicHolder.albumImage, R.drawable.rect_blank_image);
                musicHolder.titleView.setText(musicModel.title);
                musicHolder.artistView.setText(musicModel.artist);
                musicHolder.albumTitleView.setText(musicModel.albumTitle);
            }
            break;
        }
    }

    static class MusicHeaderViewHolder extends RecyclerView.ViewHolder {
        public MusicHeaderViewHolder(View view) {
            super(view);
        }
    }

    /**
     * itemClickListener here is the adapter's internal handler that updates the selection, not the
     * adapter's public itemClickListener.
     */
    static class MusicViewHolder extends RecyclerView.ViewHolder {
        public ImageView albumImage;
        public TextView titleView;
        public TextView artistView;
        public TextView albumTitleView;
        MusicItemClickListener itemClickListener;

        public MusicViewHolder(View itemView, MusicItemClickListener listener) {
            super(itemView);
            albumImage = (ImageView) itemView.findViewById(R.id.iv_image);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            artistView = (TextView) itemView.findViewById(R.id.tv_artist);
            albumTitleView = (TextView) itemView.findViewById(R.id.tv_album_title);
            this.itemClickListener = listener;
        }
    }

    /**
     * position is an adapter position, so it includes the header offset.
     */
    public static interface MusicItemClickListener {
        public void onItemClick(View view, int position, long id);
    }
}
