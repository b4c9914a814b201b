/*
 * Shows the current bucket's gallery items as a three-column grid for picking. reloadImages copies
 * the manager's items for bucket into the adapter and posts a full rebind. Binding looks up each
 * item's selection index in the GalleryManagerBase for the holder's media type and shows a 1-based
 * order badge, a selection frame and, for GIFs, a level-switched marker. Cell taps and swipes
 * tracked by ItemTouchTracker both call GalleryImageSelectListener.onItemSelected, and its boolean
 * is what canSwipe returns. Changed selections appear only after the host calls refreshItem or
 * reloadImages.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.manager.DeviceInfo;
import com.kakao.group.cache.ItemTouchTracker;
import com.kakao.group.manager.GalleryManagerBase;
import com.kakao.group.manager.ImageGalleryManager;
import com.kakao.group.manager.MixedGalleryManager;
import com.kakao.group.model.AlbumMediaType;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.model.GalleryItem;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.MediaUriUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryImageListLayout extends BaseLayout {
    private GalleryImageSelectListener listener;
    public GalleryImageAdapter adapter;
    RecyclerView recyclerView;
    /**
     * Set by the host before reloadImages, which passes it to the manager.
     */
    public GalleryBucketItem bucket;
    /**
     * Chosen from the media type in the constructor. reloadImages reads items from it.
     */
    private GalleryManagerBase manager;

    public GalleryImageListLayout(Context context, GalleryImageSelectListener listener, AlbumMediaType mediaType) {
        super(context, R.layout.layout_gallery_image_list);
        this.listener = listener;

        if (mediaType == AlbumMediaType.IMAGE) {
            manager = ImageGalleryManager.getInstance();
        } else if (mediaType == AlbumMediaType.MIXED_FOR_ALBUM) {
            manager = MixedGalleryManager.getInstance();
        }


        // Override default background color
        rootView.setBackgroundColor(Color.BLACK);

        recyclerView = (RecyclerView)findView(R.id.recycler_view);

        adapter = new GalleryImageAdapter(listener, mediaType);
        recyclerView.setAdapter(adapter);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Without an item animator, notifyItemChanged redraws a cell in place with no change
        // animation.
        recyclerView.setItemAnimator(null);

        // findItem maps a touched child to the item its holder last bound, or null for any other
        // holder type. canSwipe forwards the item and position to onItemSelected.
        new ItemTouchTracker<GalleryImageItem>(recyclerView, new ItemTouchTracker.Callback() {
            @Override
            public Object findItem(View v) {
                return !(recyclerView.getChildViewHolder(v) instanceof GalleryImageViewHolder) ?
                        null :
                        ((GalleryImageViewHolder) recyclerView.getChildViewHolder(v)).item;
            }

            @Override
            public void onSwipeChanged(boolean swiping) {

            }

            @Override
            public boolean canSwipe(Object o, int position) {
                GalleryImageItem item = (GalleryImageItem) o;
                return listener.onItemSelected(item, position);
            }


        });
    }

    public void reloadImages() {
        List<GalleryItem> items = manager.getItemsForBucket(bucket);
        adapter.items.clear();

        // The raw conversion lets GalleryItem objects into a GalleryImageItem list without a
        // check, so every item must really be a GalleryImageItem, or the read in onBindViewHolder
        // throws ClassCastException.
        ArrayList list = CollectionUtils.toArrayList((Iterable) items);
        adapter.items.addAll(list);

        // The items are replaced right away, but the rebind is posted to the view's queue and runs
        // on a later pass.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    public void scrollToBottom(){
        // The last index is size - 1, so with 30 items it scrolls to position 29.
        recyclerView.scrollToPosition(adapter.items.size()-1);
    }

    public void refreshItem(int position){
        adapter.notifyItemChanged(position);
    }


    public static class GalleryImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<GalleryImageItem> items = new ArrayList<GalleryImageItem>();

        private GalleryImageSelectListener listener;
        private AlbumMediaType mediaType;

        public GalleryImageAdapter(GalleryImageSelectListener listener, AlbumMediaType mediaType) {
            this.listener = listener;
            this.mediaType = mediaType;
        }

        @Override
        public int getItemViewType(int position) {
            // Only view type 0 exists. onCreateViewHolder builds holders only for it and returns
            // null for any other type.
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;
            View view = null;

            switch (viewType) {
                case 0:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_multi_select_grid_gallery, parent, false);
                    vh = new GalleryImageViewHolder(view, listener, mediaType);
                    break;
            }

            return vh;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            GalleryImageItem item = items.get(position);
            final GalleryImageViewHolder holder = (GalleryImageViewHolder) viewHolder;
            holder.item = item;

            // The thumbnail is a third of the display width minus 3 dp. On a 1080 px screen at
            // density 3, that is 360 - 9 = 351 px square.
            final int size = DeviceInfo.getInstance().getDisplayWidth() / 3 - DisplayUtils.dpToPx(3.0F);

            // A non-zero content id loads through a media URI. Otherwise the file path is loaded,
            // resized to that square.
            if(item.getContentId() != 0){
                ImageLoader.loadUriWithPlaceholder(MediaUriUtils.getImageUri(item.getContentId()), holder.thumbnailView);
            }
            else{
                ImageLoader.loadFileResized(item.getContentPath(), holder.thumbnailView, size, size);
            }

            // The manager comes from the holder's media type. A negative index means the item is
            // not selected, and otherwise it is the item's 0-based place in the selection order.
            GalleryManagerBase galleryManager = GalleryManagerBase.forType(holder.mediaType);
            int i = galleryManager.indexOfItem(item);

            if(item.isGifImage()){
                holder.gifView.setVisibility(View.VISIBLE);
                // Level 1 marks a selected GIF and level 0 an unselected one.
                holder.gifView.setImageLevel(i<0 ? 0 : 1);
            }
            else {
                holder.gifView.setVisibility(View.GONE);
            }

            // The number badge appears only when more than one item may be picked. With single
            // selection, only the frame shows.
            boolean showUi = galleryManager.getMaxCount() > 1 ? true : false;

            if (i >= 0 && showUi) {
                // The badge shows i + 1, so the third pick (index 2) shows "3".
                holder.checkView.setText(String.valueOf(i + 1));
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE, so the frame keeps its place in the cell's layout.
            holder.selectFrame.setVisibility(i >= 0 ? View.VISIBLE : View.INVISIBLE);
        }

        public int getItemCount() {
            return items.size();
        }
    }

    public static class GalleryImageViewHolder extends RecyclerView.ViewHolder {
        public GalleryImageSelectListener listener;
        public AlbumMediaType mediaType;

        public ImageView thumbnailView;
        public TextView checkView;
        public ImageView gifView;
        public ImageView selectFrame;
        public ImageView previewButton;

        public View view;
        public GalleryImageItem item;

        public GalleryImageViewHolder(View view, GalleryImageSelectListener listener, AlbumMediaType mediaType) {
            super(view);

            this.view = view;
            thumbnailView = (ImageView)view.findViewById(R.id.iv_thumbnail);
            checkView = (TextView)view.findViewById(R.id.tv_check);
            gifView = (ImageView)view.findViewById(R.id.iv_gif);
            selectFrame = (ImageView)view.findViewById(R.id.iv_select_frame);
            previewButton = (ImageView)view.findViewById(R.id.iv_preview);
            this.listener = listener;
            this.mediaType = mediaType;

            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Each cell is a square a third of the display width wide, for example 360 px on a
            // 1080 px screen, a little larger than the thumbnail loaded into it.
            params.height = params.width = DeviceInfo.getInstance().getDisplayWidth() / 3;
            view.setLayoutParams(params);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it reflects moves since binding.
                    // During a pending update it can be RecyclerView.NO_POSITION.
                    int position = getAdapterPosition();
                    // item is the field that is reassigned on every bind, so the click reports
                    // whatever the cell shows now.
                    listener.onItemSelected(item, position);
                }
            });

            previewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onPreviewClicked(item);
                }
            });
        }
    }

    public interface GalleryImageSelectListener {
        void onPreviewClicked(GalleryItem item);
        /**
         * The boolean is used only by swipe tracking through canSwipe. Cell clicks ignore it.
         */
        boolean onItemSelected(GalleryItem item, int itemPosition);
    }
}
