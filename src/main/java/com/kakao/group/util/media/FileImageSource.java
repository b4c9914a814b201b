/*
 * Wraps a file as a parcelable image source: open streams the file, createRegionDecoder decodes
 * regions from its path, and the size comes from a FileImageSpec built on each call. Only the path
 * string goes into a parcel, and the Parcel constructor reads it back as the one value
 * writeToParcel wrote.
 */
package com.kakao.group.util.media;

import android.annotation.TargetApi;
import android.graphics.BitmapRegionDecoder;
import android.os.Build;
import android.os.Parcel;

import com.kakao.group.util.image.FileImageSpec;
import com.kakao.group.util.image.ImageSizeProvider;
import com.kakao.group.util.image.ImageStream;
import com.kakao.group.util.image.exception.ImageException;

import java.io.File;
import java.io.IOException;

public class FileImageSource extends BaseImageSource
{
	private final File file;

	public FileImageSource(File file)
	{
		this.file = file;
	}

	public FileImageSource(Parcel in)
	{
		this(new File(in.readString()));
	}

	@Override
	public ImageStream open() throws ImageException
	{
		return ImageStream.fromFile(file);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public BitmapRegionDecoder createRegionDecoder() throws IOException
	{
		return BitmapRegionDecoder.newInstance(file.getPath(), false);
	}

	@Override
	protected ImageSizeProvider getSource()
	{
		// A new spec is made on each call, and nothing is cached here.
		return new FileImageSpec(file);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(file.getPath());
	}

	/**
	 * Android looks this field up by name to unparcel the class; each instance is rebuilt through
	 * the Parcel constructor.
	 */
	public static final Creator<FileImageSource> CREATOR = new Creator<FileImageSource>()
	{
		private FileImageSource createSource(Parcel in)
		{
			return new FileImageSource(in);
		}

		private FileImageSource[] newSourceArray(int size)
		{
			return new FileImageSource[size];
		}

		@Override
		public FileImageSource createFromParcel(Parcel in)
		{
			return createSource(in);
		}

		@Override
		public FileImageSource[] newArray(int size)
		{
			return newSourceArray(size);
		}
	};
}
