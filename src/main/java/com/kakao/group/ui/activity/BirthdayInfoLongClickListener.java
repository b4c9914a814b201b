/*
 * Handles taps on the birthday input of CreateUserActivity. While agreed is false it shows a
 * dialog whose underlined text is turned into a privacy-policy link and whose OK button records
 * consent through BirthdayDialogConfirmListener. After consent it returns false, leaving the event
 * to the caller.
 */
package com.kakao.group.ui.activity;

import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.ui.layout.BirthdayInputView;

final class BirthdayInfoLongClickListener implements BirthdayInputView.OnBirthClearListener {
    private final CreateUserActivity activity;

    BirthdayInfoLongClickListener(CreateUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onClick(View view) {
        boolean longHandled = false;

        // Only the path before consent shows the dialog and reports the event as handled by
        // returning true.
        if (!activity.agreed) {
            final Spanned fromHtml = Html.fromHtml(activity.getString(R.string.message_for_birthday_agreement));
            final SpannableStringBuilder sb = new SpannableStringBuilder(fromHtml);

            // Replace the first underlined span with a clickable span
            UnderlineSpan span = sb.getSpans(0, sb.length(), UnderlineSpan.class)[0];
            int start = sb.getSpanStart(span);
            int end = sb.getSpanEnd(span);
            int flags = sb.getSpanFlags(span);

            // The new span takes the underline's exact bounds and flags; the UnderlineSpan stays
            // in place, so the link keeps its underline.
            sb.setSpan(new PrivacyPolicySpan(activity), start, end, flags);

            // The message TextView exists only after show(), which is why the lookup runs on the
            // shown dialog.
            TextView tv = (TextView) new AlertDialog.Builder(activity)
                    .setMessage(sb)
                    .setPositiveButton(android.R.string.ok, BirthdayDialogConfirmListener.create(activity))
                    .show()
                    .findViewById(android.R.id.message);
            // Without LinkMovementMethod the clickable span would not react to taps inside the
            // dialog.
            tv.setMovementMethod(LinkMovementMethod.getInstance());

            return true;
        }

        // longHandled is never changed, so this path returns false.
        return longHandled;
    }
}
