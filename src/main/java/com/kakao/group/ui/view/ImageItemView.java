/*
 * Shows one image of a post, stretched to the content width, with a bottom padding chosen on each
 * call. bindImage sizes the image view from the dimensions ImageSize reads from the URL. It then
 * asks the image loader for a bitmap of that size, scaled down when it would be taller than
 * BitmapUtils.maxSize.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.kakao.group.R;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.ImageSize;
import com.kakao.group.util.bitmap.BitmapUtils;

public class ImageItemView extends LinearLayout {
    private int maxWidth;
    private ImageView contentImage;

    public ImageItemView(Context context) {
        super(context);
        inflate(getContext(), R.layout.view_activity_detail_image_item, this);
        setBackgroundColor(getBackgroundColor());
        contentImage = (ImageView) findViewById(R.id.iv_image_content);
        // The screen width less the horizontal margin on both sides. Every image is laid out at
        // this width.
        maxWidth = DisplayUtils.getScreenWidth() - getResources().getDimensionPixelSize(R.dimen.activity_detail_horizontal_margin) * 2;
    }

    /**
     * Called from the constructor. Subclasses can override it to change the background.
     */
    protected int getBackgroundColor() {
        return getResources().getColor(R.color.bg_main);
    }

    public final void bindImage(String imageUrl, final boolean defaultBottomMargin) {
        if (defaultBottomMargin) {
            setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.activity_detail_default_bottom_margin));
        } else {
            setPadding(0, 0, 0, DisplayUtils.dpToPx(10.0f));
        }

        ImageSize size = ImageSize.parse(imageUrl);
        int width = size.getWidth(maxWidth);
        int height = size.getHeight(maxWidth);
        float ratio = (float) height / width;
        // Rounds to the nearest pixel. For example, an 800 by 600 image with maxWidth 1000 gives a
        // ratio of 0.75 and a height of 750.
        int newHeight = (int) ((ratio * maxWidth) + 0.5f);

        ViewGroup.LayoutParams params = contentImage.getLayoutParams();
        params.width = maxWidth;
        params.height = newHeight;

        // scale the requested size down when it is taller than the maximum bitmap size
        if (newHeight <= BitmapUtils.maxSize) {
            ImageLoader.loadImageResized(imageUrl, contentImage, maxWidth,
                    newHeight, R.drawable.rect_blank_image);
        } else {
            // Both sides shrink by the same factor, so the aspect ratio is kept. With a limit of
            // 2000 and newHeight 5000, the factor is 0.4 and a view 1000 wide requests a 400 by
            // 2000 bitmap, while the view itself stays 1000 by 5000.
            final float imageRatio = BitmapUtils.maxSize / (float) newHeight;
            width = (int) (maxWidth * imageRatio);
            height = (int) (newHeight * imageRatio);
            ImageLoader.loadImageResized(imageUrl, contentImage, width,
                    height, R.drawable.rect_blank_image);
        }
    }
}
