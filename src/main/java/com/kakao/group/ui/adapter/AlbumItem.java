/*
 * Supplies the activity detail list with one header and one body row for an activity's album.
 * bindView fills the album preview and tags the row with the album, and onItemClick posts
 * ACTIVITY_DETAIL_OPEN_ALBUM with that tag. bindHeader shows the album name and media count. A
 * null album is shown as deleted: the preview is hidden, the header is dimmed with a grey title,
 * and the row's tag is null so taps post nothing.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.ui.layout.ActivityDetailLayout;
import com.kakao.group.ui.view.AlbumDetailView;
import com.kakao.group.ui.view.AlbumListItemFrameView;
import com.kakao.group.ui.view.ObjectHeaderView;

import de.greenrobot.event.EventBus;

public class AlbumItem implements ActivityItem {
    @Override
    public final boolean hasHeader() {
        return true;
    }

    @Override
    public final int getItemCount(ActivityModel activity) {
        // Always one body row, even for a deleted album, so the row with the hidden preview is
        // still counted.
        return 1;
    }

    @Override
    public final int getViewType(int index) {
        return ViewType.BODY;
    }

    @Override
    public final Class<? extends AlbumDetailView> getViewClass(int index) {
        return AlbumDetailView.class;
    }

    @Override
    public final View createView(Context context, int viewType, ViewGroup parent) {
        return new AlbumDetailView(context);
    }

    @Override
    public final void bindView(int index, View view, ActivityModel model, ActivityDetailLayout.RecycledViewState state) {
        AlbumDetailView albumView = (AlbumDetailView) view;
        AlbumModel album = model.album;

        // A null album is treated as deleted, and its media list is hidden.
        if (album == null) {
            albumView.albumList.setVisibility(View.GONE);
        } else {
            albumView.albumList.setVisibility(View.VISIBLE);
            // A null media list counts as length 0 and is still passed to pickFrameIndex and
            // loadPhotos as null.
            int length = album.latestMedia != null ? album.latestMedia.size() : 0;
            int frameType = AlbumListItemFrameView.pickFrameIndex(album.id, album.latestMedia, length);
            albumView.albumList.setFrameType(frameType);
            albumView.albumList.loadPhotos(album.latestMedia);
        }
        // Set even when the album is null, so a recycled view cannot keep an earlier album and
        // open it on tap.
        view.setTag(model.album);
    }

    @Override
    public final void bindHeader(ObjectHeaderView headerView, ActivityModel model, ActivityDetailLayout.RecycledViewState state) {
        AlbumModel album = model.album;
        if (album == null) {
            headerView.setTitleImageResourceDimmed(R.drawable.attach_thum_album);
            headerView.setTitle(Html.fromHtml("<font color='#8b919b'>" + headerView.getContext()
                    .getString(R.string.label_for_album_was_deleted) + "</font>"));
            return;
        }

        headerView.setTitleImageResource(R.drawable.attach_thum_album);
        String subtitleText = headerView.getContext()
                .getString(R.string.label_for_total_album_media_count, album.mediaCount);
        headerView.setTitleWithSubtitle(album.name, subtitleText);
        // The header tag is set only for an existing album; the deleted branch returns before
        // reaching this.
        headerView.setTag(album);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Object tag = view.getTag();
        if (tag != null) {
            EventBus.getDefault()
                    .post(UIEvent.newEvent(UiEventType.ACTIVITY_DETAIL_OPEN_ALBUM, tag));
        }
    }
}
