/*
 * Collects the members seen in one group's comments and emotions, keeping one entry per member id,
 * and writes them to the member cache in one call. Builder creates the batch, and its add methods
 * feed the id-ordered set. save then hands that set to GroupMemberDao.replaceGroupMembersById,
 * which replaces only those members' rows.
 */
package com.kakao.group.io.cache;

import com.kakao.group.model.ActivityEmotionModel;
import com.kakao.group.model.CommentModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.util.CollectionUtils;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class GroupMemberBatch {
    private static final Comparator<GroupMemberModel> memberIdComparator = new Comparator<GroupMemberModel>() {
        @Override
        public final int compare(GroupMemberModel left, GroupMemberModel right) {
            // Orders and deduplicates by id: a member whose id is already in the set is not added,
            // so the first one added wins.
            return left.id - right.id;
        }
    };

    private final Set<GroupMemberModel> members = new TreeSet<GroupMemberModel>(memberIdComparator);
    private final int groupId;

    GroupMemberBatch(int groupId) {
        this.groupId = groupId;
    }

    public static void save(GroupMemberBatch batch) {
        // Skips the write when the group id is not positive or no member was added, so
        // replaceGroupMembersById never receives an empty set from here.
        if (batch.groupId > 0 && !CollectionUtils.isEmpty(batch.members)) {
            GroupMemberDao.replaceGroupMembersById(batch.groupId, batch.members);
        }
    }

    public static class Builder {
        public final GroupMemberBatch batch;

        public Builder(int groupId) {
            batch = new GroupMemberBatch(groupId);
        }

        /**
         * Null members are ignored, which lets the bulk methods pass each comment writer or
         * emotion actor without checking it.
         */
        public final Builder add(GroupMemberModel member) {
            if (member != null) {
                batch.members.add(member);
            }
            return this;
        }

        public final Builder addCommentWriters(List<? extends CommentModel> comments) {
            for (CommentModel comment : comments) {
                add(comment.writer);
            }
            return this;
        }

        public final Builder addEmotionActors(List<? extends ActivityEmotionModel> emotions) {
            for (ActivityEmotionModel emotionModel : emotions) {
                add(emotionModel.actor);
            }
            return this;
        }
    }
}
