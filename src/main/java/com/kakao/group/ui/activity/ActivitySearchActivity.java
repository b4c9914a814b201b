/*
 * Lets a user search one group's activities from an action-bar search view and shows the results
 * in an ActivitySearchLayout list. The search view is expanded as soon as the menu is built. A
 * submitted query starts a background request, and its success event fills or extends the list,
 * sets the header count and collapses the search view. The submitted query is kept in a field that
 * the expand and collapse listeners, the paging callbacks and the request all read. List events
 * open detail or album screens, send emotion changes, and keep comment counts, deletions and
 * emotions in step with the other screens.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.api.ActivityApi;
import com.kakao.group.io.event.TaskFailEvent;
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
import com.kakao.group.model.ActivityListModel;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.AlbumModel;
import com.kakao.group.model.EmotionModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.adapter.ActivityFeedAdapter;
import com.kakao.group.ui.layout.ActivitySearchLayout;
import com.kakao.group.ui.refresh.SearchViewHelper;
import com.kakao.group.ui.widget.EmotionLoadingToast;
import com.kakao.group.util.CollectionUtils;

/**
 * Acts as the layout's SearchListener, so the layout calls back into onLoadMore and
 * onItemSelected.
 */
public class ActivitySearchActivity extends BaseActivity2 implements ActivitySearchLayout.SearchListener {

    /**
     * Read from the intent, and 0 when the extra is absent. It is sent with each search and passed
     * into the detail and album intents.
     */
    private int groupId;
    private String groupName;
    private ActivitySearchLayout searchLayout;
    /**
     * Last non-empty submitted query. It stays null until the first submit, and the collapse
     * listener and paging callbacks test for that.
     */
    private String query;
    /**
     * Assigned only in onCreateOptionsMenu, so onTaskSuccess and onLoadMore expect the options
     * menu to exist already.
     */
    private MenuItem searchMenuItem;

    /**
     * Single-top reuses an instance already on top. The no-animation flag goes with the finish
     * override that also skips the closing transition.
     */
    public static Intent createIntent(Context context, int groupId, String groupName) {
        return new Intent(context, ActivitySearchActivity.class)
                .putExtra("group_id", groupId)
                .putExtra("group_name", groupName)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().show();

        // The activity is passed as the listener. The loading view stays hidden until the first
        // search calls showLoading.
        searchLayout = new ActivitySearchLayout(this, this);
        searchLayout.hideLoadingView();
        setContentView(searchLayout.rootView);

        groupId = getIntent().getIntExtra("group_id", 0);
        groupName = getIntent().getStringExtra("group_name");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The action bar's themed context makes the search view match the bar's styling.
        final SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        SearchViewHelper.alignSearchView(searchView);
        searchMenuItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.label_for_search);
        searchMenuItem.setIcon(R.drawable.find_search);

        MenuItemCompat.setActionView(searchMenuItem, searchView);
        // The collapse flag lets the item shrink to its icon. Expanding and collapsing then go
        // through the listener below.
        MenuItemCompat.setShowAsAction(searchMenuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        MenuItemCompat.setOnActionExpandListener(
                searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Re-expanding after a search puts the last query back. The text is set in a
                // posted runnable, after the expansion, and the view stays hidden until then.
                if (!TextUtils.isEmpty(query)) {
                    searchView.setVisibility(View.GONE);
                    searchView.post(
                            new Runnable() {
                                @Override
                                public void run() {
                                    searchView.setQuery(query, false);
                                    searchView.setVisibility(View.VISIBLE);
                                }
                            }
                    );
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Returning false keeps the item from collapsing. With no query yet, collapsing
                // means leaving the search, so the screen finishes. Once a query exists, the
                // collapse after a successful search is allowed.
                if (TextUtils.isEmpty(query)) {
                    // trigger finish() when it's empty from start
                    finish();
                } else {
                    return true;
                }
                return false;
            }
        }
        );

