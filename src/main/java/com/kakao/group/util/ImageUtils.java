/*
 * Prepares images for upload and builds bitmaps for shortcut icons and Glide requests.
 * processForUpload picks a path by MIME type and file size: GIFs are copied as they are, while
 * forced types or files over the size limit are downsampled by decodeResized and then edited by
 * resizeToFile. Smaller images are copied when unedited, or otherwise cropped or fully decoded,
 * filtered and given stickers. Every encoded result goes through writeBitmapToFile, which must run
 * off the main thread, writes JPEG under a class-wide lock, and reports failures before
 * rethrowing. Intermediate bitmaps are recycled as soon as the next step has produced its
 * replacement, to keep peak memory low.
 */
package com.kakao.group.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.request.RequestListener;
import com.kakao.group.R;
import com.kakao.group.application.CacheManager;
import com.kakao.group.error.BaseAppError;
import com.kakao.group.error.ImageError;
import com.kakao.group.filter.FilterTask;
import com.kakao.group.filter.FilterType;
import com.kakao.group.model.ImageEditInfo;
import com.kakao.group.service.ErrorReportService;
import com.kakao.group.ui.drawable.PathBitmapDrawable;
import com.kakao.group.util.bitmap.BitmapLoader;
import com.kakao.group.util.bitmap.BitmapUtils;
import com.kakao.group.util.bitmap.ExifOrientation;
import com.kakao.group.util.bitmap.exception.DecodeException;
import com.kakao.group.util.bitmap.exception.FileLoadException;
import com.kakao.group.util.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import org.parceler.Parcel;

public class ImageUtils {

    /**
     * Only static members; no instances.
     */
    private ImageUtils() {}

    @SuppressLint("NewApi")
    public static long getAvailableSpace(File storage) {
        long availableSpace = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            availableSpace = storage.getUsableSpace();
        } else {
            try {
                // StatFs is used before GINGERBREAD, where File.getUsableSpace is not available.
                StatFs stat = new StatFs(storage.getPath());
                //noinspection deprecation
                long blockSize = stat.getBlockSize();
                //noinspection deprecation
                long availableBlocks = stat.getAvailableBlocks();
                // Block size times free blocks, e.g. 4096 × 1000 = 4,096,000 bytes.
                availableSpace = blockSize * availableBlocks;
            } catch (Exception ignored) {
                Logger.e(ignored);
            }
        }

