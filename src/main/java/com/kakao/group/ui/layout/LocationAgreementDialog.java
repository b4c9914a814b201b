/*
 * Dialog body with three agreement rows and a button that opens the agreement text. Tapping
 * anywhere on a row toggles that row's checkbox, and the button starts the activity from
 * IntentUtils.getAgreementIntent using the root view's context. Reading the box states is left to
 * whoever holds this layout.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.kakao.group.R;
import com.kakao.group.util.IntentUtils;

public class LocationAgreementDialog extends BaseLayout implements View.OnClickListener {
  /**
   * Field initializers run after the super constructor returns, so these lookups happen only after
   * BaseLayout's constructor has finished. The array order must match the row order used in
   * onClick.
   */
  final CheckBox[] agreementBoxes = {
      (CheckBox) findView(R.id.cb_item_1),
      (CheckBox) findView(R.id.cb_item_2),
      (CheckBox) findView(R.id.cb_item_3),
  };

  public LocationAgreementDialog(final Context context) {
    super(context, R.layout.layout_location_agreement_dialog);

    findView(R.id.vg_row_1).setOnClickListener(this);
    findView(R.id.vg_row_2).setOnClickListener(this);
    findView(R.id.vg_row_3).setOnClickListener(this);

    Button button = (Button) findView(R.id.btn_show_agreement);
    button.setOnClickListener(this);
    // The button's paint flags are OR-ed with the underline flag, so its other flags are kept and
    // it is drawn like a link.
    button.setPaintFlags(button.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
  }

  /**
   * Ids not listed here fall through and do nothing.
   */
  @Override public void onClick(final View view) {
    switch (view.getId()) {
      case R.id.vg_row_1:
        toggle(agreementBoxes[0]);
        break;
      case R.id.vg_row_2:
        toggle(agreementBoxes[1]);
        break;
      case R.id.vg_row_3:
        toggle(agreementBoxes[2]);
        break;
      case R.id.btn_show_agreement:
        Context context = rootView.getContext();
        context.startActivity(IntentUtils.getAgreementIntent(context));
        break;
    }
  }

  private static void toggle(CheckBox box) {
    box.setChecked(!box.isChecked());
  }

}
