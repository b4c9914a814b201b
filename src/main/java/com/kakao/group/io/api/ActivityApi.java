/*
 * Static wrappers that turn group, activity and album-free ids into REST paths, send them through
 * HttpRequests with form parameters, and return the deserialized response body. Several calls also
 * feed shared caches: the group activity list and the activity detail store the response's group
 * in GroupCache, and the detail call also saves the actor, comment writers and emotion actors as
 * group members. Posting goes through buildPostingParams, which flattens an ActivityPostingModel
 * into an ordered parameter list. Paged calls leave out the cursor parameter when no cursor is
 * given, which asks for the first page.
 */
package com.kakao.group.io.api;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.cache.GroupMemberBatch;
import com.kakao.group.io.dto.ActivityEmotionsResponse;
import com.kakao.group.io.dto.ActivityListResponse;
import com.kakao.group.io.dto.CommentListResponse;
import com.kakao.group.io.dto.GroupActivityDetailResponse;
import com.kakao.group.io.dto.MessageReadersResponse;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequest2.HttpMethod;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.JsonMapperHolder;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.model.ActivityEmotionModel;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.ActivityPostingModel;
import com.kakao.group.model.AttachmentType;
import com.kakao.group.model.LocalAttachMediaModel;
import com.kakao.group.util.CollectionUtils.ListBuilder;

import java.util.ArrayList;

public class ActivityApi {
    /**
     * Private constructor, so the class cannot be instantiated from outside and is used only
     * through its static methods.
     */
    private ActivityApi() {
    }

    /**
     * POSTs to groups/{groupId}/activities with the parameters built by buildPostingParams and
     * returns the created activity. If the text content cannot be serialized, the
     * IllegalStateException is thrown before any request is sent.
     */
    public static ActivityModel postActivity(int groupId, ActivityPostingModel activityPostingModel) throws Throwable {
        String path = UrlBuilder.joinPath(EncodedConstants.GROUPS_PATH, groupId, EncodedConstants.ACTIVITIES_PATH);
        return HttpRequests
                .execute(HttpRequest2.createWithParts(HttpMethod.POST, UrlBuilder.buildApiUrl(path), buildPostingParams(activityPostingModel), ActivityModel.class)).body;
    }

    /**
     * Converts the numeric id to text and delegates, so 42 and "42" hit the same path.
     */
    public static ActivityListResponse getGroupInfo(int groupId, String cursor) throws Throwable {
        return getGroupInfo(String.valueOf(groupId), cursor);
    }

