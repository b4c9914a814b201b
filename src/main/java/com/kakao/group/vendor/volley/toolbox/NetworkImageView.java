package com.kakao.group.vendor.volley.toolbox;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kakao.group.R;
import com.kakao.group.manager.DisplayManager;
import com.kakao.group.ui.event.BusEvent;
import com.kakao.group.ui.event.EventType;
import com.kakao.group.vendor.volley.ImageSourceType;
import com.kakao.group.vendor.volley.VolleyError;

/**
 * ImageView that loads its image through ImageOptions, either from the network or from local
 * sources chosen by ImageSourceType.
 */
public class NetworkImageView extends ImageView {
    /**
     * The URL of the network image to load
     */
    private String imageKey;

    /**
     * Resource ID of the image to be used as a placeholder until the network image is loaded.
     */
    int defaultImageResId = R.drawable.profile_default_img;

    /**
     * Resource ID of the image to be used if the network response fails.
     */
    int errorImageResId;

    private ImageOptions imageLoader;

    public boolean isLayoutPending;

    private int maxWidth = 0;

    private int maxHeight = 0;

    private ImageResponseListener imageListener;

    /**
     * Used only by the getById branches in updateImage.
     */
    private long localId;

    private ImageSourceType requestType;

    /**
     * Current ImageContainer. ImageContainer may have the pending request, or may
     * contain the bitmap already if it was loaded in the past
     */
    private ImageContainer imageContainer;

    /**
     * Optional. It receives message 0 on error, 1 when a bitmap is set and 2 when the placeholder
     * is shown, each delayed by 1000 ms.
     */
    Handler responseHandler;

    /** Whether the last setImageResource ran out of memory, which it swallows. */
    private boolean imageResourceFailed;

    public NetworkImageView(Context context) {
        this(context, null);
    }

    public NetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // In the layout editor the DisplayManager lookup is skipped, so maxWidth and maxHeight
        // stay 0.
        if (isInEditMode()) {
            return;
        }

