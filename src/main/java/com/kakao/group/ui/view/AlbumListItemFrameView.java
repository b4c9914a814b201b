/*
 * ViewGroup that draws an album thumbnail as one to three photos under a decorative frame image.
 * pickFrameIndex chooses a frame type from the album key and photo count. setFrameType rebuilds
 * the child ImageViews and the overlay for that type. onMeasure scales fixed design dimensions by
 * the actual width and stores the margins, and onLayout then places the photos from those values.
 * Call setListType before setFrameType, because the frame drawable is picked only when the type
 * changes. loadPhotos comes last and fills the photo views. A listType of 1 selects the standard
 * assets and dimensions; any other value selects the feed ones.
 */
package com.kakao.group.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kakao.group.R;
import com.kakao.group.model.BaseMediaModel;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AlbumListItemFrameView extends ViewGroup {
    /**
     * Design widths the scale factor divides by: 340 units for the standard list and 327 for the
     * feed list.
     */
    private static final int DIMEN_STANDARD_WIDTH_TO_STD = 340;
    private static final int DIMEN_STANDARD_WIDTH_TO_FEED = 327;

    /**
     * Static and shared by all instances. initSizes copies the constants in on first construction;
     * -1 means not yet set.
     */
    private static int widthStandard = -1;
    private static int widthFeed = -1;

    private int listType;

    /**
     * Starts at -1 so the first setFrameType call with any value rebuilds. Type 5 means no photos
     * and no overlay.
     */
    private int frameType;
    private ImageView frameOverlay;
    /**
     * One view per photo slot; the array length is the photo count of the current frame type.
     */
    private ImageView[] photoViews;

    /**
     * Scaled margins written in onMeasure and read in onLayout; they stay -1 until the first
     * measure.
     */
    private int marginXs;
    private int marginS;
    private int marginM;
    private int marginL;
    private int marginXl;
    private int marginXxl;
    private int marginXxxl;

    public AlbumListItemFrameView(Context context) {
        super(context);
        listType = 1;
        frameType = -1;
        photoViews = null;
        marginXs = marginS = marginM = marginL = marginXl = marginXxl = marginXxxl = -1;
        initSizes();
    }

    public AlbumListItemFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listType = 1;
        frameType = -1;
        photoViews = null;
        marginXs = marginS = marginM = marginL = marginXl = marginXxl = marginXxxl = -1;
        initSizes();
    }

    public AlbumListItemFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        listType = 1;
        frameType = -1;
        photoViews = null;
        marginXs = marginS = marginM = marginL = marginXl = marginXxl = marginXxxl = -1;
        initSizes();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AlbumListItemFrameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        listType = 1;
        frameType = -1;
        photoViews = null;
        marginXs = marginS = marginM = marginL = marginXl = marginXxl = marginXxxl = -1;
        initSizes();
    }

    /**
     * Maps a count to a frame type. Count 0 gives 5 (nothing drawn). Count 1 gives 4, which
     * setFrameType builds with one photo. Count 2 gives 1 or 3, both built with two photos. Any
     * larger count gives 0..4 from the album key's hash plus the first photo id's hash. albumKey
     * must be non-null for counts of 2 or more, and photos is only read in the default case.
     */
    public static int pickFrameIndex(String albumKey, List<? extends BaseMediaModel> photos, int frameCount) {
        int hashCode, result;
        switch (frameCount) {
            case 0: {
                result = 5;
                break;
            }

            case 1: {
                result = 4;
                break;
            }

            case 2: {
                hashCode = albumKey.hashCode();
                // Java's % keeps the sign, so a hash of -3 gives -1. That is not 0, so it maps to
                // 3, as an odd positive hash does; -4 and 4 both give 1.
                int frame = hashCode % 2;
                result = (frame == 0) ? 1 : 3;
                break;
            }

            default: {
                hashCode = albumKey.hashCode();
                if(!CollectionUtils.isEmpty(photos)) {
                    BaseMediaModel photo = photos.get(0);
                    hashCode += photo.getId().hashCode();
                }

                result = Math.abs(hashCode) % 5;
                break;
            }
        }

        return result;
    }

    /**
     * Called from every constructor, but only the first call assigns values, because widthStandard
     * is no longer negative afterwards.
     */
    private static void initSizes() {
        if (widthStandard < 0) {
            widthStandard = DIMEN_STANDARD_WIDTH_TO_STD;
            widthFeed = DIMEN_STANDARD_WIDTH_TO_FEED;
        }
    }

    /**
     * Calling again with the same type is a no-op. Otherwise all children are removed and
     * recreated, so the earlier photo views and overlay are dropped.
     */
    public void setFrameType(int type) {
        if (frameType != type) {
            frameType = type;
            removeAllViews();
            // Stays 0 for any type outside 0..4.
            int frameResource = 0;
            switch (frameType) {
                case 0: {
                    frameResource = listType == 1 ? R.drawable.album_frame_a : R.drawable.album_frame_feed_a;
                    break;
                }

                case 1: {
                    frameResource = listType == 1 ? R.drawable.album_frame_b : R.drawable.album_frame_feed_b;
                    break;
                }

                case 2: {
                    frameResource = listType == 1 ? R.drawable.album_frame_c : R.drawable.album_frame_feed_c;
                    break;
                }

                case 3: {
                    frameResource = listType == 1 ? R.drawable.album_frame_d : R.drawable.album_frame_feed_d;
                    break;
                }

                case 4: {
                    frameResource = listType == 1 ? R.drawable.album_frame_e : R.drawable.album_frame_feed_e;
                    break;
                }
            }

            if (frameType != 5) {
                int numImages = 0;
                // Cases fall through on purpose: types 0 and 2 get three photos, 1 and 3 get two,
                // 4 gets one, and any other type gets none.
                switch (frameType) {
                    default: {
                        break;
                    }

                    case 0: {
                    }

                    case 2: {
                        numImages = 3;
                        break;
                    }

                    case 1: {
                    }

                    case 3: {
                        numImages = 2;
                        break;
                    }

                    case 4: {
                        numImages = 1;
                    }
                }

                photoViews = new ImageView[numImages];

                for (int i = 0; i < numImages; ++i) {
                    ImageView photoView = new ImageView(this.getContext());
                    photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    photoView.setAdjustViewBounds(false);
                    photoView.setBackgroundColor(Color.LTGRAY);
                    photoViews[i] = photoView;
                    // Added without explicit params, so each photo gets the ViewGroup's default
                    // layout params. onMeasure then writes its scaled sizes into those params.
                    addView(photoView);
                }

                // The overlay is added after the photos so it draws over them, and it fills the
                // whole view (-1 = MATCH_PARENT).
                frameOverlay = new ImageView(getContext());
                frameOverlay.setImageResource(frameResource);
                addView(frameOverlay, -1, -1);
            }

            requestLayout();
        }

    }

    /**
     * super.onMeasure sets a default size first. For type 5 nothing below runs, so that default
     * stays.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (frameType != 5) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Design units are scaled to pixels by this factor. With listType 1 and width 680,
            // factor = 680 / 340 = 2.0. marginXs is then (int)(10 + 0.5) = 10, and a frame 0
            // height is 128 * 2 = 256.
            float factor = (float) width / (listType == 1 ? widthStandard : widthFeed);
            marginXs = (int) (5.0F * factor + 0.5D);
            marginS = (int) (6.0F * factor + 0.5D);
            marginM = (int) (7.0F * factor + 0.5D);
            marginL = (int) (8.0F * factor + 0.5D);
            marginXl = (int) (9.0F * factor + 0.5D);
            marginXxl = (int) (11.0F * factor + 0.5D);
            marginXxxl = (int) (12.0F * factor + 0.5D);
            int height = 0;
            // Cases fall through in pairs: types 0 and 2 share a height, as do 1 and 3. Type 4 is
            // taller, and any other type leaves height at 0.
            switch (frameType) {
                case 0: {
                }

                case 2: {
                    height = (int) ((listType == 1 ? 128 : 123) * factor);
                    break;
                }

                case 1: {
                }

                case 3: {
                    height = (int) ((listType == 1 ? 126 : 121) * factor);
                    break;
                }

                case 4: {
                    height = (int) ((listType == 1 ? 162 : 156) * factor);
                }
            }

            if (photoViews != null) {
                int photoWidth1;
                int photoWidth2;
                int photoHeight;
                int photoWidth;
                int photoHeight1;
                // Each photo view gets its width and height as scaled design sizes. These become
                // upper bounds through measureChild below.
                switch (frameType) {
                    case 0: {
                    }

                    // Types 0 and 2 get three square photos. With listType 1 and factor 1 they are
                    // 104, 115 and 104 pixels. For the feed list the first photo's unscaled base
                    // is 100 in type 2 and 99 in type 0, and it is scaled when photoWidth2 is
                    // computed.
                    case 2: {
                        int photoSize1;
                        if (listType == 1) {
                            photoSize1 = (int) (104.0F * factor);
                            photoWidth1 = (int) (115.0F * factor);
                            photoWidth2 = photoSize1;
                            photoWidth = photoSize1;
                        } else {
                            photoSize1 = (int) (frameType == 2 ? 100.0F : 99.0F);
                            photoWidth = (int) (99.0F * factor);
                            photoHeight1 = (int) (105.0F * factor);
                            photoWidth2 = (int) ((float) photoSize1 * factor);
                            photoWidth1 = photoHeight1;
                        }

                        photoViews[0].getLayoutParams().width = photoWidth2;
                        photoViews[0].getLayoutParams().height = photoWidth2;
                        photoViews[1].getLayoutParams().width = photoWidth1;
                        photoViews[1].getLayoutParams().height = photoWidth1;
                        photoViews[2].getLayoutParams().width = photoWidth;
                        photoViews[2].getLayoutParams().height = photoWidth;
                        break;
                    }

                    // Types 1 and 3 get two rectangular photos. The first is wider than it is tall
                    // (157x105 at factor 1 on the standard list), and the second is sized
                    // separately.
                    case 1: {
                        if (listType == 1) {
                            photoWidth2 = (int) (157.0F * factor);
                            photoWidth1 = (int) (105.0F * factor);
                            photoWidth = (int) (164.0F * factor);
                            photoHeight = (int) (114.0F * factor);
                        } else {
                            photoWidth2 = (int) (151.0F * factor);
                            photoWidth1 = (int) (101.0F * factor);
                            photoWidth = (int) (158.0F * factor);
                            photoHeight = (int) (109.0F * factor);
                        }

                        photoViews[0].getLayoutParams().width = photoWidth2;
                        photoViews[0].getLayoutParams().height = photoWidth1;
                        photoViews[1].getLayoutParams().width = photoWidth;
                        photoViews[1].getLayoutParams().height = photoHeight;
                        break;
                    }

                    case 3: {
                        if (listType == 1) {
                            photoWidth2 = (int) (158.0F * factor);
                            photoWidth1 = (int) (108.0F * factor);
                            photoWidth = (int) (162.0F * factor);
                            photoHeight = (int) (110.0F * factor);
                        } else {
                            photoWidth2 = (int) (152.0F * factor);
                            photoWidth1 = (int) (104.0F * factor);
                            photoWidth = (int) (155.0F * factor);
                            photoHeight = (int) (106.0F * factor);
                        }

                        photoViews[0].getLayoutParams().width = photoWidth2;
                        photoViews[0].getLayoutParams().height = photoWidth1;
                        photoViews[1].getLayoutParams().width = photoWidth;
                        photoViews[1].getLayoutParams().height = photoHeight;
                        break;
                    }

                    // A single wide photo, 331x144 at factor 1 on the standard list, which
                    // onLayout centers.
                    case 4: {
                        if (listType == 1) {
                            photoWidth2 = (int) (331.0F * factor);
                            photoWidth1 = (int) (144.0F * factor);
                        } else {
                            photoWidth2 = (int) (307.0F * factor);
                            photoWidth1 = (int) (134.0F * factor);
                        }

                        photoViews[0].getLayoutParams().width = photoWidth2;
                        photoViews[0].getLayoutParams().height = photoWidth1;
                    }
                }

                // measureChild combines these specs with the sizes set in the layout params above,
                // so a photo is capped at the frame's size.
                int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);
                int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);

                for (int i = 0; i < photoViews.length; ++i) {
                    measureChild(photoViews[i], widthSpec, heightSpec);
                }
            }

            // The overlay is measured at exactly the frame size, so the frame drawable fills the
            // whole view.
            if (frameOverlay != null) {
                int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                measureChild(frameOverlay, widthSpec, heightSpec);
            }

            // Overrides the size set by super.onMeasure: the given width and the scaled frame
            // height.
            setMeasuredDimension(width, height);
        }

    }

    /**
     * Relies on the margins and child sizes from the latest onMeasure. Photos are mostly placed
     * left to right, each bottom edge a fixed margin above the view's bottom; the last photo of a
     * three-photo frame is anchored to the right edge.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (photoViews != null) {
            int height = getMeasuredHeight();
            int width = getMeasuredWidth();
            int firstLeft;
            int firstTop;
            int firstRight;
            int firstBottom;
            int secondLeft;
            int secondTop;
            int secondBottom;
            int thirdLeft;
            int thirdTop;
            int thirdRight;
            int thirdBottom;
            switch (frameType) {
                case 0: {
                    // Type 0: the first photo starts marginM from the left and the second follows
                    // it after a marginS gap. The third sits marginS from the right edge.
                    firstLeft = marginM;
                    firstBottom = height - (listType == 1 ? marginXl : marginXxl);
                    firstTop = firstBottom - photoViews[0].getMeasuredHeight();
                    firstRight = firstLeft + photoViews[0].getMeasuredWidth();
                    secondBottom = height - (listType == 1 ? marginS : marginL);
                    secondTop = secondBottom - photoViews[1].getMeasuredHeight();
                    secondLeft = firstRight + marginS;
                    thirdRight = width - marginS;
                    thirdLeft = thirdRight - photoViews[2].getMeasuredWidth();
                    thirdBottom = height - (listType == 1 ? marginXl : marginXxxl);
                    thirdTop = thirdBottom - photoViews[0].getMeasuredHeight();
                    photoViews[0].layout(firstLeft, firstTop, firstRight, firstBottom);
                    photoViews[1].layout(secondLeft, secondTop, secondLeft + photoViews[1].getMeasuredWidth(), secondBottom);
                    photoViews[2].layout(thirdLeft, thirdTop, thirdRight, thirdBottom);
                    break;
                }

                case 1: {
                    // Type 1: the two photos are bottom-anchored at different margins, so they sit
                    // at different heights.
                    firstLeft = marginS;
                    firstBottom = height - marginXl;
                    firstTop = firstBottom - photoViews[0].getMeasuredHeight();
                    firstRight = firstLeft + photoViews[0].getMeasuredWidth();
                    secondBottom = height - marginS;
                    secondTop = secondBottom - photoViews[1].getMeasuredHeight();
                    secondLeft = firstRight + (listType == 1 ? marginM : marginS);
                    photoViews[0].layout(firstLeft, firstTop, firstRight, firstBottom);
                    photoViews[1].layout(secondLeft, secondTop, secondLeft + photoViews[1].getMeasuredWidth(), secondBottom);
                    break;
                }

                case 2: {
                    // Type 2: the third photo shares the first photo's bottom edge rather than
                    // having its own margin.
                    firstLeft = listType == 1 ? marginL : marginS;
                    firstBottom = height - (listType == 1 ? marginXl : marginXxxl);
                    firstTop = firstBottom - photoViews[0].getMeasuredHeight();
                    firstRight = firstLeft + photoViews[0].getMeasuredWidth();
                    secondBottom = height - (listType == 1 ? marginS : marginXl);
                    secondTop = secondBottom - photoViews[1].getMeasuredHeight();
                    secondLeft = firstRight + marginXs;
                    thirdRight = width - marginS;
                    thirdLeft = thirdRight - photoViews[2].getMeasuredWidth();
                    thirdTop = firstBottom - photoViews[2].getMeasuredHeight();
                    photoViews[0].layout(firstLeft, firstTop, firstRight, firstBottom);
                    photoViews[1].layout(secondLeft, secondTop, secondLeft + photoViews[1].getMeasuredWidth(), secondBottom);
                    photoViews[2].layout(thirdLeft, thirdTop, thirdRight, firstBottom);
                    break;
                }

                case 3: {
                    // Type 3: same two-photo arrangement as type 1, but starting further in at
                    // marginXl.
                    firstLeft = marginXl;
                    firstBottom = height - (listType == 1 ? marginS : marginL);
                    firstTop = firstBottom - photoViews[0].getMeasuredHeight();
                    firstRight = firstLeft + photoViews[0].getMeasuredWidth();
                    secondLeft = firstRight + marginS;
                    secondBottom = height - (listType == 1 ? marginM : marginL);
                    secondTop = secondBottom - photoViews[1].getMeasuredHeight();
                    photoViews[0].layout(firstLeft, firstTop, firstRight, firstBottom);
                    photoViews[1].layout(secondLeft, secondTop, secondLeft + photoViews[1].getMeasuredWidth(), secondBottom);
                    break;
                }

                case 4: {
                    // Type 4: the single photo is centered both ways, using integer halves of the
                    // leftover space.
                    firstLeft = (width - photoViews[0].getMeasuredWidth()) / 2;
                    firstTop = (height - photoViews[0].getMeasuredHeight()) / 2;
                    firstRight = firstLeft + photoViews[0].getMeasuredWidth();
                    firstBottom = firstTop + photoViews[0].getMeasuredHeight();
                    photoViews[0].layout(firstLeft, firstTop, firstRight, firstBottom);
                    break;
                }
            }

            // setFrameType creates the overlay together with the photo array, so it is present
            // here and covers the whole measured area.
            frameOverlay.layout(0, 0, width, height);
        }

    }

    /**
     * photos must hold at least as many items as there are photo views, or get(i) throws. A null
     * or empty list, or no photo views yet, loads nothing.
     */
    public final void loadPhotos(ArrayList<? extends BaseMediaModel> photos) {
        if (!CollectionUtils.isEmpty(photos) && photoViews != null) {
            for (int i = 0; i < photoViews.length; ++i) {
                String url = photos.get(i).mediumUrl;
                // Type 4 shows one large photo, so it loads largeUrl; the other types load
                // mediumUrl.
                if(frameType == 4) {
                    url = photos.get(i).largeUrl;
                }

                ImageLoader.loadImage(url, photoViews[i]);
            }

        }
    }

    /**
     * Only stores the value. onMeasure uses it on the next measure, but the frame drawable changes
     * only on the next setFrameType with a different type.
     */
    public void setListType(int type) {
        listType = type;
    }
}
