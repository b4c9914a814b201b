/*
 * Prepares a list of gallery images for upload as a background task: execute hands off to
 * processImages, which processes each item in turn inside its own filter setup and teardown. For
 * each item that succeeds, it builds a new item that points at the processed file and MIME type. A
 * failed item is logged and left out of both result lists. Only the first failure that yields a
 * usable message sets the error text. The ProcessResult pairs source and processed items by index
 * and flags whether any input was dropped.
 */
package com.kakao.group.util.gallery;

import android.text.TextUtils;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.error.ErrorMessageProvider;
import com.kakao.group.filter.FilterManager;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.model.ImageEditInfo;
import com.kakao.group.ui.activity.base.ScreenNamed;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.ImageUtils;
import com.kakao.group.util.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link GalleryImageItem}에 대해 {@link ImageUtils#processForUpload}를 수행한 결과을 반환하는 Task.
 */
public class ImageProcessTask extends AbstractTask {
	/**
	 * May be null or empty, in which case processImages returns an empty result without touching
	 * any image.
	 */
	private final List<? extends GalleryImageItem> items;

	public ImageProcessTask(final ScreenNamed callerActivity, final int requestId, final List<? extends GalleryImageItem> processImages) {
		super(callerActivity, requestId);
		this.items = processImages;
	}

	@Override public final Object execute() throws Throwable { return processImages(); }

	/**
	 * processForUpload에 실패한 이미지는 결과에서 제외한다.
	 * 제외된 이미지가 있으면 hasSkipped가 true가 된다.
	 */
	private ProcessResult processImages() throws Throwable {
		ArrayList<GalleryImageItem> originalItems = new ArrayList<GalleryImageItem>();
		ArrayList<GalleryImageItem> processedItems = new ArrayList<GalleryImageItem>();
		String errorMessage = null;

		// Null or empty input returns early, using one empty list as both source and processed
		// lists, with no error message and hasSkipped false.
		if (CollectionUtils.isEmpty(items)) {
			return new ProcessResult(originalItems, originalItems);
		}

		for (GalleryImageItem item : items) {
			try {
				// ImageUtils에서 이미지 수정정보를 사용한다.
				ImageEditInfo editInfo = item.getEditInfo();

				// Initialize and release bracket every single item; the finally block releases the
				// filters even when processForUpload throws, before the catch below runs.
				FilterManager.initialize();
				ImageUtils.ProcessedImage processed;
				try {
					processed = ImageUtils.processForUpload(item.getContentPath(), item.getMimeType(), editInfo, true);
				} finally {
					FilterManager.release();
				}
				// 업로드할 이미지로 변경된 이미지의 정보를 아이템 정보로 수정한다.
				GalleryImageItem processedItem = new GalleryImageItem(processed.imagePath, item.getContentId(), 0,
				                                                      item.getBucketId(), item.getDateModified(), processed.mimeType);

				// Both lists grow only after processing succeeds, so index i of originalItems
				// always matches index i of processedItems.
				originalItems.add(item);
				processedItems.add(processedItem);
			} catch (Throwable e) {
				// If the first failure gives no usable message, errorMessage stays null and a
				// later failure can still set it.
				if (errorMessage == null) { // set only first one
					if (e instanceof ErrorMessageProvider) {
						String message = ((ErrorMessageProvider)e).describe(GlobalApplication.getContext());
						// An empty description leaves errorMessage unchanged, which is null at
						// this point.
						errorMessage = !TextUtils.isEmpty(message) ? message : errorMessage;
					} else if (e instanceof OutOfMemoryError) {
						// Failures that are neither ErrorMessageProvider nor OutOfMemoryError set
						// no message, but the item is still skipped.
						errorMessage = GlobalApplication.getContext().getString(R.string.toast_error_for_image_upload_by_oom);
					}
				}
				LogHelper.error(e);
			}
		}
		// hasSkipped compares counts: for example, 5 inputs with 3 successes gives 5 != 3, so it
		// is true.
		return new ProcessResult(originalItems, processedItems, errorMessage, items.size() != originalItems.size());
	}

	public static class ProcessResult {
		public final List<GalleryImageItem> sourceItems;
		public final List<GalleryImageItem> processedItems;
		public final String errorMessage;
		public final boolean hasSkipped;

		/**
		 * Used for the empty-input case: no error message and nothing skipped.
		 */
		public ProcessResult(List<GalleryImageItem> sourceItems, List<GalleryImageItem> processedItems) {
			this(sourceItems, processedItems, null, false);
		}

		public ProcessResult(List<GalleryImageItem> sourceItems, List<GalleryImageItem> processedItems, String errorMessage, boolean hasSkipped) {
			this.sourceItems = sourceItems;
			this.processedItems = processedItems;
			this.errorMessage = errorMessage;
			this.hasSkipped = hasSkipped;
		}
	}
}
