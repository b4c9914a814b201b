/*
 * Builds the image editor screen: a pager of images to edit, a sliding panel of filter thumbnails,
 * and four tool buttons whose small listener classes call back into this layout. setEditInfos must
 * run before anything else, because it supplies the adapter's list, creates one thumbnail per
 * FilterType and, for several images, follows page changes. Showing the panel loads a small
 * thumbnail of the current image, and FilterPreviewListener renders every filter from it into the
 * items. The selected page is kept in currentPosition and in filterListLayout's tag, and preview
 * work for any other page is dropped.
 */
package com.kakao.group.ui.layout.image_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.filter.FilterTask;
import com.kakao.group.filter.FilterType;
import com.kakao.group.ui.layout.BaseLayout;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.ImageUtils;
import com.kakao.group.util.ViewUtils;
import com.kakao.group.util.log.Logger;

import java.io.File;
import java.util.ArrayList;

public class ImageEditorLayout extends BaseLayout implements EditPagerAdapter.FilterDoneListener {
    /**
     * Margin in pixels, 80dp, that selectFilter keeps between the selected filter item and either
     * edge of the visible scroll window.
     */
    private static final int FILTER_ITEM_WIDTH = DisplayUtils.dpToPx(80.0F);

    public interface ImageEditorListener {
        public void onCropRequested(EditInfo editInfo, int position);

        public void onStickerRequested(EditInfo editInfo, int position);

        public void onStickerImageExists();

        public void onPageSelected(int position);
    }

    /**
     * Width and height in pixels of the square thumbnail loaded for filter previews, read from a
     * dimension resource in the constructor.
     */
    private int previewSize;

    public LinearLayout filterListLayout;
    public HorizontalScrollView filterScrollView;
    public ViewPager pager;
    ViewGroup filterContainer;
    private TextView unsupportedText;

    private ImageView filterButton;
    private ImageView rotateButton;
    private ImageView cropButton;
    private ImageView stickerButton;
    /**
     * The four tool buttons, enabled and disabled together; they start disabled and are enabled by
     * setEditInfos only when it gets a non-empty list.
     */
    private View[] toolButtons;

    public EditPagerAdapter adapter;
    /**
     * Most recently posted delayed preview rebuild. A page change marks it cancelled and removes
     * it from the scroll view's queue before posting a new one.
     */
    public DelayedPreviewTask pendingPreviewTask;
    public ImageEditorListener listener;

    /**
     * Page the filter previews belong to. Only the page change listener changes it, and that
     * listener is added only for more than one image, so with a single image it stays 0.
     */
    private int currentPosition = 0;

    /**
     * Inflates the layout, looks up its views, disables the tools and attaches the click listeners
     * and the pager adapter. The adapter reports filter outcomes back through onFilterResult.
     */
    public ImageEditorLayout(Context context, ImageEditorListener listener) {
        super(context, R.layout.layout_image_editor);
        this.listener = listener;

        filterButton = (ImageView) findView(R.id.iv_filter);
        rotateButton = (ImageView) findView(R.id.iv_rotate);
        cropButton = (ImageView) findView(R.id.iv_crop);
        stickerButton = (ImageView) findView(R.id.iv_sticker);

        toolButtons = new View[] { filterButton, rotateButton, cropButton, stickerButton };
        disableToolButtons();

        pager = (ViewPager) findView(R.id.vp_page);
        filterContainer = (ViewGroup) findView(R.id.vg_filter_container);
        filterScrollView = (HorizontalScrollView) findView(R.id.sv_filters);
        unsupportedText = (TextView) findView(R.id.tv_filter_not_supported);
        filterListLayout = (LinearLayout) findView(R.id.vg_filters);

        rotateButton.setOnClickListener(RotateClickListener.create(this));
        filterButton.setOnClickListener(FilterToggleClickListener.create(this));
        cropButton.setOnClickListener(StickerClickListener.create(this));

        adapter = new EditPagerAdapter(rootView.getContext());
        adapter.listener = this;

        pager.setAdapter(adapter);
        pager.setPageMargin(DisplayUtils.dpToPx(16.0F));
        pager.setCurrentItem(0);

        stickerButton.setOnClickListener(AdjustClickListener.create(this));

        previewSize = context.getResources().getDimensionPixelSize(R.dimen.image_editor_filter_preview_iv_size);
    }

