/*
 * Shows the groups the user's friends have joined and routes a tap to the group, a read-only view
 * or a join flow. The fetch goes through a single shared GroupListLoader whose state moves from
 * IDLE to LOADING to LOADED, or back to IDLE on error. The activity sets the loader's listener in
 * onCreate. onDestroy clears that listener, cancels the task and resets the loader, so the next
 * visit fetches again.
 */
package com.kakao.group.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import roboguice.util.SafeAsyncTask;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.deeplink.GroupUriHandler;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.GroupModel;
import com.kakao.group.model.RecommendGroupListModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.popup.JoinGroupActivity;
import com.kakao.group.ui.layout.FriendJoinedGroupLayout;

/**
 * 그룹 액티비티 - 카카오톡 친구가 가입한 그룹 목록 화면
 */
public class FriendJoinedGroupListActivity extends BaseActivity2 implements FriendJoinedGroupLayout.GroupActionListener {

    private FriendJoinedGroupLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layout = new FriendJoinedGroupLayout(this, this);
        setContentView(layout.rootView);

        // Starts loading before the listener is assigned; if the loader has already LOADED,
        // loadGroups shows the cached result itself.
        loadGroups();

        GroupListLoader.getInstance().listener = new GroupListLoader.LoadListener() {

            @Override
            public void onLoaded() {

                layout.setRecommendGroups(GroupListLoader.getInstance().group);
                layout.setContentVisibleAnimated(true);
            }

            @Override
            public void onError(Throwable error) {
                // 특정 오류 코드이면 오류를 보여주고 그룹 목록으로 이동한다.
                if (error instanceof StatusError && (((StatusError) error).getIntExtra() == -4033 ||
                        ((StatusError) error).getIntExtra() == -4040)) {

                    showErrorMessage((StatusError) error);
                    startActivity(GroupListActivity.createIntent(FriendJoinedGroupListActivity.this));
                }
                layout.showError();
            }
        };

        AnalyticsManager.trackScreen(ResourceKeys.FRIEND_JOINED_GROUPS);
    }

    private void loadGroups() {

        // IDLE starts a fetch behind the loading view and LOADED shows the stored groups; while
        // LOADING nothing happens, so a refresh never starts a second request.
        if (GroupListLoader.getInstance().isIdle()) {
            layout.showLoading();
            GroupListLoader.getInstance().load();
        } else if (GroupListLoader.getInstance().state == GroupListLoader.LoadState.LOADED) {
            layout.setRecommendGroups(GroupListLoader.getInstance().group);
            layout.setContentVisibleAnimated(true);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared so the loader cannot call back into this destroyed screen; the
        // task, data and state are then reset for the next visit.
        GroupListLoader.getInstance().listener = null;
        GroupListLoader loader = GroupListLoader.getInstance();
        loader.task.cancel(true);
        loader.group = null;
        loader.state = GroupListLoader.LoadState.IDLE;
    }

    // 그룹 목록 로딩
    public static class GroupListLoader {
        /**
         * Created eagerly, one instance for the whole process, so its state outlives any single
         * activity.
         */
        private static GroupListLoader instance = new GroupListLoader();

        public static GroupListLoader getInstance() {
            return instance;
        }

        // 리스너 및 상태 관리 변수
        LoadListener listener;
        RecommendGroupListModel group;
        /**
         * Volatile because it is written from the task callbacks and read by isIdle from the
         * calling thread.
         */
        volatile int state = LoadState.IDLE;
        SafeAsyncTask task;

        private GroupListLoader() {
        }

        /**
         * Only an IDLE loader starts a task; calls while LOADING or LOADED return at once.
         */
        public void load() {
            // 대기 상태일 때만 로딩을 시작한다.
            if (!isIdle()) {
                return;
            }

            task = new SafeAsyncTask() {
                @Override
                protected final void onSuccess(Object result) throws Exception {
                    RecommendGroupListModel responseModel = (RecommendGroupListModel) result;
                    group = responseModel;

                    if (listener != null) {
                        listener.onLoaded();
                    }
                    // Becomes LOADED only after the listener has been notified.
                    state = LoadState.LOADED;
                }

                @Override
                public Object call() throws Exception {
                    return fetchRecommendGroups();
                }

                private RecommendGroupListModel fetchRecommendGroups() throws Exception {
                    try {
                        return HttpRequests.execute(HttpRequest2.createWithParts(
                                HttpRequest2.HttpMethod.GET,
                                UrlBuilder.buildApiUrl(EncodedConstants.FRIEND_JOINED_GROUPS_PATH), null,
                                RecommendGroupListModel.class)).body;
                    } catch (Throwable e) {
                        // Wraps any Throwable, since call may only throw Exception; it then
                        // arrives in onThrowable.
                        throw new Exception(e);
                    }
                }

                @Override
                protected final void onThrowable(Throwable throwable) throws RuntimeException {
                    super.onThrowable(throwable);

                    if (listener != null) {
                        listener.onError(throwable);
                    }
                    // Going back to IDLE after an error lets a refresh start a new fetch.
                    state = LoadState.IDLE;
                }
            };
            // 쓰레드 수행
            task.start();
            // Marked LOADING right after the task is started.
            state = LoadState.LOADING;
        }

        // 로딩 상태 확인 메소드
        public boolean isIdle() {
            return state == LoadState.IDLE;
        }

        private static final class LoadState {
            public static final int IDLE = 1;
            public static final int LOADING = 2;
            public static final int LOADED = 3;

            protected LoadState() {
            }
        }

        public interface LoadListener {
            public void onLoaded();

            public void onError(Throwable error);
        }
    }

    // 그룹 가입 클릭, 새로고침, 그룹 클릭 이벤트

    @Override
    public final void onJoin(GroupModel group) {
        AnalyticsManager.trackEvent(ResourceKeys.FRIEND_JOINED_GROUPS, ResourceKeys.JOIN_CLICK);

        // Members open the group by deep link, non-members of groups with readable posts get the
        // read-only list, application groups open the apply flow and the rest open the join-type
        // flow.
        if (group.viewer != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, GroupUriHandler.buildUri(group.id, group.name)));
        } else if (group.isNonMemberActivityRead()) {
            final Intent intent = ReadOnlyActivityListActivity.createIntent(this, group);
            startActivity(intent);
        } else if (group.isApplication()) {
            startActivity(JoinGroupActivity.createApplyIntent(this, group.id).putExtra("reset_stack", true));
        } else {
            startActivity(JoinGroupActivity.createGroupTypeIntent(this, group.id).putExtra("reset_stack", true));
        }
    }

    @Override
    public final void onRefresh() {
        loadGroups();
    }

    @Override
    public final void onGroupClick(GroupModel group) {
        // Same routing as onJoin, except that non-members never get the read-only list.
        AnalyticsManager.trackEvent(ResourceKeys.FRIEND_JOINED_GROUPS, ResourceKeys.GROUP_CLICK);

        if (group.viewer != null) {
            // 그룹 액티비티로 이동
            startActivity(new Intent(Intent.ACTION_VIEW, GroupUriHandler.buildUri(group.id, group.name)));
        } else if (group.isApplication()) {
            startActivity(JoinGroupActivity.createApplyIntent(this, group.id).putExtra("reset_stack", true));
        } else {
            startActivity(JoinGroupActivity.createGroupTypeIntent(this, group.id).putExtra("reset_stack", true));
        }
    }
}
