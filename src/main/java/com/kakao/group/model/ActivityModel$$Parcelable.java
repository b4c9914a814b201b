/*
 * Writes and reads an ActivityModel, together with its nested models, comments, emotions and child
 * activities, to an Android Parcel. write and read thread one IdentityCollection through every
 * nested wrapper call, so an object reached twice is stored once and read back as the same
 * instance. Lists are stored as a count followed by their items, with -1 marking a null list. read
 * reproduces write's field order exactly, so adding, removing or reordering a field in one method
 * without the other misaligns everything after it.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ActivityModel$$Parcelable implements Parcelable, ParcelWrapper<ActivityModel>
{
    private ActivityModel activityModel;
    /**
     * Android rebuilds the wrapper through this public static field, which must be named CREATOR.
     */
    public static final ActivityModel$$Parcelable.Creator CREATOR;
    
    public ActivityModel$$Parcelable(final ActivityModel activityModel) {
        super();
        this.activityModel = activityModel;
    }
    
    static {
        CREATOR = new Creator();
    }
    
    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        write(this.activityModel, parcel, flags, new IdentityCollection());
    }
    
    public static void write(final ActivityModel activityModel, final Parcel parcel, final int flags, final IdentityCollection identityMap) {
        // An instance already written is referenced by its identity only
        final int identity = identityMap.getKey(activityModel);
        // A known instance is written as its key alone and read returns the stored object for it.
        if (identity != -1) {
            parcel.writeInt(identity);
            return;
        }
        // The key comes first, and the fields follow in the order read consumes them.
        parcel.writeInt(identityMap.put(activityModel));
        // Nested models are written through their own wrappers with the same identityMap, so
        // instances shared anywhere in the tree stay shared after reading.
        FileAttachments$$Parcelable.write(activityModel.attachments, parcel, flags, identityMap);
        parcel.writeInt(activityModel.groupId);
        parcel.writeInt(activityModel.lifetime);
        MediaModels$$Parcelable.write(activityModel.media, parcel, flags, identityMap);
        parcel.writeString(activityModel.sticon);
        PollModel$$Parcelable.write(activityModel.poll, parcel, flags, identityMap);
        parcel.writeInt(activityModel.readCount);
        // -1 keeps a null list apart from an empty one. An empty list writes 0 and reads back as
        // an empty ArrayList.
        if (activityModel.content == null) {
            parcel.writeInt(-1);
        }
        else {
            parcel.writeInt(activityModel.content.size());
            final Iterator<DecoratorModel> contentIterator = activityModel.content.iterator();
            while (contentIterator.hasNext()) {
                DecoratorModel$$Parcelable.write(contentIterator.next(), parcel, flags, identityMap);
            }
        }
        // objectType writes itself as its comma-separated type-name string.
        parcel.writeParcelable(activityModel.objectType, flags);
        parcel.writeString(activityModel.createdAt);
        ScrapModel$$Parcelable.write(activityModel.scrap, parcel, flags, identityMap);
        PaymentModel$$Parcelable.write(activityModel.payment, parcel, flags, identityMap);
        parcel.writeString(activityModel.id);
        AudioModel$$Parcelable.write(activityModel.audio, parcel, flags, identityMap);
        parcel.writeString(activityModel.updatedAt);
        // The boolean is stored as an int 1 or 0, and read treats only 1 as true.
        parcel.writeInt(activityModel.notice ? 1 : 0);
        CalendarEventModel$$Parcelable.write(activityModel.calendar, parcel, flags, identityMap);
        if (activityModel.comments == null) {
            parcel.writeInt(-1);
        }
        else {
            parcel.writeInt(activityModel.comments.size());
            final Iterator<CommentModel> commentIterator = activityModel.comments.iterator();
            while (commentIterator.hasNext()) {
                CommentModel$$Parcelable.write(commentIterator.next(), parcel, flags, identityMap);
            }
        }
        if (activityModel.emotions == null) {
            parcel.writeInt(-1);
        }
        else {
            parcel.writeInt(activityModel.emotions.size());
            final Iterator<ActivityEmotionModel> emotionIterator = activityModel.emotions.iterator();
            while (emotionIterator.hasNext()) {
                ActivityEmotionModel$$Parcelable.write(emotionIterator.next(), parcel, flags, identityMap);
            }
        }
        GroupPublicizingModel$$Parcelable.write(activityModel.publicizedGroup, parcel, flags, identityMap);
        AlbumModel$$Parcelable.write(activityModel.album, parcel, flags, identityMap);
        parcel.writeString(activityModel.verb);
        // permission is a long bit mask, so writeLong here pairs with readLong in read; mixing the
        // widths would misalign the fields that follow.
        parcel.writeLong(activityModel.permission);
        parcel.writeInt(activityModel.emotionCount);
        parcel.writeString(activityModel.url);
        parcel.writeInt(activityModel.commentCount);
        parcel.writeParcelable(activityModel.actor, flags);
        if (activityModel.activities == null) {
            parcel.writeInt(-1);
        }
        else {
            parcel.writeInt(activityModel.activities.size());
            final Iterator<ActivityModel> activityIterator = activityModel.activities.iterator();
            while (activityIterator.hasNext()) {
                // Child activities recurse into this same write with the shared map. An activity
                // reached again is therefore written as a back-reference rather than being written
                // again.
                write(activityIterator.next(), parcel, flags, identityMap);
            }
        }
        LocationModel$$Parcelable.write(activityModel.location, parcel, flags, identityMap);
        MusicModel$$Parcelable.write(activityModel.kakaoMusic, parcel, flags, identityMap);
        // myEmotion comes after emotions, so if it is the same instance as one of those entries it
        // was already registered and only its key is written.
        ActivityEmotionModel$$Parcelable.write(activityModel.myEmotion, parcel, flags, identityMap);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public ActivityModel getParcel() {
        return this.activityModel;
    }
    
    /**
     * Mirrors write field by field. When identityMap.containsKey(identity) holds, no field data follows and
     * the stored instance is returned, or an exception is thrown if identityMap.isReserved(identity) also
     * holds.
     */
    public static ActivityModel read(final Parcel parcel, final IdentityCollection identityMap) {
        final int identity = parcel.readInt();
        ActivityModel activityModel;
        // A known key returns the instance already built. The reserved-but-unfilled case is
        // rejected, but here each slot is filled right after reserve, before any nested read.
        if (identityMap.containsKey(identity)) {
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            activityModel = (ActivityModel)identityMap.get(identity);
        }
        else {
            // Reserving and storing before reading the fields lets a child, such as an entry in
            // activities pointing back to this activity, resolve to this same object.
            final int reservation = identityMap.reserve();
            activityModel = new ActivityModel();
            identityMap.put(reservation, activityModel);
            activityModel.attachments = FileAttachments$$Parcelable.read(parcel, identityMap);
            activityModel.groupId = parcel.readInt();
            activityModel.lifetime = parcel.readInt();
            activityModel.media = MediaModels$$Parcelable.read(parcel, identityMap);
            activityModel.sticon = parcel.readString();
            activityModel.poll = PollModel$$Parcelable.read(parcel, identityMap);
            activityModel.readCount = parcel.readInt();
            // The size is read first and a negative value yields null, matching the -1 that write
            // stores for a null list. For example, a size of 3 creates an ArrayList of capacity 3
            // and performs three DecoratorModel reads.
            final int contentSize = parcel.readInt();
            List<DecoratorModel> content;
            if (contentSize < 0) {
                content = null;
            }
            else {
                content = new ArrayList<DecoratorModel>(contentSize);
                for (int i = 0; i < contentSize; ++i) {
                    content.add(DecoratorModel$$Parcelable.read(parcel, identityMap));
                }
            }
            activityModel.content = content;
            // This class's loader is used to locate the ActivityObjectTypes Creator, which
            // rebuilds the set from its string.
            activityModel.objectType = (ActivityObjectTypes)parcel.readParcelable(ActivityModel$$Parcelable.class.getClassLoader());
            activityModel.createdAt = parcel.readString();
            activityModel.scrap = ScrapModel$$Parcelable.read(parcel, identityMap);
            activityModel.payment = PaymentModel$$Parcelable.read(parcel, identityMap);
            activityModel.id = parcel.readString();
            activityModel.audio = AudioModel$$Parcelable.read(parcel, identityMap);
            activityModel.updatedAt = parcel.readString();
            // Only 1 reads back as true, mirroring the 1/0 that write stores.
            activityModel.notice = parcel.readInt() == 1;
            activityModel.calendar = CalendarEventModel$$Parcelable.read(parcel, identityMap);
            final int commentsSize = parcel.readInt();
            ArrayList<CommentModel> comments;
            if (commentsSize < 0) {
                comments = null;
            }
            else {
                comments = new ArrayList<CommentModel>(commentsSize);
                for (int j = 0; j < commentsSize; ++j) {
                    comments.add(CommentModel$$Parcelable.read(parcel, identityMap));
                }
            }
            activityModel.comments = comments;
            final int emotionsSize = parcel.readInt();
            ArrayList<ActivityEmotionModel> emotions;
            if (emotionsSize < 0) {
                emotions = null;
            }
            else {
                emotions = new ArrayList<ActivityEmotionModel>(emotionsSize);
                for (int k = 0; k < emotionsSize; ++k) {
                    emotions.add(ActivityEmotionModel$$Parcelable.read(parcel, identityMap));
                }
            }
            activityModel.emotions = emotions;
            activityModel.publicizedGroup = GroupPublicizingModel$$Parcelable.read(parcel, identityMap);
            activityModel.album = AlbumModel$$Parcelable.read(parcel, identityMap);
            activityModel.verb = parcel.readString();
            activityModel.permission = parcel.readLong();
            activityModel.emotionCount = parcel.readInt();
            activityModel.url = parcel.readString();
            activityModel.commentCount = parcel.readInt();
            activityModel.actor = (GroupMemberModel)parcel.readParcelable(ActivityModel$$Parcelable.class.getClassLoader());
            final int activitiesSize = parcel.readInt();
            ArrayList<ActivityModel> activities;
            if (activitiesSize < 0) {
                activities = null;
            }
            else {
                activities = new ArrayList<ActivityModel>(activitiesSize);
                for (int l = 0; l < activitiesSize; ++l) {
                    // Child activities are read recursively with the same map, so repeated ones
                    // come back as the same instance.
                    activities.add(read(parcel, identityMap));
                }
            }
            activityModel.activities = activities;
            activityModel.location = LocationModel$$Parcelable.read(parcel, identityMap);
            activityModel.kakaoMusic = MusicModel$$Parcelable.read(parcel, identityMap);
            // myEmotion is read last, as it was written. If it was a back-reference, it becomes
            // the same object as the matching entry in emotions.
            activityModel.myEmotion = ActivityEmotionModel$$Parcelable.read(parcel, identityMap);
        }
        return activityModel;
    }
    
    public static final class Creator implements android.os.Parcelable.Creator
    {
        @Override
        public final Object createFromParcel(final Parcel parcel) {
            // Each top-level parcel gets its own identity map, so keys only resolve within that
            // parcel.
            return new ActivityModel$$Parcelable(ActivityModel$$Parcelable.read(parcel, new IdentityCollection()));
        }
        
        @Override
        public final Object[] newArray(final int size) {
            return new ActivityModel$$Parcelable[size];
        }
    }
}
