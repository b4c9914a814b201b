/*
 * Shows who reacted with an emotion to either a post (mode 0) or an album media item (mode 1), and
 * which kind depends on which of the two factory methods built the intent. onCreate wraps a
 * MemberListView around an adapter that uses the emotion row layout and a holder with an emotion
 * icon, then starts the first load. The initial load, refresh and pagination each run as an
 * AbstractTask tagged with a TaskType. onTaskSuccess and onTaskFailed switch on that tag to
 * replace or append rows, or to undo the matching loading UI. The loading flag is set before every
 * task and cleared in both callbacks, but only pagination checks it.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.io.api.ActivityApi;
import com.kakao.group.io.api.AlbumApi;
import com.kakao.group.io.dto.AbstractEmotionListResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.GroupMemberContainer;
import com.kakao.group.model.ReactableModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.MemberListAdapter;
import com.kakao.group.ui.layout.MemberListView;
import com.kakao.group.ui.layout.MemberListView.MemberViewHolder;
import com.kakao.group.ui.view.LoadMoreFooter;
import com.kakao.group.util.EmotionUtils;

/**
 * 그룹 액티비티 - 감정표현 목록 화면
 */
@Tagged("EmotionList")
public class EmotionListActivity extends BaseActivity2 implements MemberListView.MemberListListener {
    /**
     * Wrapper around the list; its inner adapter field is the one redrawn when the user's own
     * member data changes.
     */
    private MemberListView<ReactableModel> adapter;
    /**
     * True from the start of a task until its success or failure callback; onItemSelected drops
     * pagination requests while it is set.
     */
    private boolean loading;
    // 0: 게시물 감정표현, 1: 앨범 미디어 감정표현
    int mode;

    /**
     * Intent for a post's emotion list: mode 0 makes the tasks read "activity_id" and call
     * ActivityApi; emotion_count only feeds the action bar title.
     */
    public static Intent createActivityIntent(Context context, String activityId, int groupId, int emotionCount) {
        return new Intent(context, EmotionListActivity.class)
                .putExtra("activity_id", activityId)
                .putExtra("group_id", groupId)
                .putExtra("emotion_count", emotionCount)
                .putExtra("mode", 0);
    }

