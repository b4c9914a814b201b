/*
 * Shows a scraped link preview in the feed. bind lays out either a horizontal list of the scrap's
 * images or a single image whose height comes from width and height query parameters in its URL.
 * Visibility works in two phases: setInvisible queues a view in invisibleViews, setVisible shows a
 * view plus its ancestors up to this view and unqueues them, and hideInvisibleViews sets whatever
 * is still queued to GONE. Callers therefore mark views while binding and call hideInvisibleViews
 * at the end. Taps on the image list travel through ItemClickCallback to the
 * OnMultiImageClickListener set from outside.
 */
package com.kakao.group.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.manager.DeviceInfo;
import com.kakao.group.model.MediaModel;
import com.kakao.group.model.ScrapModel;
import com.kakao.group.ui.widget.CustomEllipsizeTextView;
import com.kakao.group.ui.widget.SpacingItemDecoration;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.LogHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class FeedScrapView extends RelativeLayout {
    public TextView titleText;
    public TextView bodyText;

    public ImageView thumbnail;

    public ViewGroup innerContainer;
    public ViewGroup innerPhotoContainer;
    public ImageView innerPhoto;
    public ViewGroup innerTextContainer;
    public TextView innerTitle;
    public CustomEllipsizeTextView innerSubtext;
    public TextView innerLink;

    public ImageView singleImage;
    public ViewStub multiImageStub;

    public ProgressBar loadingIndicator;

    public ImageView playIcon;
    public ImageView musicCover;

    /**
     * Views waiting to be set GONE. Being a set, marking a view twice has no extra effect, and a
     * view leaves only through setVisible.
     */
    public HashSet<View> invisibleViews = new HashSet<>();

    public boolean isWebsite = false;

    /**
     * Screen width minus the side margin on each side, computed once at construction. For example,
     * a 1080px screen with a 48px margin gives 984px.
     */
    private int displayWidth;

    /**
     * Edge codes for setMargin. They are private, so outside callers must pass the raw values 1 to
     * 4.
     */
    private static final int ORIENT_TOP = 0x01;
    private static final int ORIENT_LEFT = 0x02;
    private static final int ORIENT_RIGHT = 0x03;
    private static final int ORIENT_BOTTOM = 0x04;

    private RecyclerView multiImageList;

    private OnMultiImageClickListener multiImageClickListener;

    public void setOnMultiImageClickListener(final OnMultiImageClickListener multiImageClickListener) {
        this.multiImageClickListener = multiImageClickListener;
    }

    public FeedScrapView(Context context) {
        super(context);

        initViews(context);
    }

    public FeedScrapView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FeedScrapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, R.layout.view_feed_scrap, this);

        setBackgroundResource(R.drawable.feed_media_item_bg);

        thumbnail = (ImageView) findViewById(R.id.iv_scrap_thumb);
        titleText = (TextView) findViewById(R.id.tv_title);
        bodyText = (TextView) findViewById(R.id.tv_story_body);
        innerContainer = (ViewGroup) findViewById(R.id.vg_scrap_inner);
        innerPhotoContainer = (ViewGroup) findViewById(R.id.vg_inner_photo);
        innerTextContainer = (ViewGroup) findViewById(R.id.vg_scrap_inner_text);
        innerPhoto = (ImageView) findViewById(R.id.iv_inner_photo);
        playIcon = (ImageView) findViewById(R.id.iv_icon_play);
        musicCover = (ImageView) findViewById(R.id.iv_music_cover);
        innerTitle = (TextView) findViewById(R.id.tv_scrap_inner_title);
        innerSubtext = (CustomEllipsizeTextView) findViewById(R.id.tv_scrap_inner_subtext);
        innerLink = (TextView) findViewById(R.id.tv_scrap_inner_link);
        singleImage = (ImageView) findViewById(R.id.iv_single);
        multiImageStub = (ViewStub) findViewById(R.id.vs_image_multi_list);
        loadingIndicator = (ProgressBar) findViewById(R.id.pb_object_loading_indicator);

        // A 17dp bottom padding converted to pixels. It replaces any padding the background
        // drawable set just above.
        setPadding(0, 0, 0, DisplayUtils.dpToPx(17f));

        final int margin = GlobalApplication.getInstance().getResources().getDimensionPixelSize(
                R.dimen.feed_scrap_contents_side_margin);
        displayWidth = DeviceInfo.getInstance().getDisplayWidth() - (margin * 2);
    }

    /**
     * Holds the MediaModels that bind fills directly through the items field. Only largeUrl is
     * read when binding a row.
     */
    static class ImageAdapter extends RecyclerView.Adapter {
        private ItemClickCallback clickListener;

        public ImageAdapter(ItemClickCallback clickListener) {
            this.clickListener = clickListener;
        }

        List<MediaModel> items = new ArrayList<>();

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                                      .inflate(R.layout.view_feed_scrap_image_item, parent, false);
            return new ImageViewHolder(view, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageLoader.loadImage(items.get(position).largeUrl, ((ImageViewHolder) holder).imageView);
        }

        @Override
        public final int getItemCount() {
            return items.size();
        }

        static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView imageView;
            private ItemClickCallback clickCallback;

            public ImageViewHolder(View itemView, final ItemClickCallback clickCallback) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.iv_feed_image);
                this.clickCallback = clickCallback;
                itemView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    // getAdapterPosition can return RecyclerView.NO_POSITION while the adapter is
                    // updating, and that value is passed on unchanged.
                    clickCallback.onItemClick(getAdapterPosition());
                }
            }
        }
    }

    public final void bind(ScrapModel scrap) {
        // bind expects at least one URL in scrap.image. An empty list takes the single-image
        // branch, where get(0) throws.
        final boolean isMultiPhoto = scrap.image.size() > 1;
        // Always queued for hiding; a caller wanting the inner container must call setVisible on
        // it after bind and before hideInvisibleViews.
        setInvisible(innerContainer);
        // The stub is inflated lazily on the first bind, even for single-image scraps, because a
        // ViewStub can inflate only once. Later binds reuse multiImageList.
        if (multiImageList == null) {
            multiImageStub.setLayoutResource(R.layout.include_feed_scrap_image_multi_thumbnail);
            multiImageList = (RecyclerView) multiImageStub.inflate();
            multiImageList.addItemDecoration(new SpacingItemDecoration(8f));
            multiImageList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        if (isMultiPhoto) {
            setVisible(multiImageStub);
            setInvisible(singleImage);

            // The callback reads multiImageClickListener when a tap happens, so a listener set
            // after bind still receives taps. A null listener drops them.
            ItemClickCallback callback = new ItemClickCallback() {
                @Override
                public void onItemClick(int position) {
                    if (multiImageClickListener != null) {
                        multiImageClickListener.onImageClick(position);
                    }
                }
            };

            // A fresh adapter is created on every bind, so no items carry over from a previously
            // bound scrap.
            ImageAdapter imageAdapter = new ImageAdapter(callback);
            setVisible(multiImageList);
            multiImageList.setAdapter(imageAdapter);
            imageAdapter.items.clear();
            imageAdapter.notifyDataSetChanged();

            // Each URL becomes a MediaModel with the same address as its large, medium and
            // original URL.
            for (String urlString : scrap.image) {
                MediaModel mediaModel = new MediaModel();
                mediaModel.largeUrl = urlString;
                mediaModel.mediumUrl = urlString;
                mediaModel.originalUrl = urlString;
                imageAdapter.items.add(mediaModel);
                imageAdapter.notifyDataSetChanged();
            }

            imageAdapter.notifyDataSetChanged();
        } else {
            setInvisible(multiImageList);

            setVisible(singleImage);

            ViewGroup.LayoutParams layoutParams = singleImage.getLayoutParams();
            // The slot is as wide as displayWidth. Its height is derived below so the image keeps
            // its aspect ratio.
            layoutParams.width = displayWidth;

            String imageUrl = scrap.image.get(0);
            int measuredDisplayHeight;
            if (TextUtils.isEmpty(imageUrl)) {
                measuredDisplayHeight = displayWidth;
            } else {
                Uri uri = Uri.parse(imageUrl);
                // The aspect ratio comes from the URL's width and height query parameters. If
                // either is missing, zero or not a number, the slot is square.
                String widthStr = uri.getQueryParameter("width");
                String heightStr = uri.getQueryParameter("height");
                int width = 0;
                int height = 0;
                if (!TextUtils.isEmpty(widthStr) && !TextUtils.isEmpty(heightStr)) {
                    try {
                        width = Integer.valueOf(widthStr);
                        height = Integer.valueOf(heightStr);
                    } catch (NumberFormatException e) {
                        width = 0;
                        height = 0;
                    }
                }
                if (width == 0 || height == 0) {
                    measuredDisplayHeight = displayWidth;
                } else {
                    // With displayWidth 984, width 800 and height 600: 600/800 × 984 = 738, plus
                    // 0.5 rounds to 738. For 600 × 1200, the result 1968 is capped to 984, so the
                    // slot is never taller than it is wide.
                    measuredDisplayHeight = (int) (((float) height) / ((float) width) * displayWidth + 0.5f);
                    measuredDisplayHeight = Math.min(measuredDisplayHeight, displayWidth);
                    if (LogHelper.Logger.isEnabled()) {
                        LogHelper.Logger.log("width : %s, height : %s" + " [displayWidth : %s, displayHeight : %s]",
                                width, height, displayWidth, measuredDisplayHeight);
                    }
                }
            }
            layoutParams.height = measuredDisplayHeight;

            // Loads the image resized to exactly the computed slot, with rect_blank_image shown
            // until it arrives.
            ImageLoader.loadImageResized(scrap.image.get(0), singleImage, displayWidth,
                    measuredDisplayHeight, R.drawable.rect_blank_image);
        }
    }


    /**
     * Null or empty text leaves the view's text and its place in the hide queue unchanged.
     */
    public final void setTextIfNotEmpty(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
            setVisible(view);
        }
    }

    public void setInvisible(View view) {
        invisibleViews.add(view);
    }

    public void setVisible(View view) {
        view.setVisibility(View.VISIBLE);
        invisibleViews.remove(view);

        ViewParent parent = view.getParent();

        // Walks up the ancestors, showing and unqueueing each one, and stops at this view or at
        // the first parent that is not a ViewGroup. A shown child is therefore never left inside a
        // hidden container.
        while (parent != null && parent != this && parent instanceof ViewGroup) {
            ((ViewGroup) parent).setVisibility(View.VISIBLE);
            invisibleViews.remove(parent);

            parent = ((ViewGroup) parent).getParent();
        }
    }

    /**
     * The set is not cleared, so a queued view is set GONE again on every call until setVisible
     * removes it.
     */
    public final void hideInvisibleViews() {
        for (View view : invisibleViews) {
            view.setVisibility(GONE);
        }
    }

    public static void setMargin(View view, int edge, int margin) {
        // The cast requires the view's parent to give MarginLayoutParams, otherwise a
        // ClassCastException follows. An unknown edge code changes no margin, but the params are
        // still reapplied.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        switch (edge) {
            case ORIENT_TOP:
                marginLayoutParams.topMargin = margin;
                break;
            case ORIENT_LEFT:
                marginLayoutParams.leftMargin = margin;
                break;
            case ORIENT_RIGHT:
                marginLayoutParams.rightMargin = margin;
                break;
            case ORIENT_BOTTOM:
                marginLayoutParams.bottomMargin = margin;
                break;
        }

        view.setLayoutParams(marginLayoutParams);
    }

    public interface ItemClickCallback {
        void onItemClick(int position);
    }

    public interface OnMultiImageClickListener {
        void onImageClick(int position);
    }
}
