/*
 * Shows a GIF by handing drawing and measuring to a GifRenderer, while an image loader fetches the
 * data. display records the URL, the target ImageView and the loader, then calls loadImage.
 * loadImage sizes the ImageView from the URL's width and height query values and passes the
 * response's c() to the renderer. onLayout repeats loadImage, which returns early when the current
 * request's b() matches the URL. showStillFrame instead loads the URL straight into the renderer
 * and sets hasPendingLoad, so later layouts fetch nothing. Detaching stops the renderer, returns
 * its resource to the shared pool and drops the request.
 */
package com.kakao.group.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.display.DisplayManager;
import com.kakao.group.util.UrlQueryParser;
import com.kakao.group.util.log.Logger.LogCategory;
import com.kakao.group.util.log.Logger;
import com.kakao.group.vendor.volley.VolleyError;

/**
 * GIF 이미지를 디코딩하여 표시하는 뷰.
 */
public class GIFDecodedView extends View {

    private String url;
    /**
     * On a failed load it gets empty message 0 after 1000 ms. It is also passed to the renderer.
     */
    Handler responseHandler;
    ImageView imageView;
    private com.kakao.group.vendor.volley.toolbox.i imageLoader;

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                startAnimation();
            }
            catch (Exception e) {
                Logger.logError(LogCategory.GIF, e);
            }
        }
    };

    private boolean loopLimited = false; // 재생 반복 제한 여부.

    private boolean hasPendingLoad = false; // 정지 화면만 표시하는 경우 onLayout에서 이미지를 다시 로드하지 않도록 하는 변수.

    private int maxWidth;

    GifRenderer loader;

    /**
     * The renderer gets 0x0 requested dimensions. maxWidth is the screen width minus twice the
     * content padding; for example, 1080 - 2 * 45 = 990.
     */
    public GIFDecodedView(Context context) {
        super(context);
        setDrawingCacheEnabled(false);
        loader = new GifRenderer(this, 0, 0, GifResourcePool.getInstance());
        maxWidth   = (int) (DisplayManager.getInstance().getScreenWidth() - GlobalApplication.getInstance().getResources().getDimension(R.dimen.content_padding_15) * 2);
    }

    public GIFDecodedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Below FROYO, loader and maxWidth stay unset. isDecodeComplete then reports true, and
        // draw, onMeasure and the animation calls do nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            final int[] attrsArray = new int[]{
                    android.R.attr.layout_width, //0
                    android.R.attr.layout_height, // 1
            };

            int width, height;
            TypedArray ta = context.obtainStyledAttributes(attrs, attrsArray);

            try {
                // Raw layout dimensions, so match_parent and wrap_content arrive as their negative
                // constants; WRAP_CONTENT is the default when the attribute is absent.
                width = ta.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                height = ta.getLayoutDimension(1, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            finally {
                ta.recycle();
            }
            loader = new GifRenderer(this, width, height, GifResourcePool.getInstance());
            maxWidth = (int) (DisplayManager.getInstance().getScreenWidth() - GlobalApplication.getInstance().getResources().getDimension(R.dimen.content_padding_15) * 2);
        }
    }

    public void setResponseHandler(Handler responseHandler) {
        this.responseHandler = responseHandler;
        if (loader != null) {
            loader.setResponseHandler(responseHandler);
        }
    }

    public boolean isLoopLimited() {
        return loopLimited;
    }

    public void setLoopLimited(boolean loopLimited) {
        this.loopLimited = loopLimited;

    }

    private com.kakao.group.vendor.volley.toolbox.k imageRequest;

    private void loadImage(boolean isImmediate) {

        // An emptied URL calls a() on the old request and drops it.
        if (TextUtils.isEmpty(url) && imageRequest != null) {
            imageRequest.a();
            imageRequest = null;
        }

        updateSize();
        // The same URL as the current request is left alone. A different URL has a() called on the
        // old request before a new one replaces it.
        if (imageRequest != null && imageRequest.b() != null) {
            if (imageRequest.b().equals(url)) {
                return;
            }
            else {
                imageRequest.a();
            }

        }
        imageRequest = imageLoader.a(url, new com.kakao.group.vendor.volley.toolbox.l() {
            @Override
            public void a(com.kakao.group.vendor.volley.toolbox.k response, boolean isImmediate) {
                // The response's c() goes to the renderer along with the target ImageView.
                loader.load(response.c(), imageView);
            }

            @Override
            public void a(VolleyError error) {
                if(responseHandler != null) responseHandler.sendEmptyMessageDelayed(0, 1000);
            }
        });
    }

    private void updateSize() {
        // The query must carry numeric width and height values; other values make Integer.valueOf
        // throw. The image is scaled to maxWidth, keeping its aspect ratio: width=400 and
        // height=300 with maxWidth 990 give 990x742.
        final UrlQueryParser queryParser = new UrlQueryParser(url, true);
        String w = queryParser.get("width");
        String h = queryParser.get("height");

        if (!TextUtils.isEmpty(w) && !TextUtils.isEmpty(h) && imageView != null) {
            int orgW = Integer.valueOf(w);
            int orgH = Integer.valueOf(h);

            int newW = maxWidth;
            int newH = (int) (orgH * ((float) maxWidth / orgW));

            // The target ImageView must sit in a RelativeLayout for this cast.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            lp.width = newW;
            lp.height = newH;
            imageView.setLayoutParams(lp);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (loader != null) {
            loader.stop();
            GifResourcePool.getInstance().release(loader.getResource());
            if (imageRequest != null) {
                imageRequest.a();
                imageRequest = null;
            }
        }
    }

    /**
     * Every layout pass after display calls loadImage, unless showStillFrame has been used.
     * hasPendingLoad is never cleared in this class.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!hasPendingLoad && imageLoader != null) loadImage(true);
    }

    public void display(String url, final ImageView imageView, final com.kakao.group.vendor.volley.toolbox.i imageLoader) {
        this.url = url;
        this.imageLoader = imageLoader;
        this.imageView = imageView;
        loadImage(false);
    }

    /**
     * Skips the request path: the URL goes straight to the renderer with no ImageView.
     * hasPendingLoad then keeps onLayout from calling loadImage.
     */
    public void showStillFrame(String url, final ImageView imageView, final com.kakao.group.vendor.volley.toolbox.i imageLoader) {
        this.url = url;
        this.imageLoader = imageLoader;
        this.imageView = imageView;
        if (loader != null) {
            hasPendingLoad =  true;
            loader.load(url, null);
        }
    }

    public void startAnimation() {
        if (loader != null) {
            loader.start();
        }
    }

    public void stopAnimation() {
        if (loader != null) {
            loader.stop();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The whole draw is replaced, so no background or superclass drawing happens; every pixel
        // comes from the renderer.
        if (loader != null) {
            loader.draw(canvas);
        }
    }

    @SuppressLint("WrongCall")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (loader != null) {
            // The renderer decides both measured dimensions.
            int[] dimens = loader.measure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(dimens[0], dimens[1]);
        }
    }

    @Override
    public String toString() {
        return String.valueOf(this.hashCode());
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }

    public boolean isDecodeComplete(){
        // A missing renderer counts as complete, so callers waiting on decoding do not wait
        // forever.
        return loader == null || loader.isDecodeComplete();
    }

}