        searchView.setQueryHint(getString(R.string.hint_for_activity_search));
        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        if (!TextUtils.isEmpty(query)) {
                            search(query, 0);

                            ActivitySearchActivity.this.getSupportActionBar().setTitle(query);

                            ActivitySearchActivity.this.query = query;

                            return true;
                        }

                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String query) {
                        return false;
                    }
                }
        );

        // The screen opens already in search mode. If the user collapses before submitting
        // anything, the collapse listener finishes the activity.
        MenuItemCompat.expandActionView(searchMenuItem);

        return super.onCreateOptionsMenu(menu);
    }

    // Make HTTP Call

    private void search(final String keyword, final int mode) {
        // Mode 0 is a new search: it shows the loading view and uses SEARCH_ACTIVITIES. Any other
        // mode is sent as the last-seq value and uses SEARCH_ACTIVITIES_MORE. Example:
        // search("cat", 0) replaces the list on success, while search("cat", 20) sends last seq 20
        // and appends the results.
        int task;
        if (mode == 0) {
            searchLayout.showLoading();
            task = TaskType.SEARCH_ACTIVITIES;
        } else {
            task = TaskType.SEARCH_ACTIVITIES_MORE;
        }

        new AbstractTask(this, task) {
            @Override
            public Object execute() throws Throwable {
                // Three constant segments are joined into the path. The GET carries group id,
                // keyword and mode as query parameters, and the response body parsed as
                // ActivityListModel becomes the task result.
                String path = UrlBuilder.joinPath(new Object[]{EncodedConstants.ACTIVITY_SEARCH_PATH_START,
                        EncodedConstants.ACTIVITY_SEARCH_PATH_MIDDLE, EncodedConstants.ACTIVITY_SEARCH_PATH_END});
                CollectionUtils.ListBuilder<HttpRequests.RequestParam> params = new CollectionUtils.ListBuilder<>();
                params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_GROUP_ID, groupId));
                params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_QUERY, keyword));
                params.add(new HttpRequests.RequestParam(EncodedConstants.PARAM_LAST_SEQ, mode));
                return HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET,
                        UrlBuilder.buildApiUrl(path), params.items, ActivityListModel.class)).body;
            }
        }.start();
    }

    // OnTaskSuccess

    @Override
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            // No break here: a first search also animates the content in, then falls through to
            // the shared list handling.
            case TaskType.SEARCH_ACTIVITIES:
                searchLayout.setContentVisibleAnimated(true);
            case TaskType.SEARCH_ACTIVITIES_MORE:
                ActivityListModel result = (ActivityListModel) event.result;
                boolean loadMore = event.taskName == TaskType.SEARCH_ACTIVITIES_MORE;
                // The server's lastSeq is stored on the layout for later paging.
                searchLayout.selectedId = result.lastSeq;
                // The header shows the server's total count, formatted as HTML.
                searchLayout.headerView.setText(Html.fromHtml(searchLayout.rootView.getContext()
                        .getString(R.string.format_activity_search_header, result.totalCount)));
                // a new search replaces the list, a further page is appended
                if (!loadMore) {
                    searchLayout.adapter.clear();
                }
                searchLayout.adapter.highlightWords = result.highlightWords;
                // A null activities list changes nothing, but the header, highlights and load-more
                // state are still updated.
                if (result.activities != null) {
                    for (ActivityModel model : result.activities) {
                        searchLayout.adapter.insert(-1, new ActivityFeedAdapter.ActivityItem(model));
                    }
                }
                searchLayout.adapter.notifyDataSetChanged();
                // Load-more stays enabled only while the server reports more results.
                searchLayout.setLoadMoreEnabled(result.hasMore);
                searchLayout.showContentView();

                // Collapsing shows the results. It is allowed because the query is set by then, so
                // the collapse listener returns true.
                MenuItemCompat.collapseActionView(searchMenuItem);
                break;

            // Both emotion results update the row in place and show a toast. The boolean flag
            // differs between adding and removing.
            case TaskType.ADD_ACTIVITY_EMOTION:
                searchLayout.updateEmotion((ActivityEmotionModel) event.result);
                new EmotionLoadingToast(this, ((ActivityEmotionModel) event.result).emotion, false).show();
                break;

            case TaskType.REMOVE_ACTIVITY_EMOTION:
                searchLayout.removeMyEmotion(((ActivityEmotionModel) event.result).activityId);
                new EmotionLoadingToast(this, ((ActivityEmotionModel) event.result).emotion, true).show();
                break;

            default:
                return super.onTaskSuccess(event);
        }

        return true;
    }

    // OnTaskFail

    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        // Search failures show the error view, then fall through to return true like the emotion
        // failures. Unlisted tasks go to the base class.
        switch (event.taskName) {
            case TaskType.SEARCH_ACTIVITIES:
            case TaskType.SEARCH_ACTIVITIES_MORE:
                searchLayout.showError();
            case TaskType.ADD_ACTIVITY_EMOTION:
            case TaskType.REMOVE_ACTIVITY_EMOTION:
                return true;

            default:
                return super.onTaskFailed(event);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // disable finishing animation
        overridePendingTransition(0, 0);
    }

    @Override
    public void onEventMainThread(UIEvent event) {
        switch (event.uiEventName) {
            case ACTIVITY_LIST_SELECT_ACTIVITY:
                // The current highlight words travel with the detail intent.
                startActivity(
                        ((ActivityDetailParams) event.result).createIntent(this, groupId, groupName)
                                .putExtra("highlight_words", searchLayout.adapter.highlightWords)
                );
                break;

            case ACTIVITY_LIST_OPEN_ALBUM:
                AlbumModel album = (AlbumModel) event.result;
                startActivity(
                        AlbumMainActivity.createIntent(activity, groupId, album.id)
                );
                break;

            case ACTIVITY_LIST_EMOTION_SELECTED:
                StringPair stringPair = (StringPair) event.result;
                final String activityId = stringPair.first;
                final String emotionType = stringPair.second;
                // A null emotion type means the user cleared their emotion, so a removal task
                // runs. Otherwise the chosen type is added.
                if (emotionType == null) {
                    new AbstractTask(this, TaskType.REMOVE_ACTIVITY_EMOTION) {
                        @Override
                        public Object execute() throws Throwable {
                            return ActivityApi.removeEmotion(activityId);
                        }
                    }.start();

                } else {
                    new AbstractTask(this, TaskType.ADD_ACTIVITY_EMOTION) {
                        @Override
                        public Object execute() throws Throwable {
                            return ActivityApi.addEmotion(activityId, emotionType);
                        }
                    }.start();
                }
                break;

            case ACTIVITY_POST_COMMENT_IN_DETAIL:
                StringIntPair stringIntPair = (StringIntPair) event.result;
                searchLayout.updateCommentCount(stringIntPair.name, stringIntPair.count);
                break;

            case ACTIVITY_COMMENTS_NEWLY_LOADED:
                Object[] resultArr = (Object[]) event.result;
                // The result is an array of activity id and comment count. The count is unboxed,
                // so it must be an Integer.
                searchLayout.updateCommentCount((String) resultArr[0], (int) resultArr[1]);
                break;

            case ACTIVITY_DELETED:
                ActivityModel deletedActivity = (ActivityModel) event.result;
                // A new wrapper around the deleted model is passed, so removal depends on how the
                // adapter matches items.
                searchLayout.adapter.remove(new ActivityFeedAdapter.ActivityItem(deletedActivity));
                break;

            case ACTIVITY_POST_EMOTION_IN_DETAIL:
                EmotionModel emotionModel = (EmotionModel) event.result;
                ActivityEmotionModel activityEmotionModel = (ActivityEmotionModel) emotionModel.newEmotion;
                // Action types other than add, change and remove are ignored.
                switch (emotionModel.actionType) {
                    // The first and third action types update the activity's emotion. The second
                    // removes the user's own emotion by model id.
                    case EmotionModel.ActionType.TYPE_ONE:
                    case EmotionModel.ActionType.TYPE_THREE:
                        searchLayout.updateEmotion(activityEmotionModel);
                        break;

                    case EmotionModel.ActionType.TYPE_TWO:
                        searchLayout.removeMyEmotion(emotionModel.modelId);
                        break;
                }
                break;

            default:
                super.onEventMainThread(event);
                break;
        }
    }

    @Override
    public final void onLoadMore() {
        // Without a query there is nothing to page, so the search view is opened again instead.
        if (TextUtils.isEmpty(query)) {
            MenuItemCompat.expandActionView(searchMenuItem);

        } else {
            // Mode 0 makes this a new search: loading is shown and the list is replaced on
            // success.
            search(query, 0);
        }
    }

    @Override
    public final void onItemSelected(int position) {
        // The position is passed as the mode. Position 0 starts a new search, and any other
        // position makes a follow-up request with that position as the last-seq value.
        if (!TextUtils.isEmpty(query)) {
            search(query, position);
        }
    }
}
