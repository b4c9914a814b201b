/*
 * Builds the album detail screen: a header with the album's name, description, date and count, a
 * staggered grid of media, and a footer showing paging state. MultiTypeListAdapter renders
 * MediaModel items with MediaViewFactory and AlbumMediaModel items with AlbumMediaViewFactory.
 * Both renderers delegate to MediaItemHolder and differ only in whether emotion and comment counts
 * are shown. New pages arrive through onMediaLoaded, which merges media into the adapter's items
 * list, redraws the grid and updates the footer. Media taps, reaching the end of the grid, write,
 * refresh, add-media and retry are all forwarded to the AlbumMainListener.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.etsy.android.grid.StaggeredGridView;
import com.kakao.group.R;
import com.kakao.group.io.dto.GroupMediaPageResponse;
import com.kakao.group.model.AlbumMediaModel;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.model.MediaModel;
import com.kakao.group.model.BaseMediaModel;
import com.kakao.group.service.GroupPostingService;
import com.kakao.group.ui.adapter.MultiTypeListAdapter;
import com.kakao.group.ui.view.ProgressView;
import com.kakao.group.ui.widget.TextProgressBar;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.ColorUtils;
import com.kakao.group.util.DateUtil;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.ImageSize;
import com.kakao.group.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;

public class AlbumMainLayout extends BaseLayout implements View.OnClickListener {
    public AlbumModel album;
    public AlbumHeaderView headerView;
    public StaggeredGridView gridView;
    public ProgressView footerView;
    public MultiTypeListAdapter gridAdapter;
    private SwipeRefreshLayout refreshLayout;
    public TextProgressBar uploadProgressBar;
    private Context context;
    private AlbumMainListener listener;

    /**
     * A value of 0 shows the write button and lets onMediaUpdated redraw the grid; any other value
     * hides the button and makes onMediaUpdated do nothing.
     */
    public int displayMode;

    public AlbumMainLayout(Context context, AlbumMainListener listener, int displayMode) {
        super(context, R.layout.layout_album_main);
        this.context = context;
        this.listener = listener;
        this.displayMode = displayMode;

        gridView = (StaggeredGridView) findView(R.id.stg_view);
        refreshLayout = (SwipeRefreshLayout) findView(R.id.vg_ptr);
        // The type list and the renderer list are given in matching order: MediaModel goes with
        // MediaViewFactory and AlbumMediaModel goes with AlbumMediaViewFactory.
        ArrayList<Class> dataTypes = new ArrayList<>();
        dataTypes.add(MediaModel.class);
        dataTypes.add(AlbumMediaModel.class);

        ArrayList<Class<? extends MultiTypeListAdapter.ItemRenderer>> rendererTypes = new ArrayList<>();
        rendererTypes.add(MediaViewFactory.class);
        rendererTypes.add(AlbumMediaViewFactory.class);

        // Taps on grid cells arrive through this MediaSelectListener and are passed on to the
        // screen listener's onMediaClick.
        gridAdapter = new MultiTypeListAdapter(this.context, dataTypes, rendererTypes, new MediaSelectListener() {
            @Override
            public void onMediaSelected(BaseMediaModel media) {
                listener.onMediaClick(media);
            }
        });

        headerView = new AlbumHeaderView(this.context);
        gridView.addHeaderView(headerView);

        footerView = new ProgressView(context, new ProgressView.HeaderClickListener() {
            @Override
            public void onClick() {
                listener.onAddMediaClick();
            }
        });
        gridView.addFooterView(footerView);
        gridView.setAdapter(gridAdapter);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires on every scroll callback while the last position is in view, not just once
                // per page; it is skipped while the grid reports no items.
                if (totalItemCount > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
                    listener.onLoadMore();
                }
            }
        });

        if (displayMode == 0) {
            findView(R.id.ib_write).setOnClickListener(this);
        } else {
            findView(R.id.ib_write).setVisibility(View.GONE);
        }

        uploadProgressBar = (TextProgressBar) findView(R.id.pb_uploading);

        refreshLayout.setColorSchemeResources(R.color.full_to_refresh_progress);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_write:
                listener.onWriteClick();
                break;
        }
    }

    /**
     * Binds like MediaViewFactory through its own MediaItemHolder, but also shows the emotion and
     * comment counts that AlbumMediaModel carries.
     */
    public static class AlbumMediaViewFactory extends MultiTypeListAdapter.ItemRenderer {
        MediaItemHolder holder = null;

        public AlbumMediaViewFactory() {
            holder = new MediaItemHolder();
        }

        @Override
        public final View createView(Context context, ViewGroup group) {
            return holder.createView(context, group);
        }

        @Override
        public final void bindView(int index, View view, ViewGroup group, Object data) {
            AlbumMediaModel media = (AlbumMediaModel) data;
            holder.bindView(index, view, group, data);
            holder.setCounts(media.emotionCount, media.commentCount);
        }

        @Override
        public final void setData(Object data) {
            holder.setData(data);
        }
    }

    /**
     * Binds plain MediaModel items and passes zero counts, which hides the whole emotion panel.
     */
    public static class MediaViewFactory extends MultiTypeListAdapter.ItemRenderer {
        MediaItemHolder holder = null;

        public MediaViewFactory() {
            holder = new MediaItemHolder();
        }

        @Override
        public final View createView(Context context, ViewGroup group) {
            return holder.createView(context, group);
        }

        @Override
        public final void bindView(int index, View view, ViewGroup group, Object data) {
            holder.bindView(index, view, group, data);
            holder.setCounts(0, 0);
        }

        @Override
        public final void setData(Object data) {
            holder.setData(data);
        }
    }

    public static class AlbumHeaderView extends RelativeLayout {
        public TextView nameView;
        public TextView descriptionView;
        public TextView dateCountView;
        public View emptyView;

        public AlbumHeaderView(Context context) {
            super(context);
            View root = inflate(getContext(), R.layout.album_main_header, this);

            nameView = (TextView) root.findViewById(R.id.tv_album_name);
            descriptionView = (TextView) root.findViewById(R.id.tv_album_description);
            dateCountView = (TextView) root.findViewById(R.id.tv_album_date_count);
            emptyView = root.findViewById(R.id.vg_empty_custom);
        }

        /**
         * A null album leaves the header unchanged. An empty description hides its view, so the
         * layout does not show a blank line.
         */
        public void setAlbumModel(AlbumModel album) {
            if (album != null) {
                nameView.setText(album.name);

                if (StringUtils.isEmpty(album.description)) {
                    descriptionView.setVisibility(View.GONE);
                } else {
                    descriptionView.setVisibility(View.VISIBLE);
                    descriptionView.setText(album.description);
                }
                updateDateCount(album);
            }
        }

        public final void updateDateCount(AlbumModel album) {
            // An empty updatedAt is shown as an empty date instead of being passed to the date
            // formatter.
            String date = !TextUtils.isEmpty(album.updatedAt) ? DateUtil.formatDate(album.updatedAt) : "";
            String content = String.format(getResources().getString(R.string.label_album_date_count), date,
                    album.mediaCount);
            dateCountView.setText(Html.fromHtml(content));

            // show empty custom view, if album has no items
            emptyView.setVisibility(album.mediaCount > 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Hides any error view, then cross-fades the loading view out and the content view in; the
     * fade only runs when both views exist.
     */
    public final void fadeInContentView() {
        if (errorView != null) {
            setViewsVisibility(View.GONE, errorView);
        }

        if (loadingView != null && contentView != null) {
            loadingView.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), android.R.anim.fade_out));
            contentView.startAnimation(AnimationUtils.loadAnimation(rootView.getContext(), android.R.anim.fade_in));
            setViewsVisibility(View.GONE, loadingView);
            setViewsVisibility(View.VISIBLE, contentView);
            setLoadingAnimation(false);
        }
    }

    @Override
    protected final void onRetry() {
        // Shows the loading state first, then asks the listener to reload.
        showLoading();
        listener.onRefresh();
    }

    public interface AlbumMainListener {

        public abstract void onMediaClick(BaseMediaModel mediaModel);

        public abstract void onLoadMore();

        public abstract void onWriteClick();

        public abstract void onRefresh();

        public abstract void onAddMediaClick();
    }

    public interface MediaSelectListener {

        public void onMediaSelected(BaseMediaModel media);
    }

    public final void setAlbum(AlbumModel album) {
        this.album = album;
        headerView.setAlbumModel(this.album);
    }

    public final void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Media is merged first so that notifyDataSetChanged sees it. After that the pull-to-refresh
     * spinner stops, and the footer shows whether more pages remain.
     */
    public final void onMediaLoaded(GroupMediaPageResponse response) {
        addMedia(response.media);
        gridAdapter.notifyDataSetChanged();
        stopRefreshing();

        if (response.hasMore) {
            footerView.setDisplayType(ProgressView.ProgressState.HAS_MORE);
        }
        else {
            footerView.setDisplayType(ProgressView.ProgressState.NO_MORE);
        }
    }

    /**
     * Does the actual inflating and binding for both renderers. It keeps the child views found in
     * its latest createView, so bindView fills those fields rather than searching the view it is
     * given.
     */
    private static class MediaItemHolder extends MultiTypeListAdapter.ItemRenderer {
        private int columnWidth;
        BaseMediaModel media;
        private ImageView imageView;
        private ImageView imageBackground;
        private ImageView videoIcon;
        private ImageView gifIcon;
        private View emotionPanel;
        private TextView emotionCountView;
        private View emotionLayout;
        private View commentLayout;
        private TextView commentCountView;

        @Override
        public final View createView(Context context, ViewGroup group) {
            StaggeredGridView gridView = (StaggeredGridView) group;
            // The column width is read once here and reused by bindView to size the cell and the
            // loaded image.
            columnWidth = gridView.getColumnWidth();

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.album_main_item, group, false);

            imageView = (ImageView) view.findViewById(R.id.img);
            imageBackground = (ImageView) view.findViewById(R.id.img_bg_rounded);
            videoIcon = (ImageView) view.findViewById(R.id.img_type_video);
            gifIcon = (ImageView) view.findViewById(R.id.img_type_gif);
            emotionPanel = view.findViewById(R.id.vg_panel_emotion);
            emotionCountView = (TextView) view.findViewById(R.id.tv_emotion_count);
            emotionLayout = view.findViewById(R.id.ll_emotion);
            commentLayout = view.findViewById(R.id.ll_comment);
            commentCountView = (TextView) view.findViewById(R.id.tv_comment_count);

            // The tap handler casts the renderer's inherited data to MediaSelectListener and
            // passes the media bound last, so setData must supply a MediaSelectListener.
            imageBackground.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MediaSelectListener) data).onMediaSelected(media);
                }
            });
            return view;
        }

        @Override
        public final void bindView(int index, View view, ViewGroup group, Object data) {
            media = (BaseMediaModel) data;
            String mediumUrl = media.mediumUrl;
            ImageSize size = ImageSize.parse(mediumUrl);

            ViewGroup.LayoutParams params = view.getLayoutParams();
            // Multiplying before dividing keeps the aspect ratio in integer math. If ImageSize
            // reports 400 high and 200 wide, a 300 px column gets a 600 px cell; dividing first
            // would lose fractions such as 300/200.
            params.height = columnWidth * size.getHeight(columnWidth) / size.getWidth(columnWidth);
            view.requestLayout();

            // When ImageSize reports no background colour, an opaque grey fills the cell until the
            // image loads.
            imageView.setBackgroundColor(size.hasBackgroundColor ? size.backgroundColor : 0xFFCCCCCC);
            ImageLoader.loadImageResized(mediumUrl, imageView, columnWidth, params.height, 0);

            switch (media.getMediaType()) {
                case IMAGE:
                    // Whether an image is a GIF is judged from originalUrl, while the thumbnail is
                    // loaded from mediumUrl.
                    if (ColorUtils.isGifUrl(media.originalUrl)) {
                        gifIcon.setVisibility(View.VISIBLE);
                        videoIcon.setVisibility(View.GONE);
                    }
                    else {
                        gifIcon.setVisibility(View.GONE);
                        videoIcon.setVisibility(View.GONE);
                    }
                    break;
                case VIDEO:
                    gifIcon.setVisibility(View.GONE);
                    videoIcon.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        public final void setCounts(int emotion, int comment) {
            // The panel shows when either count is positive, and each row inside it only when its
            // own count is positive. For example, 3 emotions and 0 comments shows the panel with
            // only the emotion row.
            emotionPanel.setVisibility(emotion > 0 || comment > 0 ? View.VISIBLE : View.GONE);

            emotionLayout.setVisibility(emotion > 0 ? View.VISIBLE : View.GONE);
            emotionCountView.setText(String.valueOf(emotion));

            commentLayout.setVisibility(comment > 0 ? View.VISIBLE : View.GONE);
            commentCountView.setText(String.valueOf(comment));
        }
    }

    public final void setFooterType(int state) {
        footerView.setDisplayType(state);
    }

    public final String getLastItemId() {
        // Returns null for an empty grid, so callers can tell that nothing has been loaded yet.
        int count = gridAdapter.items.size();
        return count == 0 ? null : gridAdapter.items.get(count - 1).getId();
    }

    public final void setUploading(boolean uploading) {
        if (uploading) {
            uploadProgressBar.updateFromUploadProgress(GroupPostingService.progress);
            uploadProgressBar.setVisibility(View.VISIBLE);
        } else {
            uploadProgressBar.setProgress(0);
            uploadProgressBar.setVisibility(View.GONE);
        }
    }

    public final void onMediaUpdated(String mediaId) {
        // Only AlbumMediaModel items are searched. The found object is not changed here; the full
        // redraw simply shows whatever its fields now hold.
        if (displayMode == 0) {
            AlbumMediaModel targetMedia = findAlbumMedia(mediaId);

            if (targetMedia != null) {
                gridAdapter.notifyDataSetChanged();
            }
        }
    }

    public final <T extends BaseMediaModel> void addMedia(Collection<T> media) {
        // Skips media already in the adapter, as judged by contains, and media with an empty
        // mediumUrl, which bindView needs for sizing and loading. Incoming items are only compared
        // with existing items, not with each other. The adapter is not notified here, so callers
        // must do that, as onMediaLoaded does.
        ArrayList<T> uniqueMedia = new ArrayList<>();
        for (T m : media) {
            if (!gridAdapter.items.contains(m) && !TextUtils.isEmpty(m.mediumUrl)) {
                uniqueMedia.add(m);
            }
        }
        gridAdapter.items.addAll(uniqueMedia);
    }

    public final <T> ArrayList<T> getMediaList() {
        // The cast to T is unchecked, so choosing the wrong element type only fails when an
        // element is read as T.
        return CollectionUtils.toArrayList((Iterable<T>) gridAdapter.items);
    }

    public final AlbumMediaModel findAlbumMedia(String mediaId) {
        // A linear scan that looks only at AlbumMediaModel items and returns the first one whose
        // id matches, or null if none does.
        for (Object item : gridAdapter.items) {
            if (item instanceof AlbumMediaModel) {
                AlbumMediaModel targetMedia = (AlbumMediaModel) item;
                if (targetMedia.id.equals(mediaId)) {
                    return targetMedia;
                }
            }
        }
        return null;
    }
}
