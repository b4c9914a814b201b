/*
 * One entry of a filter picker: an inflated layout with a preview image and the filter's name
 * label. The view is itself the FilterTask callback, so a finished preview goes straight into its
 * image view and into the shared ImageLoader cache.
 */
package com.kakao.group.ui.layout.image_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.filter.FilterTask;
import com.kakao.group.filter.FilterType;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.log.Logger;

import java.util.concurrent.Future;

public class FilterItemView extends LinearLayout implements FilterTask.FilterCallback {
    private TextView labelView;
    ImageView imageView;
    final FilterType filterType;
    String cacheKey;
    Future loadingTask;
    Drawable placeholder;

    public FilterItemView(Context context, FilterType filterType) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_image_filter_item, this, true);
        imageView = (ImageView) findViewById(R.id.iv_image);
        labelView = (TextView) findViewById(R.id.tv_label);
        labelView.setText(filterType.nameResId);
        this.filterType = filterType;
        placeholder = new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * Prefixes the key with the filter's enum name, giving one cache entry per filter for the same
     * source; ORIGINAL with key "abc" gives "ORIGINAL_abc".
     */
    final String filterCacheKey(String key) {
        return filterType.name() + "_" + key;
    }

    public FilterType getFilterType() {
        return filterType;
    }

    @Override
    public final void onSuccess(Bitmap filtered) {
        imageView.setImageBitmap(filtered);
        // cacheKey must be set before the task finishes, because it names the cache entry.
        ImageLoader.putBitmapInCache(filterCacheKey(cacheKey), filtered);
    }

    @Override
    public final void onError(Exception e) {
        // On failure the key is cleared and nothing is cached.
        cacheKey = null;
        Logger.error(e);
    }
}
