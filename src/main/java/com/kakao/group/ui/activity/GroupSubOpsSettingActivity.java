package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;

import org.parceler.Parcels;

/**
 * Settings of one group for its sub-operators: the member management that they share with the
 * host.
 */
public class GroupSubOpsSettingActivity extends BaseActivity2 {

    GroupModel group;

    public static Intent createIntent(Context context, GroupModel group) {
        return new Intent(context, GroupSubOpsSettingActivity.class).putExtra("group", Parcels.wrap(group));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_group_subops_setting);
        group = Parcels.unwrap(getIntent().getParcelableExtra("group"));
        setContentView(R.layout.layout_group_subops_setting);
        findViewById(R.id.vg_member_kick_management).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(MemberKickManagementActivity.createKickIntent(GroupSubOpsSettingActivity.this, group));
            }
        });
    }
}
