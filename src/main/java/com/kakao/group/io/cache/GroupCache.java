package com.kakao.group.io.cache;

import com.kakao.group.model.GroupModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The groups in memory, by id, over the godiva_group table (GroupDao): a group missing in memory is
 * read from the table, and a group put with save=true is written to it.
 */
public class GroupCache {
    private static final GroupCache instance = new GroupCache();

    public final ConcurrentHashMap<Integer, GroupModel> groups = new ConcurrentHashMap<Integer, GroupModel>();

    public static GroupCache getInstance() {
        return instance;
    }

    /** Null when the group is neither in memory nor in the table. */
    public GroupModel getGroup(int groupId) {
        GroupModel group = groups.get(groupId);
        if (group == null) {
            group = GroupDao.getGroup(groupId);
            if (group != null) {
                groups.put(groupId, group);
            }
        }
        return group;
    }

    public void putGroup(GroupModel group, boolean save) {
        if (group == null) {
            return;
        }
        groups.put(group.id, group);
        if (save) {
            GroupDao.replaceGroup(group);
        }
    }

    /** The joined groups: they replace the cached ones, in memory and in the table. */
    public void putGroups(Collection<GroupModel> joinedGroups) {
        if (joinedGroups == null) {
            return;
        }
        groups.clear();
        for (GroupModel group : joinedGroups) {
            groups.put(group.id, group);
        }
        GroupDao.replaceGroupsAsync(new ArrayList<GroupModel>(joinedGroups));
    }

    /** Name and icons from the chat server; a group that is not cached is left alone. */
    public void updateGroupInfo(int groupId, String name, String iconUrl, String iconThumbnailUrl) {
        GroupModel group = getGroup(groupId);
        if (group == null) {
            return;
        }
        group.name = name;
        group.iconUrl = iconUrl;
        group.iconThumbnailUrl = iconThumbnailUrl;
        GroupDao.replaceGroup(group);
    }

    public void remove(int groupId) {
        groups.remove(groupId);
        GroupDao.deleteGroup(groupId);
    }

    public List<GroupModel> getGroups() {
        return new ArrayList<GroupModel>(groups.values());
    }
}
