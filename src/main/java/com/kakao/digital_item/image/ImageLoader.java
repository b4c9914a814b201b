/*
 * Loads an image URL into an ImageView, with optional placeholder and error resources.
 */
package com.kakao.digital_item.image;

import android.widget.ImageView;

/**
 * 이미지 로더 인터페이스.
 */
public interface ImageLoader {
	void load(ImageView view, String url);
	void loadResized(ImageView view, String url, int placeholder, int error);
}