        maxWidth = DisplayManager.getInstance().getMaxWidth();
        maxHeight = DisplayManager.getInstance().getMaxHeight();
    }

    /**
     * Sets URL of the image that should be loaded into this view.
     * <p/>
     * NOTE: If applicable, {@link NetworkImageView#setDefaultImageResId(int)} and
     * {@link NetworkImageView#setErrorImageResId(int)} should be called prior to calling
     * this function.
     *
     * @param url         The URL that should be loaded into this ImageView.
     * @param imageLoader ImageLoader that will be used to make the request.
     */
    public void loadImage(String url, ImageOptions imageLoader) {
        loadImageWithType(url, imageLoader, ImageSourceType.URL);
    }

    /**
     * Change image listener for callback
     */
    public void setImageListener(ImageResponseListener listener) {
        this.imageListener = listener;
    }

    public void setResponseHandler(Handler responseHandler) {
        this.responseHandler = responseHandler;
    }

    /**
     * Sets URL of the image that should be loaded into this view.
     *
     * @param imageLoader ImageLoader that will be used to make the request.
     * @see NetworkImageView#loadImage(String, ImageOptions)
     */
    public void loadImageWithType(String fileUrl, ImageOptions imageLoader, ImageSourceType type) {
        this.imageKey = fileUrl;
        this.imageLoader = imageLoader;
        this.requestType = type;
        updateImage(false);
    }

    public void loadLocalImage(long id, ImageOptions imageLoader, ImageSourceType type) {
        // The type name keeps the same id distinct across types. For example,
        // LOCAL_ID_IMAGE_THUMBNAIL with id 42 gives "LOCAL_ID_IMAGE_THUMBNAIL_42". This key drives
        // the same-request check in updateImage.
        this.imageKey = type.name() + "_" + id;
        this.localId = id;
        this.imageLoader = imageLoader;
        this.requestType = type;
        updateImage(false);
    }

    /**
     * Protection for OutOfMemoryError
     */
    @Override public void setImageResource(int resId) {
        imageResourceFailed = false;
        try {
            super.setImageResource(resId);
        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the current drawable stays as it was and a GC is requested.
            imageResourceFailed = true;
            System.gc();
        }
    }

    /**
     * Sets the default image resource ID to be used for this view until the attempt to load it
     * completes.
     */
    public void setDefaultImageResId(int defaultImage) {
        defaultImageResId = defaultImage;
    }

    /**
     * Sets the error image resource ID to be used for this view in the event that the image
     * requested fails to load.
     */
    public void setErrorImageResId(int errorImage) {
        errorImageResId = errorImage;
    }

    /**
     * Picks the loader call by requestType. Any type not matched explicitly, including URL, goes
     * to the network get, which is the only call that passes maxWidth and maxHeight.
     */
    private void updateImage(boolean isLayoutPending) {
        // Read by the default listener to decide whether an immediate response must be deferred.
        this.isLayoutPending = isLayoutPending;

        // Calculate by using Layout Params in the advance
        int width = getWidth();
        int height = getHeight();
        boolean isFullWrapContent =
                getLayoutParams() != null
                && getLayoutParams().height ==
                   ViewGroup.LayoutParams.WRAP_CONTENT
                && getLayoutParams().width ==
                   ViewGroup.LayoutParams.WRAP_CONTENT;

        // Before the view has a size, loading waits unless both dimensions are wrap_content.
        // onLayout calls this again once the size is known.
        if (width == 0 && height == 0 && !isFullWrapContent) {
            return;
        }
        // if the URL to be loaded in this view is empty then cancel any old requests and clear the
        // currently loaded image.
        if (TextUtils.isEmpty(imageKey)) {
            if (imageContainer != null) {
                imageContainer.cancelRequest();
                imageContainer = null;
            }
            if (defaultImageResId != 0) {
                setImageResource(defaultImageResId);
            } else {
                setImageBitmap(null);
            }
            return;
        }

        // If there is a pending request to load a new image, cancel it.
        if (imageContainer != null && imageContainer.getRequestUrl() != null) {
            // For local loads, imageKey is the composed type_id key, so the same key is compared
            // here.
            if (imageContainer.getRequestUrl().equals(imageKey) && getDrawable() != null) {
                // if the request is from the same URL, return.
                return;
            } else {
                // if there is a pre-existing request, cancel it if it's fetching a different URL.
                imageContainer.cancelRequest();
                // The placeholder stays visible while the replacement request runs.
                setImageResource(defaultImageResId);
            }
        }

        // The pre-existing content of this view didn't match the current URL. Load the new content
        // according to the request type.
        imageContainer = requestType == ImageSourceType.LOCAL_PATH ?
                imageLoader
                        .getByPath(ImageSourceType.LOCAL_PATH, imageKey, imageListener != null ? imageListener : defaultImageListener) :
                requestType == ImageSourceType.LOCAL_ID_IMAGE_THUMBNAIL ?
                        imageLoader
                                .getById(ImageSourceType.LOCAL_ID_IMAGE_THUMBNAIL, localId, imageListener != null ? imageListener : defaultImageListener) :
                        requestType == ImageSourceType.LOCAL_ID_VIDEO_THUMBNAIL ?
                                imageLoader
                                        .getById(ImageSourceType.LOCAL_ID_VIDEO_THUMBNAIL, localId, imageListener != null ? imageListener : defaultImageListener) :
                                requestType == ImageSourceType.LOCAL_ID_IMAGE_ORIGINAL ?
                                        imageLoader
                                                .getById(ImageSourceType.LOCAL_ID_IMAGE_ORIGINAL, localId, imageListener != null ? imageListener : defaultImageListener) :
                                        requestType == ImageSourceType.LOCAL_ASSET ?
                                                imageLoader
                                                        .getAsset(ImageSourceType.LOCAL_ASSET, imageKey, imageListener != null ? imageListener : defaultImageListener) :
                                                imageLoader
                                                        .get(imageKey, imageListener != null ? imageListener : defaultImageListener, maxWidth, maxHeight);
    }

    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Passes true so that responses delivered immediately during this layout pass are posted
        // instead of applied.
        updateImage(true);
    }

    @Override protected void onDetachedFromWindow() {
        if (imageContainer != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
            imageContainer.cancelRequest();
            // The container is cleared so that a later layout reloads the image.
            setImageBitmap(null);
            // also clear out the container so we can reload the image if necessary.
            imageContainer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    /**
     * Listener used when no image listener has been set.
     */
    private ImageResponseListener defaultImageListener = new ImageResponseListener() {
        // Holds the enclosing view so callbacks can update it.
        private final NetworkImageView view = NetworkImageView.this;

        @Override public void onErrorResponse(VolleyError error) {
            if (responseHandler != null) {
                responseHandler.sendEmptyMessageDelayed(0, 1000L);
            }

            if (errorImageResId != 0) {
                view.setImageResource(errorImageResId);
            }
        }

        @Override public void onResponse(final ImageContainer response,
                boolean isImmediate) {
            // If this was an immediate response that was delivered inside of a layout
            // pass do not set the image immediately as it will trigger a requestLayout
            // inside of a layout. Instead, defer setting the image by posting back to
            // the main thread.
            if (isImmediate && view.isLayoutPending) {
                view.post(new Runnable() {
                    @Override public void run() {
                        // Re-entering with isImmediate false means the posted call applies the
                        // image instead of posting again.
                        onResponse(response, false);
                    }
                });
                return;
            }

            // A null bitmap falls back to the default placeholder, when one is set.
            if (response.getBitmap() != null) {
                view.setImageBitmap(response.getBitmap());

                if (responseHandler != null) {
                    responseHandler.sendEmptyMessageDelayed(1, 1000L);
                }
            } else if (defaultImageResId != 0) {
                try {
                    view.setImageResource(defaultImageResId);
                    if (view.imageResourceFailed) {
                        throw new OutOfMemoryError();
                    }

                    if (responseHandler != null) {
                        responseHandler.sendEmptyMessageDelayed(2, 1000L);
                    }
                } catch (OutOfMemoryError e) {
                    // On OutOfMemoryError no handler message is sent and a GC is requested.
                    de.greenrobot.event.EventBus.getDefault().post(new BusEvent(EventType.ENSURE_SIZE, 300000));
                    System.gc();
                }
            }
        }
    };

    /**
     * Takes effect only on the next network load.
     */
    public void setMaxSize(int width, int height) {
        maxWidth = width;
        maxHeight = height;
    }

    /**
     * For local loads this returns the composed type_id key, not a URL.
     */
    public String getNetworkImageUrl() {
        return imageKey;
    }
}
