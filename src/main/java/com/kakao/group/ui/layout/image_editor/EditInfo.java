/*
 * Holds the editing state of one image on top of ImageEditInfo: source and filtered paths, MIME
 * type, thumbnail path and rotation. It is annotated for Parceler, and EditInfo$$Parcelable reads
 * and writes it.
 */
package com.kakao.group.ui.layout.image_editor;

import com.kakao.group.filter.FilterType;
import com.kakao.group.model.ImageEditInfo;
import com.kakao.group.util.DisplayUtils;

import org.parceler.Parcel;

@Parcel
public class EditInfo extends ImageEditInfo {
  private static transient int scaledOriginalImageMaxSize = 0;

  String imagePath;

  String filteredImagePath;

  String mimeType;

  String thumbnailImagePath;

  public EditInfo(String imagePath, String mimeType) {
    this.imagePath = imagePath;
    this.mimeType = mimeType;
  }

  public EditInfo() {
    // The parcel reader uses this constructor and then overwrites this MIME type with the stored
    // one.
    mimeType = "image/*";
  }

  public void setFilteredImagePath(String filteredImagePath) {
    this.filteredImagePath = filteredImagePath;
  }

  public void setFilterType(FilterType type) {
    filterType = type;
  }

  public String getFilteredImagePath() {
    return filteredImagePath;
  }

  public void setThumbnailImagePath(String thumbnailImagePath) {
    this.thumbnailImagePath = thumbnailImagePath;
  }

  public String getThumbnailImagePath() {
    return thumbnailImagePath;
  }

  public void rotateOrientation() {
    // Adds 90 and wraps, so 270 becomes 0.
    rotateDegree = (rotateDegree + 90) % 360;
  }

  @Override
  public int getRotateDegree() {
    return rotateDegree;
  }

  public void setOrientation(int orientation) {
    rotateDegree = orientation;
  }

  public boolean isPortrait() {
    // Only exactly 90 or 270 count; a value set through setOrientation, such as -90 or 450, does
    // not.
    return rotateDegree == 90 || rotateDegree == 270;
  }

  public String getOriginalImageFilePath() {
    return imagePath;
  }

  public static int getScaledOriginalImageMaxSize() {
    if (scaledOriginalImageMaxSize <= 0) {
      // Computed once into a static shared by all instances: a screen width of 600 gives 640, and
      // 1080 gives 720.
      scaledOriginalImageMaxSize = (DisplayUtils.getScreenWidth() < 720) ? 640 : 720;
    }

    return scaledOriginalImageMaxSize;
  }

  /**
   * @return image path
   */
  public String getImagePath() {
    return imagePath;
  }

  public boolean isEditable() {
    // Only an exact image/gif type is refused, so a null type counts as editable.
    return !"image/gif".equals(this.mimeType);
  }
}
