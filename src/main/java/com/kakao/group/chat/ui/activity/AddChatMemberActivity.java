/*
 * Lets the user pick members for the chat given by the chatId extra. On creation it restores the
 * saved selection, builds AddChatMemberLayout around that set, and requests a member list for
 * chatId through the agent from GlobalApplication. The reply fills the layout's adapter and cache
 * on the main thread. The layout calls back through AddChatMemberCallback to reload, refresh the
 * invite item or retitle. Pressing invite sends either an add-all or an add-selected request, and
 * membersListener closes the screen with RESULT_OK on success.
 */
package com.kakao.group.chat.ui.activity;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.AddChatMemberLayout;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.loco.error.ResponseException;
import com.kakao.loco.packet.Packet;
import com.kakao.loco.packet.message.KeptMessage;
import com.kakao.loco.status.StatusCode;
import com.kakao.loco.services.carriage.chat.request.AddAllMembers;
import com.kakao.loco.services.carriage.chat.request.AddMembers;
import com.kakao.loco.services.carriage.chat.request.ChatMemberMessages;
import com.kakao.loco.services.carriage.model.ChatMember;
import com.kakao.loco.session.ResponseHandler;

import org.parceler.Parcels;

import java.util.HashSet;
import java.util.Set;

public class AddChatMemberActivity extends BaseActivity2 implements AddChatMemberLayout.AddChatMemberCallback {
    private long chatId;
    private int groupId;
    /**
     * Ids picked in the layout. The same set object is handed to AddChatMemberLayout and is read
     * for the invite item's enabled state and for the add request.
     */
    private Set<Integer> selectedUsers = new HashSet<>();
    AddChatMemberLayout layout;

    /**
     * Both extras are read back in onCreate under these keys; missing extras fall back to 0.
     */
    public static Intent createIntent(final Context context, final long chatId, final int groupId) {
        return new Intent(context, AddChatMemberActivity.class)
                .putExtra("chatId", chatId)
                .putExtra("group_id", groupId);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatId = getIntent().getLongExtra("chatId", 0L);
        groupId = getIntent().getIntExtra("group_id", 0);

        getSupportActionBar().setTitle(R.string.title_for_add_chat_member);
        if (savedInstanceState != null) {
            // Restored before the layout is built so the layout starts from the saved selection
            // instead of an empty set.
            selectedUsers = Parcels.unwrap(savedInstanceState.getParcelable("selected_users"));
        }
        layout = new AddChatMemberLayout(this, this, chatId, selectedUsers);
        setContentView(layout.rootView);

        loadMembers();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // A plain Set is not Parcelable, so it is wrapped with Parceler here and unwrapped in
        // onCreate from the same key.
        outState.putParcelable("selected_users", Parcels.wrap(selectedUsers));
    }

    /**
     * Shows loading, sends a member-list request for chatId and rebuilds the list from the reply.
     * View work goes through runOnUiThread so it runs on the main thread whatever thread the
     * handler is called on.
     */
    private void loadMembers() {
        layout.showLoading();
        GlobalApplication.getInstance().appComponent.getLocoAgent().send(
                new ChatMemberMessages.ChatMemberListRequest(chatId),
                new ResponseHandler() {
                    @Override
                    public final void onResponse(final Packet packet, final KeptMessage response) {
                        final ChatMemberMessages.ChatMemberListResponse requestResponse =
                                (ChatMemberMessages.ChatMemberListResponse) response;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ChatMember[] members = requestResponse.members;
                                // Adapter and cache are cleared first so a reload replaces the
                                // previous result instead of appending to it.
                                layout.memberAdapter.clear();
                                layout.memberCache.clear();
                                // ArrayUtils.isEmpty is true for null and for a zero-length array,
                                // so either case hides the header and the select-all row.
                                if (!org.apache.commons.lang3.ArrayUtils.isEmpty(members)) {
                                    for (ChatMember member : members) {
                                        // The cache key is userId narrowed from long to int.
                                        layout.memberCache.put((int) member.userId, member);
                                    }
                                    layout.memberAdapter.add(members);
                                    layout.headerList.setVisibility(layout.selectedIds.isEmpty() ? View.GONE : View.VISIBLE);
                                    // 멤버가 150명 이하일 때만 전체 선택을 보여준다
                                    if (members.length <= 150) {
                                        layout.selectAllLayout.setVisibility(View.VISIBLE);
                                        // The label carries the member count: 150 members shows
                                        // the row with 150, while 151 takes the else branch and
                                        // hides it.
                                        layout.selectAllText.setText(layout.rootView.getContext().getResources()
                                                .getString(R.string.label_for_select_member_all, Integer.valueOf(members.length)));
                                    } else {
                                        layout.selectAllLayout.setVisibility(View.GONE);
                                    }
                                } else {
                                    layout.headerList.setVisibility(View.GONE);
                                    layout.selectAllLayout.setVisibility(View.GONE);
                                }
                                // The LayoutTransition is attached only after the content is
                                // revealed, and only on API 11+ where the class exists, so that
                                // later child changes in the root animate.
                                layout.setContentVisibleAnimated(true);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    ((ViewGroup) layout.rootView).setLayoutTransition(new LayoutTransition());
                                }
                            }
                        });
                    }

                    @Override
                    public final void onError(final Throwable throwable) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                layout.showError();
                                DialogHelper.showToast(R.string.error_message_for_service_unavailable);
                            }
                        });
                    }
                }
        );
    }

    @Override
    public final void onReload() {
        loadMembers();
    }

    @Override
    public final void onListChanged() {
        supportInvalidateOptionsMenu();
    }

    @Override
    public final void onCountChanged(final int selectedCount) {
        String titleText = getString(R.string.title_for_add_chat_member);
        if (selectedCount > 0) {
            titleText += " <font color='#6d89cf'>" + selectedCount + "</font>";
        }
        getSupportActionBar().setTitle(Html.fromHtml(titleText));
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Item id 100 is the id checked in onOptionsItemSelected.
        final MenuItem inviteItem = menu.add(0, 100, 0, R.string.lable_for_invite);
        MenuItemCompat.setShowAsAction(inviteItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Index 0 is the invite item, the only item this activity adds. It stays disabled while
        // selectedUsers is empty.
        menu.getItem(0).setEnabled(!selectedUsers.isEmpty());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // When the select-all row is checked, only chatId is sent and selectedUsers is ignored;
        // otherwise the selected ids are sent.
        if (item.getItemId() == 100) {
            if (layout.selectAllLayout.isChecked()) {
                GlobalApplication.getInstance().appComponent.getLocoAgent().send(
                        new AddAllMembers.AddAllMembersRequest(chatId),
                        membersListener
                );
            } else {
                AddMembers.AddMembersRequest request = new AddMembers.AddMembersRequest(chatId, selectedUsers);
                GlobalApplication.getInstance().appComponent.getLocoAgent().send(
                        request,
                        membersListener
                );
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shared reply handler for both add requests. As a field initializer it exists from
     * construction, before any menu click. Success returns RESULT_OK and closes the screen. An
     * AlreadyChatMember status reloads the member list. Any other error only shows a toast and
     * leaves the screen open.
     */
    private final ResponseHandler membersListener = new ResponseHandler() {
        @Override
        public final void onResponse(final Packet packet, final KeptMessage response) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }

        @Override
        public final void onError(final Throwable throwable) {
            if (throwable instanceof ResponseException && ((ResponseException) throwable).status == StatusCode.AlreadyChatMember) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadMembers();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.showToast(R.string.error_message_for_service_unavailable);
                    }
                });
            }
        }
    };
}
