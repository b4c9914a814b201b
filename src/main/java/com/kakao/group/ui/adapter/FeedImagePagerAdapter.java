/*
 * Pages through a feed entry's media items. instantiateItem inflates one square image page per
 * MediaModel, and destroyItem tears it down. Callers fill mediaList, hasHeader, listener and
 * linkUrl directly, and clicks reach the listener only once both listener and linkUrl are set. A
 * click on the image reports the link, the media kind and an index; a click on a video page's play
 * button asks the listener to start playback. Because getItemPosition always answers
 * POSITION_NONE, every data change makes the pager rebuild all its pages.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kakao.group.R;
import com.kakao.group.manager.DeviceInfo;
import com.kakao.group.model.ContentType;
import com.kakao.group.model.MediaModel;
import com.kakao.group.model.MediaType;
import com.kakao.group.util.ColorUtils;
import com.kakao.group.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedImagePagerAdapter extends PagerAdapter {
    private Context context;
    /**
     * Read by getCount and instantiateItem; callers change its contents and then call
     * notifyDataSetChanged.
     */
    List<MediaModel> mediaList = new ArrayList<>();
    /**
     * When true, image clicks report the page position minus one to the listener.
     */
    boolean hasHeader = false;
    FeedImageListener listener;
    String linkUrl;

    private android.support.v4.util.SparseArrayCompat<View> viewCache = new android.support.v4.util.SparseArrayCompat<View>(11);

    public FeedImagePagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return mediaList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the inflated page view itself as the key object, so an identity
        // comparison is enough.
        return view == o;
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells ViewPager that no page keeps its place, so all pages are destroyed and recreated
        // whenever notifyDataSetChanged is called.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        final MediaModel media = mediaList.get(position);

        View view = LayoutInflater.from(context).inflate(R.layout.view_feed_activity_image_item, container, false);

        final ImageView imageView = (ImageView) view.findViewById(R.id.iv_feed_image);
        ImageView videoPlayBtn = (ImageView) view.findViewById(R.id.iv_play);
        ImageView gifImage = (ImageView) view.findViewById(R.id.iv_gif_icon);

        ImageLoader.loadImage(media.largeUrl, imageView, R.drawable.rect_blank_image);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null && linkUrl != null) {
                    ContentType type = mediaList.get(position).type == MediaType.VIDEO ? ContentType.VIDEO : ContentType.IMAGE;
                    // Video clicks report the raw page position, while image clicks subtract one
                    // when hasHeader is set. For example, an image on page 3 with a header is
                    // reported as index 2. The media type is read again from mediaList at click
                    // time, using the captured position.
                    listener.onMediaClick(linkUrl, type, type == ContentType.IMAGE && hasHeader ? position - 1 : position);
                }
            }
        });

        if(media.type == MediaType.VIDEO) {
            videoPlayBtn.setVisibility(View.VISIBLE);
            videoPlayBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null && linkUrl != null) {
                        listener.onVideoPlay();
                    }
                }
            });
        } else {
            videoPlayBtn.setVisibility(View.GONE);
        }

        // Guarded because findViewById can return null for this id. When present, the badge shows
        // only when ColorUtils recognises the large URL as a GIF.
        if(gifImage != null) {
            gifImage.setVisibility(ColorUtils.isGifUrl(media.largeUrl) ? View.VISIBLE : View.GONE);
        }

        ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();
        // The horizontal inset on each side, in pixels, is the side margin plus the side padding.
        int margin = context.getResources().getDimensionPixelSize(R.dimen.feed_activity_side_margin) + context.getResources().getDimensionPixelSize(R.dimen.feed_activity_side_padding);
        // Makes the page image square and as wide as the display minus both insets. For example, a
        // 1080 px display with 24 px per side gives 1032 × 1032.
        imageViewParams.width = DeviceInfo.getInstance().getDisplayWidth() - margin * 2;
        imageViewParams.height = imageViewParams.width;
        imageView.setLayoutParams(imageViewParams);

        viewCache.put(position, view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_feed_image);
        ImageView videoBtn = (ImageView) view.findViewById(R.id.iv_play);
        ImageView gifIcon = (ImageView) view.findViewById(R.id.iv_gif_icon);

        // Clears click listeners and detaches drawables so the discarded page no longer references
        // its handlers or images.
        resetImageView(imageView);
        resetImageView(videoBtn);
        resetImageView(gifIcon);

        container.removeView(view);

        // Keeps viewCache in step with the pages that are currently attached.
        viewCache.remove(position);
    }

    private static void resetImageView(ImageView imageView) {
        imageView.setOnClickListener(null);
        Drawable drawable = imageView.getDrawable();
        if(drawable != null) {
            // Dropping the callback first stops the drawable from invalidating this view after it
            // has been removed.
            drawable.setCallback(null);
            imageView.setImageDrawable(null);
        }
    }
    public interface FeedImageListener {
        void onMediaClick(String linkUrl, ContentType type, int index);
        void onVideoPlay();
    }
}