    /**
     * A null or empty cursor sends no parameters, which asks for the first page; otherwise the
     * cursor goes as the only parameter.
     */
    public static ActivityListResponse getGroupInfo(String groupId, String cursor) throws Throwable {
        String path = UrlBuilder.joinPath(EncodedConstants.GROUPS_PATH, groupId, EncodedConstants.ACTIVITIES_PATH);

        ActivityListResponse response = HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.GET, UrlBuilder.buildApiUrl(path),
                TextUtils.isEmpty(cursor) ? null : ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_CURSOR, cursor)).items, ActivityListResponse.class)).body;
        // Refreshes the shared group entry from this response so other readers of GroupCache see
        // the latest group data.
        GroupCache.getInstance().putGroup(response.group, true);
        return response;
    }

    /**
     * Uses the same cursor rule as getGroupInfo, but adds the extra list path segment and leaves
     * GroupCache untouched.
     */
    public static ActivityListResponse getActivityList(int groupId, String cursor) throws Throwable {
        String path = UrlBuilder.joinPath(EncodedConstants.GROUPS_PATH, groupId, EncodedConstants.ACTIVITIES_PATH, EncodedConstants.ACTIVITY_LIST_PATH);
        return HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.GET, UrlBuilder.buildApiUrl(path),
                TextUtils.isEmpty(cursor) ? null : ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_CURSOR, cursor)).items, ActivityListResponse.class)).body;
    }

    /**
     * GETs activities/{postId}/readers. Only a null readersId drops the parameter; an empty string
     * is still sent, unlike the isEmpty checks used for cursors elsewhere.
     */
    public static MessageReadersResponse getPostContent(String postId, String readersId) throws Throwable {
        return HttpRequests
                .execute(HttpRequest2.createWithParts(HttpMethod.GET, UrlBuilder.buildApiUrl(UrlBuilder.joinPath(EncodedConstants.ACTIVITIES_PATH, postId, EncodedConstants.READERS_PATH)),
                        readersId == null ? null : ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_READERS_ID, readersId)).items, MessageReadersResponse.class)).body;
    }

    /**
     * The noread flag is appended as a raw query string to the path before buildApiUrl, so the
     * path carries its own query when the flag is set.
     */
    public static GroupActivityDetailResponse getActivityDetail(String activityId, boolean isNoReadPositionRequired) throws Throwable {
        String urlPath = UrlBuilder.joinPath(EncodedConstants.ACTIVITIES_PATH, activityId);
        if (isNoReadPositionRequired) {
            urlPath += "?noread=true";
        }
        GroupActivityDetailResponse response = HttpRequests.execute(HttpRequest2.createWithParts(HttpMethod.GET, UrlBuilder.buildApiUrl(urlPath), null, GroupActivityDetailResponse.class)).body;
        GroupCache.getInstance().putGroup(response.group, true);
        // Keys the member batch by response.group.id, so the response must carry a group or this
        // line throws NullPointerException. It collects the actor, every comment writer and every
        // emotion actor of the activity in one save.
        GroupMemberBatch.save(
                (new GroupMemberBatch.Builder(response.group.id))
                        .add(response.activity.actor)
                        .addCommentWriters(response.activity.comments)
                        .addEmotionActors(response.activity.emotions)
                        .batch
        );
        return response;
    }

    /**
     * GETs the comments of an activity; newerThanLast picks the cursor key. For example,
     * lastTimestamp 1500 with newerThanLast false sends the older-cursor key with "1500". The
     * timestamp is always sent, even when it is 0.
     */
    public static CommentListResponse getActivityReaders(String activityId, long lastTimestamp, boolean newerThanLast) throws Throwable {
        String urlPath = UrlBuilder.joinPath(EncodedConstants.ACTIVITIES_PATH, activityId, EncodedConstants.COMMENTS_PATH);

        String key = newerThanLast ? EncodedConstants.PARAM_CURSOR : EncodedConstants.PARAM_OLDER_CURSOR;
        return HttpRequests.execute(
                HttpRequest2.createWithParts(HttpMethod.GET, UrlBuilder.buildApiUrl(urlPath),
                        ListBuilder.of(new HttpRequests.RequestParam(key, String.valueOf(lastTimestamp))).items, CommentListResponse.class)).body;
    }

    /**
     * POSTs the chosen emotion to activities/{activityId}/emotions and returns the resulting
     * emotion model.
     */
    public static ActivityEmotionModel addEmotion(String activityId, String emotion) throws Throwable {
        String urlPath = UrlBuilder.joinPath(EncodedConstants.ACTIVITIES_PATH, activityId, EncodedConstants.EMOTIONS_PATH);
        ActivityEmotionModel activityEmotionModel = HttpRequests.execute(
                HttpRequest2.createWithParts(HttpMethod.POST, UrlBuilder.buildApiUrl(urlPath),
                        ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_EMOTION, emotion)).items, ActivityEmotionModel.class
                )
        ).body;

        // Stamps the requested id onto the model, so callers can match the result to its activity
        // whatever the body held.
        activityEmotionModel.activityId = activityId;
        return activityEmotionModel;
    }

    /**
     * DELETEs on the same emotions path with no parameters and stamps the activity id onto the
     * result the same way addEmotion does.
     */
    public static ActivityEmotionModel removeEmotion(String activityId) throws Throwable {
        String urlPath = UrlBuilder.joinPath(EncodedConstants.ACTIVITIES_PATH, activityId, EncodedConstants.EMOTIONS_PATH);
        ActivityEmotionModel activityEmotionModel = HttpRequests.execute(
                HttpRequest2.createWithParts(HttpMethod.DELETE, UrlBuilder.buildApiUrl(urlPath),
                        null, ActivityEmotionModel.class)
        ).body;

        activityEmotionModel.activityId = activityId;
        return activityEmotionModel;
    }

    /**
     * Only a positive lastId is sent as the cursor; 0 or a negative value asks for the first page.
     * For example, lastId 57 sends cursor "57".
     */
    public static ActivityEmotionsResponse getActivityEmotions(String activityId, long lastId) throws Throwable {
        String urlPath = UrlBuilder.joinPath(EncodedConstants.ACTIVITIES_PATH, activityId, EncodedConstants.EMOTIONS_PATH);

        return HttpRequests.execute(
                HttpRequest2.createWithParts(HttpMethod.GET, UrlBuilder.buildApiUrl(urlPath),
                        lastId > 0 ? ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_CURSOR, String.valueOf(lastId))).items : null, ActivityEmotionsResponse.class)).body;
    }


    /**
     * The verb is always sent first. The notice flag is also always sent. Other fields go in only
     * when present and non-empty. Music metadata that fails to serialize is left out rather than
     * failing the post; text content that fails to serialize fails the post.
     */
    private static ArrayList<HttpRequests.RequestParam> buildPostingParams(ActivityPostingModel activityPostingModel) {
        // Starts the list with the verb label, so the verb is always the first parameter.
        ListBuilder<HttpRequests.RequestParam> listBuilder = ListBuilder.of(new HttpRequests.RequestParam(EncodedConstants.PARAM_VERB, activityPostingModel.getVerb().label));

        // The flag is added only when it is true, so whenever it appears its value is "true".
        if (activityPostingModel.isSendTalk()) {
            listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_SEND_TALK, Boolean.toString(activityPostingModel.isSendTalk())));
        }

        if (activityPostingModel.hasTextContent()) {
            // A content serialization failure is thrown, so the post is not sent without content.
            try {
                String string = JsonMapperHolder.getMapper().writeValueAsString(activityPostingModel.getContent());
                listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_CONTENT, string));
            } catch (JsonProcessingException e) {
                throw new IllegalStateException(e);
            }
        }

        // The object type is sent only when it exists and lists at least one type, encoded by its
        // own toJsonValue.
        if (activityPostingModel.getObjectType() != null && !activityPostingModel.getObjectType().types.isEmpty()) {
            listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_OBJECT_TYPE, activityPostingModel.getObjectType().toJsonValue()));
        }

        // Each attachment adds one entry. Videos, images and other files use array keys ending in
        // "[]", so several of each can be sent.
        if (activityPostingModel.getAttachedMedias() != null && activityPostingModel.getAttachedMedias().size() > 0) {
            for (LocalAttachMediaModel localAttachMediaModel : activityPostingModel.getAttachedMedias()) {
                String paramKey;
                switch (localAttachMediaModel.type) {
                    case VIDEO:
                        paramKey = EncodedConstants.PARAM_VIDEO + "[]";
                        break;
                    case AUDIO:
                        // a single audio attachment, sent without the array suffix
                        paramKey = EncodedConstants.PARAM_AUDIO;
                        break;
                    case IMAGE:
                        paramKey = EncodedConstants.PARAM_IMAGE + "[]";
                        break;
                    // Any type other than video, audio or image goes under the file array key.
                    default:
                        paramKey = EncodedConstants.PARAM_FILE + "[]";
                        break;
                }
                listBuilder.add(new HttpRequests.RequestParam(paramKey, localAttachMediaModel.uploadedPath));

                // A video that has a file name adds a fileName[] entry right after its own video
                // entry.
                if (localAttachMediaModel.type == AttachmentType.VIDEO && localAttachMediaModel.fileName != null) {
                    listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_FILE_NAME + "[]", localAttachMediaModel.fileName));
                }
            }
        }

        if (activityPostingModel.getKakaoMusic() != null) {
            try {
                final String metaJsonString = JsonMapperHolder.getMapper().writeValueAsString(activityPostingModel.getKakaoMusic());
                listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_KAKAO_MUSIC, metaJsonString));
            } catch (JsonProcessingException ignored) {
            }
        }

        // The scrap, poll, calendar, location and payment parts are each sent only when present,
        // as the string form of the JSON object built by that part.
        if (activityPostingModel.getScrapModel() != null) {
            listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_SCRAP, activityPostingModel.getScrapModel().toJsonObject().toString()));
        }


        if (activityPostingModel.getPollContent() != null) {
            listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_POLL, activityPostingModel.getPollContent().toJsonObject().toString()));
        }

        if (activityPostingModel.getCalendarContent() != null) {
            listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_CALENDAR, activityPostingModel.getCalendarContent().toJsonObjectForActivityPosting().toString()));
        }

        if (activityPostingModel.getLocationContent() != null) {
            listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_LOCATION, activityPostingModel.getLocationContent().toJsonObjectForActivityPosting().toString()));
        }

        if (activityPostingModel.getPaymentContent() != null) {
            listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_PAYMENT, activityPostingModel.getPaymentContent().toJsonObjectForActivityPosting().toString()));
        }

        listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_NOTICE, activityPostingModel.isNotice()));

        // The sticon and the event id are each added only when non-null and non-empty.
        if (!TextUtils.isEmpty(activityPostingModel.getSticon())) {
            listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_STICON, activityPostingModel.getSticon()));
        }

        if (!TextUtils.isEmpty(activityPostingModel.getEventId())) {
            listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_EVENT_ID, activityPostingModel.getEventId()));
        }

        // Lifetime goes out only when positive; 0 or a negative value sends nothing.
        if (activityPostingModel.getLifetime() > 0) {
            listBuilder.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_LIFETIME, activityPostingModel.getLifetime()));
        }

        // Returns the builder's backing list in the order the parameters were added.
        return listBuilder.items;
    }
}
