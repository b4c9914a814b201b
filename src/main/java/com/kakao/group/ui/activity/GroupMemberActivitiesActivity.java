/*
 * Shows one group member's feed in two tabs, the posts they wrote and the posts they commented on,
 * with refresh, paging and emotion (reaction) changes. onCreate reads the group, user and name
 * from the launching Intent and loads the written tab. Every reload and every tab or paging
 * callback goes through loadActivities, which picks a task type from the tab and from whether a
 * last id is given, then sends a GET for that member's feed. onTaskSuccess uses that task type to
 * decide whether to clear or append, which tab to highlight and whether more pages exist. UI
 * events from other screens patch comment counts, emotions and deletions into the shared adapter
 * held by listLayout.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.api.ActivityApi;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.data.ActivityDetailParams;
import com.kakao.group.io.event.data.StringIntPair;
import com.kakao.group.io.event.data.StringPair;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.ActivityEmotionModel;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.model.EmotionModel;
import com.kakao.group.model.GroupActivityModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.adapter.ActivityFeedAdapter;
import com.kakao.group.ui.layout.MemberActivitiesLayout;
import com.kakao.group.ui.widget.EmotionLoadingToast;
import com.kakao.group.util.CollectionUtils;

public class GroupMemberActivitiesActivity extends BaseActivity2 implements MemberActivitiesLayout.MemberActivitiesListener {
    private MemberActivitiesLayout listLayout;

    private int groupId;

    private int userId;

    private String memberName;

    /**
     * The extra keys must match the ones read in onCreate. SINGLE_TOP reuses an instance already
     * on top of the stack, and NO_ANIMATION pairs with the zero transition in finish.
     */
    public static Intent createIntent(Context context, int groupId, int userId, String userDisplayName) {
        return new Intent(context, GroupMemberActivitiesActivity.class)
                .putExtra("group_id", groupId)
                .putExtra("member_name", userDisplayName)
                .putExtra("user_id", userId)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity is the layout's listener, so refresh, load-more and tab taps come back as
        // onRefresh, onLoadMore and onTabSelected.
        listLayout = new MemberActivitiesLayout(this, this);
        setContentView(listLayout.rootView);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // Missing extras fall back to -1 for the group and 0 for the user. The request is still
        // sent with those values.
        groupId = intent.getIntExtra("group_id", -1);
        userId = intent.getIntExtra("user_id", 0);
        memberName = intent.getStringExtra("member_name");

        setTitle(memberName);

        // The first load is always a full load of the written tab, with no last id.
        loadActivities(MemberActivitiesLayout.ActivityTab.written, null);
    }

    /**
     * Maps the written tab to FeedType.ACTIVITY and any other tab value to COMMENT. For example,
     * the commented tab with lastActivityId "a9" gives GET_MORE_COMMENTS, while the written tab
     * with null gives GET_ACTIVITIES. onTaskSuccess relies on this task type to tell which tab the
     * result belongs to and whether it is a page.
     */
    private void loadActivities(int requestTabPage, final String lastActivityId) {
        final GroupApi.FeedType requestFeedType = requestTabPage == MemberActivitiesLayout.ActivityTab.written ? GroupApi.FeedType.ACTIVITY : GroupApi.FeedType.COMMENT;

        int apiType;
        if (lastActivityId == null) {
            apiType = requestFeedType == GroupApi.FeedType.ACTIVITY ? TaskType.GET_ACTIVITIES : TaskType.GET_COMMENTS;
            // The loading view is shown only for full loads. Paged loads leave the list visible
            // and end with setFooterIdle in onTaskSuccess.
            listLayout.showLoading();
        } else {
            apiType = requestFeedType == GroupApi.FeedType.ACTIVITY ? TaskType.GET_MORE_ACTIVITIES : TaskType.GET_MORE_COMMENTS;
        }

        new AbstractTask(this, apiType) {

            @Override
            public final Object execute() throws Throwable {
                // The path is the group path, then groupId, then the member-activities segment,
                // joined by UrlBuilder.
                String path = UrlBuilder.joinPath(EncodedConstants.GROUP_PATH, Integer.valueOf(groupId),
                        EncodedConstants.MEMBER_ACTIVITIES_PATH);
                CollectionUtils.ListBuilder params = new CollectionUtils.ListBuilder<>();
                params.add(new HttpRequests.Param(EncodedConstants.PARAM_USER_ID, userId));
                params.add(new HttpRequests.Param(EncodedConstants.PARAM_FEED_TYPE, requestFeedType.value));
                // only paged requests carry the id of the last loaded activity
                if (lastActivityId != null) {
                    params.add(new HttpRequests.Param(EncodedConstants.PARAM_LAST_ID, lastActivityId));
                }
                // The response body is read as a GroupActivityModel and arrives as event.result in
                // onTaskSuccess under the task type chosen above.
                return (GroupActivityModel) HttpRequests.execute(HttpRequest2.create(HttpRequest2.HttpMethod.GET,
                        UrlBuilder.buildApiUrl(path), params.items, GroupActivityModel.class)).body;
            }
        }.start();
    }

    /**
     * Returns true for the task types handled here and passes every other type to the base class.
     */
    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.ADD_EMOTION:
                ActivityEmotionModel addedEmotion = (ActivityEmotionModel) event.result;

                listLayout.updateEmotion(addedEmotion);
                // The false flag is passed for an added emotion, and the REMOVE_EMOTION case
                // passes true.
                new EmotionLoadingToast(this, ((ActivityEmotionModel) event.result).emotion, false).show();

                break;
            case TaskType.REMOVE_EMOTION:
                // Removal is keyed by the activity id carried in the result, not by the emotion.
                listLayout.removeEmotion(((ActivityEmotionModel) event.result).activityId);
                new EmotionLoadingToast(this, ((ActivityEmotionModel) event.result).emotion, true).show();

                break;
            case TaskType.GET_ACTIVITIES:
            case TaskType.GET_COMMENTS:
                // A full load re-enables paging, then falls through to the shared list handling
                // below.
                listLayout.setLoadMoreEnabled(true);
                // falls through
            case TaskType.GET_MORE_ACTIVITIES:
            case TaskType.GET_MORE_COMMENTS:
                // The tab is derived from the task type, not from what is on screen. For example,
                // GET_MORE_COMMENTS maps to the commented tab.
                int pageIndex = (event.taskName == TaskType.GET_ACTIVITIES || event.taskName == TaskType.GET_MORE_ACTIVITIES)
                        ? MemberActivitiesLayout.ActivityTab.written
                        : MemberActivitiesLayout.ActivityTab.commented;

                boolean isLoadMore = (event.taskName == TaskType.GET_MORE_ACTIVITIES || event.taskName == TaskType.GET_MORE_COMMENTS);

                GroupActivityModel response = (GroupActivityModel) event.result;
                // A full load replaces the list, while a paged load appends to the items already
                // shown.
                if (!isLoadMore) {
                    listLayout.adapter.clear();
                }
                // A response with no activities list still updates the tabs, paging and footer
                // below.
                if (response.activities != null) {
                    for (ActivityModel model : response.activities) {
                        listLayout.adapter.updateItem(new ActivityFeedAdapter.ActivityItem(model), true);
                    }
                }
                // Tab highlighting and listLayout.pageIndex change only when a response arrives.
                // onRefresh and onLoadMore then reuse the tab the data came from.
                if (pageIndex == MemberActivitiesLayout.ActivityTab.written) {
                    listLayout.writtenTab.setSelected(true);
                    listLayout.commentedTab.setSelected(false);
                    listLayout.pageIndex = pageIndex;
                } else {
                    listLayout.writtenTab.setSelected(false);
                    listLayout.commentedTab.setSelected(true);
                    listLayout.pageIndex = pageIndex;
                }
                listLayout.adapter.notifyDataSetChanged();
                // response.hasMore decides whether the list may request another page, and
                // overrides the value set for full loads above.
                listLayout.setLoadMoreEnabled(response.hasMore);

                listLayout.setFooterIdle();

                break;
            default:
                return super.onTaskSuccess(event);
        }

        return true;
    }

    @Override
    public void finish() {
        super.finish();

        // Suppresses the exit transition, matching the no-animation launch flag.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onEventMainThread(UIEvent event) {
        switch (event.uiEventName) {
            case ACTIVITY_POST_EMOTION_IN_DETAIL:
                EmotionModel emotionModel = (EmotionModel) event.result;
                ActivityEmotionModel activityEmotion = (ActivityEmotionModel) emotionModel.newEmotion;

                // TYPE_ONE and TYPE_THREE apply the new emotion, TYPE_TWO removes the emotion by
                // modelId, and any other action type changes nothing.
                switch (emotionModel.actionType) {
                    case EmotionModel.ActionType.TYPE_ONE:
                    case EmotionModel.ActionType.TYPE_THREE:
                        listLayout.updateEmotion(activityEmotion);

                        break;
                    case EmotionModel.ActionType.TYPE_TWO:
                        listLayout.removeEmotion(emotionModel.modelId);

                        break;
                }

                break;
            case ACTIVITY_POST_COMMENT_IN_DETAIL:
                StringIntPair commentLoadResult = (StringIntPair) event.result;
                listLayout.updateCommentCount(commentLoadResult.name, commentLoadResult.count);

                break;
            case ACTIVITY_COMMENTS_NEWLY_LOADED:
                // The payload is an array whose index 0 is the activity id as a String and whose
                // index 1 is the comment count as an Integer.
                Object[] commentCountResult = (Object[]) event.result;
                listLayout.updateCommentCount((String) commentCountResult[0], (Integer) commentCountResult[1]);

                break;
            case ACTIVITY_DELETED:
                ActivityModel deletedActivity = (ActivityModel) event.result;
                // The entry to remove is found by comparing it with an item built from the deleted
                // model.
                listLayout.adapter.remove(new ActivityFeedAdapter.ActivityItem(deletedActivity));
                break;
            case ACTIVITY_LIST_SELECT_ACTIVITY:
                startActivity(((ActivityDetailParams) event.result).createIntent(this, groupId, null));
                break;
            case ACTIVITY_LIST_OPEN_ALBUM:
                AlbumModel albumModel = (AlbumModel) event.result;
                startActivity(AlbumMainActivity.createIntent(activity, groupId, albumModel.id));
                break;
            case ACTIVITY_LIST_EMOTION_SELECTED:
                StringPair emotionData = (StringPair) event.result;
                final String activityId = emotionData.first;
                final String emotionCode = emotionData.second;

                // A null emotion code means the user cleared their emotion. Either branch's result
                // returns through the ADD_EMOTION or REMOVE_EMOTION case in onTaskSuccess.
                if (emotionCode == null) {
                    new AbstractTask(this, TaskType.REMOVE_EMOTION) {

                        @Override
                        public final Object execute() throws Throwable {
                            return ActivityApi.removeEmotion(activityId);
                        }
                    }.start();
                } else {
                    new AbstractTask(this, TaskType.ADD_EMOTION) {

                        @Override
                        public final Object execute() throws Throwable {
                            return ActivityApi.addEmotion(activityId, emotionCode);
                        }
                    }.start();
                }

                break;
            default:
                super.onEventMainThread(event);
        }
    }

    @Override
    public final void onRefresh() {
        // Refresh reloads the current tab from its start.
        loadActivities(listLayout.pageIndex, null);
    }

    @Override
    public final void onLoadMore() {
        // Paging continues from the last loaded activity of the current tab.
        loadActivities(listLayout.pageIndex, listLayout.getLastActivityId());
    }

    @Override
    public final void onTabSelected(int pageIndex) {
        // Starts a full load of the chosen tab. Its highlight changes when the response is
        // handled.
        loadActivities(pageIndex, null);
    }
}
