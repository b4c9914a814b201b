package com.kakao.group.io.store;

import com.kakao.group.model.AlbumModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The albums of each group in memory: by group id, then by album id; albumMap holds every cached album
 * by id.
 */
public class AlbumCache {
    private static final AlbumCache instance = new AlbumCache();

    public final ConcurrentHashMap<Integer, ConcurrentHashMap<String, AlbumModel>> albumsByGroup = new ConcurrentHashMap<Integer, ConcurrentHashMap<String, AlbumModel>>();
    public final ConcurrentHashMap<String, AlbumModel> albumMap = new ConcurrentHashMap<String, AlbumModel>();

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
        ConcurrentHashMap<String, AlbumModel> old = albumsByGroup.remove(groupId);
        if (old != null) {
            albumMap.keySet().removeAll(old.keySet());
        }
        if (albums != null) {
            for (AlbumModel album : albums) {
                putAlbum(groupId, album);
            }
        }
    }

    public void putAlbums(int groupId, Collection<AlbumModel> albums) {
        put(groupId, albums);
    }

    public void putAlbum(int groupId, AlbumModel album) {
        if (album == null || album.id == null) {
            return;
        }
        albumsOf(groupId).put(album.id, album);
        albumMap.put(album.id, album);
    }

    public void addAlbum(int groupId, AlbumModel album) {
        putAlbum(groupId, album);
    }

    public void remove(int groupId, String albumId) {
        ConcurrentHashMap<String, AlbumModel> albums = albumsByGroup.get(groupId);
        if (albums != null) {
            albums.remove(albumId);
        }
        albumMap.remove(albumId);
    }

    public void removeAlbum(int groupId, String albumId) {
        remove(groupId, albumId);
    }

    /** The group's cached albums, sorted; empty when none are cached. */
    public List<AlbumModel> getAlbums(int groupId) {
        ConcurrentHashMap<String, AlbumModel> albums = albumsByGroup.get(groupId);
        List<AlbumModel> list = albums == null ? new ArrayList<AlbumModel>() : new ArrayList<AlbumModel>(albums.values());
        Collections.sort(list);
        return list;
    }

    public List<AlbumModel> get(int groupId) {
        return getAlbums(groupId);
    }
}
