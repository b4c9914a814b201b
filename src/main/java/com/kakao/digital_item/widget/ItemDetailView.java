/*
 * Shows one store item's detail page: a header with icon, title and duration, a pager of preview
 * content with a dot indicator, and a purchase area whose buttons swap places with a download
 * progress bar. ItemInfoCallback fills itemDetailInfo and then calls showHeader,
 * setDetailContentLayout and updateDownloadState in that order; the last two read itemDetailInfo
 * and need it non-null. While attached to a window, the view listens to the DownloadManager for
 * its item, and the DownloadListener callbacks switch between the purchase area and the progress
 * bar. A tap on an emoticon opens a preview anchored at the tapped spot over a dimming view, and
 * swipes on the info area are reported through LayoutMotionListener.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.digital_item.DigitalItemManager;
import com.kakao.digital_item.adapter.ContentPagerAdapter;
import com.kakao.digital_item.adapter.EmoticonPagerAdapter;
import com.kakao.digital_item.adapter.ThemePagerAdapter;
import com.kakao.digital_item.download.DownloadListener;
import com.kakao.digital_item.download.DownloadManager;
import com.kakao.digital_item.image.ImageLoader;
import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.digital_item.model.ItemResource;
import com.kakao.digital_item.model.OwnedItem;
import com.kakao.group.R;
import com.kakao.group.util.LogHelper;
import com.kakao.itemstore.ItemStoreApi;
import com.kakao.itemstore.data.CategoryItem;
import com.kakao.itemstore.data.ItemDetail;

public class ItemDetailView extends FrameLayout implements View.OnTouchListener, DownloadListener {
    public String itemId;
    ItemStoreApi.ItemKind itemType;
    private String referrer;
    public boolean isPreviewEnabled;

    DownloadManager itemDownloadService;
    private String entryPoint;

    /**
     * Last page selected in the pager. It is applied again when the content is rebuilt, so the
     * pager reopens on the same page.
     */
    private int currentPageIndex;

    private TextView titleView;
    private TextView durationView;
    private View contentLayout;

    ViewPagerIndicator indicator;
    StoreViewPager contentsPager;
    private ImageView iconImage;

    View purchaseLayout;
    Button downloadButton;
    private DetailDownloadProgressBar progressBar;
    Button giftButton;

    private RelativeEmoticonView emoticonPreview;
    private View toneDownView;
    /**
     * Emoticon cell currently hidden behind the open preview. It is made visible again whenever
     * the preview is dismissed or another cell is tapped.
     */
    private View selectedEmoticonView;
    /**
     * Time in milliseconds of the last accepted emoticon tap. Taps that arrive within 150 ms of it
     * are dropped.
     */
    private long lastPreviewTime;

    /**
     * Set by ItemInfoCallback. It is null when loading failed or when the detail had neither a
     * title nor an icon URL.
     */
    ItemDetail itemDetailInfo;
    public String errorMessage;

    private OnClickListener downloadClickListener;
    private OnClickListener giftClickListener;
    private DetailDownloadProgressBar.CancelListener cancelListener;
    private ContentPagerAdapter.OnRelatedClickListener relatedItemListener;

    /**
     * Position of the last ACTION_DOWN on the info area. It is compared with the release position
     * to detect swipes.
     */
    private int touchDownX;
    private int touchDownY;

    private Animation fadeInAnimation;

    private LayoutMotionListener motionListener;

    /**
     * Recomputed by updateDownloadState. When the download button label is chosen, hasUpdate wins
     * over downloadComplete.
     */
    boolean hasUpdate;
    boolean downloadComplete;

    /**
     * Receives swipe gestures detected on the info area; see onTouch for the 30-pixel threshold.
     */
    public interface LayoutMotionListener {
        void onSwipeLeft();
        void onSwipeRight();
        void onSwipeUp();
        void onSwipeDown();
    }

    public ItemDetailView(final Context context,
                          final String itemId,
                          final ItemStoreApi.ItemKind itemType,
                          final String referrer,
                          final boolean isPreviewEnabled,
                          final DownloadManager itemDownloadService,
                          final String entryPoint) {
        super(context);
        this.itemId = itemId;
        this.itemType = itemType;
        this.referrer = referrer;
        this.isPreviewEnabled = isPreviewEnabled;
        this.itemDownloadService = itemDownloadService;
        this.entryPoint = entryPoint;

        // Inflates the layout into this view, so the lookups below find children of this view;
        // they must come after it.
        inflate(this.getContext(), R.layout.detail_flipper_contents, this);
        // Only the info area reports touches for swipe detection.
        this.findViewById(R.id.info_layout).setOnTouchListener(this);
        this.titleView = (TextView) this.findViewById(R.id.title);
        this.durationView = (TextView) this.findViewById(R.id.duration);
        this.contentLayout = this.findViewById(R.id.content_layout);
        this.indicator = (ViewPagerIndicator) this.findViewById(R.id.indicator);
        this.contentsPager = (StoreViewPager) this.findViewById(R.id.contents_pager);
        this.iconImage = (ImageView) this.findViewById(R.id.icon_image);

        this.purchaseLayout = this.findViewById(R.id.purchase_layout);
        this.downloadButton = (Button) this.findViewById(R.id.download_button);
        this.progressBar = (DetailDownloadProgressBar) this.findViewById(R.id.progress_bar);
        this.giftButton = (Button) this.findViewById(R.id.gift_button);
        this.toneDownView = this.findViewById(R.id.tone_down_view);
        this.emoticonPreview = (RelativeEmoticonView) this.findViewById(R.id.emoticon_preview_layout);

        // Tapping the preview dismisses it together with the dimming view and shows the hidden
        // emoticon cell again.
        this.emoticonPreview.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(GONE);
                toneDownView.setVisibility(GONE);
                if (selectedEmoticonView != null) {
                    selectedEmoticonView.setVisibility(VISIBLE);
                }
            }
        });
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar replaces the purchase area at once, before the listener starts
                // anything. If the download is canceled or fails, onCanceled or onFailed brings
                // the purchase area back.
                purchaseLayout.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);

                if (downloadClickListener != null) {
                    downloadClickListener.onClick(v);
                }
            }
        });
        // Button and cancel events go to listeners that are read at click time. They can be set
        // through the setters at any time, and events are ignored while they are null.
        giftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (giftClickListener != null) {
                    giftClickListener.onClick(v);
                }
            }
        });
        progressBar.setOnCancelClickListener(new DetailDownloadProgressBar.CancelListener() {
            @Override
            public void onCancel() {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });

        // Loaded once and reused each time a preview opens.
        this.fadeInAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.scale_fade_in);
    }

    /**
     * Refreshes the purchase area (download/update/gift buttons) from the current item detail
     * and the download state, and shows the progress if a download is running.
     */
    void updateDownloadState() {
        // The downloaded state counts only for emoticons. For other kinds, downloadComplete stays
        // false here, so their button keeps the download label.
        this.downloadComplete = this.itemDownloadService.isDownloaded(this.itemId)
                && this.itemType == ItemStoreApi.ItemKind.EMOTICON;
        this.hasUpdate = false;

        // If the owned copy of this item reports an update, the button switches to the update
        // label even when the item is already downloaded.
        final OwnedItem ownedItem = DigitalItemManager.getTabRepository().findById(this.itemId);
        if (ownedItem != null && ownedItem.getInfo().isUpdated()) {
            this.hasUpdate = true;
        }

        this.purchaseLayout.setVisibility(VISIBLE);

        // The gift button appears only when both its label and the gift URL are non-empty.
        final String giftLabel = this.itemDetailInfo.giftButtonLabel;
        if (!TextUtils.isEmpty(giftLabel) && !TextUtils.isEmpty(this.itemDetailInfo.giftUrl)) {
            this.giftButton.setVisibility(VISIBLE);
            this.giftButton.setText(giftLabel);
        } else {
            this.giftButton.setVisibility(GONE);
        }

        // Label priority is update, then download, then complete. The complete state also greys
        // the text and disables the button.
        if (this.hasUpdate) {
            this.downloadButton.setText(R.string.label_for_sticker_update);
            this.downloadButton.setEnabled(true);
        } else if (!this.downloadComplete) {
            this.downloadButton.setText(R.string.label_for_sticker_download);
            this.downloadButton.setEnabled(true);
        } else {
            this.downloadButton.setText(R.string.label_for_sticker_download_complete);
            this.downloadButton.setTextColor(this.getContext().getResources().getColor(R.color.group_list));
            this.downloadButton.setEnabled(false);
        }

        // If this item is already in the download queue, its current byte counts are replayed
        // through onProgress, so the progress bar replaces the purchase area.
        if (this.itemDownloadService.isQueued(this.itemId)) {
            this.onProgress(this.itemId, this.itemDownloadService.getDownloadedBytes(this.itemId), this.itemDownloadService.getTotalBytes(this.itemId));
        }
    }

    public final void showHeader(final String title, final String thumbnailUrl, final String duration) {
        final Resources resources = this.getResources();

        // Icon loading is skipped for an empty URL, which leaves whatever the image view already
        // held.
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            ImageLoaderImpl.InstanceHolder.getInstance().loadWithPlaceholder(this.iconImage, thumbnailUrl);
        }
        this.titleView.setText(title);

        resources.getColor(R.color.emoticon_header_count);
        // Themes get their own indicator dot drawable, and every other kind uses the emoticon one.
        // The drawable must be set before setPageCount builds the dots.
        int resource = R.drawable.detail_emoticon_indicator_drawable;
        if (itemType == ItemStoreApi.ItemKind.THEME) {
            resources.getColor(R.color.theme_header_count);
            resource = R.drawable.detail_theme_indicator_drawable;
        }

        this.indicator.setIndicatorResource(resource);
        this.durationView.setText(duration);
    }

    /**
     * Extracts a package name from a market buy URL for non-emoticon items. It returns null for
     * emoticons, for blank URLs and for URLs without the market prefix.
     */
    public String getThemePackageName() {
        String packageName = null;
        if (this.itemDetailInfo.itemType != ItemStoreApi.ItemKind.EMOTICON) {
            String piUrl = this.itemDetailInfo.buyUrl;
            if (!org.apache.commons.lang3.StringUtils.isBlank(piUrl)) {
                if (piUrl.startsWith("market://details?id=")) {
                    int index = piUrl.indexOf("&");
                    if (index < 0) {
                        index = piUrl.length();
                    }
                    packageName = piUrl.substring(20, index);
                }
            }
        }
        return packageName;
    }

    /**
     * Builds the preview pager for the current itemDetailInfo. Emoticons get an
     * EmoticonPagerAdapter with tap previews and other kinds a ThemePagerAdapter; when there are
     * no previews, the pager is emptied instead.
     */
    final void setDetailContentLayout(final ImageLoader imageLoader) {
        if (this.itemDetailInfo.previewCount > 0) {
            ContentPagerAdapter pagerAdapter;
            if (this.itemType == ItemStoreApi.ItemKind.EMOTICON) {
                pagerAdapter = new EmoticonPagerAdapter(this.getContext(), this.itemDetailInfo, imageLoader);
                ((EmoticonPagerAdapter) pagerAdapter).listener = new EmoticonPagerAdapter.OnEmoticonClickListener() {
                    @Override
                    public void onEmoticonClick(final View view, final int x, final int y, final ItemResource.ResourceType type, final int index, final String imageUrl, final String soundUrl) {
                        // Taps within 150 ms of the last accepted one are ignored. For example,
                        // taps at 1000 ms and 1100 ms open only one preview.
                        if (System.currentTimeMillis() - ItemDetailView.this.lastPreviewTime > 150L) {
                            ItemDetailView.this.lastPreviewTime = System.currentTimeMillis();

                            final ItemResource itemResource = ItemResource.ofRemote(type, ItemDetailView.this.itemId, index, imageUrl, soundUrl);

                            // Switching to another emoticon first restores the cell that was
                            // hidden before.
                            if (ItemDetailView.this.selectedEmoticonView != null && ItemDetailView.this.selectedEmoticonView != view) {
                                ItemDetailView.this.selectedEmoticonView.setVisibility(VISIBLE);
                            }

                            ItemDetailView.this.selectedEmoticonView = view;
                            ItemDetailView.this.toneDownView.setVisibility(VISIBLE);
                            // INVISIBLE rather than GONE keeps the cell's space in the grid while
                            // the preview stands in for it.
                            ItemDetailView.this.selectedEmoticonView.setVisibility(INVISIBLE);

                            final RelativeEmoticonView v = ItemDetailView.this.emoticonPreview;
                            // x and y are relative to the pager, so adding the pager's left and
                            // top gives a point in its parent's coordinates. For example, a pager
                            // left of 16 and an x of 40 give an anchorX of 56. The content
                            // layout's size bounds the preview.
                            final int anchorX = ItemDetailView.this.contentsPager.getLeft() + x;
                            final int anchorY = ItemDetailView.this.contentsPager.getTop() + y;
                            final int maxWidth = ItemDetailView.this.contentLayout.getWidth();
                            final int maxHeight = ItemDetailView.this.contentLayout.getHeight();

                            v.anchorView = view;
                            v.anchorX = anchorX;
                            v.anchorY = anchorY;
                            v.maxWidth = maxWidth;
                            v.maxHeight = maxHeight;
                            // Makes the preview lay itself out again with the new anchor and
                            // bounds.
                            v.requestLayout();

                            ItemDetailView.this.emoticonPreview.setVisibility(VISIBLE);
                            ItemDetailView.this.emoticonPreview.startAnimation(ItemDetailView.this.fadeInAnimation);
                            ItemDetailView.this.emoticonPreview.setEmoticonResource(itemResource);
                            // When the preview hides itself, the same cleanup as a tap on it runs,
                            // and each step runs only if it is still needed.
                            ItemDetailView.this.emoticonPreview.setOnAutoHidingListener(new EmoticonPreviewLayout.AutoHidingListener() {
                                @Override
                                public void onHidden() {
                                    if (ItemDetailView.this.emoticonPreview.getVisibility() == VISIBLE) {
                                        ItemDetailView.this.emoticonPreview.setVisibility(GONE);
                                    }

                                    if (ItemDetailView.this.toneDownView.getVisibility() == VISIBLE) {
                                        ItemDetailView.this.toneDownView.setVisibility(GONE);
                                    }

                                    if (ItemDetailView.this.selectedEmoticonView != null && ItemDetailView.this.selectedEmoticonView.getVisibility() != VISIBLE) {
                                        ItemDetailView.this.selectedEmoticonView.setVisibility(VISIBLE);
                                    }
                                }
                            });
                        }
                    }
                };
            } else {
                pagerAdapter = new ThemePagerAdapter(this.getContext(), this.itemDetailInfo, imageLoader);
                ((ThemePagerAdapter) pagerAdapter).listener = new ThemePagerAdapter.OnThemeClickListener() {
                };
            }

            this.contentsPager.setAdapter(pagerAdapter);
            this.contentsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(final int position) {
                    try {
                        // setCurrentIndex throws when the position is outside the indicator's page
                        // count. The error is logged and currentPageIndex keeps its old value.
                        ItemDetailView.this.indicator.setCurrentIndex(position);
                        ItemDetailView.this.currentPageIndex = position;
                    } catch (IndexOutOfBoundsException e) {
                        LogHelper.Logger.error(e);
                    }
                }

                @Override
                public void onPageScrollStateChanged(final int state) {
                    // Any drag or settle of the pager closes an open emoticon preview and restores
                    // the hidden cell.
                    if (ItemDetailView.this.emoticonPreview.getVisibility() == VISIBLE) {
                        ItemDetailView.this.emoticonPreview.setVisibility(GONE);
                    }

                    if (ItemDetailView.this.toneDownView.getVisibility() == VISIBLE) {
                        ItemDetailView.this.toneDownView.setVisibility(GONE);
                    }

                    if (ItemDetailView.this.selectedEmoticonView != null && ItemDetailView.this.selectedEmoticonView.getVisibility() != VISIBLE) {
                        ItemDetailView.this.selectedEmoticonView.setVisibility(VISIBLE);
                    }
                }
            });
            // Reopens the page last selected, which matters when the content is rebuilt for the
            // same view.
            this.contentsPager.setCurrentItem(this.currentPageIndex);

            // The indicator dots follow the adapter's page count, and a single page shows none.
            this.indicator.setPageCount(pagerAdapter.getCount());

            // Related-item taps go to relatedItemListener, which is read at tap time, so it may be
            // set after the content is built.
            pagerAdapter.relatedListener = new ContentPagerAdapter.OnRelatedClickListener() {
                @Override
                public void onRelatedClick(final CategoryItem categoryItem, final String name) {
                    if (relatedItemListener != null) {
                        relatedItemListener.onRelatedClick(categoryItem, name);
                    }
                }
            };
        } else {
            // With no previews, the pager is emptied and stops reporting page changes.
            this.contentsPager.setAdapter(null);
            this.contentsPager.setCurrentItem(0);
            this.contentsPager.setOnPageChangeListener(null);
        }
    }

    public void setOnDownloadButtonClickListener(final OnClickListener listener) {
        this.downloadClickListener = listener;
    }

    public void setOnGiftButtonClickListener(final OnClickListener listener) {
        this.giftClickListener = listener;
    }
    public void setOnDownloadCancelListener(final DetailDownloadProgressBar.CancelListener listener) {
        this.cancelListener = listener;
    }
    public void setOnRelatedItemClickListener(final ContentPagerAdapter.OnRelatedClickListener listener) {
        this.relatedItemListener = listener;
    }

    public String getItemId() {
        return this.itemId;
    }

    public ItemStoreApi.ItemKind getItemType() {
        return this.itemType;
    }

    public String getReferrer() {
        return this.referrer;
    }

    public void setItemDownloadService(final DownloadManager itemDownloadService) {
        this.itemDownloadService = itemDownloadService;
    }

    /**
     * Registers for this item's download events only while the view is attached, and detaching
     * unregisters it, so a view that is off screen gets no callbacks.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.itemDownloadService != null) {
            this.itemDownloadService.addListener(this, this.itemId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.itemDownloadService != null) {
            this.itemDownloadService.removeListener(this);
        }
    }

    @Override
    public final void onProgress(final String itemId, final long downloadedBytes, final long totalBytes) {
        // The first progress event swaps the purchase area for the progress bar; later events only
        // update the bar.
        if (this.purchaseLayout.getVisibility() == VISIBLE) {
            this.purchaseLayout.setVisibility(GONE);
            this.progressBar.setVisibility(VISIBLE);
        }
        this.progressBar.updateProgress(downloadedBytes, totalBytes);
    }

    @Override
    public final void onCompleted(final String itemId) {
        // Marks the item complete for any item kind, with the same disabled button look that
        // updateDownloadState uses.
        this.downloadComplete = true;
        this.purchaseLayout.setVisibility(VISIBLE);
        this.downloadButton.setText(R.string.label_for_sticker_download_complete);
        this.downloadButton.setTextColor(this.getContext().getResources().getColor(R.color.group_list));
        this.downloadButton.setEnabled(false);
        this.progressBar.setVisibility(GONE);
    }

    @Override
    public final void onCanceled(final String itemId) {
        this.showPurchaseLayout();
    }

    @Override
    public final void onFailed(final String itemId) {
        this.showPurchaseLayout();
    }

    /**
     * After a cancel or a failure, the purchase area returns with its button state unchanged from
     * before the download.
     */
    private void showPurchaseLayout() {
        this.purchaseLayout.setVisibility(VISIBLE);
        this.progressBar.setVisibility(GONE);
    }

    public void setLayoutMotionListener(final LayoutMotionListener listener) {
        this.motionListener = listener;
    }

    public ItemDetail getItemDetailInfo() {
        return this.itemDetailInfo;
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Returns true for ACTION_DOWN so the info area keeps receiving the rest of the gesture.
        // Without a motion listener, no event is consumed.
        boolean eventHandled = false;

        if (this.motionListener != null) {
            final int x = (int) event.getX();
            final int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.touchDownX = x;
                    this.touchDownY = y;
                    eventHandled = true;
                    break;

                // Outside and cancel events end a gesture the same way a release does. The larger
                // of the horizontal and vertical distances picks the axis, and that distance must
                // exceed 30 pixels. For example, a down at (100,100) and an up at (60,110) give dx
                // 40 and dy 10, so onSwipeLeft fires. Equal distances fall to the vertical check.
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    final int dx = Math.abs(this.touchDownX - x);
                    final int dy = Math.abs(this.touchDownY - y);
                    if (dx > dy) {
                        if (dx > 30) {
                            if (x > this.touchDownX) {
                                this.motionListener.onSwipeRight();
                            } else {
                                this.motionListener.onSwipeLeft();
                            }
                            eventHandled = true;
                        }
                    } else if (dy > 30) {
                        if (y > this.touchDownY) {
                            this.motionListener.onSwipeDown();
                        } else {
                            this.motionListener.onSwipeUp();
                        }

                        eventHandled = true;
                    }
                    break;
            }
        }

        return eventHandled;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }
}
