/*
 * Defines a parcelable image source that reports a size, opens an ImageStream, and creates a
 * BitmapRegionDecoder for decoding regions.
 */
package com.kakao.group.util.media;

import android.graphics.BitmapRegionDecoder;
import android.os.Parcelable;

import com.kakao.group.util.image.ImageStream;
import com.kakao.group.util.image.exception.ImageException;

import java.io.IOException;

public interface ImageSource extends Parcelable
{
	int getSize();

	ImageStream open() throws ImageException;

	BitmapRegionDecoder createRegionDecoder() throws IOException;
}
