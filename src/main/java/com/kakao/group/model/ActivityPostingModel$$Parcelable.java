/*
 * Flattens an ActivityPostingModel into an Android Parcel and rebuilds it. Every field is written
 * and read in one fixed order, and both halves must share that order exactly. write and read each
 * take an IdentityCollection, so an object met twice in one graph is stored once and later
 * referenced by its integer key. Nested models go to their own wrapper's static write/read with
 * the same collection. writeToParcel and CREATOR.createFromParcel each start a pass with a fresh
 * collection, so keys only mean something inside one parcel.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ActivityPostingModel$$Parcelable implements Parcelable, ParcelWrapper<ActivityPostingModel>
{

    /**
     * The wrapped model: writeToParcel serializes it, and getParcel hands it back after
     * unparcelling.
     */
    private ActivityPostingModel activityPostingModel$$0;
    public static final ParcelableCreator CREATOR = new ParcelableCreator();

    public static final class ParcelableCreator implements Parcelable.Creator
    {

        @Override
        public final ActivityPostingModel$$Parcelable createFromParcel(Parcel parcel)
        {
            // A new IdentityCollection here matches the fresh one in writeToParcel, so key
            // numbering on both sides starts from the same empty state.
            return new ActivityPostingModel$$Parcelable(ActivityPostingModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override
        public final ActivityPostingModel$$Parcelable[] newArray(int i)
        {
            return new ActivityPostingModel$$Parcelable[i];
        }

    }

    public ActivityPostingModel$$Parcelable(ActivityPostingModel activitypostingmodel)
    {
        activityPostingModel$$0 = activitypostingmodel;
    }

    public int describeContents()
    {
        return 0;
    }

    public ActivityPostingModel getParcel()
    {
        return activityPostingModel$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        write(activityPostingModel$$0, parcel, i, new IdentityCollection());
    }

    /**
     * Reads one model, or a back-reference to one already read. The leading int is the key that
     * write emitted. A known key returns the earlier instance, and an unknown key means the full
     * field list follows in exactly the order write produced it.
     */
    public static ActivityPostingModel read(Parcel parcel, IdentityCollection identityMap)
    {
        boolean noticeValue = true;
        int identity = parcel.readInt();
        ActivityPostingModel activitypostingmodel;
        if(identityMap.containsKey(identity))
        {
            // A key that is still only reserved has no instance stored yet, so there is nothing to
            // return and the read stops with an exception.
            if(identityMap.isReserved(identity))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            activitypostingmodel = (ActivityPostingModel)identityMap.get(identity);
        } else
        {
            // The instance is stored under its reserved key before any field is read. A nested
            // model that points back to this one therefore resolves to this same, partly filled
            // object instead of hitting the reserved check.
            int reservation = identityMap.reserve();
            activitypostingmodel = new ActivityPostingModel();
            identityMap.put(reservation, activitypostingmodel);
            activitypostingmodel.eventId = parcel.readString();
            activitypostingmodel.calendarContent = CalendarEventModel$$Parcelable.read(parcel, identityMap);
            activitypostingmodel.paymentModel = PaymentPostingModel$$Parcelable.read(parcel, identityMap);
            activitypostingmodel.groupId = parcel.readInt();
            String s = parcel.readString();
            ActivityPostingModel.PostingVerb postingverb;
            // A null string marks a null verb. Otherwise the constant is looked up by the name
            // write stored, and valueOf throws IllegalArgumentException for a name no PostingVerb
            // constant has.
            if(s == null)
                postingverb = null;
            else
                postingverb = ActivityPostingModel.PostingVerb.valueOf(s);
            activitypostingmodel.verb = postingverb;
            activitypostingmodel.lifetime = parcel.readInt();
            activitypostingmodel.pollContent = PollModel$$Parcelable.read(parcel, identityMap);
            activitypostingmodel.audioModel = AudioPostingModel$$Parcelable.read(parcel, identityMap);
            activitypostingmodel.sticon = parcel.readString();
            boolean sendTalk;
            // Booleans travel as ints, and only exactly 1 reads as true, matching the 1/0 that
            // write emits.
            if(parcel.readInt() == 1)
                sendTalk = true;
            else
                sendTalk = false;
            activitypostingmodel.isSendTalk = sendTalk;
            int contentCount = parcel.readInt();
            ArrayList<DecoratorModel> contentList;
            int mediaPathCount;
            ArrayList<String> mediaPathList;
            ArrayList<LocalAttachMediaModel> attachedList;
            int index;
            int attachedCount;
            // A negative count is the -1 that write uses for a null list, so null survives the
            // round trip instead of becoming an empty list; a count of 0 gives an empty list.
            if(contentCount < 0)
                contentList = null;
            else
            {
                contentList = new ArrayList<>(contentCount);
                for(index = 0; index < contentCount; index++)
                    contentList.add(DecoratorModel$$Parcelable.read(parcel, identityMap));

            }
            activitypostingmodel.content = contentList;
            mediaPathCount = parcel.readInt();
            if(mediaPathCount < 0)
                mediaPathList = null;
            else
            {
                mediaPathList = new ArrayList<>(mediaPathCount);
                for(index = 0; index < mediaPathCount; index++)
                    mediaPathList.add(parcel.readString());

            }
            activitypostingmodel.mediaPaths = mediaPathList;
            // objectType is read as a platform Parcelable with this class's loader. It is not
            // tracked in identityMap, so shared references to it are not kept as one instance.
            activitypostingmodel.objectType = (ActivityObjectTypes)parcel.readParcelable(ActivityPostingModel$$Parcelable.class.getClassLoader());
            activitypostingmodel.locationContent = LocationModel$$Parcelable.read(parcel, identityMap);
            activitypostingmodel.kakaoMusic = MusicModel$$Parcelable.read(parcel, identityMap);
            activitypostingmodel.scrapModel = ScrapModel$$Parcelable.read(parcel, identityMap);
            attachedCount = parcel.readInt();
            if(attachedCount < 0)
            {
                attachedList = null;
            } else
            {
                attachedList = new ArrayList<>(attachedCount);
                for(index = 0; index < attachedCount; index++)
                    attachedList.add(LocalAttachMediaModel$$Parcelable.read(parcel, identityMap));

            }
            activitypostingmodel.attachedMedias = attachedList;
            // noticeValue starts true and turns false for any int other than 1, the same rule used
            // for isSendTalk.
            if(parcel.readInt() != 1)
                noticeValue = false;
            activitypostingmodel.notice = noticeValue;
        }
        return activitypostingmodel;
    }

    /**
     * Writes the model, or just its key when identityMap already holds it. A new model gets the
     * key returned by put written first, then each field in the order read expects, so adding or
     * moving a field needs the same change in read.
     */
    public static void write(ActivityPostingModel activitypostingmodel, Parcel parcel, int i, IdentityCollection identityMap)
    {
        int key = identityMap.getKey(activitypostingmodel);
        // getKey returns -1 for an object not yet written, so any other value is a back-reference
        // that the reader maps to the instance it already built.
        if(key != -1)
        {
            parcel.writeInt(key);
        } else
        {
            parcel.writeInt(identityMap.put(activitypostingmodel));
            parcel.writeString(activitypostingmodel.eventId);
            CalendarEventModel$$Parcelable.write(activitypostingmodel.calendarContent, parcel, i, identityMap);
            PaymentPostingModel$$Parcelable.write(activitypostingmodel.paymentModel, parcel, i, identityMap);
            parcel.writeInt(activitypostingmodel.groupId);
            ActivityPostingModel.PostingVerb postingverb = activitypostingmodel.verb;
            // A null verb is written as a null string, which read turns back into null; otherwise
            // the constant's name() is written, not its label.
            String s = null;
            if(postingverb != null)
                s = activitypostingmodel.verb.name();
            parcel.writeString(s);
            parcel.writeInt(activitypostingmodel.lifetime);
            PollModel$$Parcelable.write(activitypostingmodel.pollContent, parcel, i, identityMap);
            AudioPostingModel$$Parcelable.write(activitypostingmodel.audioModel, parcel, i, identityMap);
            parcel.writeString(activitypostingmodel.sticon);
            int sendTalkValue;
            int noticeValue;
            if(activitypostingmodel.isSendTalk)
                sendTalkValue = 1;
            else
                sendTalkValue = 0;
            parcel.writeInt(sendTalkValue);
            // Lists are written as a size followed by the elements, with -1 marking null. For
            // example, two decorators write 2 and then each DecoratorModel through its own
            // wrapper.
            if(activitypostingmodel.content == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(activitypostingmodel.content.size());
                DecoratorModel decoratormodel;
                for(Iterator iterator2 = activitypostingmodel.content.iterator(); iterator2.hasNext(); DecoratorModel$$Parcelable.write(decoratormodel, parcel, i, identityMap))
                    decoratormodel = (DecoratorModel)iterator2.next();

            }
            if(activitypostingmodel.mediaPaths == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(activitypostingmodel.mediaPaths.size());
                String s1;
                for(Iterator iterator1 = activitypostingmodel.mediaPaths.iterator(); iterator1.hasNext(); parcel.writeString(s1))
                    s1 = (String)iterator1.next();

            }
            // writeParcelable records the class name along with the data, which is what lets read
            // rebuild objectType with readParcelable.
            parcel.writeParcelable(activitypostingmodel.objectType, i);
            LocationModel$$Parcelable.write(activitypostingmodel.locationContent, parcel, i, identityMap);
            MusicModel$$Parcelable.write(activitypostingmodel.kakaoMusic, parcel, i, identityMap);
            ScrapModel$$Parcelable.write(activitypostingmodel.scrapModel, parcel, i, identityMap);
            if(activitypostingmodel.attachedMedias == null)
            {
                parcel.writeInt(-1);
            } else
            {
                parcel.writeInt(activitypostingmodel.attachedMedias.size());
                LocalAttachMediaModel localattachmediamodel;
                for(Iterator iterator = activitypostingmodel.attachedMedias.iterator(); iterator.hasNext(); LocalAttachMediaModel$$Parcelable.write(localattachmediamodel, parcel, i, identityMap))
                    localattachmediamodel = (LocalAttachMediaModel)iterator.next();

            }
            if(activitypostingmodel.notice)
                noticeValue = 1;
            else
                noticeValue = 0;
            parcel.writeInt(noticeValue);
        }
    }

}