    /**
     * Intent for an album media item: mode 1 makes the tasks read "album_media_id" and call
     * AlbumApi.
     */
    public static Intent createAlbumIntent(Context context, String imageId, int groupId, int emotionCount) {
        return new Intent(context, EmotionListActivity.class)
                .putExtra("album_media_id", imageId)
                .putExtra("group_id", groupId)
                .putExtra("emotion_count", emotionCount)
                .putExtra("mode", 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before the first load because every task body branches on it; a missing extra falls
        // back to post mode.
        mode = getIntent().getIntExtra("mode", 0);

        adapter = new MemberListView<ReactableModel>(this) {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                super.onItemClick(parent, view, position, id);
            }

            // The raw MemberListAdapter lets the overrides that take Object or
            // GroupMemberContainer cast items to ReactableModel.
            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public final MemberListAdapter<ReactableModel> createAdapter(Context context) {

                // 감정표현 항목 레이아웃을 사용하는 어댑터를 생성한다.
                return new MemberListAdapter(context, R.layout.view_emotion_list_item) {

                    // Both holder factories return an EmotionViewHolder, so whichever path the
                    // adapter uses, bindEmotion's cast holds.
                    @Override
                    public final MemberViewHolder createMemberHolder(View memberItem) {
                        return createEmotionHolder(memberItem);
                    }

                    @Override
                    public final Object createViewHolder(View memberItem, Object item, int position) { // ReactableModel item
                        return createEmotionHolder(memberItem);
                    }

                    @Override
                    public final void bindItem(int position, GroupMemberContainer item, MemberViewHolder holder) {
                        bindEmotion(position, (ReactableModel) item, holder);
                    }

                    @Override
                    public final void bindViewHolder(int position, Object item, Object holder) { // ReactableModel item
                        bindEmotion(position, (ReactableModel) item, (MemberViewHolder) holder);
                    }

                    // The base binding fills the shared member fields first; then the icon is set
                    // from the item's emotion type.
                    private void bindEmotion(int position, ReactableModel item, MemberViewHolder<ReactableModel> holder) {
                        super.bindItem(position, item, holder);

                        EmotionViewHolder emotionHolder = (EmotionViewHolder) holder;
                        emotionHolder.icon.setImageResource(EmotionUtils.getIconResId(item.getEmotionEnum()));
                    }

                    /*
                     * 리스트의 레이아웃에 대응하는 ViewHolder를 생성한다.
                     */
                    private MemberViewHolder<ReactableModel> createEmotionHolder(View memberItem) {
                        // profileClickListener belongs to the enclosing MemberListView, so profile
                        // taps on a row behave as in other member lists.
                        return new EmotionViewHolder(memberItem, profileClickListener);
                    }
                };
            }
        };

        // 목록을 초기화한다.
        adapter.initialize(this, getIntent().getIntExtra("group_id", 0));

        // 빈 목록 문구를 설정한다.
        String emptyText = getString(R.string.label_for_emotion_list_empty);
        // The layout may have no empty-text view, so the text is set only when one is found.
        TextView emptyView = (TextView) adapter.findView(R.id.tv_empty);
        if (emptyView != null) {
            emptyView.setText(emptyText);
        }
        // Registered before the first load so refresh and load-more gestures reach this activity.
        adapter.setListener(this);

        setContentView(adapter.rootView);

        // 최초 목록을 로딩한다.
        loadEmotions(false);

        // 액션 바 제목을 설정한다.
        final int emotionCount = getIntent().getIntExtra("emotion_count", 0);
        // The count is added only when positive: with 12 the title reads the label followed by a
        // bold gray "12"; with 0 or no extra the title is left alone.
        if (emotionCount > 0) {
            final String title = getString(R.string.title_emotion_list);
            getSupportActionBar().setTitle(Html.fromHtml(title + " <font color=\"#98989b\"><b>" + emotionCount + "</b></font>"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onEventMainThread(UIEvent event) {
        switch (event.uiEventName) {
            // Redraws the rows already loaded so the user's edited profile shows up without a
            // reload.
            case GROUP_MEMBER_ME_EDITED:
                adapter.adapter.notifyDataSetChanged();
                break;
            default:
                super.onEventMainThread(event);
                break;
        }
    }

    /**
     * Member row holder plus the view that shows the emotion type icon.
     */
    private static class EmotionViewHolder extends MemberViewHolder<ReactableModel> {

        ImageView icon;

        public EmotionViewHolder(View itemView, View.OnClickListener profileClickListener) {
            super(itemView, profileClickListener);
            icon = (ImageView) itemView.findViewById(R.id.iv_emotion_type);
        }

    }

    // 목록을 새로 로딩한다.

    private void loadEmotions(boolean refresh) {

        // A refresh keeps the current rows visible under the pull spinner; any non-refresh load,
        // onLoadMore included, hides the content behind the loading view until onTaskSuccess
        // toggles it back.
        int taskName = TaskType.EMOTION_LIST_REFRESH;
        if (!refresh) {
            taskName = TaskType.EMOTION_LIST_LOAD;
            adapter.toggleLoadingView(false);
        }

        loading = true;

        new AbstractTask(this, taskName) {

            @Override
            public final Object execute() throws Throwable {

                // The first page is requested with -1 as the cursor for posts and a null cursor
                // for album media.
                if (mode == 0) {
                    return ActivityApi.getActivityEmotions(
                            getIntent().getStringExtra(mode == 0 ? "activity_id" : "album_media_id"),
                            -1L);
                } else {
                    return AlbumApi.getAlbumMediaList(
                            getIntent().getStringExtra(mode == 0 ? "activity_id" : "album_media_id"),
                            (String) null);
                }

            }

        }.start();
    }

    // 목록을 새로고침한다.

    @Override
    public final void onRefresh() {
        loadEmotions(true);
    }

    // 목록을 다시 로딩한다.

    @Override
    public final void onLoadMore() {
        loadEmotions(false);
    }

    // 다음 목록을 더 로딩한다.

    @Override
    public final void onItemSelected(final String cursor) {
        // Ignores a request while any task is running, so a list edge reached twice does not fetch
        // the same page twice.
        if (loading) return;

        loading = true;

        new AbstractTask(this, TaskType.EMOTION_LIST_MORE) {
            @Override
            public final Object execute() throws Throwable {
                if (mode == 0) {
                    // A post cursor is parsed as a long, while an album cursor is passed on as the
                    // raw string.
                    return ActivityApi.getActivityEmotions(
                            getIntent().getStringExtra(mode == 0 ? "activity_id" : "album_media_id"),
                            Long.parseLong(cursor));
                } else {
                    return AlbumApi.getAlbumMediaList(
                            getIntent().getStringExtra(mode == 0 ? "activity_id" : "album_media_id"),
                            cursor);
                }
            }
        }.start();
    }

    // 로딩 결과를 목록에 반영한다.

    @SuppressWarnings("unchecked")
    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent e) {
        loading = false;

        // Results from both modes are read as AbstractEmotionListResponse, whose hasMore decides
        // whether pagination stays on.
        final AbstractEmotionListResponse response = (AbstractEmotionListResponse) e.result;
        final int count = response.getEmotions().size();

        switch (e.taskName) {
            case TaskType.EMOTION_LIST_REFRESH:
            case TaskType.EMOTION_LIST_LOAD:
                adapter.setLoadMoreEnabled(response.hasMore);
                adapter.replaceItems(response.getEmotions());
                // Only the initial load hid the content, so only it turns the loading view back
                // off; a refresh never hid it.
                if (e.taskName == TaskType.EMOTION_LIST_LOAD) adapter.toggleLoadingView(true);
                break;
            case TaskType.EMOTION_LIST_MORE:
                // The footer leaves its loading state before the new page is appended.
                adapter.setFooterState(LoadMoreFooter.FooterState.NORMAL);
                adapter.setLoadMoreEnabled(response.hasMore);
                adapter.appendItems(response.getEmotions());
                break;
            default:
                break;
        }

        // Every success returns false, handled task or not.
        return false;
    }

    // 에러 처리를 시작한다.

    @Override
    public final boolean onTaskFailed(TaskFailEvent e) {
        // Each failure undoes its own UI. A refresh stops the spinner and shows a toast. An
        // initial load shows the error view, where a retry reloads. A load-more puts the footer in
        // its error state.
        loading = false;

        switch (e.taskName) {
            case TaskType.EMOTION_LIST_REFRESH:
                adapter.stopRefresh();
                DialogHelper.showToast(R.string.toast_for_unknown_error);
                break;
            case TaskType.EMOTION_LIST_LOAD:
                adapter.showError();
                break;
            case TaskType.EMOTION_LIST_MORE:
                adapter.setFooterState(LoadMoreFooter.FooterState.ERROR);
                break;
            default:
                // Task names not listed here return true, unlike the three handled ones, which
                // return false.
                return true;
        }

        return false;
    }

}
