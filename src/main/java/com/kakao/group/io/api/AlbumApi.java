/*
 * Static wrappers for album endpoints: listing a group's albums, loading one album's media page,
 * uploading media, tagging, and adding or deleting media. Album listing keeps AlbumCache in step
 * with the server. A first page that is also the last page replaces the group's cached albums,
 * while a first page with more to come drops the group's entry. Album page loads run through
 * callWithCacheInvalidation, which evicts the cached album when the server answers with status
 * -40414 and then rethrows. Group data from the list and page responses is written to GroupCache.
 */
package com.kakao.group.io.api;

import android.text.TextUtils;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.dto.AlbumMediaListResponse;
import com.kakao.group.io.dto.AlbumMediaPageResponse;
import com.kakao.group.io.dto.AlbumMediaPostResponse;
import com.kakao.group.io.dto.GroupMediaResponse;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequest2.HttpMethod;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.store.AlbumCache;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.CollectionUtils.ListBuilder;
import com.kakao.group.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AlbumApi{

    /**
     * Supplier whose get may throw any Throwable, so a request lambda can pass HttpRequests
     * failures through unchanged.
     */
    private interface ResultSupplier<T> {
        T get() throws Throwable;
    }

    // Runs the request; when the server reports error -40414 the album is dropped from the album cache.
    private static <T> T callWithCacheInvalidation(String albumId, ResultSupplier<T> resultSupplierCallback) throws Throwable {
        try {
            return resultSupplierCallback.get();
        } catch (StatusError e) {
            // Other status codes, and failures that are not StatusError, pass through without
            // touching the cache.
            if (e.getIntExtra() == -40414) {
                AlbumCache albumCache = AlbumCache.getInstance();
                // -1 marks "not found". The loop stops at the first group whose album map contains
                // albumId.
                int groupId = -1;
                Iterator<Map.Entry<Integer, ConcurrentHashMap<String, AlbumModel>>> iterator = albumCache.albumsByGroup.entrySet()
                        .iterator();
                while (iterator.hasNext()) {
                    Map.Entry<Integer, ConcurrentHashMap<String, AlbumModel>> entry = iterator.next();
                    if (entry.getValue().containsKey(albumId)) {
                        groupId = entry.getKey().intValue();
                        break;
                    }
                }
                // Removes nothing when the album is cached under no group, or under a key that is
                // 0 or negative.
                if (groupId > 0) {
                    albumCache.remove(groupId, albumId);
                }
            }
            // Rethrows in every StatusError case, so the caller still sees the failure after any
            // eviction.
            throw e;
        }
    }

    /**
     * A null cursor means the first page. An empty string is still sent as a cursor and counts as
     * a later page.
     */
    public static GroupMediaResponse getAlbums(int groupId, String cursor) throws Throwable {
        String path = UrlBuilder.joinPath(EncodedConstants.GROUPS_PATH, groupId, EncodedConstants.ALBUMS_PATH);
        ArrayList<HttpRequests.RequestParam> params = cursor != null ? ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_CURSOR, cursor)).items : null;
        GroupMediaResponse response = HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.GET, UrlBuilder.buildApiUrl(path), params, GroupMediaResponse.class)).body;
        // Three cases. If cursor is null and hasMore is false, the full album list is cached. If
        // cursor is null and hasMore is true, the group's entry is removed so a partial list is
        // never cached. With any non-null cursor, the album cache is left alone.
        if(cursor == null && !response.hasMore)
            AlbumCache.getInstance().put(groupId, response.albums);
        else if(cursor == null)
            AlbumCache.getInstance().albumsByGroup.remove(Integer.valueOf(groupId));
        GroupCache.getInstance().putGroup(response.group, true);
        return response;
    }

    /**
     * Builds the query from the arguments. A non-empty prev goes as the cursor. latest true sends
     * the latest load mode and ignores mediaObjectId; otherwise a non-empty mediaObjectId is sent
     * along with the default mode. The cached flag is always sent, as "TRUE" or "FALSE".
     */
    public static AlbumMediaPageResponse getAlbum(String albumId, String prev, String mediaObjectId, boolean latest, boolean cached) throws Throwable {
        final String path = UrlBuilder.joinPath(EncodedConstants.ALBUMS_PATH, albumId);
        final ListBuilder<HttpRequests.RequestParam> builder = new ListBuilder<>();
        if(!StringUtils.isEmpty(prev)) builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_CURSOR, prev));

        if(!StringUtils.isEmpty((String) null)) builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_OLDER_CURSOR, (String) null));

        if(latest) {
            builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_LOAD_MODE, EncodedConstants.LOAD_MODE_LATEST));
        } else {
            if(!TextUtils.isEmpty(mediaObjectId)){
                builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_MEDIA_OBJECT_ID, mediaObjectId));
            }
            builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_LOAD_MODE, EncodedConstants.LOAD_MODE_DEFAULT));
        }

        if(cached) {
            builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_CACHED, "TRUE"));
        } else {
            builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_CACHED, "FALSE"));
        }

        // Wraps the request so a -40414 status also evicts this album from AlbumCache before the
        // error reaches the caller.
        return callWithCacheInvalidation(albumId, () -> {
            AlbumMediaPageResponse response = HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.GET, UrlBuilder.buildApiUrl(path), builder.items, AlbumMediaPageResponse.class)).body;
            GroupCache.getInstance().putGroup(response.group, true);
            return response;
        });
    }

    /**
     * POSTs one uploaded media item to albums/{albumId}/media. Only the exact string "IMAGE" is
     * sent as an image; any other type, including null or "image", goes under the video key with
     * its optional file name.
     */
    public static AlbumMediaPostResponse uploadAlbumMedia(String albumId, String type, String fileName, String uploadedPath,
            boolean hasTag, int mediaOrder, ArrayList<String> subpersonIds, String fileId) throws Throwable {
        final String path = UrlBuilder.joinPath(EncodedConstants.ALBUMS_PATH, albumId, EncodedConstants.MEDIA_PATH);
        final ListBuilder<HttpRequests.RequestParam> builder = new ListBuilder<>();
        builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_OBJECT_TYPE, type));
        if ("IMAGE".equals(type)) {
            builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_IMAGE + "[]", uploadedPath));
        } else {
            builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_VIDEO + "[]", uploadedPath));
            if(!TextUtils.isEmpty(fileName)) {
                builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_FILE_NAME + "[]", fileName));
            }
        }
        // hasTag is sent upper-cased, as "TRUE" or "FALSE".
        builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_HAS_TAG, Boolean.toString(hasTag).toUpperCase()));
        builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_MEDIA_ORDER, mediaOrder));

        // Tag ids are sent only when hasTag is true and the list is non-empty, one "[]" entry per
        // id in list order.
        if (hasTag && !CollectionUtils.isEmpty(subpersonIds)) {
            for (String item : subpersonIds) {
                builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_TAG_IDS + "[]", item));
            }
        }

        // A non-empty fileId is sent as a single entry under an array key.
        if (!StringUtils.isEmpty(fileId)) {
            builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_FILE_ID + "[]", fileId));
        }

        return HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.POST, UrlBuilder.buildApiUrl(path), builder.items, AlbumMediaPostResponse.class)).body;
    }

    /**
     * GETs the path media/{albumId}/emotions; a null cursor omits the parameter and asks for the
     * first page.
     */
    public static AlbumMediaListResponse getAlbumMediaList(String albumId, String cursor) throws Throwable {
        final String path = UrlBuilder.joinPath(EncodedConstants.MEDIA_PATH, albumId, EncodedConstants.EMOTIONS_PATH);
        ArrayList<HttpRequests.RequestParam> params = cursor != null ? ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_CURSOR, cursor)).items : null;
        return HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.GET, UrlBuilder.buildApiUrl(path), params, AlbumMediaListResponse.class)).body;
    }

    /**
     * Reuses the keys of getAlbum. A non-empty title goes under the cursor key and non-empty
     * content under the album content key. exposed chooses the latest or default load mode, and
     * notice sets the cached flag to "TRUE" or "FALSE".
     */
    public static AlbumMediaPageResponse updateAlbum(String albumId, String title, String content, boolean exposed, boolean notice) throws Throwable {
        final String path = UrlBuilder.joinPath(EncodedConstants.ALBUMS_PATH, albumId, EncodedConstants.ALBUM_MEDIA_LIST_PATH);
        final ListBuilder<HttpRequests.RequestParam> builder = new ListBuilder<>();
        if(!StringUtils.isEmpty(title)) builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_CURSOR, title));
        if(!StringUtils.isEmpty(content)) builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_ALBUM_CONTENT, content));
        if(exposed) {
            builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_LOAD_MODE, EncodedConstants.LOAD_MODE_LATEST));
        }else {
            builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_LOAD_MODE, EncodedConstants.LOAD_MODE_DEFAULT));
        }
        if(notice) {
            builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_CACHED, "TRUE"));
        } else {
            builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_CACHED, "FALSE"));
        }
        return HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.GET, UrlBuilder.buildApiUrl(path), builder.items, AlbumMediaPageResponse.class)).body;
    }

    /**
     * mediaIds must be non-null; an empty list posts no ids. Each id becomes one media_ids[]
     * entry, and the response body is discarded.
     */
    public static void addAlbumMedia(String albumId, ArrayList<String> mediaIds) throws Throwable {
        final String path = UrlBuilder.joinPath(EncodedConstants.ALBUMS_PATH, albumId, EncodedConstants.ADD_MEDIA_PATH);
        final ListBuilder<HttpRequests.RequestParam> builder = new ListBuilder<>();
        for(String mediaId : mediaIds) {
            builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_MEDIA_IDS + "[]", mediaId));
        }

        HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.POST, UrlBuilder.buildApiUrl(path), builder.items, Void.class));
    }

    /**
     * PUTs the media id once, then one ids[] entry per tag id; an empty list sends only the media
     * id.
     */
    public static void putAlbumMediaTags(String albumId, String mediaId, ArrayList<String> subpersonIds) throws Throwable {
        final String path = UrlBuilder.joinPath(EncodedConstants.ALBUMS_PATH, albumId, EncodedConstants.TAGS_PATH);
        final ListBuilder<HttpRequests.RequestParam> builder = new ListBuilder<>();
        builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_MEDIA_ID, mediaId));

        for(String refKeyOrTagGroupId : subpersonIds) {
            builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_IDS + "[]", refKeyOrTagGroupId));
        }

        HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.PUT, UrlBuilder.buildApiUrl(path), builder.items, Void.class));
    }

    /**
     * Sends each media id as an ids[] entry in a DELETE; the response body is discarded.
     */
    public static void deleteAlbumMedia(String albumId, ArrayList<String> mediaIds) throws Throwable {
        final String path = UrlBuilder.joinPath(EncodedConstants.ALBUMS_PATH, albumId, EncodedConstants.DELETE_MEDIA_PATH);
        final ListBuilder<HttpRequests.RequestParam> builder = new ListBuilder<>();
        for(String mediaId : mediaIds) {
            builder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_IDS + "[]", mediaId));
        }

        HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.DELETE, UrlBuilder.buildApiUrl(path), builder.items, Void.class));
    }
}
