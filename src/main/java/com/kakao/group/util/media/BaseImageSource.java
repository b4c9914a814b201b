/*
 * Answers getSize by asking the ImageSizeProvider that a subclass returns from getSource for its
 * size.
 */
package com.kakao.group.util.media;

import com.kakao.group.util.image.ImageSizeProvider;

public abstract class BaseImageSource implements ImageSource
{
	@Override
	public int getSize()
	{
		return getSource().getSize();
	}

	protected abstract ImageSizeProvider getSource();
}
