/*
 * Shows one sticker pack as a grid of square thumbnails. reload keeps only downloaded sticker-type
 * tabs from the tab repository. loadPack copies a pack's resources into StickerAdapter, and a tap
 * hands the touched ItemResource to the listener. Thumbnails come from an in-memory LRU of decoded
 * bitmaps keyed by the built thumbnail URL. On a miss the image loader shows a placeholder while
 * BitmapLoadTask decodes the disk-cached file into the LRU for later getView calls. The chosen tab
 * id is saved under the preference key selected_sticker_tab.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.kakao.digital_item.DigitalItemManager;
import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.digital_item.model.ItemResource;
import com.kakao.digital_item.model.OwnedItem;
import com.kakao.group.R;
import com.kakao.group.io.preference.SharedPrefs;
import com.kakao.group.ui.widget.SquareImageView;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;
import com.kakao.itemstore.ItemStoreApi;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StickerGridLayout implements StickerPresenter {
    GridView grid;
    /**
     * Called directly on a tap, so setListener must run before the grid is touched.
     */
    StickerLayout.StickerListener listener;
    private final int type = 0;
    /**
     * 4 * 1024 * 1024 = 4,194,304 bytes of bitmap data.
     */
    private final int cacheSize = 4 * 1024 * 1024;
    private ArrayList<OwnedItem> packs;
    /**
     * Kept by reload, loadPack and saveSelectedTab; getSelectedTab reads the preference instead of
     * this field.
     */
    private String selectedTab;
    private StickerAdapter gridAdapter;
    /**
     * sizeOf is overridden to return bitmap bytes, so cacheSize caps the total bytes held, not the
     * number of bitmaps.
     */
    private LruCache<String, Bitmap> bitmapCache;
    /**
     * Guards bitmapCache, which getView reads on the UI thread while BitmapLoadTask writes from a
     * background thread.
     */
    private final Object lock = new Object();
    private boolean loaded = true;

    public StickerGridLayout(View rootView) {
        this.selectedTab = new String();
        grid = (GridView) rootView.findViewById(R.id.vg_emoticon_grid);
        grid.setEmptyView(rootView.findViewById(android.R.id.empty));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ItemResource itemResource = (ItemResource) grid.getAdapter().getItem(position);
                listener.onStickerSelected(itemResource);
            }
        });
        this.gridAdapter = new StickerAdapter(rootView.getContext());
        grid.setAdapter(gridAdapter);
        reload();
        if (bitmapCache == null) {
            // A bitmap with 400 row bytes and 100 rows counts as 40,000 bytes, so about 104 such
            // thumbnails fit before the least recently used ones are evicted.
            bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };
        }
    }

    @Override
    public final void selectSticker(final ItemResource sticker) {
    }

    @Override
    public final void loadPack(final Context context, final OwnedItem pack, final int position) {
        if (pack == null) {
            gridAdapter.setItems(new ArrayList<ItemResource>());
            gridAdapter.notifyDataSetInvalidated();
            return;
        }
        DigitalItemManager.getInstance();
        // Resources come from the repository's copy of the pack. If its id is not found, the first
        // repository tab is shown instead, and an empty repository makes get(0) throw.
        OwnedItem item = DigitalItemManager.getTabRepository().findById(pack.itemId);
        if (item == null) {
            DigitalItemManager.getInstance();
            List<OwnedItem> tabs = DigitalItemManager.getTabRepository().getItems();
            item = tabs.get(0);
        }
        List<ItemResource> resources = item.getInfo().getResources();
        gridAdapter.setItems(resources);
        gridAdapter.notifyDataSetInvalidated();
        // Records the requested id even when the fallback tab was shown.
        selectedTab = pack.itemId;
    }

    @Override
    public final void release() {
    }

    @Override
    public final void setListener(StickerLayout.StickerListener listener) {
        this.listener = listener;
    }

    @Override
    public final List<OwnedItem> getPacks() {
        return packs;
    }

    @Override
    public final void saveSelectedTab(String tabItemId) {
        // getSelectedTab returns null until this has stored a value.
        selectedTab = tabItemId;
        SharedPrefs.getInstance().setString("selected_sticker_tab", tabItemId);
    }

    @Override
    public final int getSelectedTabIndex() {
        return 0;
    }

    @Override
    public final String getSelectedTab() {
        return SharedPrefs.getInstance().getString("selected_sticker_tab", null);
    }

    @Override
    public final void reload() {
        // A new list each call, so a list returned earlier by getPacks keeps its old contents;
        // selectedTab moves to the first match and is left as is when nothing matches.
        packs = new ArrayList<OwnedItem>();
        DigitalItemManager.getInstance();
        for (OwnedItem tab : DigitalItemManager.getTabRepository().getItems()) {
            if (tab.downloaded && ItemStoreApi.ItemType.STICKER.code.equals(tab.getInfo().getResourceType())) {
                packs.add(tab);
            }
        }
        if (packs.size() > 0) {
            selectedTab = packs.get(0).itemId;
        }
    }

    @Override
    public final int getLayoutType() {
        return type;
    }

    /**
     * Stores only when the URL is absent, so the first bitmap put for a URL stays until evicted.
     */
    public final synchronized void putCachedBitmap(String url, Bitmap bitmap) {
        synchronized (lock) {
            if (bitmapCache != null) {
                if (bitmapCache.get(url) == null) {
                    bitmapCache.put(url, bitmap);
                }
            }
        }
    }

    public final Bitmap getCachedBitmap(String id) {
        synchronized (lock) {
            // Null on a miss or before the cache is built.
            return bitmapCache != null ? bitmapCache.get(id) : null;
        }
    }

    /**
     * Keeps its own list: setItems clears it and copies in the given items, which then need a
     * notify call to appear.
     */
    public class StickerAdapter extends BaseAdapter {
        final List<ItemResource> items = new ArrayList<ItemResource>();
        private Context context;
        private int columnWidth;

        public StickerAdapter(Context context) {
            this.context = context;
        }

        public final void setItems(List<ItemResource> items) {
            this.items.clear();
            this.items.addAll(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        private ItemResource getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView thumb;
            if (convertView == null) {
                thumb = new SquareImageView(context);
                GridView grid = (GridView) parent;
                AbsListView.LayoutParams lp;
                // Before the grid is measured a new cell only matches the parent width; once it is
                // measured, one square size is computed and reused for every later new cell.
                if (grid.getMeasuredWidth() == 0) {
                    lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    if (columnWidth == 0) {
                        // Three columns share the inner width less two 15 dp gaps: with a 1080 px
                        // width, no padding and 15 dp = 45 px, (1080 - 90) / 3 = 330 px.
                        columnWidth = (grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight() - 2 * DisplayUtils.dpToPx(15.0F)) / 3;
                    }
                    lp = new AbsListView.LayoutParams(columnWidth, columnWidth);
                }
                thumb.setLayoutParams(lp);
                thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                thumb = (ImageView) convertView;
            }
            ImageLoaderImpl.InstanceHolder.getInstance();
            String cacheKey = ImageLoaderImpl.buildUrl(getItemAt(position).thumbnailUrl);
            Bitmap bitmap = getCachedBitmap(cacheKey);
            // The task does not refresh this view; its decoded bitmap is only used by a later
            // getView for the same URL.
            if (bitmap == null) {
                ImageLoaderImpl.InstanceHolder.getInstance().loadWithPlaceholder(thumb, getItemAt(position).thumbnailUrl);
                new BitmapLoadTask().execute(cacheKey);
            } else {
                thumb.setImageBitmap(bitmap);
                putCachedBitmap(cacheKey, bitmap);
            }
            return thumb;
        }
    }

    /**
     * Decodes a thumbnail's disk-cached file at full size into the LRU and returns nothing,
     * touching no view. Each miss starts a new task, and putCachedBitmap keeps the first result
     * when two tasks decode the same URL.
     */
    class BitmapLoadTask extends AsyncTask<String, Void, Object> {
        @Override
        protected Object doInBackground(String... params) {
            String url = params[0];
            File cached = ImageLoader.getCachedFile(url);
            Bitmap decoded = null;
            if (cached != null && cached.exists()) {
                decoded = BitmapFactory.decodeFile(cached.getAbsolutePath());
            }
            if (decoded != null) {
                putCachedBitmap(url, decoded);
            }
            return null;
        }
    }
}
