/*
 * Presents a group's share link on a rounded light-grey card with close and copy actions, and the
 * URL is shown as given. An expiry note is hidden only when the group is public and uses an
 * invitation URI. Otherwise the note shows the date seven days from now. Copy passes the displayed
 * URL text to the listener.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.GroupModel;
import com.kakao.group.util.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 그룹 초대 링크 알림 레이어
 */
public class InviteLinkLayout extends BaseLayout implements View.OnClickListener {
    public InviteLinkListener listener;
    private View closeButton;
    private TextView urlText;
    private TextView expireText;
    private Button copyButton;

    public InviteLinkLayout(Context context, String url, GroupModel group) {
        super(context, R.layout.layout_invite_link);

        this.closeButton = findView(R.id.iv_close);

        this.urlText = (TextView) findView(R.id.tv_share_url);
        this.urlText.setText(url);

        this.expireText = (TextView) findView(R.id.tv_expire_date);
        this.copyButton = (Button) findView(R.id.btn_copy);

        this.closeButton.setOnClickListener(this);
        this.urlText.setOnClickListener(this);
        this.copyButton.setOnClickListener(this);

        // The corner radius is 5dp for every corner. The eight values are x/y radius pairs for the
        // four corners, and shape 0 is GradientDrawable.RECTANGLE.
        float v = DisplayUtils.dpToPx(5.0F);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(0);
        gradientDrawable.setCornerRadii(new float[]{v, v, v, v, v, v, v, v});
        gradientDrawable.setColor(Color.parseColor("#f5f5f5"));
        this.rootView.setBackgroundDrawable(gradientDrawable);

        // The expiry note is hidden only when both conditions hold; all other groups see it.
        if (group.isPublicGroup() && group.isInvitationUri()) {
            this.expireText.setVisibility(View.GONE);
        } else {
            this.expireText.setVisibility(View.VISIBLE);
            Locale locale = Locale.getDefault();
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", locale);
            Calendar calendar = Calendar.getInstance();
            // Adding seven days through Calendar.DATE rolls correctly across month and year ends.
            // The MM/dd pattern then drops the year.
            calendar.add(Calendar.DATE, 7);
            this.expireText.setText(String.format(context.getString(R.string.desc_share_url_expire_time), sdf.format(calendar.getTime())));
        }
    }

    /**
     * listener must be set before a tap. Copy sends the URL text currently displayed.
     */
    public void onClick(View v) {
        if (v == this.closeButton) {
            this.listener.onClose();
        } else if (v == this.copyButton) {
            this.listener.onCopy(this.urlText.getText().toString());
        }
    }

    public interface InviteLinkListener {
        void onCopy(String inviteLink);
        void onClose();
    }
}
