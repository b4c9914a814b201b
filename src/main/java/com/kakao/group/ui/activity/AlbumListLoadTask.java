/*
 * Fetches the group's album list with a GET to the group's album-list endpoint and reads the body
 * through AlbumListType. It stores the list in AlbumCache under the group id and queues
 * StaleAlbumPruneTask with the same list, so stored albums missing from it get deleted, then
 * returns the list. AlbumManageActivity reacts to its success by running checkAlbumsOrFetch again.
 */
package com.kakao.group.ui.activity;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.api.AlbumListType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.store.AlbumCache;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.ui.activity.base.ScreenNamed;

import java.util.ArrayList;

class AlbumListLoadTask extends AbstractTask {

    final AlbumManageActivity activity;

    @Override
    public final Object execute()
        throws Throwable {
        int groupId = activity.groupId;
        String url = UrlBuilder.joinPath(EncodedConstants.GROUP_SEGMENT, Integer.valueOf(groupId), EncodedConstants.ALBUM_SEGMENT, EncodedConstants.ALBUM_LIST_SEGMENT);
        ArrayList albums = (ArrayList) HttpRequests.execute(
                HttpRequest2.createWithTypeRef(HttpRequest2.HttpMethod.GET,
                UrlBuilder.buildApiUrl(url),
                null, new AlbumListType())
              ).body;
        // Caching happens before the prune is queued. The prune is submitted separately through
        // TaskExecutor, and its outcome does not change the returned list.
        AlbumCache.getInstance().put(groupId, albums);
        AlbumManageActivity.removeDeletedAlbums(activity, albums);
        return albums;
    }

    AlbumListLoadTask(final AlbumManageActivity activity, ScreenNamed screen, int eventType) {
        super(screen, eventType);
        this.activity = activity;
    }
}
