/*
 * Holds one group activity as parsed from JSON by Jackson and carried through parcels by Parceler.
 * Its accessors answer questions from three sources: the permission bit mask for what the viewer
 * may do, objectType's set of content kinds cross-checked against the nested models for what the
 * activity contains, and lifetime and createdAt for expiry timers. Several derived values are
 * cached in transient fields on first use, and the parcel wrapper does not write those fields. The
 * emotion methods change emotions, myEmotion and emotionCount together, and only updateMyEmotion
 * is synchronized on the instance.
 */
package com.kakao.group.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.kakao.group.io.http.JsonMapperHolder;
import com.kakao.group.util.DateUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ActivityModel implements ModelMarker {

    /**
     * Each flag is one bit of permission, tested with & by the is/can methods. For example, a
     * permission of 6 (binary 110) grants delete and notice but not update.
     */
    private static final transient long ACTIVITY_PERMISSION_NOTICE = 1L << 2;
    private static final transient long ACTIVITY_PERMISSION_DELETE = 1L << 1;
    private static final transient long ACTIVITY_PERMISSION_UPDATE = 1L;
    private static final transient long ACTIVITY_PERMISSION_VIEW_READERS = 1L << 3;
    private static final transient long ACTIVITY_PERMISSION_SEND_TMS = 1L << 4;
    private static final transient long ACTIVITY_PERMISSION_ABUSE_REPORT = 1L << 5;
    private static final transient long ACTIVITY_PERMISSION_SHARE = 1L << 6;

    /**
     * A lifetime of -1 means the activity has no expiry, and hasPungTime compares against this
     * value.
     */
    private static final transient int LIFE_TIME_INFINITY = -1;
    public String id;
    public MusicModel kakaoMusic;
    public GroupMemberModel actor;
    public String verb;
    @JsonDeserialize(using = DecoratorListDeserializer.class)
    public List<DecoratorModel> content = Collections.emptyList();
    /**
     * The default is the single instance returned by ActivityObjectTypes.empty(), shared by every
     * model that keeps the default.
     */
    public ActivityObjectTypes objectType = ActivityObjectTypes.empty();
    public MediaModels media = MediaModels.empty();
    public FileAttachments attachments = FileAttachments.empty();
    public ArrayList<CommentModel> comments = new ArrayList<CommentModel>();
    public ArrayList<ActivityEmotionModel> emotions = new ArrayList<ActivityEmotionModel>();
    public int commentCount;
    public int emotionCount;
    public String createdAt;
    public String updatedAt;
    public boolean notice;
    public long permission;
    public String url;
    public String sticon;
    public GroupPublicizingModel publicizedGroup;
    public LocationModel location;
    public ActivityEmotionModel myEmotion;
    public CalendarEventModel calendar;
    public ScrapModel scrap;
    public PaymentModel payment;
    public PollModel poll;
    public AudioModel audio;
    public int readCount;
    public AlbumModel album;
    public ArrayList<ActivityModel> activities;
    /**
     * Lifetime is in seconds, since setPungEndTime multiplies it by 1000 to get milliseconds.
     */
    public int lifetime = LIFE_TIME_INFINITY;
    public transient String createdAtDisplayString;
    public int groupId;
    /**
     * Both values use 0 to mean "not yet set".
     */
    private transient long fileRemainedExpireTime = 0;
    private transient long activityExpireTime = 0;

    /**
     * The result is cached on the first call, so later calls return that string even if they pass
     * a different isFullFormat.
     */
    public String getCreatedAtDisplayString(boolean isFullFormat) {
        if (createdAtDisplayString == null)
            createdAtDisplayString = DateUtil.format(createdAt, isFullFormat);
        return createdAtDisplayString;
    }

    /**
     * 0 marks "not computed", so a DateUtil result of exactly 0 is recomputed on every call.
     */
    public long getFileRemainedExpireTime() {
        if (fileRemainedExpireTime == 0)
            fileRemainedExpireTime = DateUtil.getExpireTime(createdAt);
        return fileRemainedExpireTime;
    }

    public boolean isFileExpiredByActivityCreatedAt() {
        return getFileRemainedExpireTime() < 0;
    }

    /**
     * Both conditions must hold: the attachments report no unexpired file and the createdAt-based
     * timer has gone negative.
     */
    public boolean areAllFilesExpired() {
        return !attachments.hasNonExpiredFile && isFileExpiredByActivityCreatedAt();
    }

    /**
     * valueOf throws for null or for a name that is not a constant, and the catch maps both to
     * UNKNOWN. For example, "POST" gives POST and null gives UNKNOWN.
     */
    public Verb getVerbEnum() {
        Verb enumValue;

        try {
            enumValue = Verb.valueOf(verb);
        } catch (Throwable t) {
            enumValue = Verb.UNKNOWN;
        }

        return enumValue;
    }

    /**
     * Videos come first, then images, and a null media yields an empty list.
     */
    public List<String> getLargeMediaUrls() {
        final List<String> urls = new ArrayList<String>(0);
        if (media != null) {
            for (final MediaModel video : media.getVideos()) {
                urls.add(video.largeUrl);
            }

            for (final MediaModel image : media.getImages()) {
                urls.add(image.largeUrl);
            }
        }

        return urls;
    }

    /**
     * Original-size URLs in the same order as getLargeMediaUrls: videos, then images.
     */
    public List<String> getOriginalMediaUrls() {
        final List<String> urls = new ArrayList<String>(0);
        if (media != null) {
            for (final MediaModel video : media.getVideos()) {
                urls.add(video.originalUrl);
            }

            for (final MediaModel image : media.getImages()) {
                urls.add(image.originalUrl);
            }
        }

        return urls;
    }

    /**
     * Returns true only when no previous emotion existed. Traces: with no old emotion and new E,
     * the count goes +1, E goes to the front, and the method returns true. With old A and new B, A
     * is replaced by B at the front, the count is unchanged, and it returns false. With old A and
     * null, A is removed, the count goes -1, and it returns false. With both null, nothing
     * changes.
     */
    public synchronized boolean updateMyEmotion(ActivityEmotionModel emotion) {
        if (myEmotion == null && emotion == null) {
            return false;
        }
        // emotions can be null, since a parcel restores null lists as null, so it is created
        // before use.
        if (emotions == null) {
            emotions = new ArrayList<ActivityEmotionModel>();
        }

        // Return true, If it is a new emotion.
        final boolean result = myEmotion == null;

        if (myEmotion == null) {
            addToEmotionCount(1);
            // Index 0 places the viewer's own emotion at the head of the list.
            emotions.add(0, emotion);
        } else {
            if (emotion == null) {
                addToEmotionCount(-1);
                emotions.remove(myEmotion);
            } else {
                emotions.remove(myEmotion);
                emotions.add(0, emotion);
            }
        }

        myEmotion = emotion;
        return result;
    }

    /**
     * Expects myEmotion to be set, because emotionCount is decremented whatever its value.
     */
    public void deleteMyEmotion() {
        if (emotions != null) {
            emotions.remove(myEmotion);
        }

        addToEmotionCount(-1);
        myEmotion = null;
    }

    public List<DecoratorModel> getContent() {
        return content;
    }

    public boolean isAnnouncable() {
        return (permission & ACTIVITY_PERMISSION_NOTICE) != 0;
    }

    public boolean isDeletable() {
        return (permission & ACTIVITY_PERMISSION_DELETE) != 0;
    }

    public boolean isEditable() {
        return (permission & ACTIVITY_PERMISSION_UPDATE) != 0;
    }

    public boolean isReaderViewable() {
        return (permission & ACTIVITY_PERMISSION_VIEW_READERS) != 0;
    }

    public boolean isSendTMS() {
        return (permission & ACTIVITY_PERMISSION_SEND_TMS) != 0;
    }

    public boolean canReportAbuse() {
        return (permission & ACTIVITY_PERMISSION_ABUSE_REPORT) != 0;
    }

    public boolean canShareExternally() {
        return (permission & ACTIVITY_PERMISSION_SHARE) != 0;
    }

    /**
     * A sticker counts when sticon is neither null nor empty.
     */
    public boolean hasTextOrSticker() {
        final boolean hasContent = content != null && !content.isEmpty();
        final boolean hasSticker = !TextUtils.isEmpty(sticon);
        return hasContent || hasSticker;
    }

    public boolean hasAudio() {
        return audio != null;
    }

    /**
     * Both the objectType flag and the nested poll model are required.
     */
    public boolean hasPoll() {
        return objectType.has(ContentType.POLL) && poll != null;
    }

    public boolean hasVideo() {
        return objectType.has(ContentType.VIDEO) && media != null && media.hasVideo();
    }

    public boolean hasImage() {
        return objectType.has(ContentType.IMAGE) && media != null && media.hasImage();
    }

    public boolean hasUndefined() {
        return objectType.has(ContentType.UNDEFINED);
    }

    public boolean hasCalendar() {
        return objectType.has(ContentType.CALENDAR);
    }

    public boolean hasScrap() {
        return objectType.has(ContentType.SCRAP);
    }

    public boolean hasFile() {
        return objectType.has(ContentType.FILE);
    }

    public boolean hasPublicizedGroup() {
        return objectType.has(ContentType.PUBLICIZED_GROUP);
    }

    public boolean hasAlbum() {
        return objectType.has(ContentType.ALBUM);
    }

    public boolean hasMusic() {
        return objectType.has(ContentType.KAKAO_MUSIC);
    }

    /**
     * True only for activities made purely of images and/or videos with no text or sticker. For
     * example, {IMAGE} or {IMAGE, VIDEO} give true, while {IMAGE, FILE} or an empty set give
     * false.
     */
    public boolean hasOnlyMediaObject() {
        if (hasTextOrSticker())
            return false;

        int sumOfTypeCount = objectType.types.size();
        if (sumOfTypeCount <= 0)
            return false;

        if (sumOfTypeCount == 1) {
            return objectType.isOnly(ContentType.IMAGE) || objectType.isOnly(ContentType.VIDEO);
        } else if (sumOfTypeCount == 2) {
            return objectType.has(ContentType.IMAGE) && objectType.has(ContentType.VIDEO);
        }
        return false;
    }

    public boolean hasLocation() {
        return objectType.has(ContentType.LOCATION);
    }

    public boolean hasPayment() {
        return objectType.has(ContentType.PAYMENT);
    }

    /**
     * Jackson routes the JSON "lifetime" value through this setter, which turns seconds into an
     * absolute deadline counted from the moment of parsing. For example, 60 parsed at T ms gives T
     * + 60000. A parcel read assigns lifetime directly and bypasses this setter.
     */
    @JsonSetter("lifetime")
    protected void setPungEndTime(int lifetime) {
        this.lifetime = lifetime;
        activityExpireTime = new Date().getTime() + lifetime * 1000;
    }

    public boolean hasPungTime() {
        return lifetime != LIFE_TIME_INFINITY;
    }

    public long getPungTime() {
        return activityExpireTime;
    }

    /**
     * Returns whole seconds left, negative once the deadline has passed; the division truncates,
     * so 1500 ms left gives 1.
     */
    public long getRemainingPungTime() {
        return (activityExpireTime - new Date().getTime()) / 1000;
    }

    private void addToEmotionCount(int diff) {
        emotionCount += diff;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public AudioModel getAudioModel() {
        return audio;
    }

    public enum Verb {
        POST,
        MAKE,
        CHANGE,
        JOIN,
        CREATE,
        LEAVE,
        BE_BORN,
        PUBLICIZE,
        CREATE_ALBUM,
        MERGE,
        UNKNOWN;
    }

    /**
     * Takes the current token's text and parses it as a second, embedded JSON document holding the
     * decorator list.
     */
    public static class DecoratorListDeserializer extends JsonDeserializer<List<DecoratorModel>> {
        @Override
        public List<DecoratorModel> deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
            return parseDecorators(jp);
        }

        private List<DecoratorModel> parseDecorators(JsonParser jp) throws IOException, JsonProcessingException {
            final ObjectMapper mapper = JsonMapperHolder.getMapper();
            final String contentJson = jp.getText();
            List<DecoratorModel> decorators;

            if (contentJson == null) {
                decorators = Collections.emptyList();
            } else {
                try {
                    // The anonymous TypeReference keeps the DecoratorModel element type for
                    // Jackson.
                    decorators = mapper.readValue(contentJson, new TypeReference<List<DecoratorModel>>() {
                    });
                } catch (IOException e) {
                    // Content that is not a decorator list is kept as a single plain text decorator
                    decorators = new ArrayList<DecoratorModel>();

                    final DecoratorModel imitatedPlainTextDecorator = new DecoratorModel();
                    imitatedPlainTextDecorator.type = "text";
                    imitatedPlainTextDecorator.text = contentJson;
                    decorators.add(imitatedPlainTextDecorator);
                }
            }

            return decorators;
        }
    }

    public boolean hasMyEmotion(int userId) {
        return getMyEmotion(userId) != null;
    }

    /**
     * Returns the first emotion whose actor id equals userId, or null when there is no match or
     * emotions is null. Every entry is expected to have a non-null actor.
     */
    public ActivityEmotionModel getMyEmotion(int userId) {
        if (emotions != null) {
            for (ActivityEmotionModel activityEmotionModel : emotions) {
                if (activityEmotionModel.actor.id == userId) {
                    return activityEmotionModel;
                }
            }
        }
        return null;
    }


    /**
     * Equality uses only id and notice, so two copies of the same activity with different counts
     * or comments are equal; hashCode uses the same two fields to stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActivityModel that = (ActivityModel) o;

        if (notice != that.notice) return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = id != null ? id.hashCode() : 0;
        result = 31 * result + (notice ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ActivityModel{" +
                "id='" + id + '\'' +
                ", actor=" + actor +
                ", verb='" + verb + '\'' +
                ", content='" + content + '\'' +
                ", objectType=" + objectType +
                ", media=" + media +
                ", attachments=" + attachments +
                ", comments=" + comments +
                ", emotions=" + emotions +
                ", commentCount=" + commentCount +
                ", emotionCount=" + emotionCount +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", notice=" + notice +
                ", permission=" + permission +
                ", myEmotion=" + myEmotion +
                ", createdAtDisplayString='" + createdAtDisplayString + '\'' +
                ", groupId=" + groupId +
                ", sticon=" + sticon +
                '}';
    }

    /**
     * Clears bit 5 (value 32) and leaves the other permission bits unchanged.
     */
    public void removeAbuseReportPermission() {
        permission = permission & ~ACTIVITY_PERMISSION_ABUSE_REPORT;
    }
}