        return availableSpace;
    }

    public static String resizeForUpload(String original, ImageEditInfo imageEditInfo) throws Throwable {
        // Writes into a new cache temp file with cleanCache set, so a failed write cleans the
        // cache instead of only deleting this file.
        File temp = CacheManager.getInstance().createTempFile(null);
        return resizeToFile(original, temp, imageEditInfo, true);
    }

    public static String saveBitmapForUpload(Bitmap bitmap) throws Throwable {
        // Same temp-file and cache-cleaning rules as resizeForUpload, but for an already decoded
        // bitmap.
        File temp = CacheManager.getInstance().createTempFile(null);
        return writeBitmapToFile(bitmap, temp, true);
    }

    /**
     * 비트맵을 지정한 파일로 쓴다.  쓰기 성공하면 파일의 경로를 반환한다.
     *
     * @param bitmap     쓰고자 하는 비트맵
     * @param temp       파일 (해당 경로에 이미 있는 경우, 덮어쓸 수 있음)
     * @param cleanCache 실패할 경우, 캐시를 정리할 것인지.
     *
     * @return 성공하면 파일의 경로를 반환
     * @throws ImageError
     */
    private static String writeBitmapToFile(Bitmap bitmap, File temp, boolean cleanCache) throws Throwable {
        // JPEG encoding and file I/O block, so a call on the main looper fails at once.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new IllegalStateException("should not be called on main thread");
        }

        // One lock on the class serializes every write made through this method, including the
        // delete and create of the target.
        synchronized (ImageUtils.class) {
            // Any old file is removed and an empty one created, so a zero length after compress
            // means nothing was written.
            if (temp.exists()) {
                temp.delete();
            }
            temp.createNewFile();

            String fileName = null;
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(temp));
                // Output is always JPEG at quality 70, whatever the source format was.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos);
                // An empty file after compress is treated as storage full.
                if (temp.length() == 0) {
                    throw new ImageError(ImageError.ImageErrorCode.STORAGE_FULL);
                }
            } catch (IOException e) {  // storage full
                // With cleanCache the whole cache is cleared; otherwise only this partial file is
                // removed.
                if (cleanCache) {
                    CacheManager.getInstance().clean();
                } else {
                    if (temp.exists()) {
                        temp.delete();
                    }
                }
                // Free space is reported in KB, e.g. 2,560,000 bytes / 1024 gives "2500k"; when
                // the space query returns 0, no report is sent.
                long availableSpaceKb = getAvailableSpace(temp.getParentFile()) / 1024;
                if (availableSpaceKb > 0) {
                    String freeSpace = availableSpaceKb + "k";
                    ErrorReportService.reportErrorWithMessage(e, "error_open_file/" + freeSpace + "/" + e.getMessage());
                }
                // The IOException is not rethrown; the caller gets a plain ImageError instead.
                throw new ImageError();
            } catch (BaseAppError e) {
                long availableSpaceKb = getAvailableSpace(temp.getParentFile()) / 1024;
                if (availableSpaceKb > 0) {
                    String freeSpace = availableSpaceKb + "k";
                    ErrorReportService.reportErrorWithMessage(e, "error_open_file/" + freeSpace + "/" + e.getClass().getSimpleName());
                }
                throw e;
            } catch (Throwable t) {
                // Other failures are reported only when they carry a message; they are always
                // rethrown unchanged.
                if (!TextUtils.isEmpty(t.getMessage())) {
                    ErrorReportService.reportErrorWithMessage(t, "ImageResizeForUploading: " + t.getMessage());
                }
                throw t;
            } finally {
                // Flushing and closing happen here even after a failure; an error while closing is
                // logged and not thrown.
                if (bos != null) {
                    try {
                        bos.flush();
                        bos.close();
                    } catch (IOException e) {
                        Logger.e(e);
                    }
                }

                // fileName stays null unless the file exists and is non-empty.
                if (temp.exists() && temp.length() != 0) {
                    fileName = temp.getAbsolutePath();
                }
            }

            return fileName;
        }
    }

    /**
     * 종류에 따라 적절한 형태로 가공 후 반환
     * gif : 복사,
     * large image : resizing, filter, sticker composing
     * regular images : filter, sticker composing
     */
    public static ProcessedImage processForUpload(String originalPath, String originalMimeType, ImageEditInfo imageEditInfo, boolean useSecondaryCache) throws Throwable {
        File temp;
        ProcessedImage processedImage = null;
        String originalOrResizedPath = null;
        // GIFs are copied byte for byte so their frames survive; useSecondaryCache draws the temp
        // file from the chat image factory instead of the general one.
        if ("image/gif".equals(originalMimeType)) { // gif
            if (useSecondaryCache) {
                CacheManager.getInstance();
                temp = CacheManager.createChatImageTempFile();
            } else {
                temp = CacheManager.getInstance().createTempFile(null);
            }
            File originalFile = new File(originalPath);
            FileExtensionUtils.copyFile(originalFile, temp);
            originalOrResizedPath = temp.getAbsolutePath();
            processedImage = new ProcessedImage(originalOrResizedPath, originalMimeType);
        } else {
            // Resizing is forced for the MIME types in FORCE_RESIZE_TYPES or for files larger than
            // 1,572,864 bytes (1.5 × 1024 × 1024).
            boolean resizedNeeded = ColorUtils.FORCE_RESIZE_TYPES.contains(originalMimeType) ||
                    new File(originalPath).length() > 1572864L;
            if (resizedNeeded) {   // large image
                if (useSecondaryCache) {
                    CacheManager.getInstance();
                    temp = CacheManager.createChatImageTempFile();
                    // cleanCache is false here, so a failed write deletes only this temp file and
                    // leaves the cache alone.
                    originalOrResizedPath = resizeToFile(originalPath, temp, imageEditInfo, false);
                } else {
                    originalOrResizedPath = resizeForUpload(originalPath, imageEditInfo);
                }
                // Resized output is written as JPEG, so the reported MIME type is replaced to
                // match.
                originalMimeType = "image/jpeg";
            } else {   // regular images : filter, sticker composing
                if (useSecondaryCache) {
                    CacheManager.getInstance();
                    temp = CacheManager.createChatImageTempFile();
                } else {
                    temp = CacheManager.getInstance().createTempFile(null);
                }
                // An unedited image is copied as it is and keeps its original MIME type.
                if (imageEditInfo.isSameWithOriginal()) { // did not edited
                    org.apache.commons.io.FileUtils.copyFile(new File(originalPath), temp);
                } else {
                    Bitmap originalBitmap = null;
                    final int SDK_VERSION = Build.VERSION.SDK_INT;
                    // The region-decoding crop path is used only on HONEYCOMB or later and only
                    // when a crop rect exists; any failure in it falls back to a full decode that
                    // applies the edits.
                    if (SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB &&
                            imageEditInfo.getCropRect() != null) {
                        try {
                            originalBitmap = decodeCroppedBitmap(originalPath, imageEditInfo);
                        } catch (Throwable e) {
                            originalBitmap = decodeEditedBitmap(originalPath, imageEditInfo);
                        }
                    } else {
                        originalBitmap = decodeEditedBitmap(originalPath, imageEditInfo);
                    }

                    // apply filter
                    if (imageEditInfo.getFilterType() != FilterType.ORIGINAL) {
                        // The pre-filter bitmap is kept so it can be recycled once the filter has
                        // produced a new one.
                        Bitmap originalBitma = originalBitmap;
                        FilterTask filterTask = FilterTask.create(originalBitma, imageEditInfo.getFilterType());
                        originalBitmap = filterTask.applyFilter();
                        originalBitma.recycle();
                    }

                    // The stickered bitmap is the one written and then recycled.
                    Bitmap drawStickers = com.kakao.group.ui.image_edit.BitmapUtils.drawStickers(originalBitmap, imageEditInfo.getStickerInfos(), imageEditInfo.getStickerEditorWidth(), imageEditInfo.getStickerEditorHeight());

                    // The return value is ignored; the path is taken from temp below.
                    writeBitmapToFile(drawStickers, temp, true);
                    drawStickers.recycle();
                }

                originalOrResizedPath = temp.getAbsolutePath();
            } // end regular images
            processedImage = new ProcessedImage(originalOrResizedPath, originalMimeType);
        }

        return processedImage;
    }

    /**
     * Decodes only the cropped square of the original through BitmapRegionDecoder, then restores
     * orientation and user rotation. The crop rect is given in the editor's scaled,
     * display-oriented space; it is scaled up to full resolution and then mapped back into the
     * stored pixel layout before decoding.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Bitmap decodeCroppedBitmap(String originalPath, ImageEditInfo imageEditInfo) throws IOException {
        // 이미지 처리는 OM 을 잘 고려 해야 한다. 각 과정 마다 처리하고 사용하던 이미지는 recycle 해 주어야 한다.

        // 0. get image width, height
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decode: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        options.inPreferQualityOverSpeed = true;
        BitmapFactory.decodeFile(originalPath, options);

        Rect cropRect = imageEditInfo.getCropRect();
        float left = cropRect.left;
        float right = cropRect.right;
        float top = cropRect.top;
        float bottom = cropRect.bottom;
        int width = options.outWidth;
        int height = options.outHeight;

        ExifOrientation exifOrientation = new ExifOrientation(new File(originalPath));
        // For the four orientations that turn the image a quarter, the displayed width and height
        // are the stored height and width.
        switch (exifOrientation.orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                width = options.outHeight;
                height = options.outWidth;
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            default:
        }


        // 1. calculate crop rect's position based on original size of image
        float ratioWidth = (float) width / imageEditInfo.getScaledCropSourceWidth();
        left = left * ratioWidth;
        right = right * ratioWidth;
        top = top * ratioWidth;
        bottom = bottom * ratioWidth;

        // 2. adapt crop rect position to bitmap after applying matrix ( orientation, rotation )

        float teLeft = left;
        float teTop = top;
        float teWidth = right - left; // is same to bottom - top
        int orientation = exifOrientation.orientation;
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                teLeft = top;
                teTop = width - right;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                teLeft = width - right;
                teTop = height - bottom;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                teLeft = height - bottom;
                teTop = left;
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                teLeft = width - right;
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                teTop = height - bottom;
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                teLeft = top;
                teTop = left;
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                teLeft = height - bottom;
                teTop = width - right;
                break;
            case ExifInterface.ORIENTATION_UNDEFINED:
            default:
        }


        // 4. crop bitmap with transformed bitmap coordinates
        Rect regionRect = new Rect((int) teLeft, (int) teTop, (int) teLeft + (int) teWidth, (int) teTop + (int) teWidth);

        BitmapFactory.Options croppingOptions = new BitmapFactory.Options();
        int scale = 1; // 1024px 보다 큰 Cropped bitmap 일 경우, sampling rate 를 만들어주기

        // Halves the side until it is at most 1024, doubling the sample size each time. E.g. 3000
        // → 1500 → 750 gives scale 4.
        int tmp = (int) teWidth;
        while(tmp > 1024) {
            scale *= 2;
            tmp /= 2;
        }
        croppingOptions.inSampleSize = scale;
        croppingOptions.inMutable = true;

        // The decoder is recycled in finally, even if decodeRegion throws.
        BitmapRegionDecoder newInstance = BitmapRegionDecoder.newInstance(originalPath, false);
        Bitmap croppedBitmap;
        try {
            croppedBitmap = newInstance.decodeRegion(regionRect, croppingOptions);
        } finally {
            newInstance.recycle();
        }

        // 5. apply remaining matrix transformation
        Matrix matrix = exifOrientation.getMatrix();

        // Integer division happens before the float conversion, e.g. width 513 gives 256.0. The
        // same value serves as both x and y because the crop is square.
        float center = croppedBitmap.getWidth() / 2;
        // apply rotation revert
        if (imageEditInfo.getRotateDegree() != 0) {
            matrix.postRotate(imageEditInfo.getRotateDegree(), center, center);
        }
        Bitmap clipApplied = BitmapUtils.applyMatrix(croppedBitmap, matrix);

        // applyMatrix may hand back the same bitmap, so the source is recycled only when a new one
        // was made.
        if (clipApplied != croppedBitmap) {
            croppedBitmap.recycle();
        }

        return clipApplied;
    }

    /**
     * Full-image fallback: loads the whole file as RGB_565 with the orientation matrix and retry
     * on OOM, applies every edit through applyEdit, then recycles the unedited bitmap.
     */
    private static Bitmap decodeEditedBitmap(String originalPath, ImageEditInfo imageEditInfo) throws DecodeException, FileLoadException {
        BitmapLoader bitmapLoader = BitmapLoader.create(new File(originalPath)).useMatrixProvider().setConfig(Bitmap.Config.RGB_565);
        bitmapLoader.retryOnOom = true;
        Bitmap originalBitmap = bitmapLoader.load();
        Bitmap applyEdit = com.kakao.group.ui.image_edit.BitmapUtils.applyEdit(originalBitmap, imageEditInfo);
        originalBitmap.recycle();
        return applyEdit;
    }

    /**
     * 원본 이미지를 축소하고 편집 정보를 적용해 파일로 쓴다.<br/>
     * 쓰기 성공하면 파일의 경로를 반환한다.<br/>
     *
     * @param originalPath    편집할 원본 이미지의 경로
     * @param temp       쓰고자 하는 파일
     * @param info       이미지 편집 정보
     * @param cleanCache 쓰기에 실패했을 경우, 캐시 데이터를 정라할 것인지
     *
     * @return 성공시 파일의 경로를 반환
     * @throws ImageError
     */
    private static String resizeToFile(String originalPath, File temp, ImageEditInfo info, boolean cleanCache) throws Throwable {
        // Downsampled so the long side is at most 1024 before any edit is applied.
        Bitmap originalBitmap = decodeResized(originalPath);

        if (null != info) {
            // Order is edit, then filter, then stickers; each step recycles the bitmap it
            // replaced.
            Bitmap editedBitmap = com.kakao.group.ui.image_edit.BitmapUtils.applyEdit(originalBitmap, info);
            originalBitmap.recycle();
            if (info.getFilterType() != FilterType.ORIGINAL) {
                FilterTask create = FilterTask.create(editedBitmap, info.getFilterType());
                originalBitmap = create.applyFilter();
                editedBitmap.recycle();
            } else {
                originalBitmap = editedBitmap;
            }
            // The returned bitmap is ignored; originalBitmap is what gets written.
            com.kakao.group.ui.image_edit.BitmapUtils.drawStickers(originalBitmap, info.getStickerInfos(), info.getStickerEditorWidth(), info.getStickerEditorHeight());
        }

        String fileName = writeBitmapToFile(originalBitmap, temp, cleanCache);
        // The written bitmap is recycled here unless a step has already done so.
        if (null != originalBitmap && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
        }

        return fileName;
    }

    /**
     *
     * @return 경로가 비어 있거나 디코딩에 실패하면 null
     */
    private static Bitmap decodeResized(String path) {
        if (path == null || path.length() == 0) {
            return null;
        }

        // 1. get image size
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        opt.inPreferQualityOverSpeed = true;
        // Bounds-only pass; only the dimensions are needed to choose the sample size.
        BitmapFactory.decodeFile(path, opt);

        // 2. decode
        int maxLongSide = Math.max(DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
        BitmapFactory.Options decodeOpt = new BitmapFactory.Options();
        // The sample size cuts decode memory before the exact scale below, e.g. 3 for a 4000 ×
        // 3000 file.
        decodeOpt.inSampleSize = calculateSampleSize(opt.outWidth, opt.outHeight);
        decodeOpt.inPurgeable = true;
        decodeOpt.inDither = true;
        decodeOpt.inPreferQualityOverSpeed = true;

        Bitmap originalBitmap;
        try {
            // An OOM is logged and rethrown, not swallowed.
            originalBitmap = BitmapFactory.decodeFile(path, decodeOpt);
        } catch (OutOfMemoryError oom) {
            Logger.w(oom);
            throw oom;
        }

        if (originalBitmap == null) {
            return null;
        }

        // 3. resize the long side
        Bitmap resizedBitmap;
        int w = originalBitmap.getWidth();
        int h = originalBitmap.getHeight();
        int longSideLength = 1024;

        // 3 - 1. apply matrix
        ExifOrientation exifOrientation = new ExifOrientation(new File(path));
        Matrix matrix = exifOrientation.getMatrix();

        // Only ROTATE_90 and ROTATE_270 swap w and h here, so the scale is computed in display
        // orientation.
        if (exifOrientation.orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
                exifOrientation.orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            int ww = h;
            h = w;
            w = ww;
        }

        // 3 - 2. calculate effective size of image and resize it
        Point size = new Point();
        // E.g. w 3000 and h 2000 give ratios 0.341 and 0.512; the smaller one wins, so the size is
        // 1024 × 682.
        double widthRatio = (double) longSideLength / (double) w;
        double heightRatio = (double) longSideLength / (double) h;

        if (widthRatio < heightRatio) {
            size.x = longSideLength;
            size.y = (int) (widthRatio * (double) h);
        } else {
            size.x = (int) (heightRatio * (double) w);
            size.y = longSideLength;
        }

        // Never enlarges: if either target exceeds the source, the source size is kept.
        if (size.x > w || size.y > h) {
            size.x = w;
            size.y = h;
        }

        // Clamped to at least 1 pixel, since a very thin image can round down to 0.
        if (size.x <= 0) {
            size.x = 1;
        }

        if (size.y <= 0) {
            size.y = 1;
        }

        float sx = (float) size.x / (float) w;
        float sy = (float) size.y / (float) h;

        // The scale is added after the orientation matrix, so it acts on the rotated axes that w
        // and h now describe.
        matrix.postScale(sx, sy);

        try {
            resizedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError oom) {
            // The source is freed before the OOM propagates, because nothing else holds it.
            originalBitmap.recycle();
            throw oom;
        }

        if (originalBitmap != resizedBitmap) {
            originalBitmap.recycle();
        }

        return resizedBitmap;
    }

    /**
     * 샘플크기를 계산한다.
     */
    private static int calculateSampleSize(float width, float height) {
        int sampleSize = 1;

        // Images no larger than 1024 in both dimensions are decoded at full size.
        if (height > 1024.0F || width > 1024.0F) {
            if (width > height) {
                // E.g. 4000 × 3000 gives round(3000 / 1024) = 3; 12,000,000 / 9 = 1,333,333 is
                // under the cap, so 3 is kept.
                sampleSize = Math.round(height / 1024.0F);
            } else {
                sampleSize = Math.round(width / 1024.0F);
            }
            float totalPixels = width * height;

            final float totalReqPixelsCap = 2048 * 1024;

            // E.g. 2000 × 1500 starts at round(1.46) = 1; 3,000,000 is over 2,097,152, so it rises
            // to 2. A start of 0, as for 3000 × 400, divides to Infinity and rises to 1.
            while ((totalPixels / (sampleSize * sampleSize)) > totalReqPixelsCap) {
                sampleSize++;
            }
        }

        return sampleSize;
    }

    /**
     * Loads the URL through Glide at the app icon size and waits for the result, so it blocks the
     * calling thread. On any failure it builds the default icon with the badge in the corner
     * instead.
     */
    public static Bitmap loadShortcutIcon(Context context, String url) {
        int appIconSize = context.getResources()
                .getDimensionPixelSize(android.R.dimen.app_icon_size);

        Bitmap imageBitmap = null;
        try {
            imageBitmap =
                Glide.with(context)
                    .from(String.class)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .dontTransform()
                    .transform(new ShortcutTransformation(context))
                    .load(url)
                    .into(appIconSize, appIconSize)
                    .get();
        } catch (Exception e) {
            final Bitmap createShortcutIcon = BitmapFactory
                    .decodeResource(context.getResources(), R.drawable.shortcut_icon_default);
            Bitmap createShortcutBadge =
                BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_quickicon);
            Bitmap createShortcutFinalIcon =
                Bitmap.createBitmap(appIconSize, appIconSize, Bitmap.Config.ARGB_8888);

            final Canvas canvas = new Canvas(createShortcutFinalIcon);
            final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG
                    | Paint.ANTI_ALIAS_FLAG);
            canvas.drawBitmap(createShortcutIcon,
                    null,
                    new Rect(0, 0, appIconSize, appIconSize),
                    paint);
            // The badge is drawn into a rect half its own size at the bottom-right corner, e.g.
            // icon 72 and badge 40 give the rect 52..72.
            canvas.drawBitmap(createShortcutBadge, null,
                    new Rect(appIconSize - createShortcutBadge.getWidth() / 2,
                        appIconSize - createShortcutBadge.getHeight() / 2, appIconSize,
                        appIconSize), paint);
            createShortcutIcon.recycle();
            imageBitmap = createShortcutFinalIcon;
        }
        return imageBitmap;
    }

    /**
     * Glide transformation that draws the loaded bitmap through PathBitmapDrawable at the output
     * size, then overlays the badge at its own size in the bottom-right corner.
     */
    static class ShortcutTransformation implements Transformation<Bitmap> {
        /**
         * Used only to decode the badge resource.
         */
        private Context context;

        public ShortcutTransformation(Context context) {
            this.context = context;
        }

        @Override
        public final Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
            Bitmap source = resource.get();
            Bitmap finalIcon = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            PathBitmapDrawable createShortcutIcon = new PathBitmapDrawable(source);
            createShortcutIcon.setBounds(0, 0, outWidth, outHeight);
            Canvas canvas = new Canvas(finalIcon);
            createShortcutIcon.draw(canvas);

            final Bitmap createShortcutBadge =
                BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_quickicon);
            final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG
                    | Paint.ANTI_ALIAS_FLAG);
            canvas.drawBitmap(createShortcutBadge,
                    null,
                    new Rect(outWidth - createShortcutBadge.getWidth(),
                        outHeight - createShortcutBadge.getHeight(),
                        outWidth,
                        outHeight),
                    paint);

            createShortcutBadge.recycle();
            return new SimpleResource<>(finalIcon);
        }

        @Override public final String getId() {
            // A fixed id, so Glide treats every instance of this transformation as the same one
            // when caching.
            return "ShortcutTransformation";
        }
    }

    /**
     * 업로드를 위해 처리된 이미지의 경로와 mime type.
     */
    @Parcel
    public static class ProcessedImage {
        public final String mimeType;
        public final String imagePath;

        /**
         * The parameter order is path, then MIME type; the parcel wrapper calls this constructor
         * in that order.
         */
        public ProcessedImage(String imagePath, String mimeType) {
            this.mimeType = mimeType;
            this.imagePath = imagePath;
        }
    }

    /**
     * Builds, but does not start, a Glide bitmap request for a local file: no animation, no disk
     * cache, no default transform, RGB_565. The filter and the listener are attached only when
     * they are non-null.
     */
    public static BitmapRequestBuilder<File, Bitmap> createGlideRequest(Context context, File file, RequestListener<File, Bitmap> manualDecoder, Transformation<Bitmap> espFilter) {
        BitmapRequestBuilder<File, Bitmap> a = Glide.with(context)
            .from(File.class)
            .asBitmap()
            .load(file)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .dontTransform()
            .format(DecodeFormat.PREFER_RGB_565);

        if (espFilter != null) {
            a = a.transform(espFilter);
        }

        if (manualDecoder != null) {
            a = a.listener(manualDecoder);
        }
        return a;
    }

    /**
     * The name is the current millis followed by a random 0–999 with no separator, e.g. millis
     * 123456 and 7 give "1234567.jpg"; the extension comes from the URL, or jpg by default.
     */
    public static File createImageFile(String imageUrl) {
        String extension = ColorUtils.getExtension(imageUrl, "jpg");
        return new File(ColorUtils.getImageDir(),
                String.format(Locale.getDefault(), "%d%d.%s", System.currentTimeMillis(), new Random().nextInt(1000), extension));
    }

    public static BitmapFactory.Options getImageBounds(String path) {
        // Only the bounds are decoded; the caller reads outWidth, outHeight and outMimeType from
        // the returned options.
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        bitmapOptions.inJustDecodeBounds = true;
        bitmapOptions.inPreferQualityOverSpeed = true;
        BitmapFactory.decodeFile(path, bitmapOptions);

        return bitmapOptions;
    }

    public static boolean isGifUrl(String url) {
        return ColorUtils.isGifUrl(url);
    }

    /**
     * Writes the bitmap as JPEG into a new temp file of the cache; its path, or null when it could
     * not be written.
     */
    public static String saveToTempFile(Bitmap bitmap) {
        // Any exception is logged and turned into a null return.
        try {
            File file = FileExtensionUtils.saveBitmap(bitmap, CacheManager.getInstance().createTempFile(null).getPath());
            return file == null ? null : file.getPath();
        } catch (Exception e) {
            LogHelper.Logger.logException(e);
            return null;
        }
    }
}
