/*
 * One sticker placed on an image: a path identifying its picture, a center point, x and y scale
 * factors, and a rotation angle in radians. Instances are built by Jackson through the annotated
 * constructor, or by Parceler through ImageStickerInfo$$Parcelable, and update moves or resizes
 * them in place. equals and hashCode cover all six fields. draw loads the sticker bitmap
 * synchronously with Glide and paints it onto a canvas, mapped by a scale and a scroll offset and
 * rotated about its own center.
 */
package com.kakao.group.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.kakao.digital_item.image.ImageLoaderImpl;
import com.kakao.group.application.GlobalApplication;

import org.parceler.Parcel;

@Parcel
public class ImageStickerInfo implements ModelMarker {
    /**
     * Final, so only the constructors set it; the parcel reader must go through a constructor.
     */
    final public String path;
    public float centerX;
    public float centerY;
    public float scaleX;
    public float scaleY;
    public float angle;

    @JsonCreator
    public ImageStickerInfo(@JsonProperty("path") String path
            , @JsonProperty("centerX") float centerX
            , @JsonProperty("centerY") float centerY
            , @JsonProperty("scaleX") float scaleX
            , @JsonProperty("scaleY") float scaleY
            , @JsonProperty("angle") float angle
    ) {
        this.path = path;
        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.angle = angle;
    }

    /**
     * The geometry fields keep their default of 0, including both scale factors.
     */
    public ImageStickerInfo(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ImageStickerInfo that = (ImageStickerInfo) o;

        // Float.compare treats NaN as equal to NaN and tells 0.0f apart from -0.0f, unlike ==.
        if (Float.compare(that.angle, angle) != 0) return false;
        if (Float.compare(that.centerX, centerX) != 0) return false;
        if (Float.compare(that.centerY, centerY) != 0) return false;
        if (Float.compare(that.scaleX, scaleX) != 0) return false;
        if (Float.compare(that.scaleY, scaleY) != 0) return false;
        return !(path != null ? !path.equals(that.path) : that.path != null);

    }

    @Override
    public int hashCode() {
        int result = path != null ? path.hashCode() : 0;
        // A zero field adds 0. Since -0.0f equals +0.0f under !=, -0.0f also adds 0, so objects
        // that equals finds equal still share a hash.
        result = 31 * result + (centerX != +0.0f ? Float.floatToIntBits(centerX) : 0);
        result = 31 * result + (centerY != +0.0f ? Float.floatToIntBits(centerY) : 0);
        result = 31 * result + (scaleX != +0.0f ? Float.floatToIntBits(scaleX) : 0);
        result = 31 * result + (scaleY != +0.0f ? Float.floatToIntBits(scaleY) : 0);
        result = 31 * result + (angle != +0.0f ? Float.floatToIntBits(angle) : 0);
        return result;
    }

    public void update(float centerX, float centerY, float scaleX, float scaleY, float angle) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.angle = angle;
    }

    /**
     * Throws when called on the main thread, because the Glide get() below blocks until the bitmap
     * is loaded.
     */
    public void draw(Canvas canvas, float actualScale, float actualScrollX, float actualScrollY) throws Throwable {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            throw new Throwable("should not run on main thread");
        }

        // 스티커 이미지를 동기적으로 로드
        RequestManager requestManager = Glide.with(GlobalApplication.getInstance());
        ImageLoaderImpl.InstanceHolder.getInstance();
        // Passing Integer.MIN_VALUE for both sides asks Glide for the image at its original size.
        Bitmap bitmap = (Bitmap) requestManager.load(ImageLoaderImpl.buildUrl(path)).asBitmap().into(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        Drawable drawable = new BitmapDrawable(GlobalApplication.getInstance().getResources(), bitmap);
        int bitmapW = bitmap.getWidth();
        int bitmapH = bitmap.getHeight();

        // The half extents are half the bitmap size times the scale. For example, a 100-pixel-wide
        // bitmap with scaleX 1.5 and centerX 200 gives an extent of 75, so l is 125 and r is 275.
        float extentX = (bitmapW / 2) * scaleX;
        float extentY = (bitmapH / 2) * scaleY;

        float l = centerX - extentX;
        float t = centerY - extentY;
        float r = centerX + extentX;
        float b = centerY + extentY;

        // Sticker coordinates are mapped to the canvas by multiplying by actualScale and then
        // subtracting the scroll. Continuing the example, with actualScale 2 and actualScrollX 50,
        // l 125 becomes 200 and r 275 becomes 500.
        int finalL = (int) (l * actualScale - actualScrollX);
        int finalT = (int) (t * actualScale - actualScrollY);
        int finalR = (int) (r * actualScale - actualScrollX);
        int finalB = (int) (b * actualScale - actualScrollY);

        // The center is recomputed from the mapped bounds, in canvas space, so it can serve as the
        // rotation pivot; these locals hide the fields.
        float centerX = (finalR + finalL) / 2;
        float centerY = (finalB + finalT) / 2;

        // The save and restore pair keeps the rotation from affecting anything drawn on the canvas
        // afterwards.
        canvas.save();
        drawable.setBounds(finalL, finalT, finalR, finalB);

        // The angle is stored in radians, while Canvas.rotate takes degrees; for example, an angle
        // of PI/2 becomes 90.
        float tempAngle = (angle * 180) / (float) Math.PI;
        if (tempAngle != 0) {
            // Translating to the center, rotating and translating back rotates the sticker about
            // its own center instead of the canvas origin.
            canvas.translate(centerX, centerY);
            canvas.rotate(tempAngle);
            canvas.translate(-centerX, -centerY);
        }

        drawable.draw(canvas);
        canvas.restore();

    }

    @Override
    public String toString() {
        return "ImageStickerInfo{" +
                "path='" + path + '\'' +
                ", centerX=" + centerX +
                ", centerY=" + centerY +
                ", scaleX=" + scaleX +
                ", scaleY=" + scaleY +
                ", angle=" + angle +
                '}';
    }


}
