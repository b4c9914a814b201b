/*
 * Shows group members as list rows with a nickname, a profile image and, for the host, a label and
 * an icon. Rows use FilterableListAdapter's holder pattern: createViewHolder looks up the views
 * once, and bindViewHolder fills them from a TalkUserModel. On host rows the name gets right
 * padding equal to the label's measured text width plus 10 px, measured once per holder and reused
 * after that.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.TalkUserModel;
import com.kakao.group.util.ImageLoader;

public class GroupMemberAdapter extends FilterableListAdapter {
    public GroupMemberAdapter(Context context) {
        super(context);
    }

    @Override
    public final Object createViewHolder(View convertView, Object item, int position) {
        return new MemberViewHolder(convertView);
    }

    @Override
    protected final void bindViewHolder(int position, Object itemObj, Object holderObj) {
        TalkUserModel member = (TalkUserModel)itemObj;
        MemberViewHolder holder = (MemberViewHolder)holderObj;

        // Clears any click handler left on the reused row root.
        holder.root.setOnClickListener(null);
        holder.nameView.setText(member.nickname);

        ImageLoader.loadProfile(member.profileImageUrl, holder.profileImage);

        //호스트 처리
        if( member.isHost) {
            holder.hostLabel.setVisibility(View.VISIBLE);
            holder.hostIcon.setVisibility(View.VISIBLE);
        }else{
            holder.hostLabel.setVisibility(View.GONE);
            holder.hostIcon.setVisibility(View.GONE);
        }

        // padding
        if (holder.hostLabel.getVisibility() == View.VISIBLE) {
            // 1번만 계산해서 재활용
            if (holder.textWidth < 0) {
                // Measures the label's full text in pixels with its own paint; for example, a
                // width of 40 px becomes padding of 50.
                int textWidth = (int) holder.hostLabel.getPaint().measureText(holder.hostLabel.getText(), 0, holder.hostLabel.getText().length());
                holder.textWidth = textWidth + 10;
            }
            holder.nameView.setPadding(0, 0, holder.textWidth, 0);
        } else {
            // Non-host rows reset the padding, because the holder may have come from a host row.
            holder.nameView.setPadding(0, 0, 0, 0);
        }

    }

    @Override
    public final int getLayoutId(int position) {
        return R.layout.view_create_group_member_item;
    }

    static class MemberViewHolder {
        View root;
        TextView nameView;
        TextView hostLabel;
        ImageView hostIcon;
        ImageView profileImage;
        /**
         * -1 means not yet measured; the width is set on the first host bind and kept for the
         * holder's lifetime.
         */
        int textWidth = -1;

        public MemberViewHolder(View v) {
            root = v.findViewById(R.id.root);
            nameView = (TextView) v.findViewById(R.id.tv_name);
            hostLabel = (TextView) v.findViewById(R.id.tv_host);
            hostIcon = (ImageView) v.findViewById(R.id.iv_host_icon);
            profileImage = (ImageView)v.findViewById(R.id.iv_profile);
        }
    }
}
