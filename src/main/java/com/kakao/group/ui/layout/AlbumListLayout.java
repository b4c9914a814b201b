/*
 * Builds the album list screen: a swipe-refreshable list of AlbumItem rows, each drawn through an
 * AlbumViewHolder whose photo frame layout depends on the item's frameType. Albums are added
 * through AlbumListAdapter.addAlbum, which picks a frame type from the album's number of latest
 * media and from the type chosen on the previous call, so the order of adds shapes the layout. Row
 * clicks, load-more, retry and pull-to-refresh are forwarded to the AlbumListListener given to the
 * constructor. setUploading mirrors the posting service's shared progress in a bar above the list.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.model.MediaModel;
import com.kakao.group.model.BaseMediaModel;
import com.kakao.group.service.GroupPostingService;
import com.kakao.group.ui.adapter.FilterableListAdapter;
import com.kakao.group.ui.view.AlbumListItemFrameView;
import com.kakao.group.ui.widget.TextProgressBar;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.DateUtil;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ViewUtils;

import java.util.ArrayList;

public class AlbumListLayout extends ListLayout {

    private AlbumListListener listener;

    public View emptyGuideView;
    public AlbumListAdapter adapter;
    public final TextProgressBar uploadProgressBar;

    public AlbumListLayout(final Context context, final AlbumListListener listener) {
        super(context, R.layout.layout_album_list);
        // Top padding is the action bar height plus the main tab height, plus the status bar
        // height on KitKat and later, and the whole total is applied to the root view; the cast
        // requires the context to be a ContextThemeWrapper.
        int topPadding = DisplayUtils.getActionBarHeight((ContextThemeWrapper) context);
        topPadding += rootView.getContext().getResources().getDimensionPixelSize(R.dimen.group_main_tab_height);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            topPadding += ViewUtils.getStatusBarHeight(context);
        }

        rootView.setPadding(0, topPadding, 0, 0);

        this.listener = listener;

        emptyGuideView = findView(R.id.iv_empty_guide);

        adapter = new AlbumListAdapter(context);

        // The empty footer adds content_padding_14 of space after the last row, and it also
        // occupies a list position past the adapter's items, which the click guard below has to
        // skip.
        View dummyFooter = new View(context);
        dummyFooter.setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.content_padding_14));
        listView.addFooterView(dummyFooter);
        listView.setDivider(null);

        uploadProgressBar = (TextProgressBar) findView(R.id.pb_uploading);

        setListAdapter(adapter);
        setupRefresh();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the adapter count, such as the dummy footer, are ignored
                // rather than cast to AlbumItem.
                if (adapter.getCount() > position) {
                    AlbumItem item = (AlbumItem) adapter.getItem(position);
                    listener.onFeedSelected(item.album.id, item.album.mediaCount, item.album.updatedAt);
                }
            }
        });
    }

    public static class AlbumItem {
        public AlbumModel album;
        /**
         * Copied from the album in setAlbum; the feed constructor never sets it, so the feed row
         * keeps false and never shows the new badge.
         */
        boolean hasNewBadge;
        ArrayList<? extends BaseMediaModel> mediaList;
        /**
         * A value from 0 to 5 chosen by AlbumListAdapter.addAlbum, where 5 means no photo frame;
         * it also serves as the adapter's view type.
         */
        int frameType;

        public AlbumItem(AlbumModel album, int frameType) {
            this.frameType = frameType;
            setAlbum(album);
        }

        /**
         * Wraps media that belong to no real album in a dummy AlbumModel; bindViewHolder checks
         * for the id "feed" to give this row its own top padding.
         */
        public AlbumItem(ArrayList<MediaModel> mediaList, int frameType, int mediaCount, String updatedAt) {
            // the feed is listed as a dummy album
            album = new AlbumModel("feed");
            album.name = GlobalApplication.getInstance().getString(R.string.label_for_feed_album);
            album.id = "feed";
            album.updatedAt = updatedAt;
            this.frameType = frameType;
            album.mediaCount = mediaCount;
            this.mediaList = mediaList;
        }

        public final void setAlbum(AlbumModel album) {
            this.album = album;
            hasNewBadge = album.visibilityNewBadge;
            mediaList = album.latestMedia;
        }
    }

    private static class AlbumViewHolder {
        ViewGroup root;
        TextView nameView;
        ImageView newBadgeView;
        TextView dateCountView;
        AlbumListItemFrameView frameView;

        public AlbumViewHolder(View view, int frameType) {
            root = (ViewGroup) view;
            nameView = (TextView) view.findViewById(R.id.tv_name);
            newBadgeView = (ImageView) view.findViewById(R.id.iv_new);
            dateCountView = (TextView) view.findViewById(R.id.tv_album_date_count);
            frameView = (AlbumListItemFrameView) view.findViewById(R.id.vw_frame);
            // Type 5 hides the frame and gives the divider a 20 dp top margin instead. Because the
            // view type equals frameType, a recycled view is only reused for the same type, so
            // this setup stays valid.
            if (frameType == 5) {
                frameView.setVisibility(View.GONE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.findViewById(R.id.vw_divider)
                        .getLayoutParams();
                params.topMargin = DisplayUtils.dpToPx(20f);
            } else {
                frameView.setFrameType(frameType);
            }
        }
    }

    public static class AlbumListAdapter extends FilterableListAdapter {
        /**
         * Carries over from one addAlbum call to the next and starts at 5; clear resets it so a
         * reload picks types from the beginning again.
         */
        private int frameType = 5;

        public AlbumListAdapter(Context context) {
            super(context);
        }

        @Override
        public int getViewTypeCount() {
            // Six view types cover frame types 0 to 5, so recycled rows always keep the frame
            // layout they were built with.
            return 6;
        }

        @Override
        public final void clear() {
            super.clear();
            frameType = 5;
        }

        @Override
        public int getItemViewType(int position) {
            return ((AlbumItem) getItem(position)).frameType;
        }

        @Override
        public final int getLayoutId(int viewType) {
            return R.layout.view_album_list_item;
        }

        @Override
        public final Object createViewHolder(View view, Object item, int viewType) {
            AlbumItem albumItem = (AlbumItem) item;
            return new AlbumViewHolder(view, albumItem.frameType);
        }

        @Override
        protected final void bindViewHolder(int position, Object item, Object holderObject) {
            AlbumItem albumItem = (AlbumItem) item;
            AlbumViewHolder holder = (AlbumViewHolder) holderObject;

            holder.nameView.setText(albumItem.album.name);
            holder.nameView.requestLayout();

            String dateCountStr = String.format(
                    holder.root.getContext().getString(R.string.label_album_date_count),
                    DateUtil.formatDate(albumItem.album.updatedAt), albumItem.album.mediaCount);
            holder.dateCountView.setText(Html.fromHtml(dateCountStr));
            holder.frameView.loadPhotos(albumItem.mediaList);

            if (albumItem.hasNewBadge) {
                holder.newBadgeView.setVisibility(View.VISIBLE);
            } else {
                holder.newBadgeView.setVisibility(View.GONE);
            }

            if (albumItem.album.id.equals("feed")) {
                holder.root.setPadding(0, DisplayUtils.dpToPx(19f), 0, 0);
            } else {
                holder.root.setPadding(0, DisplayUtils.dpToPx(15f), 0, 0);
            }
        }

        public final void addAlbum(int index, AlbumModel album) {
            int size = CollectionUtils.isEmpty(album.latestMedia) ? 0 : album.latestMedia.size();

            // Picks a frame type from the latest media count: 0 media gives 5, 1 gives 4, and 2
            // gives 1 if the previous type was 0 or lower, otherwise 3. Three or more media step
            // through 0, 1, 2, 3 and then wrap to 0. For example, adding albums with 3, 3, 2, 3
            // and 0 media to a fresh adapter yields types 0, 1, 3, 0, 5.
            switch (size) {
                case 0:
                    frameType = 5;
                    break;
                case 1:
                    frameType = 4;
                    break;
                case 2:
                    frameType = frameType <= 0 ? 1 : 3;
                    break;
                default:
                    frameType = frameType >= 3 ? 0 : frameType + 1;
                    break;
            }

            insert(index, new AlbumItem(album, frameType));
        }
    }

    public interface AlbumListListener {

        void onLoadMore(String lastAlbumId);

        void onFeedSelected(String albumId, int mediaCount, String lastFeedUpdatedAt);

        void onPullRefresh();

        void onReloadRequested();
    }

    @Override
    public final boolean hasFooter() {
        return true;
    }

    @Override
    public final void onLoadMore() {
        // Asks for the next page using the id of the last adapter item, so the adapter must hold
        // at least one album when this runs.
        listener.onLoadMore(((AlbumItem) adapter.getItem(adapter.getCount() - 1)).album.id);
    }

    @Override
    protected final boolean isSwipeRefreshEnabled() {
        return true;
    }

    @Override
    protected final void onRetry() {
        listener.onReloadRequested();
    }

    @Override
    public final void onRefresh() {
        listener.onPullRefresh();
    }

    public final void setUploading(boolean uploading) {
        if (uploading) {
            // Reads the static progress kept by GroupPostingService. Hiding the bar resets it to
            // zero, so it starts empty the next time it is shown.
            uploadProgressBar.updateFromUploadProgress(GroupPostingService.progress);
            uploadProgressBar.setVisibility(View.VISIBLE);
        } else {
            uploadProgressBar.setProgress(0);
            uploadProgressBar.setVisibility(View.GONE);
        }
    }
}
