package net.daum.mf.imagefilter.delegate;

import android.graphics.Bitmap;

import net.daum.mf.imagefilter.common.MTError;
import net.daum.mf.imagefilter.loader.MTFilter;

public interface MTImageFilterDelegate {

	void onFinishAsyncFiltering(MTFilter filter, Bitmap filteredImage, MTError error);
}