    /**
     * Does nothing for a null or empty list. Otherwise it gives the adapter the list and a new
     * page array of the same size, appends one FilterItemView per FilterType sharing a single
     * click listener, and enables the tools.
     */
    public final void setEditInfos(ArrayList<EditInfo> editInfos, int position) {
        if (!CollectionUtils.isEmpty(editInfos)) {
            EditPagerAdapter pagerAdapter = adapter;
            pagerAdapter.editInfos = editInfos;
            pagerAdapter.pages = new ImageEditPage[pagerAdapter.editInfos.size()];
            pagerAdapter.notifyDataSetChanged();

            View.OnClickListener itemClickListener = FilterItemClickListener.create(this);
            for (FilterType type : FilterType.values()) {
                FilterItemView filterItemView = new FilterItemView(rootView.getContext(), type);
                filterItemView.setOnClickListener(itemClickListener);
                filterListLayout.addView(filterItemView);
            }
            enableToolButtons();

            // Only a multi-image list gets a page change listener; with one image the panel is
            // simply shown.
            if (editInfos.size() > 1) {
                pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public final void onPageSelected(final int position) {
                        currentPosition = position;
                        filterListLayout.setTag(currentPosition);

                        if (pendingPreviewTask != null) {
                            pendingPreviewTask.cancelled = true;
                            filterScrollView.removeCallbacks(pendingPreviewTask);
                        }

                        if (filterContainer.getVisibility() == View.VISIBLE) {
                            if (adapter.editInfos.get(position).isEditable()) {
                                enableToolButtons();

                                // previews are rebuilt at once when the list was hidden, else after a short delay
                                int delay = unsupportedText.getVisibility() == View.VISIBLE ? 0 : 900;
                                unsupportedText.setVisibility(View.GONE);
                                filterScrollView.setVisibility(View.VISIBLE);
                                // Remembered so the next page change, or hiding the panel, can
                                // remove it before it runs.
                                pendingPreviewTask = new DelayedPreviewTask(position);
                                filterScrollView.postDelayed(pendingPreviewTask, delay);
                            } else {
                                disableToolButtons();

                                unsupportedText.setVisibility(View.VISIBLE);
                                filterScrollView.setVisibility(View.GONE);
                            }
                        }

                        // Stickers are shown only when getPageAt returns a page for this position.
                        ImageEditPage page = adapter.getPageAt(position);
                        if (page != null) {
                            page.showStickers();
                        }

                        // Called without a null check, so a multi-image list needs a non-null
                        // listener.
                        listener.onPageSelected(position);
                    }
                });

                // Showing the panel first refreshes the pager's current item; moving to a
                // different requested position afterwards goes through the listener above.
                setFilterVisible(true);

                pager.setCurrentItem(position, true);
            } else {
                setFilterVisible(true);
            }
        }
    }

    /**
     * Sets the container's visibility at once and animates only when the visible state actually
     * changes. Any animator kept in the container's tag is cancelled, and a slide is queued
     * through runOnPreDraw on the scroll view. Showing then refreshes previews for the current
     * page, and hiding removes the queued rebuild. For example, passing true while the panel is
     * already visible skips the slide but still refreshes.
     */
    public final void setFilterVisible(boolean visible) {
        boolean animationNeeded = visible != (filterContainer.getVisibility() == View.VISIBLE);

        filterButton.setSelected(visible);
        if (visible) {
            filterContainer.setVisibility(View.VISIBLE);
        } else {
            filterContainer.setVisibility(View.GONE);
        }

        if (animationNeeded) {
            final View v = filterContainer;

            // a running animator is kept in the view's tag
            if (v.getTag() != null) {
                ((com.nineoldandroids.view.ViewPropertyAnimator) v.getTag()).cancel();
            }

            // SlideAnimationRunnable reads the container's height as its slide distance when it
            // runs.
            ViewUtils.runOnPreDraw(filterScrollView, SlideAnimationRunnable.create(this, visible, v));
        }
        if (visible) {
            refreshPage(pager.getCurrentItem());
        } else {
            // Only removes the rebuild from the scroll view's queue; pendingPreviewTask keeps its
            // value.
            filterScrollView.removeCallbacks(pendingPreviewTask);
        }
    }

    /**
     * For a non-editable image it hides the list, shows the unsupported message and disables the
     * filter button. For an editable one it loads the thumbnail at previewSize square through
     * Glide, and FilterPreviewListener then builds the previews. The load happens only when a
     * thumbnail path exists and the list tag is unset or equals this position, so refreshing a
     * page other than the last selected one loads nothing.
     */
    public final void refreshPage(final int position) {
        final EditInfo info = getInfo(position);
        if (!info.isEditable()) {
            filterScrollView.setVisibility(View.GONE);
            unsupportedText.setVisibility(View.VISIBLE);
            filterButton.setEnabled(false);
        } else {
            unsupportedText.setVisibility(View.GONE);
            filterScrollView.setVisibility(View.VISIBLE);
            filterButton.setEnabled(true);

            if (!TextUtils.isEmpty(info.getThumbnailImagePath())
                    && (filterListLayout.getTag() == null || (Integer)filterListLayout.getTag() == position)) {
                ImageUtils.createGlideRequest(rootView.getContext(), new File(info.getThumbnailImagePath()), new FilterPreviewListener(position, info),
                        null).into(previewSize, previewSize);
            }
        }
    }

    /**
     * Applies a filter to the pager's current page and highlights its thumbnail. The early return
     * compares against the info at currentPosition, while the change itself goes to the page at
     * pager.getCurrentItem(). ORIGINAL clears the filtered path and reloads the original through
     * originalLoadListener. Any other type normally clears the filtered path and reloads the
     * original through filterLoadListener.
     */
    public final void selectFilter(FilterType type) {
        EditInfo info = getInfo(currentPosition);
        int screenWidth = DisplayUtils.getScreenWidth();
        int scrollX = filterScrollView.getScrollX();
        // The visible window is taken as scrollX up to scrollX plus the screen width.
        int scrollEndX = scrollX + screenWidth;

        if (info.getFilterType() == type) return;

        ImageEditPage page = adapter.getPageAt(pager.getCurrentItem());
        FilterType prevType = page.editInfo.getFilterType();
        page.editInfo.setFilterType(type);

        if (type == FilterType.ORIGINAL) {
            page.editInfo.setFilteredImagePath(null);
            page.loadBitmap(page.editInfo.getOriginalImageFilePath(), page.originalLoadListener);
        } else {
            // Reuses an existing filtered file only when the page's own previous type already
            // equals the new type.
            if (prevType == type && !TextUtils.isEmpty(page.editInfo.getFilteredImagePath())) {
                page.loadBitmap(page.editInfo.getFilteredImagePath(), page.originalLoadListener);
            } else {
                page.editInfo.setFilteredImagePath(null);
                page.loadBitmap(page.editInfo.getOriginalImageFilePath(), page.filterLoadListener);
            }
        }

        // Stops at the first missing child, so it visits at most as many items as there are filter
        // types.
        for (int i = 0; i < FilterType.values().length; i++) {
            FilterItemView child = (FilterItemView) filterListLayout.getChildAt(i);
            if (child == null) break;

            boolean selected = child.getFilterType() == type;
            child.setSelected(selected);
            if (selected) {
                int startX = child.getLeft();
                int endX = child.getRight();

                // Scrolls so the selected item sits FILTER_ITEM_WIDTH from the nearer edge.
                // Example with a width of 240: scrollX 1000 and left 1100 give 100 < 240, so it
                // scrolls by -(240 - 1100 + 1000) = -140. With a 1080 screen, scrollEndX is 2080;
                // a right edge of 1950 gives 130 < 240, so it scrolls by 1950 + 240 - 2080 = 110.
                if (startX - scrollX < FILTER_ITEM_WIDTH) {
                    filterScrollView.smoothScrollBy(-(FILTER_ITEM_WIDTH - startX + scrollX), 0);
                } else if (scrollEndX - endX < FILTER_ITEM_WIDTH) {
                    filterScrollView.smoothScrollBy(endX + (FILTER_ITEM_WIDTH - scrollEndX), 0);
                }
            }
        }
    }

    /**
     * When a filter fails, the selection falls back to ORIGINAL, which reloads the unfiltered
     * image and highlights that thumbnail.
     */
    @Override
    public final void onFilterResult(boolean success) {
        if (!success) {
            selectFilter(FilterType.ORIGINAL);
        }
    }

    private void enableToolButtons() {
        for (int i = 0; i < toolButtons.length; i++) {
            toolButtons[i].setEnabled(true);
        }
    }

    private void disableToolButtons() {
        for (int i = 0; i < toolButtons.length; i++) {
            toolButtons[i].setEnabled(false);
        }
    }

    /**
     * Needs the list from setEditInfos; a position outside it makes ArrayList.get throw.
     */
    private EditInfo getInfo(int position) {
        return adapter.editInfos.get(position);
    }

    /**
     * Glide callback for one page's preview thumbnail, which is dropped unless that page is still
     * current. It first resets every item to its placeholder and clears its cacheKey. It then
     * marks the item that matches the page's filter and fills each item from a cached filtered
     * bitmap, or else from a FilterTask that renders this bitmap with the item's filter.
     */
    private class FilterPreviewListener implements com.bumptech.glide.request.RequestListener {
        final EditInfo info;
        final int position;

        private FilterPreviewListener(int position, EditInfo info) {
            this.position = position;
            this.info = info;
        }

        @Override
        public boolean onResourceReady(final Object object, Object sourceFile, com.bumptech.glide.request.target.Target target, boolean isFromMemoryCache, boolean isFirstResource) {
            Bitmap bitmap = (Bitmap) object;
            File source = (File) sourceFile;

            if (bitmap != null && position == currentPosition) {
                FilterType filterType = info.getFilterType();

                int filterCount = FilterType.values().length;
                FilterItemView[] filterItemViews = new FilterItemView[filterCount];

                for (int i = 0; i < filterCount; i++) {
                    // Both loops check the page again for every item; the first returns and the
                    // second breaks once the page has changed.
                    if (position != currentPosition) return false;

                    filterItemViews[i] = (FilterItemView) filterListLayout.getChildAt(i);
                    if (filterItemViews[i] != null) {
                        filterItemViews[i].imageView.setImageDrawable(filterItemViews[i].placeholder);
                        filterItemViews[i].cacheKey = null;
                    }
                }

                for (int i = 0; i < filterCount; i++) {
                    if (position != currentPosition) break;

                    FilterItemView item = (FilterItemView) filterListLayout.getChildAt(i);
                    if (item != null) {
                        boolean selected = item.getFilterType() == filterType;
                        item.setSelected(selected);

                        String path = source.getAbsolutePath();
                        if (!TextUtils.equals(item.cacheKey, path)) {
                            // An unfinished render is cancelled before the item is pointed at the
                            // new source path.
                            if (item.loadingTask != null && !item.loadingTask.isDone()) {
                                item.loadingTask.cancel(true);
                            }

                            item.cacheKey = path;

                            // Looked up under the key that filterCacheKey derives from the source
                            // path.
                            Bitmap cachedBitmap = ImageLoader.getBitmapFromCache(item.filterCacheKey(path));
                            if (cachedBitmap != null) {
                                item.imageView.setImageBitmap(cachedBitmap);
                            } else {
                                if (bitmap != null) {
                                    // The task is kept on the item so a later preview load can
                                    // cancel it if it has not finished.
                                    item.loadingTask = FilterTask.create(bitmap, item.filterType).submit(item);
                                }
                            }
                        }

                        // Scrolls the list so the selected item's left edge is at the start of the
                        // view.
                        if (selected) {
                            filterScrollView.smoothScrollTo(filterListLayout.getChildAt(i).getLeft(), 0);
                        }
                    }
                }
            }
            // Returning false lets Glide go on to deliver the bitmap to its target.
            return false;
        }

        @Override
        public final boolean onException(Exception e, Object model, com.bumptech.glide.request.target.Target target, boolean isFirstResource) {
            // Only logs the failure; no item is changed.
            Logger.error("failed to update filter preview", e);
            return false;
        }
    }

    /**
     * Runs on the scroll view's queue to rebuild one page's previews. A cancelled task skips the
     * rebuild. In either case it clears pendingPreviewTask only if that still refers to its own
     * position, so a newer task for another page stays.
     */
    public class DelayedPreviewTask implements Runnable {
        final int position;
        public boolean cancelled = false;

        DelayedPreviewTask(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            if (!cancelled) {
                refreshPage(position);
            }
            if (pendingPreviewTask != null && pendingPreviewTask.position == position) {
                pendingPreviewTask = null;
            }
        }
    }
}
