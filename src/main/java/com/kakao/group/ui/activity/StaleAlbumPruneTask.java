/*
 * Background task that deletes from GroupAlbumRepository each stored album of the activity's group
 * that is not contained in the given list, then returns null.
 * AlbumManageActivity.removeDeletedAlbums submits it after an album list load.
 */
package com.kakao.group.ui.activity;

import com.kakao.group.manager.TaskExecutor;
import com.kakao.group.io.cache.GroupAlbumRepository;
import com.kakao.group.model.AlbumModel;

import java.util.List;

class StaleAlbumPruneTask extends TaskExecutor.Task<Object> {

    final AlbumManageActivity activity;

    @Override
    public Object call()
        throws Exception {
        for ( AlbumModel album: GroupAlbumRepository.findByGroupId(activity.groupId)) {
            // contains uses AlbumModel's equals, so which stored albums count as present follows
            // how AlbumModel defines equality.
            if ( !list.contains(album)) {
                GroupAlbumRepository.deleteById(album.id);
            }
        }
        return null;
    }

    StaleAlbumPruneTask(AlbumManageActivity activity, List list) {
        super();
        this.activity = activity;
        this.list = list;
    }

    final List list;
}
