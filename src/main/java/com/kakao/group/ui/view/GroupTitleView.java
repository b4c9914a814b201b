/*
 * Shows a group's name in a title bar: the constructor inflates the title layout into this view
 * and finds its name label, and setGroupInfo writes new text into that label.
 */
package com.kakao.group.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;

public class GroupTitleView extends LinearLayout {
    private TextView groupNameView;
    private String groupInfo = null;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public GroupTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        inflate(getContext(), R.layout.view_group_title, this);
        
        groupNameView = (TextView) findViewById(R.id.tv_title_group_name);
    }

    public void setGroupInfo(String groupInfo) {
        // A null argument is ignored and the label keeps its last text; a string equal to the
        // stored one is skipped, so setText runs only when the name really changes.
        if (groupInfo != null && !groupInfo.equals(this.groupInfo)) {
            groupNameView.setText(groupInfo);
            this.groupInfo = groupInfo;
        }
    }
}
