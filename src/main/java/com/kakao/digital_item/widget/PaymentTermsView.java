/*
 * Shows payment terms with agree and cancel buttons; agree is enabled only while the terms
 * checkbox is ticked. The layout is inflated on the first attach, and the child views are looked
 * up on every attach. setPaymentTerms relies on those child fields, so the view must be attached
 * before it is called. Button clicks go to listeners that are read at click time.
 */
package com.kakao.digital_item.widget;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.itemstore.data.ItemTag;

public class PaymentTermsView extends FrameLayout {
  private TextView termsText;
  private View detailTerms;
  private Button agreeButton;
  private Button cancelButton;
  private CheckBox termsCheck;
  private OnClickListener agreeListener;
  private OnClickListener cancelListener;
  private ItemTag paymentTerms;

  public PaymentTermsView(Context context) {
    super(context);
  }

  public PaymentTermsView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PaymentTermsView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // termsText stays null until the first attach, so it shows whether the layout has already been
    // inflated.
    if(this.termsText == null) {
      inflate(this.getContext(), R.layout.payment_terms_layout, this);
    }
    this.termsText = (TextView)this.findViewById(R.id.short_terms_text);
    this.detailTerms = this.findViewById(R.id.detail_terms);
    this.agreeButton = (Button)this.findViewById(R.id.ok_btn);
    this.cancelButton = (Button)this.findViewById(R.id.cancel_btn);
    this.termsCheck = (CheckBox)this.findViewById(R.id.terms_check);
  }

  /**
   * The button handlers read this field when clicked, so it can be set before or after
   * setPaymentTerms; null makes the click do nothing.
   */
  public void setOnAgreeButtonClicked(OnClickListener listener) {
    this.agreeListener = listener;
  }

  public void setOnCancelButtonClicked(OnClickListener listener) {
    this.cancelListener = listener;
  }

  public void setPaymentTerms(ItemTag tag) {
    // The same tag object again leaves the checkbox and handlers untouched; a different tag
    // rebinds everything and unticks the box.
    if(this.paymentTerms != tag) {
      this.paymentTerms = tag;
      this.termsText.setText(tag.name);
      // Lets long terms text scroll within its own view.
      this.termsText.setMovementMethod(new ScrollingMovementMethod());
      this.detailTerms.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
        }
      });
      this.agreeButton.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          if(PaymentTermsView.this.agreeListener != null) {
            PaymentTermsView.this.agreeListener.onClick(v);
          }

        }
      });
      // Stays disabled until the box is ticked. setChecked(false) below runs before the change
      // listener is set, so it triggers no listener.
      this.agreeButton.setEnabled(false);
      this.cancelButton.setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          if(PaymentTermsView.this.cancelListener != null) {
            PaymentTermsView.this.cancelListener.onClick(v);
          }

        }
      });
      this.termsCheck.setChecked(false);
      this.termsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          PaymentTermsView.this.agreeButton.setEnabled(isChecked);
        }
      });
      // A tap anywhere on the checkbox row toggles the box, which in turn enables or disables
      // agree.
      this.findViewById(R.id.terms_check_layout).setOnClickListener(new OnClickListener() {
        public void onClick(View v) {
          PaymentTermsView.this.termsCheck.setChecked(!PaymentTermsView.this.termsCheck.isChecked());
        }
      });
    }

  }
}
