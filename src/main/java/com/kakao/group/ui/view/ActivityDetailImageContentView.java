/*
 * Shows an activity's images either as one tall image or as a horizontal pager, depending on how
 * many media items the model holds. Construction inflates the layout and wires both child views;
 * bindModel then makes exactly one of them visible. For several images it sizes the pager from
 * width and height query parameters in the URLs, and builds an adapter whose click listener reads
 * the adapter, pager and listener fields directly. A tap in either mode ends in
 * ImageContentListener.onImageClicked with a URL list and a start index. setImageContentListener
 * must be called before any tap, since neither click path checks the listener for null.
 */
package com.kakao.group.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.manager.DisplayManager;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.ui.widget.ActivityImageView;
import com.kakao.group.ui.widget.ImageContainerAdapter;
import com.kakao.group.ui.widget.ImageContainerViewPager;
import com.kakao.group.util.UrlQueryParser;
import com.kakao.group.util.log.Logger;

import java.util.Arrays;
import java.util.List;

@SuppressWarnings("deprecation")
public class ActivityDetailImageContentView extends LinearLayout implements View.OnClickListener {
    /**
     * Package-visible so ActivityDetailImageClickListener can read the URLs; replaced on every
     * multi-image bind.
     */
    ImageContainerAdapter adapter;
    /**
     * Read without a null check by both click paths.
     */
    ImageContentListener listener;
    ImageContainerViewPager viewPager;
    private ActivityImageView singleImageView;

    public ActivityDetailImageContentView(Context context) {
        super(context);
        this.init(context, null);
    }

    public ActivityDetailImageContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ActivityDetailImageContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context, attrs);
    }

    public void setImageContentListener(ImageContentListener listener) {
        this.listener = listener;
    }

    /**
     * Runs from every constructor, so the pager and single image view exist before bindModel or
     * setCurrentPage is called.
     */
    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.view_image_content, this);

        setOrientation(VERTICAL);
        viewPager = (ImageContainerViewPager) findViewById(R.id.vp_image_multi);
        viewPager.initialize();
        singleImageView = (ActivityImageView) findViewById(R.id.iv_image_single);

        singleImageView.setOnClickListener(this);
        singleImageView.setAllowTallImage(true);
    }

    /**
     * Replaces the adapter and toggles visibility on each call, so one view instance can be
     * rebound to another model.
     */
    public void bindModel(ActivityModel model) {
        if (model.media.size() > 1) {
            viewPager.setVisibility(VISIBLE);
            viewPager.setPagerHeight(this.computeImageHeight(model.getLargeMediaUrls()));
            adapter = new ImageContainerAdapter(model.getLargeMediaUrls(), model.getOriginalMediaUrls(), false);

            viewPager.setAdapter(adapter);
            singleImageView.setVisibility(GONE);
            viewPager.setOnItemClickListener(new ActivityDetailImageClickListener(this));
        }
        else {
            singleImageView.setVisibility(VISIBLE);
            viewPager.setVisibility(GONE);
            // Expects at least one media URL; an empty list throws here.
            String url = model.getOriginalMediaUrls().get(0);
            singleImageView.loadImage(url);
            // The URL is kept as a tag so onClick can rebuild a one-item list without holding the
            // model.
            singleImageView.setTag(url);
        }
    }

    // Picks the size of the widest image from the url query parameters and scales it to the pager width;
    // a square image or missing sizes yields 0.
    private int computeImageHeight(List<String> url) {
        int width = 0, height = 0;
        if (url != null) {
            for (String listUrl : url) {
                UrlQueryParser parser = new UrlQueryParser(listUrl, true);
                String w = parser.get("width");
                String h = parser.get("height");
                if (!TextUtils.isEmpty(w) && !TextUtils.isEmpty(h)) {
                    // A single square image stops the scan and forces height 0.
                    if (w.equals(h)) {
                        width = 0;
                        height = 0;
                        break;
                    }
                    else if (width == 0 || height == 0) {
                        width = Integer.valueOf(w);
                        height = Integer.valueOf(h);
                    }
                    else {
                        // Keeps the candidate whose width minus height is smallest: 800x600 (200)
                        // loses to 600x800 (-200). Non-numeric values throw NumberFormatException.
                        if ((Integer.valueOf(w) - Integer.valueOf(h)) < (width - height)) {
                            width = Integer.valueOf(w);
                            height = Integer.valueOf(h);
                        }
                    }
                }
            }

            if (width != 0 && height != 0) {
                GlobalApplication application = GlobalApplication.getInstance();
                DisplayManager dm = DisplayManager.getInstance();
                int padding = application.getResources().getDimensionPixelSize(R.dimen.image_pager_item_padding);
                int displayWidth = dm.getScreenWidth() - (padding * 2);
                // Example: screen 720, padding 20 gives displayWidth 680; a 600x800 image gives
                // 680*800/600 = 906.
                int displayHeight = (displayWidth * height / width);
                if (Logger.isLoggable(Log.DEBUG)) {
                    Logger.debug("width : %s, height : %s [displayWidth : %s, displayHeight : %s]", width, height, displayWidth, displayHeight);
                }
                // The height is capped at the display width, so the 906 above becomes 680 and the
                // pager is never taller than square.
                if (displayWidth < displayHeight) {
                    return displayWidth;

                }
                else {
                    return displayHeight;
                }
            }
        }

        return 0;
    }

    public void onClick(View view) {
        if (view == singleImageView) {
            listener.onImageClicked(Arrays.asList((String) singleImageView.getTag()), 0);
        }
    }

    /**
     * Only moves the pager; in single-image mode the hidden pager just changes page.
     */
    public void setCurrentPage(int page) {
        if (viewPager != null) {
            viewPager.setCurrentItem(page);
        }
    }
}
