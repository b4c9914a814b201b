/*
 * Renders gallery folders (buckets) as list rows through the FilterableListAdapter holder pattern.
 * createViewHolder looks up a row's child views once, and bindViewHolder fills them from a
 * GalleryBucketItem each time the row is bound. The adapter's fixed bucketType decides whether a
 * bucket's thumbnail is loaded from a video URI or an image URI, and whether the play icon shows.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.AlbumMediaType;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.MediaUriUtils;

public class BucketAdapter extends FilterableListAdapter {
    /**
     * Fixed at construction; together with each bucket's id it picks video or image handling for
     * every row.
     */
    private final AlbumMediaType bucketType;

    // ViewHolder
    public static class BucketViewHolder {
        TextView nameView;
        TextView selectionCountView;
        TextView countView;
        ImageView thumbView;
        View playIcon;

        BucketViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.tv_name);
            selectionCountView = (TextView) view.findViewById(R.id.tv_selection_count);
            countView = (TextView) view.findViewById(R.id.tv_bucket_count);
            thumbView = (ImageView) view.findViewById(R.id.iv);
            playIcon = view.findViewById(R.id.iv_play);
        }
    }

    @Override
    public final Object createViewHolder(View convertView, Object item, int position) {
        return new BucketViewHolder(convertView);
    }

    @Override
    protected final void bindViewHolder(int position, Object itemObj, Object holderObj) {
        GalleryBucketItem bucketItem = (GalleryBucketItem) itemObj;
        BucketViewHolder holder = (BucketViewHolder) holderObj;

        holder.nameView.setText(bucketItem.name);
        holder.countView.setText(bucketItem.getItemCountString());

        // A row counts as video when the whole adapter is for video, or when it is a mixed album
        // adapter and this bucket carries one specific fixed id. Any other bucket in a mixed
        // adapter is treated as an image.
        boolean isVideo = bucketType == AlbumMediaType.VIDEO ||
                bucketType == AlbumMediaType.MIXED_FOR_ALBUM && -9223372036854775807L == bucketItem.id;

        ImageLoader.loadUriWithPlaceholder(isVideo ? MediaUriUtils.getVideoUri(bucketItem.thumbnailId) : MediaUriUtils.getImageUri(bucketItem.thumbnailId), holder.thumbView);

        int selectionCount = bucketItem.selectionCount;
        holder.selectionCountView.setText(Integer.toString(selectionCount));
        // INVISIBLE rather than GONE keeps the badge's space in the layout when nothing is
        // selected.
        holder.selectionCountView.setVisibility(selectionCount > 0 ? View.VISIBLE : View.INVISIBLE);
        // Visibility is set on every bind, in both states, because holders are reused across rows
        // and an unset icon would keep its previous state.
        holder.playIcon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
    }

    public BucketAdapter(Context context, AlbumMediaType bucketType) {
        super(context);
        this.bucketType = bucketType;
    }

    @Override
    public final int getLayoutId(int position) {
        return R.layout.view_gallery_bucket;
    }
}
