/*
 * Shows a warning dialog body with cancel and OK buttons and a don't-show-again checkbox, on a
 * rounded, bordered background built in code. Both buttons report through the public callback,
 * which must be set before any tap. OK with the box checked also clears the stored warning flag
 * before reporting.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.CheckBox;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.preference.PreferenceManager;
import com.kakao.group.util.DisplayUtils;

public class DataNetworkWarningLayout extends BaseLayout implements View.OnClickListener {
  public interface ConfirmListener {
    //cancel, ok
    void onConfirm(boolean okAction);
  }

  public ConfirmListener callback;

  /**
   * Java runs this initializer after the BaseLayout constructor returns, so the lookup happens
   * once that constructor has run.
   */
  private CheckBox closeCheckBox = (CheckBox) findView(R.id.cb_close_absolutely);

  public DataNetworkWarningLayout(Context context) {
    super(context, R.layout.layout_data_network_warning_dialog);

    findView(R.id.bt_cancel).setOnClickListener(this);
    findView(R.id.bt_ok).setOnClickListener(this);

    GradientDrawable gd = new GradientDrawable();
    gd.setShape(GradientDrawable.RECTANGLE);
    int dp5 = DisplayUtils.dpToPx(5.0f);
    // Four corners, each with an x and a y radius, give eight values, all 5dp.
    gd.setCornerRadii(new float[]{dp5, dp5, dp5, dp5, dp5, dp5, dp5, dp5});
    gd.setColor(Color.parseColor("#edecea"));
    gd.setStroke(context.getResources().getDimensionPixelSize(R.dimen.round_popup_border_width), Color.BLACK);
    rootView.setBackgroundDrawable(gd);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.bt_ok:
        if (closeCheckBox.isChecked()) {    // 3g 다이얼로그 창 다시 띄우지 않기 체크
          PreferenceManager.getInstance().setBoolean(EncodedConstants.WARNING_BEFORE_DATA_NETWORK, false);
        }
        callback.onConfirm(true);
        break;
      case R.id.bt_cancel:
        // Cancel leaves the preference untouched even when the box is checked.
        callback.onConfirm(false);
        break;
      default:
        break;
    }
  }
}
