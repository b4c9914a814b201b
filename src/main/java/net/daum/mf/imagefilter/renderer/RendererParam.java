package net.daum.mf.imagefilter.renderer;

import android.graphics.Bitmap;

import net.daum.mf.imagefilter.common.MTError;
import net.daum.mf.imagefilter.delegate.MTImageFilterDelegate;
import net.daum.mf.imagefilter.loader.FilterInfo;

/**
 * What one filtering run needs: the source image, the filter, its intensity, the delegate to tell,
 * and the first error met.
 */
public class RendererParam {

	private Bitmap originalImage;
	private FilterInfo filterInfo;
	private float intensity;
	private MTImageFilterDelegate imageFilterDelegate;
	private MTError error;

	public Bitmap getOriginalImage() {
		return originalImage;
	}

	public void setOriginalImage(Bitmap originalImage) {
		this.originalImage = originalImage;
	}

	public FilterInfo getFilterInfo() {
		return filterInfo;
	}

	public void setFilterInfo(FilterInfo filterInfo) {
		this.filterInfo = filterInfo;
	}

	public float getIntensity() {
		return intensity;
	}

	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}

	public MTImageFilterDelegate getImageFilterDelegate() {
		return imageFilterDelegate;
	}

	public void setImageFilterDelegate(MTImageFilterDelegate imageFilterDelegate) {
		this.imageFilterDelegate = imageFilterDelegate;
	}

	public MTError getError() {
		return error;
	}

	public void setError(MTError error) {
		this.error = error;
	}
}
