package com.kakao.group.io.store;

import com.kakao.group.model.AlbumModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The albums of each group in memory: by group id, then by album id; albumMap is the same map.
 */
public class AlbumCache {
    private static final AlbumCache instance = new AlbumCache();

    public final ConcurrentHashMap<Integer, ConcurrentHashMap<String, AlbumModel>> albumsByGroup = new ConcurrentHashMap<Integer, ConcurrentHashMap<String, AlbumModel>>();
    public final ConcurrentHashMap<Integer, ConcurrentHashMap<String, AlbumModel>> albumMap = albumsByGroup;

    public static AlbumCache getInstance() {
        return instance;
    }

    private ConcurrentHashMap<String, AlbumModel> albumsOf(int groupId) {
        ConcurrentHashMap<String, AlbumModel> albums = albumsByGroup.get(groupId);
        if (albums == null) {
            albums = new ConcurrentHashMap<String, AlbumModel>();
            ConcurrentHashMap<String, AlbumModel> old = albumsByGroup.putIfAbsent(groupId, albums);
            if (old != null) {
                albums = old;
            }
        }
        return albums;
    }

    /** The group's albums: they replace the cached ones. */
    public void put(int groupId, Collection<AlbumModel> albums) {
        albumsByGroup.remove(groupId);
        if (albums != null) {
            for (AlbumModel album : albums) {
                putAlbum(groupId, album);
            }
        }
    }

    public void putAlbum(int groupId, AlbumModel album) {
        if (album == null || album.id == null) {
            return;
        }
        albumsOf(groupId).put(album.id, album);
    }

    public void remove(int groupId, String albumId) {
        ConcurrentHashMap<String, AlbumModel> albums = albumsByGroup.get(groupId);
        if (albums != null) {
            albums.remove(albumId);
        }
    }

    /** The group's cached albums, sorted; empty when none are cached. */
    public List<AlbumModel> getAlbums(int groupId) {
        ConcurrentHashMap<String, AlbumModel> albums = albumsByGroup.get(groupId);
        List<AlbumModel> list = albums == null ? new ArrayList<AlbumModel>() : new ArrayList<AlbumModel>(albums.values());
        Collections.sort(list);
        return list;
    }

}
