/*
 * Singleton that hands data between screens. It holds the list of full-view items for a one-time
 * handover and caches one album's media list keyed by content id.
 */
package com.kakao.group.manager;

import android.support.v4.util.Pair;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.application.Resettable;
import com.kakao.group.model.AlbumMediaModel;
import com.kakao.group.ui.layout.MediaFullViewItem;
import com.kakao.group.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaViewCache implements Resettable {
    private static volatile MediaViewCache instance;

    /**
     * Starts as an empty list; takeItems leaves it null until it is set again.
     */
    public List<MediaFullViewItem> items = new ArrayList<MediaFullViewItem>(0);
    public Pair<String, List<AlbumMediaModel>> albumCache;

    public static MediaViewCache getInstance() {
        if (instance == null) {
            synchronized (MediaViewCache.class) {
                if (instance == null) {
                    instance = new MediaViewCache();
                    GlobalApplication.getInstance().addDisposable(instance);
                }
            }
        }

        return instance;
    }

    /**
     * Hands the list over and clears the field. A second call returns null until items is set
     * again.
     */
    public final List<MediaFullViewItem> takeItems() {
        List<MediaFullViewItem> localItems = this.items;
        this.items = null;

        return localItems;
    }

    @Override
    public final void reset() {
        instance = null;
    }

    public final void setAlbumCache(String contentId, List<AlbumMediaModel> cache) {
        // A null id or an empty list clears the cache instead of storing an entry that could never
        // match.
        if ((contentId == null) || CollectionUtils.isEmpty(cache)) {
            this.albumCache = null;
        } else {
            this.albumCache = Pair.create(contentId, cache);
        }
    }

    public final boolean isCached(String contentId) {
        // Only the single most recently set content id matches; setting another replaces it.
        return (this.albumCache != null) && this.albumCache.first.equals(contentId);
    }
}
