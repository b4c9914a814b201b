package com.kakao.group.manager;

import android.os.Bundle;

import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.AlbumMediaType;
import com.kakao.group.model.GalleryBucketItem;
import com.kakao.group.model.GalleryItem;
import com.kakao.group.util.CollectionUtils;

import org.parceler.Parcels;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Base for the per-media-type gallery singletons. It holds the buckets loaded from the device and
 * the shared selection list, and keeps each bucket's selection count in step with that list.
 * Bucket map access locks on GalleryManagerBase.class, so all subclasses share one lock.
 */
public abstract class GalleryManagerBase {

    /**
     * 로딩 중 FLAG
     */
    private AtomicBoolean loading = new AtomicBoolean(false);
    /**
     * gallery bucket => item list 매핑
     */
    final Map<GalleryBucketItem, ArrayList<GalleryItem>> selectionsByBucket = new HashMap<GalleryBucketItem, ArrayList<GalleryItem>>();
    /**
     * 선택된 아이템 list
     */
    public ArrayList<GalleryItem> selectedItems = new ArrayList<GalleryItem>();
    /**
     * id가 Long.MIN_VALUE인 버킷에 추가로 넣을 아이템 list
     */
    public ArrayList<GalleryItem> extraItems = new ArrayList<GalleryItem>();
    /**
     * true이면 버킷이 있어도 다시 로딩, 로딩이 끝나면 false로 초기화
     */
    public boolean loadPaused = false;

    protected GalleryManagerBase() {

    }

    /**
     * Gallery manager for media type
     *
     * @param mediaType The type of media gallery
     * @return The gallery manager
     */
    public final static GalleryManagerBase forType(AlbumMediaType mediaType) {
        // Returns null for any media type not handled in the switch.
        GalleryManagerBase galleryManager = null;
        switch (mediaType) {
            case VIDEO:
                galleryManager = VideoGalleryManager.getInstance();
                break;
            case IMAGE:
                galleryManager = ImageGalleryManager.getInstance();
                break;
            case MIXED_FOR_ALBUM:
                galleryManager = MixedGalleryManager.getInstance();
                break;
        }

        return galleryManager;
    }

    /**
     * 버킷이 이미 로딩되어 있고 다시 로딩할 필요가 없는가?
     *
     * @return
     */
    public final boolean isLoadable() {
        // True once buckets exist and no reload was requested with loadPaused. While it holds,
        // loadBuckets does not fetch again.
        return !loadPaused && !CollectionUtils.isEmpty(getBucketKeys());
    }

    /**
     * 로딩 플래그 해제
     */
    public final void clearLoading() {
        loading.set(false);
    }

    /**
     * 버킷에 있는 아이템 조회
     *
     * @param bucket
     */
    public final List<GalleryItem> getItemsForBucket(GalleryBucketItem bucket) {
        // Returns a copy, so callers can iterate it while a reload clears and refills the map. An
        // unknown bucket gives an empty list, never null.
        synchronized (GalleryManagerBase.class) {
            List<GalleryItem> items = selectionsByBucket.get(bucket);
            return items != null ? new ArrayList<GalleryItem>(items) : new ArrayList<GalleryItem>();
        }
    }

    /**
     * 버킷 리스트 조회
     *
     * @return
     */
    public final Set<GalleryBucketItem> getBucketKeys() {
        synchronized (GalleryManagerBase.class) {
            // This is the map's live key view, not a copy. Later clears and reloads show through
            // it.
            return selectionsByBucket.keySet();
        }
    }

    /**
     * 버킷 초기화
     */
    public void clearBuckets() {
        synchronized (GalleryManagerBase.class) {
            selectionsByBucket.clear();
        }
    }

    /**
     * 버킷별 선택된 아이템 개수 갱신
     */
    public final void updateSelectionCounts() {
        synchronized (GalleryManagerBase.class) {
            for (Map.Entry<GalleryBucketItem, ArrayList<GalleryItem>> entry : selectionsByBucket.entrySet()) {
                GalleryBucketItem key = entry.getKey();
                List<GalleryItem> items = entry.getValue();

                // Matches use equals. An item listed twice in a bucket counts twice. The cost is
                // bucket size times selection size, for every bucket.
                int count = 0;
                for (GalleryItem item : items) {
                    for (GalleryItem selectedItem : selectedItems) {
                        if (item.equals(selectedItem)) {
                            count++;
                        }
                    }
                }

                key.selectionCount = count;
            }
        }
    }

