/*
 * Backs a paged list of store items: item rows, which subclasses draw through bindItemView, plus
 * one footer row while more data is loading or has failed. The caller sets items, reloadListener
 * and listView directly and drives the footer through setLoadState. getView asks reloadListener
 * for more data once the list is scrolled past a third of its rows. The adapter also listens for
 * download events and updates only the rows on screen, which it finds through the ItemHolder tag
 * that bindItemView stores on each row; rows built later restore their progress from the item
 * cache.
 */
package com.kakao.digital_item.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kakao.digital_item.DigitalItemManager;
import com.kakao.digital_item.download.DownloadListener;
import com.kakao.digital_item.download.DownloadManager;
import com.kakao.digital_item.util.ToastUtil;
import com.kakao.digital_item.image.ImageLoader;
import com.kakao.digital_item.model.OwnedItem;
import com.kakao.digital_item.widget.LoadingIconView;
import com.kakao.group.R;
import com.kakao.group.util.log.Logger;
import com.kakao.itemstore.ItemStoreApi;
import com.kakao.itemstore.data.CategoryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ItemListAdapter extends BaseAdapter implements DownloadListener {
    /**
     * View cache kept in a row's tag; item is set on each bind so that download callbacks can find
     * the row showing a given id.
     */
    protected static class ItemHolder {
        protected TextView     title;
        protected TextView     duration;
        protected ImageView    thumbnail;
        protected ImageView    badge;
        protected ProgressBar  progressBar;
        protected ImageButton  downloadButton;

        protected CategoryItem item;
    }

    public static final class LoadState {
        public static final int LOADING = 1;
        public static final int IDLE = 2;
        public static final int ERROR = 3;

        private static final int[] values = { LOADING, IDLE, ERROR };

        protected LoadState() {
        }
    }

    public static interface OnReloadListener {
        void onReload();
    }

    /**
     * Views of the footer row, kept in its tag.
     */
    private static class LoadingHolder {
        LoadingIconView loadingView;
        ImageButton     reloadButton;
    }

    public List<CategoryItem>     items;
    public OnReloadListener       reloadListener;

    protected final Context       context;
    protected final LayoutInflater inflater;
    protected final Resources     resources;
    protected final ImageLoader   imageLoader;
    /**
     * Download callbacks need this to reach on-screen rows; while it is null, progress and
     * completion updates are dropped and cancel or failure does not refresh the list.
     */
    public ListView               listView;

    /**
     * With HOT, item titles get a rank prefix.
     */
    protected ItemStoreApi.TabCategory sortType   = ItemStoreApi.TabCategory.NEW;
    private int               loadState = LoadState.IDLE;

    public ItemListAdapter(final Context context, final ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.resources = context.getResources();
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        int count = 0;

        // An empty or missing list gives zero rows, so no footer shows even while loading.
        if(this.items != null && !this.items.isEmpty()) {
            count = this.items.size();

            // Any state but IDLE adds the footer row after the last item: 20 items while LOADING
            // give 21 rows.
            if(this.loadState != LoadState.IDLE) {
                count += 1;
            }
        }

        return count;
    }

    @Override
    public Object getItem(int location) {
        // The footer row has no backing item.
        if(isLoadingPosition(location)) {
            return null;
        }

        return this.items.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Type 0 is an item row and type 1 the footer; keeping them apart stops the list from
        // handing a footer view to an item row.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if(isLoadingPosition(position)) {
            return 1;
        }
        else {
            return 0;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Prefetch trigger: with 30 rows, any row past position 10 requests more data while the
        // state is IDLE, and it fires again on every such getView until the state leaves IDLE.
        if(position > getCount() / 3 && this.reloadListener != null && this.loadState == LoadState.IDLE) {
            this.reloadListener.onReload();
        }

        // Item rows skip this block and come back unchanged for the subclass to inflate and bind.
        if(getItemViewType(position) == 1) {
            LoadingHolder holder;

            if(convertView == null) {
                convertView = this.inflater.inflate(R.layout.loading_list_item, parent, false);

                holder = new LoadingHolder();
                holder.loadingView = (LoadingIconView)convertView.findViewById(R.id.loading_view);
                holder.loadingView.setSmallSize(true);
                holder.reloadButton = (ImageButton)convertView.findViewById(R.id.reload);
                convertView.setTag(holder);
            }
            else {
                holder = (LoadingHolder)convertView.getTag();
            }

            if(this.loadState == LoadState.ERROR) {
                holder.loadingView.setVisibility(View.GONE);
                holder.reloadButton.setVisibility(View.VISIBLE);

                // The state is checked again at click time because it may have changed since the
                // row was bound.
                View.OnClickListener action = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(ItemListAdapter.this.reloadListener != null
                           && ItemListAdapter.this.loadState == LoadState.ERROR) {
                            ItemListAdapter.this.reloadListener.onReload();
                        }
                    }
                };
                holder.reloadButton.setOnClickListener(action);
                // The whole footer row reacts to taps, not just the small button.
                convertView.setOnClickListener(action);
            }
            else {
                holder.loadingView.setVisibility(View.VISIBLE);
                holder.reloadButton.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    @SuppressLint("DefaultLocale")
    protected final View bindItemView(final int position, View rowView) {
        // A freshly inflated row has no tag, so the holder is built once and reused when the row
        // is recycled.
        ItemHolder holder = (ItemHolder)rowView.getTag();

        if(holder == null) {
            holder = new ItemHolder();
            holder.title = (TextView)rowView.findViewById(R.id.item_title);
            holder.duration = (TextView)rowView.findViewById(R.id.item_duration);
            holder.thumbnail = (ImageView)rowView.findViewById(R.id.item_thumbnail);
            holder.badge = (ImageView)rowView.findViewById(R.id.item_badge);
            holder.downloadButton = (ImageButton)rowView.findViewById(R.id.item_btn_download);
            holder.progressBar = (ProgressBar)rowView.findViewById(R.id.item_progress_bar);
            rowView.setTag(holder);
        }

        CategoryItem item = (CategoryItem)getItem(position);
        if(item != null) {
            String title = item.title;
            if(this.sortType == ItemStoreApi.TabCategory.HOT) {
                // Ranked tabs number rows by position, so position 2 reads as "3. title".
                title = String.format("%d. %s", position + 1, title);
            }
            holder.title.setText(title);

            DigitalItemManager.getInstance().getTabRepository().findById(item.itemId);

            holder.duration.setText(item.duration);

            String iconUrl = item.titleImagePath;
            // With an empty path the thumbnail shows the default image.
            if(!TextUtils.isEmpty(iconUrl)) {
                this.imageLoader.loadResized(holder.thumbnail, iconUrl, R.drawable.sticker_img_default,
                                             R.drawable.sticker_img_default);
            }
            else {
                holder.thumbnail.setImageResource(R.drawable.sticker_img_default);
            }

            String badge = item.badgeLabel;
            if(ItemStoreApi.TabCategory.SALE.value.equals(badge)) {
                holder.badge.setImageResource(R.drawable.ico_item_sale);
                holder.badge.setVisibility(View.VISIBLE);
            }
            else if(ItemStoreApi.TabCategory.NEW.value.equals(badge)) {
                holder.badge.setImageResource(R.drawable.ico_item_new);
                holder.badge.setVisibility(View.VISIBLE);
            }
            else {
                holder.badge.setVisibility(View.GONE);
            }

            final DownloadManager downloadManager = DigitalItemManager.getInstance().getItemCache();
            // A queued download gets its bar and cancel icon back when the row is rebound, for
            // example after scrolling back to it.
            if(downloadManager.isQueued(item.itemId)) {
                updateProgress(holder, downloadManager.getDownloadedBytes(item.itemId), downloadManager.getTotalBytes(item.itemId));
            }
            else {
                if(!isDownloaded(item.itemId)) {
                    holder.downloadButton.setVisibility(View.VISIBLE);
                }
                holder.downloadButton.setImageResource(R.drawable.btn_emoticon_download_selector);
            }

            String itemId = item.itemId;
            OwnedItem itemInfo = (OwnedItem)DigitalItemManager.getInstance().getTabRepository().findById(itemId);
            // True when the owned-item record says the item is downloadable, or when the item is
            // not yet downloaded; only otherwise is the button hidden.
            boolean isBuyed = itemInfo != null && itemInfo.getInfo().isDownloadable() || !isDownloaded(itemId) ? true : false;

            if(!isBuyed) {
                // INVISIBLE keeps the button's space, so the row layout does not shift.
                holder.downloadButton.setVisibility(View.INVISIBLE);
                holder.item = item;
            }
            else {
                holder.downloadButton.setVisibility(View.VISIBLE);

                holder.downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String itemId = item.itemId;

                        // The same button cancels a queued download or starts a new one;
                        // cancelling refreshes the list so rows rebind without progress.
                        if(downloadManager.isQueued(itemId)) {
                            downloadManager.cancel(itemId);
                            ItemListAdapter.this.notifyDataSetChanged();
                        }
                        else {
                            Logger.log(Logger.Category.DIA, "downloadButtonClick() called, itemId : " + item.itemId);
                            DigitalItemManager.getInstance().getStore()
                                    .getFreeItem(item.itemId, null, new DownloadCallback(ItemListAdapter.this, item));
                        }
                        v.setVisibility(View.VISIBLE);
                    }
                });
                // Set in both branches so that progress callbacks can match this row.
                holder.item = item;
            }
            // A recycled row may still show another item's bar, so the bar is hidden whenever this
            // item is not queued.
            if(!downloadManager.isQueued(item.itemId)) {
                holder.progressBar.setVisibility(View.INVISIBLE);
            }
        }

        return rowView;
    }

    /**
     * Returns a new list of the items the cache does not report as downloaded, or an immutable
     * empty list when items is null.
     */
    public final List<CategoryItem> getNotDownloadedItems() {
        List<CategoryItem> list;
        if(this.items == null) {
            list = Collections.emptyList();
        }
        else {
            list = new ArrayList<CategoryItem>();

            for(CategoryItem item : this.items) {
                if(!isDownloaded(item.itemId)) {
                    list.add(item);
                }
            }
        }

        return list;
    }

    private static boolean isDownloaded(final String itemId) {
        return DigitalItemManager.getInstance().getItemCache().isDownloaded(itemId);
    }

    /**
     * Only meaningful when the state is not IDLE; items must then be non-null because its size is
     * read.
     */
    private boolean isLoadingPosition(final int index) {
        return this.loadState != LoadState.IDLE && index >= this.items.size();
    }

    private static void updateProgress(final ItemHolder holder, final long downloaded, final long total) {
        // Percent done: 512 of 2048 bytes gives 25, and an unknown total of 0 shows 0.
        int progress = total > 0 ? (int)(downloaded * 100 / total) : 0;

        // The icon changes to cancel only when the bar first appears, not on every update.
        if(holder.progressBar.getVisibility() != View.VISIBLE) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.downloadButton.setImageResource(R.drawable.icon_cancel_sticker);
        }

        holder.progressBar.setProgress(progress);

        if(holder.downloadButton.getVisibility() != View.VISIBLE) {
            holder.downloadButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onProgress(final String itemId, final long downloaded, final long total) {
        // Only rows on screen are touched; rows bound later read their progress from the item
        // cache instead. The search ends at the first matching row.
        if(this.listView != null) {
            for(int i = 0; i < this.listView.getChildCount(); i++) {
                View view = this.listView.getChildAt(i);
                Object holder = view.getTag();

                if(holder != null && holder instanceof ItemHolder) {
                    ItemHolder itemHolder = (ItemHolder)view.getTag();

                    if(itemHolder.item != null && itemHolder.item.itemId.equals(itemId)) {
                        updateProgress(itemHolder, downloaded, total);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public final void onCompleted(final String itemId) {
        if(this.listView != null) {
            for(int i = 0; i < this.listView.getChildCount(); i++) {
                View view = this.listView.getChildAt(i);
                Object tag = view.getTag();
                // the loading row carries a different holder
                if(!(tag instanceof ItemHolder)) {
                    continue;
                }
                ItemHolder holder = (ItemHolder)tag;

                // A finished download hides both the bar and the button.
                if(holder.item != null && holder.item.itemId.equals(itemId)) {
                    holder.progressBar.setVisibility(View.INVISIBLE);
                    holder.downloadButton.setVisibility(View.INVISIBLE);
                    break;
                }
            }
        }
    }

    @Override
    public final void onCanceled(final String itemId) {
        hideItemProgress(itemId);
    }

    @Override
    public final void onFailed(final String itemId) {
        // Every failure, including an error reply to the free-item request, is reported as a
        // network problem.
        ToastUtil.show(this.context.getString(R.string.msg_error_for_network_is_unavailable));
        hideItemProgress(itemId);
    }

    private void hideItemProgress(String itemId) {
        if(this.listView != null) {
            for(int i = 0; i < this.listView.getChildCount(); i++) {
                View view = this.listView.getChildAt(i);
                Object tag = view.getTag();
                // the loading row carries a different holder
                if(!(tag instanceof ItemHolder)) {
                    continue;
                }
                ItemHolder holder = (ItemHolder)tag;

                if(holder.item != null && holder.item.itemId.equals(itemId)) {
                    // The bar is set to GONE, then the whole list is refreshed so every row
                    // rebinds from the cache state.
                    holder.progressBar.setVisibility(View.GONE);
                    break;
                }
            }

            // Runs only when listView is set.
            notifyDataSetChanged();
        }
    }

    /**
     * Does not notify the list, so the footer row appears or disappears on the next
     * notifyDataSetChanged.
     */
    public final void setLoadState(int state) {
        if(this.loadState != state) {
            this.loadState = state;
        }
    }

    /**
     * Clears the caller's list in place without notifying the list.
     */
    public final void clearItems() {
        if(this.items != null && this.items.size() != 0) {
            this.items.clear();
        }
    }

}
