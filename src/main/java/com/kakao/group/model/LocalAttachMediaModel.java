/*
 * Describes one media file or file link to attach and upload: its AttachmentType, path, MIME type,
 * file name, optional image edits, and where an interrupted upload stopped. Factory methods build
 * it from gallery, audio and file items, choosing the type and MIME type for each source.
 * setIncompletedInfo records progress, and hasIncompleteInfo reports whether both parts of it are
 * present.
 */
package com.kakao.group.model;

import android.text.TextUtils;

import java.util.Locale;

import org.parceler.Parcel;

@Parcel
public class LocalAttachMediaModel implements ModelMarker {

	public AttachmentType type;
	public String mediaPath;
	public String mimeType;
	public String fileName;
	public String uploadedPath;

	public ImageEditInfo imageEditInfo;

	public long lastSentOffset = 0;
	public String lastSentKageKey = null;

	public LocalAttachMediaModel() { }
	public LocalAttachMediaModel(AttachmentType type, String mediaPath, String mimeType, ImageEditInfo imageEditInfo) {
		this.type = type;
		this.mediaPath = mediaPath;
		// FilenameUtils.getName keeps the part after the last separator, so "/sdcard/DCIM/a.jpg"
		// gives "a.jpg".
		this.fileName = org.apache.commons.io.FilenameUtils.getName(mediaPath);
		this.mimeType = mimeType;
		this.imageEditInfo = imageEditInfo;
	}

	public LocalAttachMediaModel(AttachmentType type, String mediaPath, String fileName, String mimeType) {
		this.type = type;
		this.mediaPath = mediaPath;
		this.fileName = fileName;
		this.mimeType = mimeType;
		this.imageEditInfo = null;
	}

	public static LocalAttachMediaModel newImage(String mediaPath, String mimeType, ImageEditInfo imageEditInfo) {
		return new LocalAttachMediaModel(AttachmentType.IMAGE, mediaPath, mimeType, imageEditInfo);
	}

	public static LocalAttachMediaModel newAudio(String mediaPath, String mimeType) {
		// The cast selects the ImageEditInfo constructor, which derives fileName from the path; a
		// bare null would match both four-argument constructors and not compile.
		return new LocalAttachMediaModel(AttachmentType.AUDIO, mediaPath, mimeType, (ImageEditInfo) null);
	}

	public static LocalAttachMediaModel newVideo(String mediaPath, String mimeType) {
		return new LocalAttachMediaModel(AttachmentType.VIDEO, mediaPath, mimeType, (ImageEditInfo) null);
	}

	// convenient method

	public static LocalAttachMediaModel valueOf(GalleryImageItem item) {
		return LocalAttachMediaModel.newImage(item.getContentPath(), item.getMimeType(), item.getEditInfo());
	}

	public static LocalAttachMediaModel valueOf(AudioPostingModel item) {
		// The MIME type is fixed to audio/mp4 whatever the recording's path.
		return LocalAttachMediaModel.newAudio(item.getPath(), "audio/mp4");
	}

	public static LocalAttachMediaModel valueOf(GalleryVideoItem item) {
		return LocalAttachMediaModel.newVideo(item.getContentPath(), item.getMimeType());
	}

	public static LocalAttachMediaModel valueOf(GalleryItem galleryItem) {
		LocalAttachMediaModel attachedModel;
		// Only IMAGE and VIDEO are accepted; any other type throws IllegalArgumentException.
		switch (galleryItem.getAttachType()) {
			case IMAGE:
				attachedModel = LocalAttachMediaModel.newImage(galleryItem.getContentPath(),
						galleryItem.getMimeType(),
						galleryItem.getEditInfo());
				break;
			case VIDEO:
				attachedModel = LocalAttachMediaModel.newVideo(galleryItem.getContentPath(),
						galleryItem.getMimeType());
				break;
			default:
				throw new IllegalArgumentException("not supported gallery item attachment type");
		}

		return attachedModel;
	}

	public static LocalAttachMediaModel valueOf(FileItem fileItem) {
		AttachmentType fileType;
		String filePath;
		String mimeType;

		// The one repo checked here becomes a FILE_URL link built by makeUrlForKageUpload with an
		// empty MIME type; every other repo becomes a FILE sent as application/octet-stream.
		if (fileItem.getFileRepo() == FileItem.FileRepo.DROPBOX) {
			fileType = AttachmentType.FILE_URL;
			filePath = fileItem.makeUrlForKageUpload();
			mimeType = "";
		} else {
			fileType = AttachmentType.FILE;
			filePath = fileItem.getPath();
			mimeType = "application/octet-stream";
		}

		String fileName = fileItem.getName();

		return new LocalAttachMediaModel(fileType, filePath, fileName, mimeType);
	}

	// Getter & Utilities
	public boolean isMovie() {
		// Locale.ROOT keeps the lower-casing independent of the device language, so "Video/MP4"
		// counts as a movie; the empty MIME type given to FILE_URL items gives false.
		return mimeType.toLowerCase(Locale.ROOT).startsWith("video");
	}

	public boolean hasIncompleteInfo() {
		// Both parts are needed: (1024, "k") gives true, while (0, "k") or (1024, null) gives
		// false.
		return lastSentOffset != 0 && !TextUtils.isEmpty(lastSentKageKey);
	}

	public void setIncompletedInfo(long offset, String kageKey) {
		// Both values are parcelled, so progress saved here survives passing the model through a
		// Parcel.
		lastSentOffset = offset;
		lastSentKageKey = kageKey;
	}

	public AttachmentType getType() {
		return this.type;
	}
}
