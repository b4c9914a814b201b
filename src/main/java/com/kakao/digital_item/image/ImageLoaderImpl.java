/*
 * Shows item images in ImageViews through Glide. URLs that end in "webp" go through a dedicated
 * request builder that decodes animated WebP drawables and restarts their animation; all others go
 * through Glide's default decoding. Both paths resolve the URL with buildUrl, which prefers a
 * downloaded local copy and otherwise prefixes the remote download path. The single instance is
 * reached through InstanceHolder.
 */
package com.kakao.digital_item.image;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.kakao.digital_item.DigitalItemManager;
import com.kakao.digital_item.storage.StorageUtils;
import com.kakao.digitalitem.image.lib.ImageDecode;
import com.kakao.digitalitem.image.lib.drawable.WebpDrawable;
import com.kakao.digitalitem.image.lib.drawable.WebpDrawableDecoder;
import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.build.AppConfig;

import java.io.File;
import java.io.InputStream;

/**
 * Image Loader
 */
public final class ImageLoaderImpl implements ImageLoader {
	/**
	 * Built once in the constructor and reused for every WebP load: a String model is fetched as
	 * an InputStream and decoded to a WebpDrawable, with the raw source kept in Glide's disk
	 * cache.
	 */
	private final GenericRequestBuilder<String, InputStream, WebpDrawable, WebpDrawable> requestBuilder;


	public static final class InstanceHolder {
		/**
		 * Created when InstanceHolder is first used, so GlobalApplication's instance must already
		 * exist by then.
		 */
		private static final ImageLoaderImpl instance = new ImageLoaderImpl();

		private InstanceHolder() {
		}

		public static ImageLoaderImpl getInstance() {
			return instance;
		}
	}

	private ImageLoaderImpl() {
		GlobalApplication application = GlobalApplication.getInstance();
		requestBuilder = Glide.with(application).using(Glide.buildStreamModelLoader(String.class, application), InputStream.class)
				.from(String.class).as(WebpDrawable.class).sourceEncoder(new StreamEncoder())
				.decoder(new WebpDrawableDecoder(application, ImageDecode.Format.WEBP)).diskCacheStrategy(DiskCacheStrategy.SOURCE);
	}

	@Override
	public final void load(ImageView view, String url) {
		loadResized(view, url, 0, 0);
	}

	public final void loadWithPlaceholder(ImageView view, String url) {
		loadResized(view, url, R.drawable.sticker_img_default, 0);
	}

	@Override
	public final void loadResized(ImageView view, String url, int placeholder, int error) {
		// A null or empty url does nothing, and the view keeps its current drawable.
		if (!TextUtils.isEmpty(url)) {
			// Only the suffix is checked, so "x.webp" and "xwebp" both take the WebP path.
			if (url.endsWith("webp")) {
				requestBuilder.load(buildUrl(url))
				.placeholder(placeholder)
				.error(error)
				.into(new ImageViewTarget<WebpDrawable>(view) {
					@Override protected final void setResource(WebpDrawable resource) {
						WebpDrawable webpDrawable = resource;
						setDrawable(webpDrawable);
						// restart the animation from the first frame
						webpDrawable.setLoopCount(0);
						webpDrawable.stop();
						webpDrawable.state.frameIndex = 0;
						webpDrawable.start();
					}
				});

				// tapping a stopped animation plays it again
				view.setOnClickListener(new View.OnClickListener() {
					// Restarts the drawable only if the view shows a WebpDrawable that has
					// stopped; a running one or any other drawable is left alone.
					@Override public void onClick(View vw) {
						Drawable d = ((ImageView)vw).getDrawable();
						if (d instanceof WebpDrawable) {
							WebpDrawable webpDrawable = (WebpDrawable)d;
							if (!webpDrawable.isRunning()) {
								webpDrawable.start();
							}
						}
					}
				});
			} else {
				// Non-WebP URLs use Glide's default decoding, with the same source disk caching
				// and the same placeholder and error resources.
				Glide.with(GlobalApplication.getInstance()).load(buildUrl(url)).placeholder(placeholder)
						.diskCacheStrategy(DiskCacheStrategy.SOURCE)
						.error(error).into(view);
			}
		}
	}

	/**
	 * Both "dw/a.webp" and "a.webp" become trackingId + "/dw/a.webp", or the local file of that name
	 * once a download has put it in the store's directory (DownloadTask). The url must not be null.
	 */
	public static String buildUrl(final String url) {
		// Until the manager is initialized the local store is not consulted, and the remote form
		// is returned.
		if (DigitalItemManager.getInstance().isInitialized()) {
			// Both input forms map to the same file: "a.webp" and "dw/a.webp" each resolve to
			// rootDir/dw/a.webp.
			File local = new File(StorageUtils.getRootDir(), url.startsWith("dw/") ? url : "dw/" + url);
			if (local.isFile()) {
				return local.getAbsolutePath();
			}
		}
		if (url.startsWith("dw/")) {
			return AppConfig.trackingId + "/" + url;
		} else {
			return AppConfig.trackingId + "/dw/" + url;
		}
	}

	public static String getDownloadDir() {
		// Uses the same trackingId + "/dw" prefix that buildUrl puts before remote names.
		return String.format("%s/dw", AppConfig.trackingId);
	}

}
