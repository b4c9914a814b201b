/*
 * Describes one way of joining a group (enter, accept, apply or auto-enter) and carries it out. A
 * factory fixes the join type and sets only the identifier that type needs. doJoin then builds a
 * request customizer from the intent's extras and passes it, together with that identifier, to the
 * matching JoinRequestSender method. The customizer's parameters, including any profile image
 * upload, are produced only when the sender invokes customize.
 */
package com.kakao.group.model;

import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.api.MediaApi;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.util.CollectionUtils;

import org.parceler.Parcel;

@Parcel
public class GroupJoinModel implements ModelMarker {

    /**
     * These fields are package-private so the parcel wrapper in the same package can read and
     * assign them. Each factory sets only one of groupId and invitationCode.
     */
    int groupId;
    String invitationCode;
    JoinType joinType;

    /**
     * Leaves joinType null. doJoin needs it set, because switching on a null enum throws
     * NullPointerException.
     */
    public GroupJoinModel() { /* empty constructor for parcel */ }

    private GroupJoinModel(JoinType joinType) {
        this.joinType = joinType;
    }

    public static GroupJoinModel newEnter(int groupId) {
        GroupJoinModel model = new GroupJoinModel(JoinType.ENTER);
        model.groupId = groupId;
        return model;
    }

    public static GroupJoinModel newAccept(String invitationCode) {
        GroupJoinModel model = new GroupJoinModel(JoinType.ACCEPT);
        model.invitationCode = invitationCode;
        return model;
    }

    public static GroupJoinModel newApply(int groupId) {
        GroupJoinModel model = new GroupJoinModel(JoinType.APPLY);
        model.groupId = groupId;
        return model;
    }

    public static GroupJoinModel newAutoEnter(int groupId) {
        GroupJoinModel model = new GroupJoinModel(JoinType.AUTO_ENTER);
        model.groupId = groupId;
        return model;
    }

    public void doJoin(JoinRequestSender requestSender, final Intent intent) {
        // The intent's extras are read inside customize, not here, so they reflect the intent as
        // it is when the sender calls customize.
        HttpRequests.RequestCustomizer customizer = new HttpRequests.RequestCustomizer() {
            @Override
            public void customize(CollectionUtils.ListBuilder<HttpRequests.RequestParam> params) throws Throwable {
                Bundle bundle = intent.getExtras();
                String name = intent.getStringExtra("member_name");
                String description = intent.getStringExtra("member_description");
                // -1 marks an absent extra. Below, 0 maps to false, any positive value maps to
                // true, and any negative value maps to null, which sends no parameter; for
                // example, enable_story 2 gives true.
                int openBirthday = intent.getIntExtra("open_birthday", -1);
                int enableStory = intent.getIntExtra("enable_story", -1);
                int enableTalk = intent.getIntExtra("enable_talk", -1);
                boolean enableGroupDirectChat = intent.getBooleanExtra("enable_group_direct_chat", true);
                Boolean bOpenBirthday = openBirthday >= 0 ? openBirthday != 0 : null;
                Boolean bEnableStory = enableStory >= 0 ? enableStory != 0 : null;
                Boolean bEnableTalk = enableTalk >= 0 ? enableTalk != 0 : null;
                String imagePath = intent.getStringExtra("updated_profile_image_path");

                // The default profile is requested only when neither a new name nor a new image
                // path was supplied. Supplying either one sends false.
                if (name == null && imagePath == null) {
                    params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_DEFAULT_PROFILE, true));
                } else {
                    params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_DEFAULT_PROFILE, false));
                }

                if (name != null) {
                    params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_MEMBER_NAME, name));
                }

                if (description != null) {
                    params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_MEMBER_DESCRIPTION, description));
                }

                if (bOpenBirthday != null) {
                    params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_OPEN_BIRTHDAY, bOpenBirthday.booleanValue()));
                }

                if (bEnableStory != null) {
                    params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_ENABLE_STORY, bEnableStory.booleanValue()));
                }

                if (bEnableTalk != null) {
                    params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_ENABLE_TALK, bEnableTalk.booleanValue()));
                }

                // This parameter is always sent, and it defaults to true when the extra is
                // missing.
                params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_ENABLE_GROUP_DIRECT_CHAT, enableGroupDirectChat));

                // Sent only when the key is present, so an explicit false is added as a parameter
                // while an absent key adds nothing.
                if (bundle != null && bundle.containsKey("approve_join_story_feed")) {
                    boolean approveJoinStoryFeed = bundle.getBoolean("approve_join_story_feed", false);
                    params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_APPROVE_JOIN_STORY_FEED, approveJoinStoryFeed));
                }

                // The upload runs synchronously inside customize. Any exception it throws leaves
                // customize before the profile image parameter is added and propagates out as the
                // Throwable that customize declares.
                if (imagePath != null) {
                    // the updated profile image is uploaded first and its result is sent as a parameter
                    String uploadedUrl = MediaApi.uploadImage(imagePath, intent.getStringExtra("file_path_original"),
                            "image/*", null);
                    params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_PROFILE_IMAGE, uploadedUrl));
                }

            }
        };

        // ACCEPT is the only type keyed by invitationCode; the other three pass groupId.
        switch (joinType) {
            case ENTER:
                requestSender.enter(groupId, customizer);
                break;
            case ACCEPT:
                requestSender.accept(invitationCode, customizer);
                break;
            case APPLY:
                requestSender.apply(groupId, customizer);
                break;
            case AUTO_ENTER:
                requestSender.autoEnter(groupId, customizer);
                break;
        }
    }

    /**
     * Receives the identifier and the customizer for each join type. The parameters built above
     * exist only if an implementation calls customize.
     */
    public interface JoinRequestSender {
        void enter(int groupId, HttpRequests.RequestCustomizer customizer);
        void accept(String invitationCode, HttpRequests.RequestCustomizer customizer);
        void apply(int groupId, HttpRequests.RequestCustomizer customizer);
        void autoEnter(int groupId, HttpRequests.RequestCustomizer customizer);
    }

    public enum JoinType {
        ENTER, ACCEPT, APPLY, AUTO_ENTER
    }

}
