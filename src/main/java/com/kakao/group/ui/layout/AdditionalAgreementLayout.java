/*
 * Shows a scrollable agreement text with a checkbox that must be ticked before the agree button
 * works, and reports the choice through the public listener: agree calls onAgree, while deny and
 * close both call onDeny.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.ui.activity.popup.AdditionalAgreementActivity;

public class AdditionalAgreementLayout extends BaseLayout implements View.OnClickListener {
	private TextView agreementText;
	private CheckBox agreementCheck;
	private Button agreeButton;
	/**
	 * Must be assigned before any button is tapped, because onClick calls it directly.
	 */
	public AdditionalAgreementListener listener;

	public AdditionalAgreementLayout(Context context, AdditionalAgreementActivity.AgreementType agreementType) {
		super(context, R.layout.layout_addtional_agreement);

		agreementText = (TextView) findView(R.id.tv_agreement);
		agreementCheck = (CheckBox) findView(R.id.cb_agreement);

		findView(R.id.bt_deny).setOnClickListener(this);
		findView(R.id.ib_close).setOnClickListener(this);
		agreeButton = (Button) findView(R.id.bt_agree);
		agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				agreeButton.setEnabled(agreementCheck.isChecked());
			}
		});
		agreeButton.setOnClickListener(this);

		// Setting an already unchecked box to false fires no change event, so the button is also
		// disabled explicitly here.
		agreementCheck.setChecked(false);
		agreeButton.setEnabled(false);

		agreementText.setText(agreementType.labelResId);
		agreementText.setMovementMethod(new ScrollingMovementMethod());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_agree:
				// Checked again so that a click while the box is unticked never reaches onAgree.
				if (agreeButton.isEnabled()) {
					listener.onAgree();
				}
				break;
			case R.id.bt_deny:
			case R.id.ib_close:
				listener.onDeny();
				break;
		}
	}

	public interface AdditionalAgreementListener {
		public void onAgree();

		public void onDeny();
	}
}
