package com.kakao.group.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.dto.MainResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.KakaoTalkChatRoomModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.ChatRoomListLayout;

import java.util.List;

/**
 * The messenger chat rooms a group can be made from. Picking one goes on to its members; the
 * group made there is handed back to the caller.
 */
public class TalkChatRoomListActivity extends BaseActivity2 implements ChatRoomListLayout.ChatRoomListener {

    private ChatRoomListLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new ChatRoomListLayout(this, this);
        setContentView(layout.rootView);
        layout.showLoading();
        loadChatRooms();
    }

    private void loadChatRooms() {
        new AbstractTask<List<KakaoTalkChatRoomModel>>(this, TaskType.MAIN) {
            @Override
            public List<KakaoTalkChatRoomModel> execute() throws Throwable {
                MainResponse response = HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET,
                        UrlBuilder.buildApiUrl(EncodedConstants.PATH_MAIN), null, MainResponse.class)).body;
                return response.recommendedChatrooms;
            }
        }.start();
    }

    @Override
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        if (event.taskName == TaskType.MAIN) {
            layout.stopRefresh();
            layout.adapter.clear();
            for (KakaoTalkChatRoomModel room : (List<KakaoTalkChatRoomModel>) event.result) {
                layout.adapter.add(new ChatRoomListLayout.ChatRoomItem(room));
            }
            layout.setContentVisibleAnimated(false);
        }
        return false;
    }

    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        if (event.taskName == TaskType.MAIN) {
            layout.stopRefresh();
            layout.showError();
        }
        return super.onTaskFailed(event);
    }

    @Override
    public void onRoomClick(KakaoTalkChatRoomModel room) {
        startActivityForResult(CreateGroupMemberActivity.createIntent(this, room.id, room.getDisplayName(), room.iconUrl), 100);
    }

    /**
     * Pull to refresh and the retry button both read the rooms again.
     */
    @Override
    public void onRefreshChanged(boolean pulled) {
        if (!pulled) {
            layout.showLoading();
        }
        loadChatRooms();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
