/*
 * Renders one scrap item as a vertical card. It has an optional comment header (writer, app icon,
 * comment text, divider), then one content area picked by scrap type: nothing for blank, a single
 * image, a swipeable pager or horizontal thumbnail strip for several images, or a link block with
 * thumbnail, title, host and description. bind reads mode for margins, padding, line limits and
 * the multi-image choice, so setMode should come before bind. The content areas sit in the views
 * array, and showOnly makes one of them visible. The multi-image views are inflated from ViewStubs
 * on first use and then reused, and image taps are forwarded to a ScrapImageClickListener by
 * updateClickListener.
 */
package com.kakao.group.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.image.ImageConfig;
import com.kakao.group.model.MediaModel;
import com.kakao.group.model.ScrapModel;
import com.kakao.group.ui.adapter.ScrapThumbnailAdapter;
import com.kakao.group.ui.widget.ActivityImageView;
import com.kakao.group.ui.widget.CustomEllipsizeTextView;
import com.kakao.group.ui.widget.HorizontalListView;
import com.kakao.group.ui.widget.ImageContainerAdapter;
import com.kakao.group.ui.widget.ImageContainerViewPager;
import com.kakao.group.ui.widget.ImageItemClickListener;
import com.kakao.group.util.DisplayUtil;
import com.kakao.group.vendor.volley.toolbox.NetworkImageView;

import java.util.List;

public class ScrapView extends LinearLayout {

    // Layout
    private View commentWriterLayout;
    private View appIconCover;
    private NetworkImageView appIcon;
    private TextView commentWriter;
    private CustomEllipsizeTextView commentText;
    private View commentDivider;
    private View linkLayout;
    private NetworkImageView thumbnail;
    private ImageView thumbnailType;
    private TextView scrapTitle;
    private TextView scrapHost;
    private CustomEllipsizeTextView scrapDesc;
    private ActivityImageView singleImage;

    /**
     * Stays non-null until its stub is inflated; the show methods set these to null afterwards, so
     * each stub is inflated at most once.
     */
    private ViewStub multiImageListStub;
    private ViewStub multiImageDetailStub;

    private View loadingIndicator;

    /**
     * Created only when a scrap with several images is bound in mode 1 or 3; null until then.
     */
    private HorizontalListView multiImageList;
    /**
     * Created on the first multi-image bind in any mode other than 1 or 3; getCurrentDetailItem,
     * setMultiImagePosition and the click wiring check it for null.
     */
    ImageContainerViewPager multiImageDetail;

    // Parameters
    private int mode;
    /**
     * Set from scrap.image on every bind, whatever the type, and returned by getImageList.
     */
    private List<String> imageList;

    /**
     * Content areas at fixed indices: link, single image, pager, thumbnail strip, loading
     * indicator; slots 2 and 3 stay null until their stubs are inflated.
     */
    private View[] views;
    /**
     * Gets this view and an image position on taps; while null, updateClickListener attaches
     * nothing.
     */
    ScrapImageClickListener imageClickListener = null;

    public ScrapView(Context context) {
        super(context);
        initView(context, null);
    }

