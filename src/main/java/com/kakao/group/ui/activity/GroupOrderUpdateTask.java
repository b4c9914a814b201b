package com.kakao.group.ui.activity;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.cache.GroupDao;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.ScreenNamed;
import com.kakao.group.util.CollectionUtils;

/**
 * Adds one group to the favorite groups or takes it out, by sending the whole favorite list as
 * the settings screen does. The result is the new favorite flag.
 */
final class GroupOrderUpdateTask extends AbstractTask<Boolean> {
    private final boolean ordered;
    private final int groupId;

    GroupOrderUpdateTask(ScreenNamed screen, int taskType, boolean ordered, int groupId) {
        super(screen, taskType);
        this.ordered = ordered;
        this.groupId = groupId;
    }

    @Override
    public Boolean execute() throws Throwable {
        CollectionUtils.ListBuilder<HttpRequests.RequestParam> listBuilder = new CollectionUtils.ListBuilder<>();
        for (GroupModel group : GroupDao.getAllGroups()) {
            if (group.ordered && group.id != groupId) {
                listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.GROUP_IDS_PARAM + "[]", group.id));
            }
        }
        if (ordered) {
            listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.GROUP_IDS_PARAM + "[]", groupId));
        }
        String path = UrlBuilder.joinPath(EncodedConstants.FAVORITE_GROUPS_PARENT_PATH, EncodedConstants.FAVORITE_GROUPS_PATH);
        HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.PUT,
                UrlBuilder.buildApiUrl(path), listBuilder.items, Void.class));
        return ordered;
    }
}
