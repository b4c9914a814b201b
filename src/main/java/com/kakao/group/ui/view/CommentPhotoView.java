/*
 * ImageView for a photo attached to a comment. It sizes itself from the width and height query
 * parameters in the image URL, scaled down to fit a fixed maximum box, then loads the image. A
 * border drawable is kept sized to the view and drawn over the image.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kakao.group.R;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.QueryUtils;

public class CommentPhotoView extends ImageView {
    /**
     * Static box limits shared by all instances, converted from 235x205 dp on the first
     * setImageUrl call; -1 means not yet converted.
     */
    private static int maxWidth = -1;
    private static int maxHeight = -1;
    private Drawable borderDrawable;

    public CommentPhotoView(Context context) {
        super(context);
        initBorder();
    }

    public CommentPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBorder();
    }

    public CommentPhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBorder();
    }

    private void initBorder() {
        borderDrawable = getContext().getResources().getDrawable(R.drawable.comment_photo_border);
    }

    /**
     * The view must already have layout params, or getLayoutParams returns null. A null URL skips
     * the sizing and is still passed to the loader with the blank placeholder.
     */
    public void setImageUrl(String imageUrl) {
        if (maxWidth < 0) {
            maxWidth = DisplayUtils.dpToPx(235.0F);
            maxHeight = DisplayUtils.dpToPx(205.0F);
        }

        if (imageUrl != null) {
            QueryUtils.QueryParser parser = new QueryUtils.QueryParser(imageUrl);
            String wParam = parser.get("width");
            String hParam = parser.get("height");
            int w;
            int h;
            // Without both parameters the view takes the full maximum box. A non-numeric value
            // makes Integer.valueOf throw NumberFormatException.
            if(!TextUtils.isEmpty(wParam) && !TextUtils.isEmpty(hParam)) {
                w = Integer.valueOf(wParam);
                h = Integer.valueOf(hParam);
            } else {
                w = maxWidth;
                h = maxHeight;
            }

            int maxW = maxWidth;
            int maxH = maxHeight;
            // Scales down only when a side reaches the limit, keeping the aspect ratio. With a
            // 470x410 box, a 1000x500 image gives 470*500 = 235000, not more than 410*1000 =
            // 410000, so h = 500*470/1000 = 235 and w = 470. A 300x200 image is kept as is.
            if(h >= maxHeight || w >= maxWidth) {
                if(maxW * h > maxH * w) {
                    w = w * maxHeight / h;
                    h = maxHeight;
                } else {
                    h = h * maxWidth / w;
                    w = maxWidth;
                }
            }

            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = w;
            params.height = h;
            setLayoutParams(params);
        }

        ImageLoader.loadImage(imageUrl, this, R.drawable.rect_blank_image);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The border bounds follow each new measured size.
        borderDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after the image, so the border sits on top of it.
        borderDrawable.draw(canvas);
    }
}
