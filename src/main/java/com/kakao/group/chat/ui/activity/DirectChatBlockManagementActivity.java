/*
 * Lists blocked members and lets the user unblock them. The activity is itself the ResponseHandler
 * for the block-list request: loadBlockedMembers shows loading and sends the request, onResponse
 * fills BlockedFriendsView's adapter on the main thread, and onError shows the error state.
 * Unblocking uses its own handler and reloads the whole list on success.
 */
package com.kakao.group.chat.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.chat.ui.panel.BlockedFriendsView;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.services.carriage.command.CarriageCommand;
import com.kakao.loco.services.carriage.chat.request.GroupBlockList;
import com.kakao.loco.services.carriage.chat.request.GroupUnblock;
import com.kakao.loco.services.carriage.model.MemberInfo;
import com.kakao.loco.session.ResponseHandler;

public class DirectChatBlockManagementActivity extends BaseActivity2
        implements BlockedFriendsView.BlockedFriendsListener, ResponseHandler {
    private BlockedFriendsView blockLayout;

    public static Intent createIntent(Context context) {
        return new Intent(context, DirectChatBlockManagementActivity.class);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blockLayout = new BlockedFriendsView(this, this);
        setContentView(blockLayout.rootView);
        loadBlockedMembers();
    }

    private void loadBlockedMembers() {
        blockLayout.showLoading();
        GlobalApplication.getInstance().appComponent.getLocoAgent()
                .send(new GroupBlockList.GroupBlockListRequest(), this);
    }

    @Override
    public final void onResponse(final Packet packet, final KeptMessage response) {
        // The packet is cast to CarriageCommand to tell which request replied. Only GBLOCKLIST is
        // handled; any other command is ignored.
        final CarriageCommand commandType = (CarriageCommand) packet;
        switch (commandType) {
            case GBLOCKLIST: {
                final GroupBlockList.GroupBlockListResponse blocklistResponse =
                        (GroupBlockList.GroupBlockListResponse) response;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        MemberInfo[] blockedMembers = blocklistResponse.blockedMembers;
                        // Cleared first so a reload replaces the list. A null or empty array
                        // leaves the list empty, and the content is revealed in either case.
                        blockLayout.adapter.clear();
                        if (!org.apache.commons.lang3.ArrayUtils.isEmpty(blockedMembers)) {
                            blockLayout.adapter.add(blockedMembers);
                        }
                        blockLayout.setContentVisibleAnimated(true);
                    }
                });
                break;
            }
        }
    }

    @Override
    public final void onError(final Throwable throwable) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                blockLayout.showError();
            }
        });
    }

    @Override
    public final void onReload() {
        loadBlockedMembers();
    }

    @Override
    public final void onUnblockRequested(MemberInfo member) {
        GlobalApplication.getInstance().appComponent.getLocoAgent().send(
                new GroupUnblock.GroupUnblockRequest(member.groupId, member.userId),
                new ResponseHandler() {
                    @Override
                    public final void onResponse(Packet packet, KeptMessage response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper.showToast(R.string.toast_for_direct_chat_unblocked);
                                loadBlockedMembers();
                            }
                        });
                    }

                    @Override
                    public final void onError(Throwable throwable) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogHelper.showToast(R.string.error_message_for_poor_network);
                            }
                        });
                    }
                }
        );
    }
}