    /**
     * Load all the buckets and items
     */
    public final void loadBuckets() {
        // Fetching is skipped while buckets are present, unless loadPaused asks for a reload, and
        // while another load is running.
        if (!isLoadable() && !loading.get()) {
            loading.set(true);
            new roboguice.util.SafeAsyncTask<Void>() {
                @Override
                public Void call() throws Exception {
                    try {
                        // fetch gallery items from devices -> [[Bucket1, [item1, item2, item3, ...]], [Bucket2, [item1, item2, item3, ...]]]
                        Map<GalleryBucketItem, List<GalleryItem>> buckets = GalleryManagerBase.this.fetchBuckets();

                        // The map is cleared and refilled under the lock, so readers never see it
                        // half built. Each list is copied so extraItems can be appended without
                        // changing the fetched list.
                        synchronized (GalleryManagerBase.class) {
                            // 기존 버킷에 담긴 items 초기화
                            selectionsByBucket.clear();
                            for (Map.Entry<GalleryBucketItem, List<GalleryItem>> bucketItems : buckets.entrySet()) {
                                // bucket별 item 리스트 매핑
                                selectionsByBucket.put(bucketItems.getKey(), new ArrayList<GalleryItem>(bucketItems.getValue()));
                            }
                        }

                        // id가 Long.MIN_VALUE인 버킷에 extraItems 추가
                        GalleryBucketItem extraInsert = null;
                        List<GalleryItem> items;
                        synchronized (GalleryManagerBase.class) {
                            for (Map.Entry<GalleryBucketItem, ArrayList<GalleryItem>> entry : selectionsByBucket.entrySet()) {
                                // Only the first bucket with id Long.MIN_VALUE gets extraItems. With
                                // no such bucket, extraInsert stays null, the lookup below yields null
                                // and nothing is added.
                                if (entry.getKey().id == Long.MIN_VALUE) {
                                    extraInsert = entry.getKey();
                                    break;
                                }
                            }

                            items = selectionsByBucket.get(extraInsert);

                            if (items != null) {
                                // Appends to the stored list itself, so the extra items appear in that
                                // bucket and are counted by updateSelectionCounts.
                                items.addAll(extraItems);
                            }
                        }

                        // 버킷별 선택된 아이템 개수 갱신
                        updateSelectionCounts();

                        return null;

                    } finally {
                        // Runs on success and on failure, so a failed fetch does not block later
                        // loads. It also consumes a pending reload request.
                        clearLoading();
                        loadPaused = false;
                    }
                }

                @Override
                protected void onSuccess(Void result) throws Exception {
                    EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GALLERY_LOADED));
                }

                @Override
                protected void onThrowable(final Throwable e) throws RuntimeException {
                    EventBus.getDefault().post(UIEvent.newEvent(UiEventType.GALLERY_LOAD_FAILED));
                }

            }.start();
        }
    }

    /**
     * abstract method for fetching media buckets
     *
     * @return The buckets with items in each
     */
    public abstract Map<GalleryBucketItem, List<GalleryItem>> fetchBuckets();

    /**
     * 최대 갤러리 가져오기 개수
     *
     * @return
     */
    public abstract int getMaxCount();

    /**
     * 값 복원
     *
     * @param savedInstanceState
     */
    public void restoreState(Bundle savedInstanceState) {
        // Restores only while selectedItems is null or empty. A non-empty list is kept as is.
        if (savedInstanceState != null && (selectedItems == null || selectedItems.isEmpty())) {
            selectedItems = (ArrayList<GalleryItem>) Parcels.unwrap(savedInstanceState.getParcelable("gallery_selected_items"));
            updateSelectionCounts();
        }
    }

    public void saveState(Bundle outState) {
        // This key must match the one read in restoreState. A copy is saved, so clearing the
        // selection when the screen is destroyed does not empty the saved one.
        outState.putParcelable("gallery_selected_items", Parcels.wrap(new ArrayList<GalleryItem>(selectedItems)));
    }

    /**
     * Matches by equals. Returns -1 when the item is not selected.
     */
    public final int indexOfItem(GalleryItem target) {
        for (int i = 0; i < selectedItems.size(); i++) {
            GalleryItem item = selectedItems.get(i);
            if (item.equals(target)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 선택된 아이템 추가
     *
     * @param item
     */
    public final void addItem(GalleryItem item) {
        // An item already selected (by equals) is ignored. Counts are recomputed only when the
        // list changes.
        boolean contained = false;
        for (GalleryItem selectedItem : selectedItems) {
            if (selectedItem.equals(item)) {
                contained = true;
                break;
            }
        }

        if (!contained) {
            selectedItems.add(item);
            updateSelectionCounts();
        }
    }

    /**
     * 선택된 아이템 삭제
     *
     * @param item
     */
    public final void removeItem(GalleryItem item) {
        // Removes only the first equal entry. Counts are recomputed only if something was removed.
        int found = -1;
        for (int i = 0; i < selectedItems.size(); i++) {
            GalleryItem selectedItem = selectedItems.get(i);
            if (selectedItem.equals(item)) {
                found = i;
                break;
            }
        }

        if (found >= 0) {
            selectedItems.remove(found);
            updateSelectionCounts();
        }
    }

    /**
     * 선택된 아이템 전체 삭제
     */
    public final void clearSelection() {
        selectedItems.clear();
        updateSelectionCounts();
    }

}
