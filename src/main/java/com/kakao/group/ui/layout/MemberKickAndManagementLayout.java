package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.kakao.group.R;

/**
 * The two rows of the member kick screen: kick a member, and the list of kicked members.
 */
public class MemberKickAndManagementLayout {
    public final View view;
    public Listener listener;

    public interface Listener {
        void onKickClicked();

        void onKickedListClicked();
    }

    public MemberKickAndManagementLayout(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_member_kick_management, null);
        view.findViewById(R.id.vg_kickout_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onKickClicked();
            }
        });
        view.findViewById(R.id.vg_kicked_member_management).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onKickedListClicked();
            }
        });
    }
}
