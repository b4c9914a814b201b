/*
 * Base for a full-screen map layout that inflates its layout and leaves showing a location to
 * subclasses.
 */
package com.kakao.group.ui.layout;

import android.content.Context;

import com.kakao.group.R;
import com.kakao.group.model.LocationModel;

public abstract class GoogleMapFullLayout extends BaseLayout {

  protected GoogleMapFullLayout(Context context) {
    super(context, R.layout.layout_google_map_full_view);
  }

  public abstract void showLocation(LocationModel location);

}
