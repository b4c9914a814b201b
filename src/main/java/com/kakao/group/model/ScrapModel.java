/*
 * Holds the fields of a scraped link preview and derives values from them. It builds a JSON form,
 * returns the first image as the thumbnail, extracts a YouTube video id, and tests type, comment,
 * host, story web URL and permission. The video id is parsed lazily from url and cached in a field
 * that Jackson ignores and the parcel wrapper never writes.
 */
package com.kakao.group.model;

import android.net.Uri;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.StringUtils;
import com.kakao.group.util.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class ScrapModel implements ModelMarker {
    private static final transient String YOUTUBE_STYLE_WEB_HOST = "(www.youtube.com|youtu.be)";
    private static final transient Pattern YOUTUBE_URL_PATTERN = Pattern.compile("\\b(http|https):\\/\\/(www.youtube.com|youtu.be)[\\S]*\\b", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

    public static final transient String TYPE_IMAGE = "image";
    public static final transient String TYPE_MUSIC = "music";
    public static final transient String TYPE_VIDEO = "video";
    public static final transient String TYPE_WEBSITE = "website";
    public static final transient String TYPE_BLANK = "blank";

    // attributes

    public ArrayList<String> image = new ArrayList<String>();
    public boolean isOpengraph;
    public String description;
    public String storyWebUrl;
    public String title;
    public String type;
    public String url;
    public String storyPermission;
    public String videoUrl;
    public ApplicationModel application;
    public String musicArtist;
    public String host;
    public String requestedUrl;
    public ScrapCommentModel comment;
    public String musicAlbumTitle;

    @JsonIgnore
    private transient String youtubeVideoId;

    // ----------------------------------------------------------------

    /**
     * Builds a JSON object from the scrap's fields.
     */
    public JSONObject toJsonObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Optional text fields are added only when non-empty. type, host, the music fields and
            // videoUrl are put as they are, and org.json removes a key whose value is null.
            if (!TextUtils.isEmpty(requestedUrl)) {
                jsonObject.put(EncodedConstants.KEY_REQUESTED_URL, requestedUrl);
            }
            if (!TextUtils.isEmpty(title)) {
                jsonObject.put(EncodedConstants.KEY_TITLE, title);
            }
            if (!TextUtils.isEmpty(description)) {
                jsonObject.put(EncodedConstants.KEY_DESCRIPTION, description);
            }
            jsonObject.put(EncodedConstants.KEY_TYPE, type);
            // The image key appears only when the list has entries, which are copied in list
            // order.
            if (!CollectionUtils.isEmpty(image)) {
                JSONArray imageJSONArray = new JSONArray();
                for (int index = 0; index < image.size(); index++) {
                    imageJSONArray.put(image.get(index));
                }
                jsonObject.put(EncodedConstants.KEY_IMAGE, imageJSONArray);
            }
            // url is always present, as an empty string when unset.
            jsonObject.put(EncodedConstants.KEY_URL, TextUtils.isEmpty(url) ? "" : url);

            jsonObject.put(EncodedConstants.KEY_IS_OPENGRAPH, isOpengraph);
            jsonObject.put(EncodedConstants.KEY_HOST, host);
            jsonObject.put(EncodedConstants.KEY_MUSIC_ARTIST, musicArtist);
            jsonObject.put(EncodedConstants.KEY_MUSIC_ALBUM_TITLE, musicAlbumTitle);
            jsonObject.put(EncodedConstants.KEY_VIDEO_URL, videoUrl);

            // A failure inside the comment's own conversion is caught here, so the keys after it
            // are still added.
            try {
                if (comment != null) {
                    jsonObject.put(EncodedConstants.KEY_COMMENT, comment.toJsonObject());
                }
            } catch (JSONException e) {
                Logger.logException(e);
            }

            if (!TextUtils.isEmpty(storyWebUrl)) {
                jsonObject.put(EncodedConstants.KEY_STORY_WEB_URL, storyWebUrl);
            }

            if (!TextUtils.isEmpty(storyPermission)) {
                jsonObject.put(EncodedConstants.KEY_STORY_PERMISSION, storyPermission);
            }
        } catch (JSONException e) {
            // On any other failure the object is returned with whatever keys were put before it.
            Logger.logException(e);
        }
        return jsonObject;
    }

    /**
     * Get thumbnail.
     *
     * @return thumbnail url if exist or null
     */
    public String getThumbnailUrl() {
        // Null when the list is null or empty, otherwise the first entry.
        return image != null && image.size() > 0 ? image.get(0) : null;
    }

    /**
     * Get youtube id.
     *
     * @return youtube id if url is youtube style link or null
     */
    public String getYoutubeVideoId() {
        String youtubeVideoId = null;

        // Only the first call parses url; later calls reuse the cached field, which no method in
        // this class resets.
        if (this.youtubeVideoId != null) {
            // use cached
            if (!this.youtubeVideoId.isEmpty()) {
                youtubeVideoId = this.youtubeVideoId;
            }
        } else {
            // calculate
            String parsedId = parseYoutubeId();
            if (TextUtils.isEmpty(parsedId)) {
                // An empty string records a miss, so the parse is not repeated; the caller still
                // gets null.
                this.youtubeVideoId = "";
            } else {
                this.youtubeVideoId = parsedId;
                youtubeVideoId = this.youtubeVideoId;
            }
        }

        return youtubeVideoId;
    }

    private String parseYoutubeId() {
        String youtubeVideoId = null;

        if (isYoutubeLinkPattern()) {

            final Pattern pattern = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|watch\\?v%3D|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*");
            final Matcher matcher = pattern.matcher(url);

            // Only the first match is used.
            if (matcher.find()) {
                youtubeVideoId = matcher.group();
            }
        }

        return youtubeVideoId;
    }

    private boolean isYoutubeLinkPattern() {
        return !TextUtils.isEmpty(url) && YOUTUBE_URL_PATTERN.matcher(url).find();
    }

    public boolean isType(String type) {
        // The argument goes first and this model's type second in the comparison.
        return StringUtils.isSameText(type, this.type);
    }

    public String getCommentAuthorName() {
        return comment != null && comment.authorName != null ? comment.authorName : null;
    };

    public boolean hasComment() {
        return comment != null;
    }

    public boolean isStoryLink() {
        // The comparison ignores case and must match the whole host string.
        return "story.kakao.com".equalsIgnoreCase(host);
    }

    public boolean isStoryChannel() {
        if (!TextUtils.isEmpty(storyWebUrl)) {
            // The first path segment decides: a path starting with /ch/ counts as a channel, while
            // a URL with no path segments does not.
            Uri parsed = Uri.parse(storyWebUrl);
            List<String> pathSegments = parsed.getPathSegments();
            if (!pathSegments.isEmpty()) {
                return "ch".equalsIgnoreCase(pathSegments.get(0));
            }
        }
        return false;
    }

    public boolean isStoryPermissionAll() {
        // True only for the single letter A, in either case.
        return "A".equalsIgnoreCase(storyPermission);
    }
}
