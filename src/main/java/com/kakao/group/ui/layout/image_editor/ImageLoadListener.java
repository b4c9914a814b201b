/*
 * Handles the result of loading an edit's image for an ImageEditorPageLayout. On a decoded bitmap
 * it queues thumbnail creation when the edit has no thumbnail yet, then fades the bitmap in,
 * refits it, asks the layout to load the filtered version for a non-ORIGINAL filter and refreshes
 * the stickers. Display waits on the view's queue while the view is unmeasured, so the crop matrix
 * has a size to fit into. On an error only the stickers are refreshed.
 */
package com.kakao.group.ui.layout.image_editor;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.text.TextUtils;

import com.kakao.group.manager.TaskExecutor;
import com.kakao.group.filter.FilterType;
import com.kakao.group.vendor.volley.VolleyError;
import com.kakao.group.vendor.volley.toolbox.ImageOptions;
import com.kakao.group.vendor.volley.toolbox.ImageResponseListener;
import com.kakao.group.vendor.volley.toolbox.ImageContainer;

/**
 * Listener for loading original image.
 */
class ImageLoadListener implements ImageResponseListener {

	final ImageEditorPageLayout layout;
	final EditInfo info;

	ImageLoadListener(ImageEditorPageLayout layout, EditInfo info) {
		this.layout = layout;
		this.info = info;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		layout.updateStickers();
	}

	@Override
	public final void onResponse(ImageContainer container, boolean isImmediate) {
		final Bitmap bitmap;
		if ((bitmap = container.getBitmap()) != null) {
			if (TextUtils.isEmpty(info.getThumbnailImagePath())) {
				TaskExecutor.getInstance().submit(new ImageEditorPageLayout.CreateThumbnailRunnable(info, bitmap));
			}
			if (layout.imageView.getMeasuredHeight() == 0 || layout.imageView.getMeasuredWidth() == 0) {
				layout.imageView.post(new Runnable() {
					@Override
					public void run() {
						showBitmap(bitmap);
					}
				});
			} else {
				showBitmap(bitmap);
			}
		}
	}

	@SuppressLint("NewApi")
	final void showBitmap(Bitmap bitmap) {
		// Honeycomb and later fade the view's alpha from 0 to 1 over 300 ms; older versions get
		// the same effect by cross-fading from a transparent layer with TransitionDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			layout.imageView.setAlpha(0f);
			layout.imageView.setImageBitmap(bitmap);
			layout.imageView.animate().alpha(1f).setDuration(300);
		} else {
			TransitionDrawable transitionDrawable = new TransitionDrawable(
					new Drawable[] { new ColorDrawable(Color.TRANSPARENT),
							new BitmapDrawable(layout.imageView.getResources(), bitmap), });
			layout.imageView.setImageDrawable(transitionDrawable);
			transitionDrawable.startTransition(300 /* millis */);
		}
		layout.updateCropMatrix();
		// For ORIGINAL the bitmap already shown is final; otherwise loadImage replaces it with the
		// saved filtered file or a fresh filter run.
		if (info.getFilterType() != FilterType.ORIGINAL) {
			layout.loadImage();
		}
		layout.updateStickers();
	}
}
