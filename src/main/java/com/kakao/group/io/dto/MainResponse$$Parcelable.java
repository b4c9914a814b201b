/*
 * Parceler wrapper that moves a MainResponse through an Android Parcel. write emits an identity
 * int and, for a first-seen object, the banner enum name, two booleans as ints, the last
 * invitation, the chatroom and joined-group lists, the invitation count, then the banner and
 * recommended-group lists. read takes them back in exactly that order through one shared
 * IdentityCollection, so any change to one side needs the same change on the other. CREATOR starts
 * a fresh collection per unmarshal.
 */
package com.kakao.group.io.dto;

import android.os.Parcel;
import android.os.Parcelable;

import com.kakao.group.model.BannerModel;
import com.kakao.group.model.BannerModel$$Parcelable;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.GroupModel$$Parcelable;
import com.kakao.group.model.InvitationModel$$Parcelable;
import com.kakao.group.model.KakaoTalkChatRoomModel;
import com.kakao.group.model.KakaoTalkChatRoomModel$$Parcelable;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class MainResponse$$Parcelable implements Parcelable, ParcelWrapper<MainResponse> {
    /**
     * Android looks up this static field by the name CREATOR.
     */
    public static final ParcelableCreator CREATOR = new ParcelableCreator();
    private MainResponse mainResponse$$0;

    public MainResponse$$Parcelable(MainResponse mainResponse$$1) {
        mainResponse$$0 = mainResponse$$1;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // Each top-level write starts an empty IdentityCollection, so sharing is tracked only
        // within this parcel.
        write(mainResponse$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(MainResponse mainResponse$$2, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$0 = identityMap$$0.getKey(mainResponse$$2);
        if(identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(mainResponse$$2));
            // The enum is stored as its name(), and a null enum as a null string; read turns it
            // back with Enum.valueOf.
            MainResponse.RoundBannerType showRoundBanner$$0 = mainResponse$$2.showRoundBanner;
            parcel$$1.writeString(showRoundBanner$$0 == null ? null : showRoundBanner$$0.name());
            // Booleans are stored as the ints 1 or 0.
            parcel$$1.writeInt(mainResponse$$2.showBirthPopup ? 1 : 0);
            parcel$$1.writeInt(!mainResponse$$2.hasNewInvitation ? 0 : 1);
            // The invitation goes through its own helper with the shared identity map, so an
            // invitation object met again is written only as its identity.
            InvitationModel$$Parcelable.write(mainResponse$$2.lastInvitation, parcel$$1, flags$$0, identityMap$$0);
            // Each list writes -1 for null, or its size followed by that many records; two
            // chatrooms give 2, then two chatroom records.
            if(mainResponse$$2.recommendedChatrooms == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(mainResponse$$2.recommendedChatrooms.size());
                for(KakaoTalkChatRoomModel kakaoTalkChatRoomModel$$0 : mainResponse$$2.recommendedChatrooms) {
                    KakaoTalkChatRoomModel$$Parcelable.write(kakaoTalkChatRoomModel$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            if(mainResponse$$2.joinedGroups == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(mainResponse$$2.joinedGroups.size());
                for(GroupModel groupModel$$0 : mainResponse$$2.joinedGroups) {
                    GroupModel$$Parcelable.write(groupModel$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            // invitationCount sits between joinedGroups and banners, and read must take it at that
            // same point.
            parcel$$1.writeInt(mainResponse$$2.invitationCount);
            if(mainResponse$$2.banners == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(mainResponse$$2.banners.size());
                for(BannerModel bannerModel$$0 : mainResponse$$2.banners) {
                    BannerModel$$Parcelable.write(bannerModel$$0, parcel$$1, flags$$0, identityMap$$0);
                }
            }
            if(mainResponse$$2.recommendedGroups == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(mainResponse$$2.recommendedGroups.size());
                // recommendedGroups holds BannerModel items, so it uses the banner helper like
                // banners does.
                for(BannerModel bannerModel$$1 : mainResponse$$2.recommendedGroups) {
                    BannerModel$$Parcelable.write(bannerModel$$1, parcel$$1, flags$$0, identityMap$$0);
                }
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public MainResponse getParcel() {
        return mainResponse$$0;
    }

    public static MainResponse read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        int identity$$1 = parcel$$2.readInt();
        MainResponse mainResponse$$3;
        if(identityMap$$1.containsKey(identity$$1)) {
            // A reserved but unfilled identity means the instance is still being built, so a
            // reference loop has been detected.
            if(identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            mainResponse$$3 = (MainResponse) identityMap$$1.get(identity$$1);
        } else {
            // Reserving and putting before the fields are read lets nested records that refer back
            // here get this same instance.
            int reservation$$0 = identityMap$$1.reserve();
            mainResponse$$3 = new MainResponse();
            identityMap$$1.put(reservation$$0, mainResponse$$3);
            String string$$0 = parcel$$2.readString();
            // Enum.valueOf throws IllegalArgumentException if the stored name is not one of H, F
            // or L.
            mainResponse$$3.showRoundBanner = string$$0 == null ? null : Enum.valueOf(MainResponse.RoundBannerType.class, string$$0);
            // Only the int 1 reads as true; any other value reads as false.
            mainResponse$$3.showBirthPopup = parcel$$2.readInt() == 1;
            mainResponse$$3.hasNewInvitation = parcel$$2.readInt() == 1;
            mainResponse$$3.lastInvitation = InvitationModel$$Parcelable.read(parcel$$2, identityMap$$1);
            int int$$0 = parcel$$2.readInt();
            ArrayList<KakaoTalkChatRoomModel> list$$0;
            // A negative count restores null and replaces the empty-list default that MainResponse
            // sets in its field initializer, so a null list that was written is still null after
            // the round trip.
            if(int$$0 < 0) {
                list$$0 = null;
            } else {
                list$$0 = new ArrayList<>(int$$0);
                for(int int$$1 = 0; int$$1 < int$$0; int$$1++) {
                    list$$0.add(KakaoTalkChatRoomModel$$Parcelable.read(parcel$$2, identityMap$$1));
                }
            }
            mainResponse$$3.recommendedChatrooms = list$$0;
            int int$$2 = parcel$$2.readInt();
            ArrayList<GroupModel> list$$1;
            if(int$$2 < 0) {
                list$$1 = null;
            } else {
                list$$1 = new ArrayList<>(int$$2);
                for(int int$$3 = 0; int$$3 < int$$2; int$$3++) {
                    list$$1.add(GroupModel$$Parcelable.read(parcel$$2, identityMap$$1));
                }
            }
            mainResponse$$3.joinedGroups = list$$1;
            // Read in the same slot that write used, between joinedGroups and banners.
            mainResponse$$3.invitationCount = parcel$$2.readInt();
            int int$$4 = parcel$$2.readInt();
            ArrayList<BannerModel> list$$2;
            if(int$$4 < 0) {
                list$$2 = null;
            } else {
                list$$2 = new ArrayList<>(int$$4);
                for(int int$$5 = 0; int$$5 < int$$4; int$$5++) {
                    list$$2.add(BannerModel$$Parcelable.read(parcel$$2, identityMap$$1));
                }
            }
            mainResponse$$3.banners = list$$2;
            int int$$6 = parcel$$2.readInt();
            // This is the same null-or-list decoding as above, written with a null default and a
            // >= 0 check.
            ArrayList<BannerModel> list$$3 = null;
            if(int$$6 >= 0) {
                list$$3 = new ArrayList<>(int$$6);
                for(int int$$7 = 0; int$$7 < int$$6; int$$7++) {
                    list$$3.add(BannerModel$$Parcelable.read(parcel$$2, identityMap$$1));
                }
            }
            mainResponse$$3.recommendedGroups = list$$3;
        }
        return mainResponse$$3;
    }

    public static final class ParcelableCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel parcel$$3) {
            return new MainResponse$$Parcelable(MainResponse$$Parcelable.read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public final Object[] newArray(int size) {
            return new MainResponse$$Parcelable[size];
        }
    }
}
