/*
 * Holds a round-banner choice, a birthday-popup flag, invitation state, recommended chatrooms,
 * joined groups, banners and recommended groups, with @Parcel so MainResponse$$Parcelable can pass
 * it through a Parcel.
 */
package com.kakao.group.io.dto;

import com.kakao.group.model.BannerModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.InvitationModel;
import com.kakao.group.model.KakaoTalkChatRoomModel;
import com.kakao.group.model.KeepModel;
import com.kakao.group.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

@Parcel
@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
public class MainResponse implements KeepModel {
    public enum RoundBannerType {H, F, L}

    // The defaults are H, false and empty lists, but a parcel round trip can replace the enum and
    // the lists with null.
    public RoundBannerType showRoundBanner = RoundBannerType.H;
    public boolean showBirthPopup = false;

    public boolean hasNewInvitation  = false;
    public InvitationModel lastInvitation;

    public List<KakaoTalkChatRoomModel> recommendedChatrooms = new ArrayList<>();
    public List<GroupModel> joinedGroups = new ArrayList<>();
    public int invitationCount;
    public List<BannerModel> banners = new ArrayList<>();
    public List<BannerModel> recommendedGroups = new ArrayList<>();

    // Returns true only when CollectionUtils.isEmpty reports joinedGroups as not empty.
    public boolean hasJoinedGroups() {
        return !CollectionUtils.isEmpty(joinedGroups);
    }
}
