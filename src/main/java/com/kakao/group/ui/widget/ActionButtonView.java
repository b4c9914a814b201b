/*
 * Supplies a custom action view for a menu item: a RelativeLayout in action-button style with the
 * icon centered in it and a content description taken from labelRes. Taps reset the icon's image
 * level to 0 and then go to clickListener if one is set. Long presses show a tooltip and consume
 * the press.
 */
package com.kakao.group.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.kakao.group.R;
import com.kakao.group.util.ViewUtils;

public class ActionButtonView extends android.support.v4.view.ActionProvider implements View.OnClickListener, View.OnLongClickListener {
    private final Context context;
    public final ImageView icon;
    public View.OnClickListener clickListener;
    /**
     * Built on the first onCreateActionView call and reused for every later view.
     */
    private RelativeLayout.LayoutParams layoutParams;
    private boolean resetLevelOnClick = true;
    private int iconRes;
    private int labelRes;

    public ActionButtonView(Context context) {
        super(context);
        this.context = context;
        this.icon = new ImageView(context);
        this.iconRes = R.drawable.level_list_edit;
        this.labelRes = R.string.label_menu_goto_setting;
    }

    @Override
    public final View onCreateActionView() {
        RelativeLayout view = new RelativeLayout(context, null, R.attr.actionButtonStyle);
        view.setOnLongClickListener(this);
        view.setOnClickListener(this);
        view.setContentDescription(context.getString(labelRes));
        icon.setId(R.id.iv);
        icon.setImageResource(iconRes);
        if (this.layoutParams == null) {
            this.layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            this.layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        view.addView(icon, this.layoutParams);
        return view;
    }

    @Override
    public final void onClick(View v) {
        // resetLevelOnClick starts true, so any level set on the icon is cleared before the
        // listener runs.
        if (resetLevelOnClick) {
            icon.setImageLevel(0);
        }

        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        ViewUtils.showTooltip(v);
        // Returning true consumes the long press, so onClick does not also fire for it.
        return true;
    }
}
