/*
 * Holds one page of music entries with pager info, an application and a status; update appends a
 * later page.
 */
package com.kakao.group.model;

import java.util.List;

public class MusicPlaylistModel implements ModelMarker {

    public static class PageInfo implements ModelMarker {
        public boolean first;
        public boolean last;
        public List<Integer> list;
        public int nextPage;
        public int page;
        public int pageSize;
        public int prevPage;
        public int remainCount;
        public int setSize;
        public int totalCount;
        public int firstPage;
        public int lastPage;
    }

    public PageInfo pager;
    public List<MusicModel> list;
    public ApplicationModel application;
    public int status;

    /**
     * Replaces the pager with the newer page's pager and appends its entries; both entry lists
     * must be non-null.
     */
    public void update(MusicPlaylistModel musicListModel) {
        this.pager = musicListModel.pager;
        this.list.addAll(musicListModel.list);
    }
}
