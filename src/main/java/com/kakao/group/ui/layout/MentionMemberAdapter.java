/*
 * Supplies mention suggestions from a group's member list. searchEntries loads members from the
 * local member store, starts a background network refresh when the local list looks stale, and
 * filters by name. getView renders each suggestion through a recycled holder with the name and the
 * profile image. The members list is shared between search callers and the refresh thread and is
 * replaced under membersLock. The owner must set loaded to true before any search returns results.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.cache.GroupMemberDao;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.model.GroupMemberInfo;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.widget.mentionedittext.MentionAdapter;
import com.kakao.group.ui.widget.mentionedittext.MentionEntry;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class MentionMemberAdapter extends MentionAdapter {

    public boolean loaded = false;
    final Object membersLock = new Object();
    int groupId;
    /**
     * Set while a network refresh thread is running, so later searches don't start another one.
     */
    AtomicBoolean fetchFlag = new AtomicBoolean(false);
    List<GroupMemberInfo> members = null;
    private Context context;
    private LayoutInflater inflater;
    /**
     * True only while the local store is being read, so concurrent searches return null instead of
     * waiting.
     */
    private AtomicBoolean fetching = new AtomicBoolean(false);

    public MentionMemberAdapter(Context context, int groupId) {
        this.context = context;
        this.groupId = groupId;
    }

    @Override
    public final List<MentionEntry> searchEntries(String key) {
        // Null, not an empty list, means no search was done: the adapter is not loaded, the group
        // id is negative, or a local read is in progress.
        if (!loaded || groupId < 0) {
            return null;
        }
        if (fetching.get()) {
            return null;
        }
        if (CollectionUtils.isEmpty(members)) {
            synchronized (membersLock) {
                fetching.set(true);
                members = GroupMemberDao.getGroupMembers(groupId);
                fetching.set(false);
            }
        }
        final GroupModel groupModel = GroupCache.getInstance().getGroup(groupId);
        // The local list counts as stale when it is empty, when the group is not cached, or when
        // the cached member count differs from the list size, e.g. 42 members in the group but 40
        // stored.
        if (CollectionUtils.isEmpty(members) || groupModel == null || groupModel.memberCount != members.size()) {
            final int localGroupId = groupId;
            if (!fetchFlag.get()) {
                fetchFlag.set(true);
                // The refresh fetches members through the API and then rereads the local store
                // into members. Failures are only logged, and the flag is cleared in finally in
                // both cases.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GroupApi.getGroupMembers(localGroupId, GroupApi.MemberListType.MEMBERS, "");
                            synchronized (membersLock) {
                                members = GroupMemberDao.getGroupMembers(localGroupId);
                            }
                        } catch (Throwable t) {
                            Logger.error("failed to fetch group members from network");
                        } finally {
                            fetchFlag.set(false);
                        }
                    }
                }
                ).start();
            }
        }
        List<MentionEntry> result = new ArrayList<MentionEntry>();
        int count = 0;
        for (GroupMemberInfo member : members) {
            // The limit is checked before each match is added, so up to 51 entries are returned.
            if (count > 50) {
                break;
            }
            // Case-insensitive substring match using Locale.US, so results don't depend on the
            // device locale.
            if (member.name.toLowerCase(Locale.US).contains(key.toLowerCase(Locale.US))) {
                Uri uri = member.profileImageUrl == null ? null : Uri.parse(member.profileImageUrl);
                result.add(new MentionEntry(member.userId, member.name, uri));
                count++;
            }
        }
        return result;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            if (inflater == null) {
                inflater = LayoutInflater.from(context);
            }
            // Inflated without a parent, so the item layout's root layout params are not applied.
            convertView = inflater.inflate(R.layout.view_mention_item, null);
            MentionViewHolder holder = new MentionViewHolder();
            holder.profileImage = (ImageView) convertView.findViewById(R.id.iv_profile);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        }

        MentionViewHolder holder = (MentionViewHolder) convertView.getTag();
        MentionEntry entry = getEntry(position);
        holder.nameText.setText(entry.getName());
        Uri photoUri = entry.getProfileImageUri();
        ImageLoader.loadProfile(photoUri != null ? photoUri.toString() : null, holder.profileImage);

        return convertView;
    }

    private static class MentionViewHolder {
        ImageView profileImage;
        TextView nameText;
    }
}
