/*
 * Builds the title row for an attached object: a type icon, a title, an optional subtitle and an
 * optional extra button. Each title setter hides the extra button, so setExtraButton must be
 * called after the title is set for the button to stay visible. The two icon setters pair a circle
 * background with a matching opaque title colour, one in a normal style and one dimmed.
 */
package com.kakao.group.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;

public class ObjectHeaderView extends FrameLayout {
    private ImageView typeIcon;
    public TextView titleText;
    private TextView subTitleText;
    private ImageButton extraButton;

    public ObjectHeaderView(Context context) {
        super(context);

        inflate(getContext(), R.layout.view_activity_detail_object_header, this);
        setBackgroundColor(getResources().getColor(R.color.bg_activity_detail_object));

        typeIcon = (ImageView) findViewById(R.id.iv_object_type);
        titleText = (TextView) findViewById(R.id.tv_title);
        subTitleText = (TextView) findViewById(R.id.tv_sub_title);
        extraButton = (ImageButton) findViewById(R.id.btn_extra);
    }

    public void setTitleImageResource(int resId) {
        typeIcon.setImageResource(resId);
        typeIcon.setBackgroundResource(R.drawable.bg_circle_activity_type);
        titleText.setTextColor(0xff365280);
    }

    /**
     * The same as setTitleImageResource, but with the dimmed circle background and a different
     * opaque title colour.
     */
    public void setTitleImageResourceDimmed(int resId) {
        typeIcon.setImageResource(resId);
        typeIcon.setBackgroundResource(R.drawable.bg_circle_activity_type_dimmed);
        titleText.setTextColor(0xff8b909b);
    }

    /**
     * Hides the subtitle. A single-line setting made earlier by setTitleWithSubtitle stays on the
     * title, because neither plain setter undoes it.
     */
    public void setTitle(CharSequence title) {
        subTitleText.setVisibility(View.GONE);
        titleText.setText(title);

        extraButton.setVisibility(View.GONE);
    }

    public void setTitle(int resId) {
        subTitleText.setVisibility(View.GONE);
        titleText.setText(resId);
        extraButton.setVisibility(View.GONE);
    }

    public final void setTitleWithSubtitle(CharSequence title, CharSequence subtitle) {
        subTitleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        subTitleText.setText(subtitle);
        titleText.setSingleLine(true);

        extraButton.setVisibility(View.GONE);
    }

    /**
     * Shows the button with a transparent background and the given icon and listener. A later call
     * to any title setter hides it again.
     */
    public final void setExtraButton(int resId, OnClickListener click) {
        extraButton.setVisibility(View.VISIBLE);
        extraButton.setImageResource(resId);
        extraButton.setBackgroundResource(R.drawable.transparent);
        extraButton.setOnClickListener(click);
    }
}
