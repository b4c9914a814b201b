/*
 * Carries the parts of a posting for one group: text decorators, and optional calendar, payment,
 * poll, audio, location, music and scrap parts. It also holds attached media, media paths and a
 * few flags. @Parcel lets ActivityPostingModel$$Parcelable copy its package-private fields
 * directly, so a field added here must also be added to both write and read there.
 */
package com.kakao.group.model;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
public class ActivityPostingModel implements ModelMarker {

    /**
     * Each label equals its constant's name; the parcel wrapper stores name(), not label.
     */
    public enum PostingVerb {
        UNDEFINED("UNDEFINED"),
        POST("POST"),
        CALENDAR("CALENDAR"),
        NOTIFICATION("NOTIFICATION");

        public final String label;

        PostingVerb(String label) {
            this.label = label;
        }
    }

    public int groupId;
    List<DecoratorModel> content;
    CalendarEventModel calendarContent;
    PaymentPostingModel paymentModel;
    ScrapModel scrapModel;
    MusicModel kakaoMusic;
    LocationModel locationContent;
    String eventId;
    AudioPostingModel audioModel;
    /**
     * Starts non-null so addObjectType and hasVideo work on a fresh model; the parcel read
     * overwrites it with whatever was written.
     */
    ActivityObjectTypes objectType = ActivityObjectTypes.create();
    /**
     * Defaults to an empty list, but the parcel read sets it to null when null was written; the
     * add methods below recreate it in that case.
     */
    List<LocalAttachMediaModel> attachedMedias = new ArrayList<>();
    List<String> mediaPaths = new ArrayList<>();
    boolean isSendTalk;
    /**
     * New models default to notice on, and the parcel round trip keeps whatever value was stored.
     */
    boolean notice = true;
    int lifetime;
    String sticon;
    PollModel pollContent;

    PostingVerb verb;

    /**
     * The parcel wrapper calls this no-argument constructor before filling fields, so the field
     * initializers above apply first and are then overwritten.
     */
    public ActivityPostingModel() {
    }

    public ActivityPostingModel(int groupId) {
        this.groupId = groupId;
    }

    public PostingVerb getVerb() {
        return verb;
    }

    public void setVerb(PostingVerb verb) {
        this.verb = verb;
    }

    /**
     * True only for a non-null list holding at least one decorator.
     */
    public boolean hasTextContent() {
        return content != null && !content.isEmpty();
    }

    public List<DecoratorModel> getContent() {
        return content;
    }

    public void setContent(List<DecoratorModel> content) {
        this.content = content;
    }

    public ActivityObjectTypes getObjectType() {
        return objectType;
    }

    public void setObjectTypes(ActivityObjectTypes objectType) {
        this.objectType = objectType;
    }

    /**
     * Adds to the types collection inside the current objectType instance, so the change is seen
     * by any other holder of that same instance.
     */
    public void addObjectType(ContentType contentType) {
        objectType.types.add(contentType);
    }

    public List<LocalAttachMediaModel> getAttachedMedias() {
        return attachedMedias;
    }

    /**
     * Replaces the list reference without copying, so later add calls modify the caller's list.
     */
    public void setAttachedMedias(ArrayList<LocalAttachMediaModel> attachedMedias) {
        this.attachedMedias = attachedMedias;
    }

    /**
     * Creates a new list when the current one is null before appending; the argument must be
     * non-null, because ArrayList.addAll throws on null.
     */
    public void addAttachedMedias(ArrayList<LocalAttachMediaModel> attachedMedias) {
        if (this.attachedMedias == null) {
            this.attachedMedias = new ArrayList<>();
        }
        this.attachedMedias.addAll(attachedMedias);
    }

    public void addAttachedMedia(LocalAttachMediaModel attachedMedia) {
        if (this.attachedMedias == null) {
            this.attachedMedias = new ArrayList<>();
        }
        this.attachedMedias.add(attachedMedia);
    }

    public List<String> getMediaPaths() {
        return mediaPaths;
    }

    /**
     * Unlike the attached-media adders, this does not recreate a null list, so mediaPaths must be
     * non-null here.
     */
    public void addMediaPath(String s) {
        mediaPaths.add(s);
    }

    public boolean isSendTalk() {
        return isSendTalk;
    }

    public void setSendTalk(boolean isSendTalk) {
        this.isSendTalk = isSendTalk;
    }

    public boolean isNotice() {
        return notice;
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
    }

    public MusicModel getKakaoMusic() {
        return kakaoMusic;
    }

    public void setKakaoMusic(MusicModel kakaoMusic) {
        this.kakaoMusic = kakaoMusic;
    }

    public ScrapModel getScrapModel() {
        return scrapModel;
    }

    public void setScrapModel(ScrapModel scrapModel) {
        this.scrapModel = scrapModel;
    }

    public String getSticon() {
        return sticon;
    }

    public void setSticon(String sticon) {
        this.sticon = sticon;
    }

    public void setPaymentModel(PaymentPostingModel paymentModel) {
        this.paymentModel = paymentModel;
    }

    public int getLifetime() {
        return lifetime;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }

    public CalendarEventModel getCalendarContent() {
        return calendarContent;
    }

    public void setCalendarContent(CalendarEventModel calendarContent) {
        this.calendarContent = calendarContent;
    }

    public PollModel getPollContent() {
        return pollContent;
    }

    public void setPollContent(PollModel pollContent) {
        this.pollContent = pollContent;
    }

    public AudioPostingModel getAudioContent() {
        return audioModel;
    }

    public void setAudioContent(AudioPostingModel audioModel) {
        this.audioModel = audioModel;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public LocationModel getLocationContent() {
        return locationContent;
    }

    public void setLocationContent(LocationModel locationContent) {
        this.locationContent = locationContent;
    }

    public PaymentPostingModel getPaymentContent() {
        return paymentModel;
    }

    public boolean hasVideo() {
        return getObjectType().isOnly(ContentType.VIDEO);
    }
}