    public ScrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ScrapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    /**
     * Every constructor routes here; it inflates view_scrap into this LinearLayout itself and
     * caches the child views that bind fills.
     */
    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_scrap, this);
        setOrientation(VERTICAL);

        commentWriterLayout = findViewById(R.id.vg_comment_writer);
        appIconCover = findViewById(R.id.iv_app_icon_cover);
        appIcon = (NetworkImageView) findViewById(R.id.iv_app_icon);
        commentWriter = (TextView) findViewById(R.id.tv_comment_writer);
        commentText = (CustomEllipsizeTextView) findViewById(R.id.tv_comment_text);
        commentDivider = findViewById(R.id.vw_comment_divider);
        linkLayout = findViewById(R.id.vg_link);
        thumbnail = (NetworkImageView) findViewById(R.id.iv_thumbnail);
        thumbnailType = (ImageView) findViewById(R.id.iv_thumbnail_type);
        scrapTitle = (TextView) findViewById(R.id.tv_scrap_title);
        scrapHost = (TextView) findViewById(R.id.tv_scrap_host);
        scrapDesc = (CustomEllipsizeTextView) findViewById(R.id.tv_scrap_desc);
        scrapDesc.setEllipsisString(getResources().getString(R.string.ellipsize_str));

        singleImage = (ActivityImageView) findViewById(R.id.iv_single);

        multiImageListStub = (ViewStub) findViewById(R.id.vs_image_multi_list);
        multiImageDetailStub = (ViewStub) findViewById(R.id.vs_image_multi_detail);

        loadingIndicator = findViewById(R.id.pb_object_loading_indicator);
        // multiImageDetail and multiImageList are still null at this point, so indices 2 and 3
        // start empty and showOnly skips them.
        views = new View[] { linkLayout, singleImage, multiImageDetail, multiImageList, loadingIndicator };

        thumbnail.setDefaultImageResId(R.drawable.blank_image);
    }

    /**
     * Stores the mode and picks the card background: the list inset drawable for mode 1, the scrap
     * inset drawable for any other mode. It then rewrites the margins of the direct children.
     */
    public void setMode(int mode) {
        this.mode = mode;
        int sidePadding = getSidePadding();
        if (mode == 1) {
            setBackgroundDrawable(getResources().getDrawable(R.drawable.inset_scrap_list_bg));
        } else {
            setBackgroundResource(R.drawable.inset_scrap_bg);
        }
        // Update children margin
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            // thumbnailType keeps its own params. Every other direct child gets getSidePadding()
            // as its side margins and keeps its top and bottom margins, except the header, link
            // block, single image and stubs, which take getTopAndBottomPadding() as their top
            // margin. The cast needs every child's params to be MarginLayoutParams.
            if (v != thumbnailType) {
                int topMargin;
                int bottomMargin;
                int sideMargin = sidePadding;
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                topMargin = layoutParams.topMargin;
                bottomMargin = layoutParams.bottomMargin;
                if (v == commentWriterLayout || v == linkLayout || v == singleImage
                        || v == multiImageListStub || v == multiImageDetailStub) {
                    topMargin = getTopAndBottomPadding();
                    // The single image uses only the base dimen of getSidePadding, without the
                    // extra 15 or 12 dp, and no bottom margin; the two stubs get zero side and
                    // bottom margins.
                    if (v == singleImage) {
                        if (mode == 1) {
                            sideMargin = getContext().getResources().getDimensionPixelSize(R.dimen.feed_activity_side_margin);
                        } else {
                            sideMargin = getContext().getResources().getDimensionPixelSize(R.dimen.content_padding_14);
                        }
                        bottomMargin = 0;
                    } else if (v == multiImageListStub) {
                        sideMargin = 0;
                        bottomMargin = 0;
                    } else if (v == multiImageDetailStub) {
                        sideMargin = 0;
                        bottomMargin = 0;
                    }
                }
                layoutParams.setMargins(sideMargin, topMargin, sideMargin, bottomMargin);
                v.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Binds the comment header first, then picks the content by scrap.type. "blank" shows no
     * content area. "image" shows a single image, pager or strip. Any other type, null included,
     * shows the link block.
     */
    public void bind(ScrapModel scrap) {
        boolean existComment = bindComment(scrap);
        imageList = scrap.image;
        // Music links hide the host line, and their description line is later replaced by the
        // artist.
        scrapHost.setVisibility("music".equals(scrap.type) ? View.GONE : View.VISIBLE);
        if ("blank".equals(scrap.type)) {
            showOnly(null);
        } else if ("image".equals(scrap.type)) {
            // With a null image list, bind returns here before updateClickListener and the padding
            // update run.
            if (scrap.image == null) {
                return;
            } else if (scrap.image.size() > 1) {
                // Multiple images
                if(mode != 1 && mode != 3) {
                    // Example: three images in mode 2 go to the pager; the same images in mode 1
                    // or 3 go to the thumbnail strip.
                    showMultiImageDetail(scrap);
                } else {
                    showMultiImageList(scrap);
                }
            } else {
                // A one-item list uses the single image view and loads its only URL.
                showOnly(singleImage);
                singleImage.loadImage(scrap.image.get(0));
            }
        } else {
            showOnly(linkLayout);
            // The thumbnail is hidden when the scrap gives no thumbnail URL, so the text block
            // stands alone.
            if (scrap.getThumbnailUrl() != null) {
                thumbnail.setVisibility(VISIBLE);
                thumbnail.loadImage(scrap.getThumbnailUrl(), ImageConfig.getInstance().getDefaultConfig());
            } else {
                thumbnail.setVisibility(GONE);
            }
            scrapTitle.setText(scrap.title);
            scrapHost.setText(scrap.host);
            scrapDesc.setText(scrap.description);
            // For music, the generic description set above is overwritten with musicArtist, and
            // thumbnailType shows the music icon.
            if ("music".equals(scrap.type)) {
                thumbnailType.setVisibility(VISIBLE);
                thumbnailType.setImageResource(R.drawable.icon_music);
                scrapDesc.setText(scrap.musicArtist);
            } else if ("video".equals(scrap.type)) {
                thumbnailType.setVisibility(VISIBLE);
                thumbnailType.setImageResource(R.drawable.icon_play);

                // Hide text if comment shows
                if (existComment) {
                    scrapTitle.setText("");
                    scrapHost.setText("");
                    scrapDesc.setText("");
                }
            } else {
                thumbnailType.setVisibility(GONE);
            }
            // Without a comment above, the link layout gets its own top margin
            if (!existComment) {
                // When a comment exists, this margin is not changed here and keeps the value from
                // setMode or an earlier bind.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) linkLayout.getLayoutParams();
                layoutParams.topMargin = getTopAndBottomPadding();
                linkLayout.setLayoutParams(layoutParams);
            }
        }
        // Runs after the content is chosen, so a pager or strip inflated during this bind gets the
        // item listener too.
        updateClickListener();
        // Left and right padding are cleared because children carry the side margins. Bottom
        // padding is 0 for image scraps; otherwise it is 15 dp in mode 1 and 12 dp in other modes.
        setPadding(
                0, getPaddingTop(),
                0, ("image".equals(scrap.type) ? 0 : getTopAndBottomPadding()));
    }

    /**
     * The first call inflates and initializes the pager and stores it in views[2] so showOnly can
     * toggle it; later calls reuse it. Each call sets a new ImageContainerAdapter, passing
     * scrap.image for both list arguments.
     */
    private void showMultiImageDetail(ScrapModel scrap) {
        if (multiImageDetailStub != null) {
            multiImageDetailStub.setLayoutResource(R.layout.include_scrap_image_multi_detail);
            multiImageDetail = (ImageContainerViewPager) multiImageDetailStub.inflate();
            multiImageDetail.initialize();
            multiImageDetailStub = null;
            views[2] = multiImageDetail;
        }
        showOnly(multiImageDetail);
        ImageContainerAdapter adapter = new ImageContainerAdapter(scrap.image, scrap.image, false);
        multiImageDetail.setAdapter(adapter);
    }

    /**
     * The stub's height is set before its one-time inflation. It is the thumbnail size plus the
     * top padding: feed_activity_multi_image_size plus 15 dp in mode 1,
     * write_article_thumbnail_size plus 12 dp otherwise.
     */
    private void showMultiImageList(ScrapModel scrap) {
        if (multiImageListStub != null) {
            ViewGroup.LayoutParams layoutParams = multiImageListStub.getLayoutParams();
            layoutParams.height = getResources().getDimensionPixelSize(
                    mode == 1 ?
                            R.dimen.feed_activity_multi_image_size : R.dimen.write_article_thumbnail_size)
                    + getTopAndBottomPadding();
            multiImageListStub.setLayoutParams(layoutParams);
            multiImageListStub.setLayoutResource(R.layout.include_scrap_image_multi_thumbnail);
            multiImageList = (HorizontalListView) multiImageListStub.inflate();
            multiImageListStub = null;
            views[3] = multiImageList;
        }
        showOnly(multiImageList);
        // Each call builds a new adapter; its thumbnail size follows the same mode rule as the
        // strip height, and it is given getSidePadding().
        ScrapThumbnailAdapter adapter = new ScrapThumbnailAdapter(getContext(),
                getResources().getDimensionPixelSize(
                        mode != 1 ? R.dimen.write_article_thumbnail_size : R.dimen.feed_activity_multi_image_size
                        ),
                getSidePadding());
        multiImageList.setAdapter(adapter);
        adapter.clearItems();
        // Each URL becomes a MediaModel whose large, medium and original URLs are all that same
        // URL.
        for (String imageUrl : scrap.image) {
            MediaModel imageModel = new MediaModel();
            imageModel.largeUrl = imageUrl;
            imageModel.mediumUrl = imageUrl;
            imageModel.originalUrl = imageUrl;
            adapter.addItem(imageModel);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Mode 1 gives feed_activity_side_margin plus 15 dp; any other mode gives content_padding_14
     * plus 12 dp.
     */
    private int getSidePadding() {
        return mode == 1 ?
                getContext().getResources().getDimensionPixelSize(R.dimen.feed_activity_side_margin) + DisplayUtil.dpToPx(15)
                : getContext().getResources().getDimensionPixelSize(R.dimen.content_padding_14) + DisplayUtil.dpToPx(12);
    }

    /**
     * Used for top margins, the strip height and bind's bottom padding.
     */
    private int getTopAndBottomPadding() {
        return mode == 1 ?
                DisplayUtil.dpToPx(15) : DisplayUtil.dpToPx(12);
    }

    /**
     * Shows the header when the scrap has a comment or an application and returns true only then.
     * bind uses the result to blank video text and to decide whether to set the link block's top
     * margin.
     */
    private boolean bindComment(ScrapModel scrap) {
        boolean existComment = false;
        if (scrap.comment != null || scrap.application != null) {
            commentWriterLayout.setVisibility(VISIBLE);
            commentWriter.setVisibility(VISIBLE);
            // The app icon and its cover appear only for an application with a non-empty icon URL.
            if (scrap.application != null
                    && !TextUtils.isEmpty(scrap.application.iconUrl)) {
                appIconCover.setVisibility(VISIBLE);
                appIcon.setVisibility(VISIBLE);
                appIcon.setDefaultImageResId(R.drawable.blank_image);
                appIcon.loadImage(scrap.application.iconUrl, ImageConfig.getInstance().getDefaultConfig());
            } else {
                appIconCover.setVisibility(GONE);
                appIcon.setVisibility(GONE);
            }
            if (scrap.comment != null) {
                commentWriter.setText(scrap.comment.authorName);
                // Example: mode 2 allows unlimited lines, while mode 1 allows 5 for a blank scrap.
                commentText.setMaxLines(getCommentMaxLines(scrap));
                if (TextUtils.isEmpty(scrap.comment.text)) {
                    commentText.setVisibility(GONE);
                } else {
                    commentText.setText(scrap.comment.text);
                    commentText.setVisibility(VISIBLE);
                }
            } else {
                // An application without a comment keeps the header row, with an empty writer name
                // and no comment text.
                commentWriter.setText("");
                commentText.setVisibility(GONE);
            }
            // Only music and website scraps show the divider. It sits 10 dp below visible comment
            // text, or 6 dp when the text is hidden.
            if ("music".equals(scrap.type) || "website".equals(scrap.type)) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) commentDivider.getLayoutParams();
                if (commentText.getVisibility() == VISIBLE) {
                    layoutParams.topMargin = DisplayUtil.dpToPx(10);
                } else {
                    layoutParams.topMargin = DisplayUtil.dpToPx(6);
                }
                commentDivider.setLayoutParams(layoutParams);
                commentDivider.setVisibility(VISIBLE);
            } else {
                commentDivider.setVisibility(GONE);
            }
            existComment = true;
        } else {
            commentWriterLayout.setVisibility(GONE);
            commentDivider.setVisibility(GONE);
            commentText.setVisibility(GONE);
        }
        return existComment;
    }

    /**
     * Shows target and hides every other non-null entry of views. A null target hides them all.
     * Views outside the array, such as the comment header, are not touched.
     */
    private void showOnly(View target) {
        for (int i = 0; i < views.length; ++i) {
            View v = views[i];
            if (v != null) {
                if (v == target) {
                    v.setVisibility(VISIBLE);
                } else {
                    v.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Mode 2 gives Integer.MAX_VALUE and mode 3 gives 2. Any other mode gives 5 for a blank scrap
     * and 2 otherwise; the initial 2 is overwritten in every branch.
     */
    private int getCommentMaxLines(ScrapModel scrap) {
        int maxLines = 2;
        switch (mode) {
            case 2:
                maxLines = Integer.MAX_VALUE;
                break;
            case 3:
                maxLines = 2;
                break;
            default: {
                if ("blank".equals(scrap.type)) {
                    maxLines = 5;
                } else {
                    maxLines = 2;
                }
                break;
            }
        }
        return maxLines;
    }

    /**
     * The next bind of a link scrap sets both views' visibility again from the thumbnail URL and
     * the type.
     */
    public void hideThumbnail() {
        thumbnail.setVisibility(GONE);
        thumbnailType.setVisibility(GONE);
    }

    /**
     * Swaps whatever content area is showing for the loading indicator; the comment header keeps
     * its state.
     */
    public void showLoading() {
        showOnly(loadingIndicator);
    }

    public List<String> getImageList() {
        return imageList;
    }

    /**
     * Returns -1 when the pager has never been inflated.
     */
    public int getCurrentDetailItem() {
        if( multiImageDetail != null ) {
            return multiImageDetail.getCurrentItem();
        }
        return -1;
    }

    /**
     * Only the single image view gets this plain click listener; the multi-image views use
     * setImageClickListener.
     */
    public void setDetailImageSingleClickListener(OnClickListener clickListener) {
        if( singleImage != null )
            singleImage.setOnClickListener( clickListener );
    }

    /**
     * Wires the listener to whichever multi-image view already exists; bind wires it again after
     * inflating one later.
     */
    public void setImageClickListener( ScrapImageClickListener listener ) {
        imageClickListener = listener;
        updateClickListener();
    }

    /**
     * The pager takes precedence when both views exist. The pager reports its current page instead
     * of the callback's position argument, while the strip reports the tapped position.
     */
    private void updateClickListener()
    {
        if(imageClickListener != null) {
            if (multiImageDetail != null) {
                multiImageDetail.setOnItemClickListener(new ImageItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        imageClickListener.onImageClick(ScrapView.this, multiImageDetail.getCurrentItem());
                    }
                });
            } else if (multiImageList != null) {
                multiImageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        imageClickListener.onImageClick(ScrapView.this, position);
                    }
                });
            }
        }
    }

    /**
     * Ignored until the pager exists.
     */
    public void setMultiImagePosition(int position)
    {
        if( multiImageDetail != null )
            multiImageDetail.setCurrentItem(position);
    }
}
