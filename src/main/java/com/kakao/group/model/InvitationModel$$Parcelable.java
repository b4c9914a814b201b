/*
 * Moves an InvitationModel into and out of an Android Parcel. Each record starts with an
 * IdentityCollection key, and an instance already written appears again only as that key. A new
 * record is written as the joined flag encoded as an int, then the inviter as an ordinary
 * Parcelable, then the group through GroupModel$$Parcelable. The group shares the same context, so
 * identities are tracked across the nested model. read decodes the fields in exactly this order.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.IdentityCollection;
import org.parceler.ParcelerRuntimeException;

public class InvitationModel$$Parcelable
    implements Parcelable, ParcelWrapper<InvitationModel>
{

    /**
     * The wrapped model; getParcel returns it and writeToParcel serializes it.
     */
    private InvitationModel invitationModel$$0;
    public static final InvitationModelParcelCreator CREATOR = new InvitationModelParcelCreator();

    public InvitationModel$$Parcelable(InvitationModel invitationModel)
    {
        invitationModel$$0 = invitationModel;
    }



    public static void write(InvitationModel invitationModel, Parcel parcel, int i, org.parceler.IdentityCollection parcelcontext)
    {
        int j = parcelcontext.getKey(invitationModel);
        if(j != -1)
        {
            parcel.writeInt(j);
        } else
        {
            parcel.writeInt(parcelcontext.put(invitationModel));
            int k;
            // The boolean is written as 1 for true and 0 for false.
            if(invitationModel.isAlreadyJoined)
                k = 1;
            else
                k = 0;
            parcel.writeInt(k);
            // The inviter goes through Android's own Parcelable mechanism, outside the identity
            // collection, so it is not shared by key.
            parcel.writeParcelable(invitationModel.invitor, i);
            // The group is written through its wrapper with the same context, so a GroupModel
            // reached twice in this parcel is written in full only once.
            GroupModel$$Parcelable.write(invitationModel.group, parcel, i, parcelcontext);
        }
    }

    public int describeContents()
    {
        return 0;
    }

    public InvitationModel getParcel()
    {
        return invitationModel$$0;
    }

    public void writeToParcel(Parcel parcel, int i)
    {
        // A fresh IdentityCollection is created for each top-level write.
        write(invitationModel$$0, parcel, i, new org.parceler.IdentityCollection());
    }

    public static InvitationModel read(Parcel parcel, org.parceler.IdentityCollection parcelcontext)
    {
        InvitationModel invitationmodel;
        int i = parcel.readInt();
        if(parcelcontext.containsKey(i))
        {
            if(parcelcontext.isReserved(i))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            invitationmodel = (InvitationModel)parcelcontext.get(i);
        } else
        {
            // The instance is registered under its key before the group is read, so a
            // back-reference from inside the group resolves to this same object.
            int j = parcelcontext.reserve();
            invitationmodel = new InvitationModel();
            parcelcontext.put(j, invitationmodel);
            boolean flag;
            // Only the value 1 reads as true; any other int reads as false.
            if(parcel.readInt() == 1)
                flag = true;
            else
                flag = false;
            invitationmodel.isAlreadyJoined = flag;
            invitationmodel.invitor = (GroupMemberModel)parcel.readParcelable(InvitationModel$$Parcelable.class.getClassLoader());
            invitationmodel.group = GroupModel$$Parcelable.read(parcel, parcelcontext);
        }
        return invitationmodel;
    }

    public static final class InvitationModelParcelCreator
        implements android.os.Parcelable.Creator
    {

        public final Object createFromParcel(Parcel parcel)
        {
            // Reading starts with a new IdentityCollection, matching writeToParcel.
            return new InvitationModel$$Parcelable(InvitationModel$$Parcelable.read(parcel, new IdentityCollection()));
        }

        public final Object[] newArray(int i)
        {
            return new InvitationModel$$Parcelable[i];
        }

    }

}
