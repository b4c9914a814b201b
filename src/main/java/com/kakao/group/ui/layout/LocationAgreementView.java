/*
 * Location-terms screen with two underlined terms links, a consent checkbox and a disagree button.
 * Clicks are forwarded to LocationAgreementListener, and the checkbox controls whether the
 * disagree button is enabled and how bright it looks. showOnly lets the owner switch between the
 * direct children of the root layout.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kakao.group.R;

public class LocationAgreementView extends BaseLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

  private final Button disagreeButton;
  private final LocationAgreementListener listener;

  public interface LocationAgreementListener {
    void onFirstTermsClick();

    void onSecondTermsClick();

    void onDisagree();
  }

  public LocationAgreementView(final Context context, final LocationAgreementListener listener) {
    super(context, R.layout.layout_location_agreement);
    this.listener = listener;

    TextView termsText = (TextView) findView(R.id.tv_location_terms_of_service);
    termsText.setPaintFlags(termsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    termsText.setOnClickListener(this);

    termsText = (TextView) findView(R.id.tv_location_terms_of_service2);
    termsText.setPaintFlags(termsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    termsText.setOnClickListener(this);

    CheckBox agreementCheckBox = (CheckBox) findView(R.id.cb_location_agreement);
    agreementCheckBox.setOnCheckedChangeListener(this);

    disagreeButton = (Button) findView(R.id.btn_disagree);
    disagreeButton.setOnClickListener(this);
  }

  /**
   * Only direct children of rootView are checked, and rootView must be a ViewGroup for the cast to
   * work. The child with the matching id is shown and all the others are set to GONE. If no child
   * matches, every child is hidden.
   */
  public final void showOnly(final int id) {
    ViewGroup container = (ViewGroup) rootView;
    container.getChildCount();
    for (int i = 0; i < container.getChildCount(); i++) {
      View view = container.getChildAt(i);
      if (view.getId() == id) {
        view.setVisibility(View.VISIBLE);
      } else {
        view.setVisibility(View.GONE);
      }
    }
  }

  @Override public void onClick(final View view) {
    switch (view.getId()) {
      case R.id.tv_location_terms_of_service:
        listener.onFirstTermsClick();
        return;
      case R.id.tv_location_terms_of_service2:
        listener.onSecondTermsClick();
        return;
      case R.id.btn_disagree:
        listener.onDisagree();
        return;
    }
  }

  /**
   * Runs only when the checked state changes, so the button keeps its layout-defined state until
   * the box is first toggled.
   */
  @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (isChecked) {
      disagreeButton.setEnabled(true);
      disagreeButton.setTextColor(Color.WHITE);
    } else {
      disagreeButton.setEnabled(false);
      // -1 >>> 1 is 0x7FFFFFFF, which is white with alpha 127 out of 255, so the disabled text is
      // drawn at about half opacity.
      disagreeButton.setTextColor(-1 >>> 1 /* half-transparent white */);
    }
  }

}
