/*
 * Wraps a content Uri as a parcelable image source read through a ContentResolver: open and
 * createRegionDecoder both read the Uri's content, and the size comes from a UriImageSpec built on
 * each call. Only the Uri goes into a parcel, so a rebuilt instance uses the application's
 * ContentResolver rather than the one it was created with.
 */
package com.kakao.group.util.media;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.graphics.BitmapRegionDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;

import com.kakao.group.application.GlobalApplication;
import com.kakao.group.util.image.ImageSizeProvider;
import com.kakao.group.util.image.ImageStream;
import com.kakao.group.util.image.UriImageSpec;
import com.kakao.group.util.image.exception.ImageException;

import java.io.IOException;
import java.io.InputStream;

public class UriImageSource extends BaseImageSource
{
	private final Uri uri;
	private final ContentResolver contentResolver;

	public UriImageSource(Uri uri, ContentResolver contentResolver)
	{
		this.uri = uri;
		this.contentResolver = contentResolver;
	}

	public UriImageSource(Parcel in)
	{
		// The resolver is not written to the parcel, so the global application's resolver takes
		// its place.
		this(in.<Uri>readParcelable(Uri.class.getClassLoader()),
		     GlobalApplication.getInstance().getContentResolver());
	}

	@Override
	public ImageStream open() throws ImageException
	{
		return ImageStream.fromUri(contentResolver, uri);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public BitmapRegionDecoder createRegionDecoder() throws IOException
	{
		// The finally block closes the stream whether newInstance returns or throws, and the null
		// check skips closing when no stream was returned.
		InputStream in = contentResolver.openInputStream(uri);
		try
		{
			return BitmapRegionDecoder.newInstance(in, false);
		}
		finally
		{
			if (in != null)
			{
				in.close();
			}
		}
	}

	@Override
	protected ImageSizeProvider getSource()
	{
		return new UriImageSpec(contentResolver, uri);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The Uri is written with no extra write flags, and the Parcel constructor reads it back
		// using Uri's class loader.
		dest.writeParcelable(uri, 0);
	}

	/**
	 * Android finds this field by name and rebuilds each instance through the Parcel constructor.
	 */
	public static final Creator<UriImageSource> CREATOR = new Creator<UriImageSource>()
	{
		private UriImageSource createSource(Parcel in)
		{
			return new UriImageSource(in);
		}

		private UriImageSource[] newSourceArray(int size)
		{
			return new UriImageSource[size];
		}

		@Override
		public UriImageSource createFromParcel(Parcel in)
		{
			return createSource(in);
		}

		@Override
		public UriImageSource[] newArray(int size)
		{
			return newSourceArray(size);
		}
	};
}
