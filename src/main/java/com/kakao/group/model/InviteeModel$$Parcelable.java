/*
 * Moves an InviteeModel into and out of an Android Parcel. Each record begins with an
 * IdentityCollection key, and an instance already written is emitted only as that key. A new
 * record is written as name, id, type, the cached emoji flag, the profile image URL, and finally
 * the group inviter as an ordinary Parcelable. read fills a fresh InviteeModel in that same order,
 * so the two methods must change together. Because the emoji flag travels too, a result already
 * computed by isNameContainsEmoji survives the round trip without being recomputed.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class InviteeModel$$Parcelable
    implements Parcelable, ParcelWrapper<InviteeModel>
{

    /**
     * The wrapped model; getParcel returns it and writeToParcel serializes it.
     */
    private InviteeModel inviteeModel$$0;
    public static final InviteeModelParcelCreator CREATOR = new InviteeModelParcelCreator();

    public InviteeModel$$Parcelable(InviteeModel inviteemodel)
    {
        inviteeModel$$0 = inviteemodel;
    }

    public static void write(InviteeModel inviteemodel, Parcel parcel, int i, org.parceler.IdentityCollection parcelcontext)
    {
        int j = parcelcontext.getKey(inviteemodel);
        if(j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            parcel.writeInt(parcelcontext.put(inviteemodel));
            parcel.writeString(inviteemodel.name);
            parcel.writeInt(inviteemodel.id);
            parcel.writeString(inviteemodel.type);
            // The raw cached flag is sent (0 unknown, 1 true, 2 false), not a recomputed answer.
            parcel.writeInt(inviteemodel.isNameContainsEmojiFlag);
            parcel.writeString(inviteemodel.profileImageUrl);
            // The inviter uses Android's Parcelable path, so it is not tracked by the identity
            // collection.
            parcel.writeParcelable(inviteemodel.groupInvitor, i);
        }
    }


    public int describeContents()
    {
        return 0;
    }

    public InviteeModel getParcel()
    {
        return inviteeModel$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // A fresh IdentityCollection is created for each top-level write.
        write(inviteeModel$$0, parcel, i, new org.parceler.IdentityCollection());
    }

    public static InviteeModel read(Parcel parcel, org.parceler.IdentityCollection parcelcontext)
    {
        InviteeModel inviteemodel;
        int i = parcel.readInt();
        if(parcelcontext.containsKey(i))
        {
            if(parcelcontext.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            inviteemodel = (InviteeModel) parcelcontext.get(i);
        } else
        {
            // The new instance is stored under its reserved key before its fields are read, so it
            // is registered while it is being filled.
            int j = parcelcontext.reserve();
            inviteemodel = new InviteeModel();
            parcelcontext.put(j, inviteemodel);
            inviteemodel.name = parcel.readString();
            inviteemodel.id = parcel.readInt();
            inviteemodel.type = parcel.readString();
            inviteemodel.isNameContainsEmojiFlag = parcel.readInt();
            inviteemodel.profileImageUrl = parcel.readString();
            // The inviter is rebuilt with this class's class loader, matching writeParcelable in
            // write.
            inviteemodel.groupInvitor = (GroupMemberModel)parcel.readParcelable(InviteeModel$$Parcelable.class.getClassLoader());
        }
        return inviteemodel;
    }


    public static final class InviteeModelParcelCreator
        implements android.os.Parcelable.Creator
    {

        public final Object createFromParcel(Parcel parcel)
        {
            // Each top-level read uses its own IdentityCollection.
            return new InviteeModel$$Parcelable(InviteeModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public final Object[] newArray(int i)
        {
            return new InviteeModel$$Parcelable[i];
        }

    }

}
