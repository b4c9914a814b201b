/*
 * Lists poll voters by name and profile picture with one shared click listener. The holder
 * attaches that listener to the row and the picture once. Each bind stores the current
 * PollVoterModel in both views' R.id.tag_model tag, so the listener can read the voter from
 * whichever view was clicked.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.PollVoterModel;
import com.kakao.group.util.ImageLoader;

public class PollUserAdapter extends FilterableListAdapter {
    private View.OnClickListener listener;

    public PollUserAdapter(Context context, View.OnClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public final int getLayoutId(int layoutId) {
        return R.layout.view_poll_user_item;
    }

    @Override
    public final Object createViewHolder(View row, Object model, int layoutId) {
        return new PollUserAdapter.PollUserViewHolder(row, listener);
    }

    @Override
    protected final void bindViewHolder(int position, Object model, Object tag) {
        final PollVoterModel pollUser = (PollVoterModel) model;
        final PollUserAdapter.PollUserViewHolder holder = (PollUserAdapter.PollUserViewHolder) tag;
        holder.nameView.setText(pollUser.user.getName());
        // Tags are rewritten on every bind so a recycled row reports its current voter rather than
        // an earlier one.
        holder.root.setTag(R.id.tag_model, pollUser);
        holder.profileImage.setTag(R.id.tag_model, pollUser);
        ImageLoader.loadProfile(pollUser.user.getAppropriateThumbnailUrl(), holder.profileImage);
    }

    static class PollUserViewHolder {
        View root;
        TextView nameView;
        ImageView profileImage;

        public PollUserViewHolder(View row, View.OnClickListener listener) {
            this.root = row.findViewById(R.id.root);
            this.nameView = (TextView) row.findViewById(R.id.tv_name);
            this.profileImage = (ImageView) row.findViewById(R.id.iv_profile);
            root.setOnClickListener(listener);
            profileImage.setOnClickListener(listener);
        }
    }
}
