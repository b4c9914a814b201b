package com.kakao.digital_item.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ViewFlipper;

import com.kakao.digital_item.adapter.ContentPagerAdapter.OnRelatedClickListener;
import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.digital_item.util.ToastUtil;
import com.kakao.digital_item.widget.DetailDownloadProgressBar.CancelListener;
import com.kakao.digital_item.widget.EmptyView;
import com.kakao.digital_item.widget.ItemDetailView;
import com.kakao.digital_item.widget.ItemInfoCallback;
import com.kakao.digital_item.widget.ItemDetailView.LayoutMotionListener;
import com.kakao.group.R;
import com.kakao.group.build.AppConfig;
import com.kakao.itemstore.ApiResponse;
import com.kakao.itemstore.ItemStoreApi;
import com.kakao.itemstore.ItemStoreApi.ItemKind;
import com.kakao.itemstore.ResultCallback;
import com.kakao.itemstore.data.CategoryItem;
import com.kakao.itemstore.data.ItemDetail;
import com.kakao.itemstore.data.ItemDetail.ItemSaleType;
import com.kakao.itemstore.data.ItemStoreHelper;

/**
 * 스티콘/이모티콘/테마 상세 정보 Activity
 */
public final class DetailCategoryItemActivity extends BaseStoreActivity {
    /**
     * Exit animation applied in finish(); a swipe up switches it to slide out to the top just
     * before finishing.
     */
    private int exitAnimation = R.anim.details_slide_out_to_bottom;
    private ViewFlipper viewFlipper;
    ItemDetailView itemView;
    private EmptyView emptyView;
    private Animation.AnimationListener showNextListener;
    private Animation.AnimationListener showPreviousListener;
    private ImageButton closeButton;

