/*
 * Builds a square cover from one to four member images: buildSplits adds image views sized and
 * aligned in a RelativeLayout grid for the requested count, then a full-size overlay image on top.
 * The count comes from the numOfSplit XML attribute at construction or later from setNumOfSplit,
 * and either path needs an explicit positive width in the layout params. Pieces that are halves
 * use a SplitImageView whose matrix scales the picture as if it covered the whole square and shows
 * its middle part.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kakao.group.R;

public class RoundedMemberSplitCover extends RelativeLayout {
    public ImageView firstImage;
    public ImageView secondImage;
    public ImageView thirdImage;
    public ImageView fourthImage;

    public int defaultResId = R.drawable.rect_blank_image;

    public RoundedMemberSplitCover(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs, 0);
    }

    public RoundedMemberSplitCover(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, defStyle);
    }

    /**
     * Attribute numOfSplit holds the split count. 0 means unset, and the split is then built later
     * through setNumOfSplit.
     */
    private void readAttributes(AttributeSet attrs, int defStyle) {
        TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.RoundedMemberSplitCover, defStyle, 0);
        int numOfSplit = typedArray.getInteger(R.styleable.RoundedMemberSplitCover_numOfSplit, 0);
        typedArray.recycle();

        // split 개수를 view 생성 이전에 retrieve 할 수 있는 경우
        if (numOfSplit != 0) {
            // The inflater sets the layout params only after this constructor, so the explicit
            // width that buildSplits needs is read from the same attributes here.
            setLayoutParams(new LayoutParams(getContext(), attrs));
            buildSplits(numOfSplit);
        }
        setBackgroundResource(R.drawable.thumb_pattern_default);
    }

    // view 생성 시점에 xml attribute 로 셋업하지 않은 경우,
    // split 개수를 이 메소드로 셋업한다.
    public void setNumOfSplit(int numOfSplit) {
        // Clearing all children first keeps a second call from stacking new images and a second
        // overlay on top of the old ones.
        removeAllViews();
        buildSplits(numOfSplit);
    }

    /**
     * Layouts: 1 fills the square; 2 is two half-width full-height columns; 3 is a full-width
     * half-height top strip over two bottom quarters; 4 or more is four quarters, so counts above
     * 4 still show four images. A count below 1 adds no images.
     */
    private void buildSplits(int numOfSplit) {
        // The width in pixels is read from the layout params, so zero and the negative wrap or
        // match values are rejected; e.g. size 100 gives halfSize 50, and an odd 101 also gives
        // 50.
        int size = getLayoutParams().width;
        int halfSize = size / 2;
        if (size <= 0) {
            throw new IllegalArgumentException("you should set explicit view width value");
        }

        // split 개수에 따라 image view build
        if (numOfSplit == 1) {
            firstImage = createSplitImage(getContext(), size, size, SplitType.SPLIT_ONE, RelativeLayout.CENTER_IN_PARENT);
            addView(firstImage);
        } else if (numOfSplit == 2) {
            firstImage = createSplitImage(getContext(), halfSize, size, SplitType.SPLIT_THREE, RelativeLayout.ALIGN_PARENT_LEFT);
            addView(firstImage);
            secondImage = createSplitImage(getContext(), halfSize, size, SplitType.SPLIT_TWO, RelativeLayout.ALIGN_PARENT_RIGHT);
            addView(secondImage);
        } else if (numOfSplit == 3) {
            firstImage = createSplitImage(getContext(), size, halfSize, SplitType.SPLIT_FOUR, RelativeLayout.ALIGN_PARENT_TOP);
            addView(firstImage);
            secondImage = createSplitImage(getContext(), halfSize, halfSize, SplitType.SPLIT_ONE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT);
            addView(secondImage);
            thirdImage = createSplitImage(getContext(), halfSize, halfSize, SplitType.SPLIT_ONE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT);
            addView(thirdImage);
        } else if (numOfSplit >= 4) {
            firstImage = createSplitImage(getContext(), halfSize, halfSize, SplitType.SPLIT_ONE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT);
            addView(firstImage);
            secondImage = createSplitImage(getContext(), halfSize, halfSize, SplitType.SPLIT_ONE, RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT);
            addView(secondImage);
            thirdImage = createSplitImage(getContext(), halfSize, halfSize, SplitType.SPLIT_ONE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_LEFT);
            addView(thirdImage);
            fourthImage = createSplitImage(getContext(), halfSize, halfSize, SplitType.SPLIT_ONE, RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.ALIGN_PARENT_RIGHT);
            addView(fourthImage);
        }

        // 최종 오버레이 view 생성
        int pointResId;
        // Any count other than 1 to 3, including 0 or below, uses the four-split selector.
        switch (numOfSplit) {
            case 1: pointResId = R.drawable.selector_talkprofile; break;
            case 2: pointResId = R.drawable.selector_talkprofile_2; break;
            case 3: pointResId = R.drawable.selector_talkprofile_3; break;
            case 4: default: pointResId = R.drawable.selector_talkprofile_4; break;
        }

        ImageView pointView = new ImageView(getContext());
        pointView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
        pointView.setImageResource(pointResId);
        // Added last so the overlay draws above every image.
        addView(pointView);
    }

    /**
     * Wraps a SplitImageView in RelativeLayout params of the given size and applies each alignment
     * rule in turn, e.g. bottom plus right for a bottom-right quarter.
     */
    private static ImageView createSplitImage(Context context, int width, int height, int type, int... rules) {
        ImageView imageView = new SplitImageView(context, type, width, height);
        LayoutParams params = new LayoutParams(width, height);
        for (int rule : rules) {
            params.addRule(rule);
        }
        imageView.setLayoutParams(params);
        return imageView;
    }

    public void setDefaultResId(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    /**
     * SPLIT_ONE uses plain CENTER_CROP; the other types use a matrix that is computed on the first
     * draw that has a drawable and then cached in matrix.
     */
    private static class SplitImageView extends ImageView {
        private final int type;
        private final int width;
        private final int height;
        private Matrix matrix = null;

        public SplitImageView(Context context, int type, int width, int height) {
            super(context);
            this.type = type;
            this.width = width;
            this.height = height;
            if (type == SplitType.SPLIT_ONE) {
                setScaleType(ScaleType.CENTER_CROP);
            } else {
                setScaleType(ScaleType.MATRIX);
            }
        }
        @Override
        protected void onDraw(Canvas canvas) {
            // The scale is a centre-crop for the full area this piece belongs to, twice the height
            // for SPLIT_FOUR and twice the width otherwise, then shifted back by half the piece.
            // E.g. a 50x100 piece with a 200x200 drawable: total 100x100, scale 0.5, dy 0, dx 0 -
            // 25 = -25, so the 50px view shows the middle band of the 100px-wide scaled image.
            if (type != SplitType.SPLIT_ONE && matrix == null && getDrawable() != null) {
                // Set the view to the image and then scale it according to its type
                int drawableHeight = getDrawable().getIntrinsicHeight();
                int drawableWidth = getDrawable().getIntrinsicWidth();
                int totalHeight = type == SplitType.SPLIT_FOUR ? height*2 : height;
                int totalWidth  = type == SplitType.SPLIT_FOUR ? width  : width*2;
                Matrix m = new Matrix();

                // set the initial scale
                float scale;
                float dx = 0, dy = 0;
                if (drawableWidth * totalHeight > totalWidth * drawableHeight) {
                    scale = (float) totalHeight / (float) drawableHeight;
                    dx = (totalWidth - drawableWidth * scale) * 0.5f;
                } else {
                    scale = (float) totalWidth / (float) drawableWidth;
                    dy = (totalHeight - drawableHeight * scale) * 0.5f;
                }
                if (type == SplitType.SPLIT_FOUR) {
                    dy -= height/2;
                } else {
                    dx -= width/2;
                }
                m.setScale(scale, scale);
                // The offsets are truncated to whole pixels after adding 0.5.
                m.postTranslate((int)(dx + 0.5f), (int)(dy + 0.5f));
                setImageMatrix(m);
                matrix = m;
            }
            super.onDraw(canvas);
        }
        /**
         * Clearing the cached matrix makes the next draw recompute the crop for the new drawable's
         * size.
         */
        @Override
        public void setImageDrawable(Drawable drawable) {
            super.setImageDrawable(drawable);
            matrix = null;
        }
    }

    private static final class SplitType {
        public static final int SPLIT_ONE = 1;
        public static final int SPLIT_TWO = 2;
        public static final int SPLIT_THREE = 3;
        public static final int SPLIT_FOUR = 4;
        private static final int[] ALL_SPLITS = new int[]{SPLIT_ONE, SPLIT_TWO, SPLIT_THREE, SPLIT_FOUR};
    }
}
