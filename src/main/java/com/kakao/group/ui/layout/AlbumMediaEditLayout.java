/*
 * Shows album media as a three-column grid where the user picks items, inside a pull-to-refresh
 * wrapper, with one trailing footer cell that drives paging. The layout owns selectedItems and
 * hands that same list object to MediaEditAdapter, so tile bindings and selection toggles always
 * share one selection. A tap on a tile and a swipe tracked by ItemTouchTracker both toggle
 * membership, cap it at 100, rebind that cell and report the new count to MediaEditLayoutListener.
 * setMedia replaces the data and appendMedia adds only unseen items; both then end any refresh and
 * set the footer's has-more or no-more state.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.cache.ItemTouchTracker;
import com.kakao.group.manager.DeviceInfo;
import com.kakao.group.model.BaseMediaModel;
import com.kakao.group.ui.view.ProgressView;
import com.kakao.group.util.ColorUtils;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AlbumMediaEditLayout extends BaseLayout {
    /**
     * Empty-state group, made visible by showEmptyState and set invisible again whenever
     * setContentVisibleAnimated reveals content.
     */
    private View emptyView;
    public TextView emptyMainText, emptyDescText;

    RecyclerView recyclerView;
    MediaEditLayoutListener editListener;
    SwipeRefreshLayout refreshLayout;
    public MediaEditAdapter adapter;

    /**
     * Selected media in the order they were picked. This exact list object is also the adapter's
     * mediaList, so it must be changed in place and never reassigned, or bound cells stop
     * reflecting it. Membership tests use contains, that is the model's equals.
     */
    public ArrayList<BaseMediaModel> selectedItems = new ArrayList<BaseMediaModel>();

    public AlbumMediaEditLayout(Context context, final MediaEditLayoutListener listener) {
        super(context, R.layout.layout_album_medias_edit);
        this.editListener = listener;

        emptyView = findView(R.id.vg_empty);
        emptyMainText = findView(R.id.tv_empty_main);
        emptyDescText = findView(R.id.tv_empty_desc);
        refreshLayout = findView(R.id.vg_ptr);
        recyclerView = findView(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        // The item listener is built before the adapter field is assigned, but it reads adapter
        // only when a tile is tapped, by which time the field is set.
        adapter = new MediaEditAdapter(new MediaEditItemListener() {
            @Override
            public final void onMediaSelected(BaseMediaModel media, int position) {
                // Deselecting is always allowed, but adding when 100 are already selected shows a
                // toast and returns without rebinding or reporting. For example, with 100
                // selected, tapping an unselected tile leaves the count at 100, while tapping a
                // selected one drops it to 99.
                if (selectedItems.contains(media)) {
                    selectedItems.remove(media);
                } else {
                    if(selectedItems.size() >= 100){
                        DialogHelper.showToast(R.string.toast_album_edit_img_limit_100);
                        return;
                    }
                    selectedItems.add(media);
                }
                // Only the touched cell is rebound, which is enough because onBindViewHolder reads
                // selection from the shared list; the listener then receives the new count, e.g. 3
                // after the third pick.
                adapter.notifyItemChanged(position);
                editListener.onSelectionChanged(selectedItems.size());
            }

            @Override
            public final void onHeaderClick() {
                // Both a footer click and the footer's binding reach this call, so scrolling the
                // footer into view is enough to ask for the next page.
                listener.onLoadMore();
            }
        }, selectedItems);
        recyclerView.setAdapter(adapter);
        // gridSpanLookup is a field initializer, so it already exists here although declared
        // below; it makes the footer span all three columns, putting it on its own row after the
        // last tile.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        gridLayoutManager.setSpanSizeLookup(gridSpanLookup);
        recyclerView.setLayoutManager(gridLayoutManager);
        // Swipe selection: findItem maps a touched child to its media and returns null for the
        // footer, and canSwipe applies the same toggle and 100-item cap as a tap, returning false
        // only when the cap blocks an addition.
        new ItemTouchTracker<>(recyclerView, new ItemTouchTracker.Callback() {
            @Override
            public final Object findItem(View view) {
                return !(recyclerView.getChildViewHolder(view) instanceof MediaItemViewHolder) ? null : ((MediaItemViewHolder)recyclerView.getChildViewHolder(view)).media;
            }

            @Override
            public final boolean canSwipe(Object item, int position) {
                BaseMediaModel media = (BaseMediaModel) item;
                if (selectedItems.contains(media)) {
                    selectedItems.remove(media);
                } else {
                    if(selectedItems.size() >= 100){
                        DialogHelper.showToast(R.string.toast_album_edit_img_limit_100);
                        return false;
                    }
                    selectedItems.add(media);
                }
                adapter.notifyItemChanged(position);
                editListener.onSelectionChanged(selectedItems.size());
                return true;
            }

            @Override
            public final void onSwipeChanged(boolean swipeState) {
                // Pull-to-refresh is disabled while a swipe is in progress, so the drag is not
                // taken as a refresh gesture.
                refreshLayout.setEnabled(!swipeState);
            }
        });

        refreshLayout.setColorSchemeResources(R.color.full_to_refresh_progress);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                editListener.onRefresh();
            }
        });
    }

    private GridLayoutManager.SpanSizeLookup gridSpanLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public final int getSpanSize(int position) {
            // The footer (view type 1) takes the full row of 3 spans; every media tile takes one
            // column.
            switch (adapter.getItemViewType(position)) {
                case 1:
                    return 3;
                default:
                    return 1;
            }
        }
    };

    public interface MediaEditLayoutListener {
        void onLoadMore();
        void onRefresh();
        void onSelectionChanged(int selectedCount);
    }
    @Override
    public final void setContentVisibleAnimated(boolean visible) {
        super.setContentVisibleAnimated(visible);
        emptyView.setVisibility(View.INVISIBLE);
    }
    /**
     * Replaces the whole list but leaves selectedItems untouched, so selections of media that are
     * no longer shown still count toward the cap and the reported count.
     */
    public final void setMedia(List<BaseMediaModel> medias, boolean hasMore) {
        adapter.items.clear();
        adapter.items.addAll(medias);
        adapter.notifyDataSetChanged();
        stopRefresh();
        if (hasMore) {
            adapter.setDisplayType(ProgressView.ProgressState.HAS_MORE);
        } else {
            adapter.setDisplayType(ProgressView.ProgressState.NO_MORE);
        }
    }

    /**
     * Incoming media already in the adapter, by equals, are dropped, so an overlapping page adds
     * nothing twice; e.g. items A, B plus incoming B, C gives A, B, C. The whole data set, footer
     * included, is then rebound.
     */
    public final void appendMedia(List<BaseMediaModel> medias, boolean hasMore) {
        ArrayList<BaseMediaModel> filtered = new ArrayList<BaseMediaModel>();
        for (BaseMediaModel media : medias) {
            if (!adapter.items.contains(media)) {
                filtered.add(media);
            }
        }
        adapter.items.addAll(filtered);
        adapter.notifyDataSetChanged();
        stopRefresh();
        if (hasMore) {
            adapter.setDisplayType(ProgressView.ProgressState.HAS_MORE);
        } else {
            adapter.setDisplayType(ProgressView.ProgressState.NO_MORE);
        }
    }

    public final void setDisplayType(int displayType) {
        adapter.setDisplayType(displayType);
    }

    public final void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Returns the id of the last loaded media, or null when nothing is loaded; the footer is not
     * in items, so it is never the one picked.
     */
    public final String getLastMediaId() {
        return adapter.items.size() > 0 ? adapter.items.get(adapter.items.size() - 1).getId() : null;
    }

    public final void showEmptyState() {
        hideError();
        hideLoadingView();
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * Every cell is rebound because any of them may have been showing a selection mark.
     */
    public final void clearSelection() {
        selectedItems.clear();
        adapter.notifyDataSetChanged();
        editListener.onSelectionChanged(0);
    }

    /**
     * Positions 0 to items.size() - 1 are media tiles (type 0) and position items.size() is the
     * single footer (type 1), so the count is always items plus one, even when empty.
     */
    public static class MediaEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<BaseMediaModel> items = new ArrayList<BaseMediaModel>();
        MediaEditItemListener itemListener;
        /**
         * The selection list passed in, shared with the owning layout; it is only read here, to
         * decide which tiles draw the frame and check mark.
         */
        private ArrayList<BaseMediaModel> mediaList;
        /**
         * The footer's ProgressView, replaced each time a footer holder is created and null until
         * the first one exists.
         */
        public ProgressView headerView;

        public MediaEditAdapter(MediaEditItemListener listener, ArrayList<BaseMediaModel> selectedList) {
            this.itemListener = listener;
            mediaList = selectedList;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case 0:
                    holder = new MediaItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_album_medias_edit_item, viewGroup, false), itemListener);
                    return holder;
                case 1:
                    // Both the ProgressView's own header callback and a plain click on the view
                    // forward to onHeaderClick.
                    headerView = new ProgressView(viewGroup.getContext(), new ProgressView.HeaderClickListener() {
                        @Override
                        public final void onClick() {
                            itemListener.onHeaderClick();
                        }
                    });
                    headerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemListener.onHeaderClick();
                        }
                    });
                    holder = new FooterViewHolder(headerView, itemListener);
                    return holder;
                // Only types 0 and 1 occur, since getItemViewType returns -1 only past the footer,
                // a position getItemCount never exposes.
                default:
                    holder = null;
                    return holder;
            }
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (getItemViewType(position)) {
                case 0:
                    BaseMediaModel media = items.get(position);
                    final MediaItemViewHolder mediaViewHolder = (MediaItemViewHolder) holder;
                    // Selection is looked up on every bind rather than stored in the holder, so a
                    // recycled holder shows the state of its new media.
                    boolean added = mediaList.contains(media);
                    mediaViewHolder.media = media;
                    ((MediaItemViewHolder) holder).selectFrame.setVisibility(added ? View.VISIBLE : View.INVISIBLE);
                    // Decode size is a third of the display width less a 3 dp gap, used for both
                    // sides; e.g. a 1080-pixel-wide display gives 360 pixels minus that gap in
                    // pixels.
                    int thumbSize = (DeviceInfo.getInstance().getDisplayWidth()/3)-DisplayUtils.dpToPx(3.0f);
                    ImageLoader.loadImageResized(media.smallUrl, mediaViewHolder.thumbnail, thumbSize, thumbSize, 0);
                    // GIF images show the badge and hide the play icon, other images hide both,
                    // and videos show only the play icon.
                    switch (media.getMediaType()) {
                        case IMAGE:
                            if (ColorUtils.isGifUrl(media.smallUrl)) {
                                mediaViewHolder.gifBadge.setVisibility(View.VISIBLE);
                                mediaViewHolder.playIcon.setVisibility(View.INVISIBLE);
                            } else {
                                mediaViewHolder.gifBadge.setVisibility(View.INVISIBLE);
                                mediaViewHolder.playIcon.setVisibility(View.INVISIBLE);
                            }

                            break;
                        case VIDEO:
                            mediaViewHolder.gifBadge.setVisibility(View.INVISIBLE);
                            mediaViewHolder.playIcon.setVisibility(View.VISIBLE);
                            break;
                    }
                    mediaViewHolder.checkIcon.setVisibility(added ? View.VISIBLE : View.INVISIBLE);
                    return;
                case 1:
                    FooterViewHolder sectionViewHolder = (FooterViewHolder) holder;
                    // Binding the footer requests the next page through the item listener, so
                    // loading starts as soon as the footer is laid out.
                    sectionViewHolder.listener.onHeaderClick();
                    return;
                default:
                    return;
            }
        }
        @Override
        public final int getItemCount() {
            // One extra slot for the footer.
            return items.size() + 1;
        }
        @Override
        public final int getItemViewType(int position) {
            if (position < items.size()) {
                return 0;
            }
            if (position == items.size()) {
                return 1;
            }
            return -1;
        }

        /**
         * Has no effect until a footer holder has been created, because headerView is null before
         * then.
         */
        public final void setDisplayType(int displayType) {
            if (headerView != null) {
                headerView.setDisplayType(displayType);
            }
        }
    }

    /**
     * Holds one tile's views and the media it currently shows; media is set in onBindViewHolder
     * and read by the click handler and by the swipe tracker's findItem.
     */
    public static class MediaItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView gifBadge;
        public ImageView selectFrame;
        public ImageView playIcon;
        public ImageView checkIcon;
        public BaseMediaModel media;
        public View rootView;

        public MediaItemViewHolder(View view, final MediaEditItemListener listener) {
            super(view);
            rootView = view;
            thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
            gifBadge = (ImageView) view.findViewById(R.id.iv_gif);
            selectFrame = (ImageView) view.findViewById(R.id.iv_select_frame);
            playIcon = (ImageView) view.findViewById(R.id.iv_play);
            checkIcon = (ImageView) view.findViewById(R.id.iv_check);
            // Forces a square tile of a third of the display width, e.g. 360 by 360 pixels on a
            // 1080-pixel display; the inflated view already has layout params because it was
            // inflated against its parent.
            int size = DeviceInfo.getInstance().getDisplayWidth()/3;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = size;
            layoutParams.height = size;
            view.setLayoutParams(layoutParams);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than captured at bind, so it still
                    // matches after items shift.
                    int position = MediaItemViewHolder.this.getAdapterPosition();
                    listener.onMediaSelected(media, position);
                }
            });
        }
    }

    /**
     * Wraps the ProgressView footer and keeps the item listener, so binding the footer can ask for
     * more items.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        final MediaEditItemListener listener;

        public FooterViewHolder(View view, MediaEditItemListener listener) {
            super(view);
            this.listener = listener;
        }
    }

    /**
     * Callbacks from cells back to the layout: a tile tap with its media and adapter position, and
     * a footer click or bind.
     */
    interface MediaEditItemListener {
        void onMediaSelected(BaseMediaModel model, int position);

        void onHeaderClick();
    }
}