    /**
     * Sticker/Emoticon/Theme Detail Info screen
     *
     * @param savedInstanceState Activity state
     */
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.details_slide_in_from_bottom, R.anim.activity_hold);

        setContentView(R.layout.activity_detail_category);
        // Any tap that reaches the root content view closes the screen, as do the close layout and
        // close button below.
        findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DetailCategoryItemActivity.this.finish();
            }
        });

        this.viewFlipper = (ViewFlipper) this.findViewById(R.id.view_flipper);
        this.emptyView = (EmptyView) this.findViewById(R.id.empty_error_view);

        final View closeLayout = this.findViewById(R.id.close_layout);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DetailCategoryItemActivity.this.finish();
            }
        });

        this.closeButton = (ImageButton) this.findViewById(R.id.close_btn);
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                DetailCategoryItemActivity.this.finish();
            }
        });

        // Runs when the outgoing page has slid off to the left, so the newly shown page is
        // attached and loaded only after the transition ends.
        this.showNextListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                final ItemDetailView itemView = (ItemDetailView) viewFlipper.getChildAt(viewFlipper.getDisplayedChild());
                DetailCategoryItemActivity.this.onAttachRequested(itemView);
            }
        };
        // After attaching the page now shown, this drops the flipper's last child; e.g. with
        // children [A, B] showing B, going back shows A and leaves [A].
        this.showPreviousListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(final Animation animation) {
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                final ItemDetailView itemView = (ItemDetailView) viewFlipper.getChildAt(viewFlipper.getDisplayedChild());
                DetailCategoryItemActivity.this.onAttachRequested(itemView);

                viewFlipper.removeViewAt(viewFlipper.getChildCount() - 1);
            }
        };

        final Intent intent = this.getIntent();
        final CategoryItem categoryItem = intent.getParcelableExtra("EXTRA_CATEGORY_ITEM"); //NON-NLS
        final boolean downloadDirectly = intent.getBooleanExtra("EXTRA_CATEGORY_ITEM_DOWNLOAD_DIRECTLY", false); //NON-NLS
        final String referrer = intent.getStringExtra("EXTRA_CATEGORY_REFERRER"); //NON-NLS

        // These defaults and extras are used only when no CategoryItem extra is given; otherwise
        // addItemView takes id and kind from the CategoryItem.
        ItemKind itemType = ItemKind.EMOTICON;
        String itemId = "";
        if (categoryItem == null) {
            itemId = intent.getStringExtra("EXTRA_CATEGORY_ITEM_ID"); //NON-NLS
            itemType = ItemKind.fromValue(intent.getStringExtra("EXTRA_CATEGORY_ITEM_TYPE")); //NON-NLS
        }

        this.addItemView(categoryItem, itemId, itemType, referrer, downloadDirectly);
    }

    /**
     * Next Item
     * <p/>
     * show the next detail info page
     */
    private void showNextItem() {
        // Advances only when there are two or more pages and the shown one is not the last; e.g. 3
        // children showing index 1 moves to 2, showing index 2 does nothing.
        int childCount = this.viewFlipper.getChildCount();

        if (childCount > 1) {
            if (this.viewFlipper.getDisplayedChild() < --childCount) {
                this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_right));

                final Animation animation = AnimationUtils.loadAnimation(this, R.anim.disappear_to_left);
                animation.setAnimationListener(this.showNextListener);

                this.viewFlipper.setOutAnimation(animation);
                this.viewFlipper.showNext();
            }
        }
    }

    /**
     * Previous Item
     * <p/>
     * show the previous page, then remove the last page
     */
    private void showPreviousItem() {
        // Does nothing when only one page exists or the first page is already shown.
        if (this.viewFlipper.getChildCount() > 1) {
            if (this.viewFlipper.getDisplayedChild() != 0) {
                this.viewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.appear_from_left));

                final Animation animation = AnimationUtils.loadAnimation(this, R.anim.disappear_to_right);
                animation.setAnimationListener(this.showPreviousListener);

                this.viewFlipper.setOutAnimation(animation);
                this.viewFlipper.showPrevious();
            }
        }
    }

    /**
     * A null view ends the screen with a service-unavailable toast. Otherwise it becomes the
     * current page, its detail is requested, and the close icon follows its kind, with themes
     * using their own background.
     */
    private void onAttachRequested(final ItemDetailView itemView) {
        if (itemView == null) {
            ToastUtil.show(this.getString(R.string.error_message_for_service_unavailable));
            this.finish();
        } else {
            this.itemView = itemView;
            this.loadItemDetail();

            int resDrawable;
            if (this.itemView.getItemType() == ItemKind.THEME) {
                resDrawable = R.drawable.detail_theme_close_bg;
            } else {
                resDrawable = R.drawable.btn_close_preview;
            }

            this.closeButton.setImageResource(resDrawable);
        }
    }

    /**
     * Add Item View
     * <p/>
     * display header, Item Info View, etc.
     *
     * @param categoryItem     CategoryItem
     * @param itemId           itemId
     * @param itemType         ItemType
     * @param referrer         referrer info.
     * @param downloadDirectly start the download as soon as the detail is loaded
     */
    private void addItemView(final CategoryItem categoryItem, String itemId, ItemKind itemType, final String referrer, final boolean downloadDirectly) {
        String title = "";
        String imageUrl = "";
        String packPrice = "";
        String packDiscountPrice = "";
        String saleDate = "";

        if (categoryItem != null) {
            itemId = categoryItem.itemId;
            itemType = categoryItem.itemType;
            title = categoryItem.title;
            imageUrl = categoryItem.titleImagePath;
            packPrice = categoryItem.price;
            packDiscountPrice = categoryItem.originalPrice;
            saleDate = categoryItem.duration;
        }

        // When this check on itemId passes, the screen closes before any view is created or added
        // to the flipper.
        if (org.apache.commons.lang3.StringUtils.isBlank(itemId)) {
            ToastUtil.show(this.getString(R.string.error_message_for_service_unavailable));
            this.finish();
            return;
        }

        ImageLoaderImpl.InstanceHolder.getInstance();

        final String trackingId = AppConfig.trackingId;
        final ItemDetailView itemView = new ItemDetailView(DetailCategoryItemActivity.this, itemId, itemType, referrer, downloadDirectly, this.itemCache, trackingId);

        // The new page goes right after the shown one, capped at the child count; e.g. showing
        // index 0 of 3 children inserts at 1, and an empty flipper inserts at 0.
        final int currentItemInfoIndex = this.viewFlipper.getDisplayedChild();
        final int insertItemInfoViewIndex = Math.min(currentItemInfoIndex + 1, this.viewFlipper.getChildCount());

        this.viewFlipper.addView(itemView, insertItemInfoViewIndex);

        itemView.showHeader(title, imageUrl, saleDate);

        // Cancels by this page's own id, even if another page is current by then.
        itemView.setOnDownloadCancelListener(new CancelListener() {
            @Override
            public void onCancel() {
                DetailCategoryItemActivity.this.itemCache.cancel(itemView.getItemId());
            }
        });

        // Acts on the current page held in the field, not on the view this listener was set on,
        // and does nothing until that page's detail is loaded.
        itemView.setOnDownloadButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final ItemDetail detail = DetailCategoryItemActivity.this.itemView.getItemDetailInfo();
                if (detail != null) {
                    final String itemId = DetailCategoryItemActivity.this.itemView.getItemId();
                    // every item is handled as a free item
                    final ItemSaleType itemSaleType = ItemSaleType.FREE;

                    switch (itemSaleType) {
                        case DOWNLOAD:
                            DetailCategoryItemActivity.this.downloadItem();
                            return;

                        case EVENT:
                            final String buyUrl = detail.buyUrl;
                            if (!org.apache.commons.lang3.StringUtils.isBlank(buyUrl)) {
                                try {
                                    final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(buyUrl));
                                    startActivity(intent);
                                } catch (final Exception e) {
                                    ToastUtil.show(e.getLocalizedMessage());
                                }
                            }
                            break;

                        case FREE:
                            DetailCategoryItemActivity.this.itemStore.getFreeItem(itemId, DetailCategoryItemActivity.this.itemView.getReferrer(), new ResultCallback<ItemStoreHelper>() {
                                @Override
                                public void onResult(final ApiResponse<ItemStoreHelper> apiResponse) {
                                    // Error code 0 is taken as success and starts the download;
                                    // any other code marks the current page failed.
                                    if (apiResponse.getErrorCode() == 0) {
                                        DetailCategoryItemActivity.this.downloadItem();
                                    } else {
                                        DetailCategoryItemActivity.this.itemView.onFailed(null);
                                    }
                                }
                            });
                            return;

                        case PAID:
                            ToastUtil.show(getResources().getString(R.string.error_for_paid_item));
                            break;

                        default:
                            break;
                    }

                    // Reached only by cases that break (EVENT, PAID, default); cases that return
                    // skip this cancel notice.
                    DetailCategoryItemActivity.this.itemView.onCanceled(null);
                }
            }
        });

        itemView.setOnGiftButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ToastUtil.show("not available gift function.");
            }
        });

        itemView.setOnRelatedItemClickListener(new OnRelatedClickListener() {
            @Override
            public void onRelatedClick(final CategoryItem categoryItem, final String referrer) {
                // Opens the related item as a new page after the current one; the current page's
                // id and kind are passed but replaced when categoryItem is non-null, and
                // downloadDirectly is always false here.
                DetailCategoryItemActivity.this.addItemView(categoryItem, itemView.getItemId(), itemView.getItemType(), referrer, false);
            }
        });

        itemView.setLayoutMotionListener(new LayoutMotionListener() {
            @Override
            public void onSwipeLeft() {
                DetailCategoryItemActivity.this.showNextItem();
            }

            @Override
            public void onSwipeRight() {
                DetailCategoryItemActivity.this.showPreviousItem();
            }

            @Override
            public void onSwipeUp() {
                DetailCategoryItemActivity.this.exitAnimation = R.anim.details_slide_out_to_top;
                DetailCategoryItemActivity.this.finish();
            }

            @Override
            public void onSwipeDown() {
                DetailCategoryItemActivity.this.finish();
            }
        });

        // The first page attaches at once; later pages slide in through showNextItem, whose
        // animation listener attaches them when it ends.
        if (this.viewFlipper.getChildCount() <= 1) {
            this.onAttachRequested(itemView);
        } else {
            this.showNextItem();
        }
    }

    /**
     * 아이템 상세정보를 로드한다
     */
    private void loadItemDetail() {
        // The error view is hidden first so a reload from it brings the flipper back.
        this.emptyView.setVisibility(View.GONE);
        this.viewFlipper.setVisibility(View.VISIBLE);

        // Id, kind and preview flag are fixed at request time, while the error message is read
        // from whichever page is current when the callback runs.
        final String itemId = this.itemView.getItemId();
        final ItemKind itemType = this.itemView.getItemType();
        final boolean previewEnabled = this.itemView.isPreviewEnabled;
        final ItemDetailView detailView = this.itemView;
        final ItemStoreApi store = this.itemStore;
        final Runnable onLoaded = new Runnable() {
            @Override
            public void run() {
                final String errorMessage = DetailCategoryItemActivity.this.itemView.getErrorMessage();
                if (errorMessage != null) {
                    DetailCategoryItemActivity.this.viewFlipper.setVisibility(View.INVISIBLE);
                    DetailCategoryItemActivity.this.emptyView.setVisibility(View.VISIBLE);
                    DetailCategoryItemActivity.this.emptyView.setImageResource(R.drawable.img_empty_01);
                    DetailCategoryItemActivity.this.emptyView.setMainText(DetailCategoryItemActivity.this.getString(R.string.error_message_for_load));
                    DetailCategoryItemActivity.this.emptyView.setSubText(errorMessage);
                    DetailCategoryItemActivity.this.emptyView.setReload(true, new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            DetailCategoryItemActivity.this.loadItemDetail();
                        }
                    });
                } else {
                    boolean downloadItem;
                    // Auto-download runs only with preview enabled, and never for an emoticon
                    // already downloaded or any item already queued.
                    if (DetailCategoryItemActivity.this.itemCache.isDownloaded(itemId) && itemType == ItemKind.EMOTICON) {
                        downloadItem = false;
                    } else if (DetailCategoryItemActivity.this.itemCache.isQueued(itemId)) {
                        downloadItem = false;
                    } else {
                        downloadItem = true;
                    }

                    if (previewEnabled && downloadItem) {
                        DetailCategoryItemActivity.this.downloadItem();
                    }
                }
            }
        };

        // request the item detail from the store
        detailView.errorMessage = null;
        final String requestItemId = detailView.itemId;
        final ItemInfoCallback viewCallback = new ItemInfoCallback(detailView, onLoaded);
        store.getItem(requestItemId, viewCallback);
    }

    /**
     * Without loaded detail the page is marked failed; otherwise the item is queued and the page
     * shows zero progress.
     */
    final void downloadItem() {
        final ItemDetail detail = this.itemView.getItemDetailInfo();
        final String itemId = this.itemView.getItemId();

        if (detail == null) {
            ToastUtil.show(this.getString(R.string.error_for_item_information));
            this.itemView.onFailed(null);
        } else {
            this.itemCache.enqueue(itemId, detail.title, detail.name, detail.bannerUrl);
            this.itemView.onProgress(null, 0L, 0L);
        }
    }

    @Override
    public final void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.activity_hold, this.exitAnimation);
    }

    @Override
    public final void onBackPressed() {
        // Back steps to the previous page while one exists; only on the first page does it close
        // the screen.
        boolean handled = false;

        if (this.viewFlipper.getDisplayedChild() != 0) {
            this.showPreviousItem();
            handled = true;
        }

        if (!handled) {
            super.onBackPressed();
        }
    }
}
