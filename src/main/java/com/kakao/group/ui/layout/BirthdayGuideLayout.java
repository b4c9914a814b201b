/*
 * Runs a two-step birthday popup: step 1 shows an agreement text whose checkbox enables the
 * confirm button, and step 2 shows the account's formatted birthday with a tappable profile link.
 * showStep records the step and swaps in that step's content, while onClick passes the close
 * button, the profile link and the confirm button on to the listener. Confirm means agree in step
 * 1 and dismiss in step 2, so showStep must run before confirm does anything.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.util.DateUtil;

public class BirthdayGuideLayout extends BaseLayout implements View.OnClickListener {

    /**
     * Set only by showStep; it stays 0 until the first call, and in that state the confirm button
     * triggers no callback.
     */
    private int step;
    Button confirmButton;
    private ViewGroup contentContainer;
    /**
     * Must be assigned before any click arrives, because onClick calls it without a null check.
     */
    public BirthdayGuideListener listener;

    public BirthdayGuideLayout(Context context) {
        super(context, R.layout.layout_birthday_guide);

        TextView title = findView(R.id.tv_title);
        title.setText(Html.fromHtml(rootView.getContext().getString(R.string.label_for_brith_info_popup_title)));

        findView(R.id.bt_close).setOnClickListener(this);
        contentContainer = findView(R.id.vg_content);

        confirmButton = findView(R.id.bt_ok);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_close:
                listener.onDismiss();
                break;
            // This id exists only in the step 2 content, which registers this layout as its click
            // listener.
            case R.id.tv_birth_profile:
                listener.onProfileClick();
                break;
            case R.id.bt_ok:
                // For example, after showStep(1) a confirm tap calls onAgree, and after
                // showStep(2) the same tap calls onDismiss.
                switch (step) {
                    case 1:
                        listener.onAgree();
                        break;
                    case 2:
                        listener.onDismiss();
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    public final void showStep(int step) {
        this.step = step;

        // Clearing first keeps a single step's content on screen, so showStep(2) after showStep(1)
        // replaces the agreement rather than stacking below it.
        contentContainer.removeAllViews();
        switch (step) {
            case 1:
                // Inflated with attachToRoot false so the container supplies layout params, and
                // then added explicitly further down.
                View agreeLayout = LayoutInflater.from(rootView.getContext())
                        .inflate(R.layout.include_birthday_guide_agree, contentContainer, false);

                CheckBox agreeCheck = (CheckBox) agreeLayout.findViewById(R.id.cb_agreement);
                agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Ties the confirm button to the checkbox, so "next" is usable only while
                        // the agreement is ticked.
                        confirmButton.setEnabled(isChecked);
                    }
                });

                TextView msg = (TextView) agreeLayout.findViewById(R.id.tv_agreement);
                // Lets a long agreement text scroll inside its own TextView.
                msg.setMovementMethod(new ScrollingMovementMethod());

                contentContainer.addView(agreeLayout);
                confirmButton.setText(R.string.label_for_next);
                // Starts disabled so the user has to tick the box before moving on.
                confirmButton.setEnabled(false);
                break;
            case 2:
                View birthLayout = LayoutInflater.from(rootView.getContext())
                        .inflate(R.layout.include_birthday_guide_birth, contentContainer, false);

                TextView profile = (TextView) birthLayout.findViewById(R.id.tv_birth_profile);
                profile.setText(Html.fromHtml(rootView.getContext().getString(R.string.label_for_birth_info_popup_desc_profile)));

                TextView tvBirth = (TextView) birthLayout.findViewById(R.id.tv_birth);
                tvBirth.setText(DateUtil.formatBirthday(AccountManager.getInstance().getBirthday()));

                profile.setOnClickListener(this);

                contentContainer.addView(birthLayout);
                // Step 2 leaves the enabled state unchanged, so the button keeps whatever state it
                // had before, e.g. enabled after the box was ticked in step 1.
                confirmButton.setText(R.string.label_for_confirm);
                break;
        }
    }

    public interface BirthdayGuideListener {
        void onDismiss();
        void onAgree();
        void onProfileClick();
    }
}
