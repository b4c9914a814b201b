package com.kakao.group.io.cache;

import com.kakao.group.model.GroupMemberModel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The current user's member entry in each group, by group id, shared by the screens of the group.
 */
public class GroupMemberCache {
    private static final GroupMemberCache instance = new GroupMemberCache();

    public final ConcurrentHashMap<Integer, GroupMemberModel> entries = new ConcurrentHashMap<Integer, GroupMemberModel>();

    public static GroupMemberCache getInstance() {
        return instance;
    }

    public GroupMemberModel get(int groupId) {
        return entries.get(groupId);
    }

    public void put(int groupId, GroupMemberModel member) {
        if (member != null) {
            entries.put(groupId, member);
        }
    }

}
