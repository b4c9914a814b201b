/*
 * Creates an album in the activity's group by POSTing the name and description to the group's
 * album endpoint. It stores the returned album in AlbumCache and hands it back as the task result.
 * AlbumManageActivity.createAlbum starts it after showing the waiting dialog. onTaskSuccess
 * receives the result under TaskType.CREATE_ALBUM.
 */
package com.kakao.group.ui.activity;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.store.AlbumCache;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.ui.activity.base.ScreenNamed;
import com.kakao.group.util.CollectionUtils;

class AlbumCreateTask extends AbstractTask {

    final AlbumManageActivity activity;
    final String name;
    final String description;

    @Override
    public final Object execute()
        throws Throwable {
        int groupId = activity.groupId;
        String url = UrlBuilder.joinPath(EncodedConstants.GROUP_SEGMENT, Integer.valueOf(groupId), EncodedConstants.ALBUM_SEGMENT);
        AlbumModel album = (AlbumModel) HttpRequests.execute(HttpRequest2.create(HttpRequest2.HttpMethod.POST,
                UrlBuilder.buildApiUrl(url),
                new CollectionUtils.ListBuilder()
                  .add(new HttpRequests.RequestParam(EncodedConstants.ALBUM_NAME_PARAM, name))
                  .add(new HttpRequests.RequestParam(EncodedConstants.ALBUM_DESCRIPTION_PARAM, description)).items,
              AlbumModel.class)
            ).body;
        // The album is added to the group's cache here, on the task's side, before the result
        // reaches onTaskSuccess.
        AlbumCache.getInstance().putAlbum(groupId, album);
        return album;
    }

    AlbumCreateTask(final AlbumManageActivity activity, ScreenNamed screen, int eventType,
            String name, String description) {
        super(screen, eventType);
        this.activity = activity;
        this.name = name;
        this.description = description;
    }
}
