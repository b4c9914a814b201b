/*
 * Wraps an existing menu item view. It puts an ActionButtonView's action view into its container
 * and shows a tooltip on long press. In test mode it also shows the build type on a label, and
 * that label and the "new" view both route clicks through helper listeners to
 * MainMenuListener.onMenuActionClick. listener is public and may be assigned after construction,
 * because the helpers read it only at click time.
 */
package com.kakao.group.ui.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.build.AppConfig;
import com.kakao.group.ui.widget.ActionButtonView;
import com.kakao.group.util.ViewUtils;

public class MainMenuView extends BaseLayout implements View.OnLongClickListener {
  public ActionButtonView menu;
  public MainMenuListener listener;

  public interface MainMenuListener {
    void onMenuActionClick();
  }

  /**
   * DefaultLocale is suppressed because toUpperCase is called without a Locale.
   */
  @SuppressLint("DefaultLocale")
  public MainMenuView(Context context, View menuItemView) {
    super(menuItemView);
    if (AppConfig.testMode) {
      TextView buildSignature = (TextView) findView(R.id.tv_build_timestamp);
      String buildName = AppConfig.buildType.name().toUpperCase();
      String text;
      if (!TextUtils.isEmpty("")) {
        buildName += "\n";
      }
      text = buildName;
      if (!TextUtils.isEmpty("")) {
        text += "\n";
      }
      buildSignature.setText(text);
      buildSignature.setOnClickListener(MenuTimestampClickListener.create(this));

      TextView newVersionButton = (TextView) findView(R.id.tv_new);
      newVersionButton.setOnClickListener(MenuNewClickListener.create(this));
    }

    menu = new ActionButtonView(context);
    ViewGroup menuContainer = (ViewGroup) findView(R.id.vg_menu);
    menuContainer.setOnLongClickListener(this);
    // The action view gets wrap-content width and the container's full height.
    menuContainer.addView(menu.onCreateActionView(), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  /**
   * Returning true consumes the long press, so no click is delivered after the tooltip is shown.
   */
  @Override public boolean onLongClick(final View view) {
    ViewUtils.showTooltip(view);
    return true;
  }

}
