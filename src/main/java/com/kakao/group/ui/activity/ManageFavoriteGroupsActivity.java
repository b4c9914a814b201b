/*
 * Shows every group with favorites first, lets the user star, unstar and reorder them, and returns
 * the final favorite ids to the caller. loadGroups fetches all groups in a LOAD_GROUPS task, and
 * onTaskSuccess lays them out. Toggles arrive as a FavoriteToggleEvent and pass through a
 * TOGGLE_FAVORITE task that moves one group across the boundary; the edit menu opens
 * ManageFavoriteGroupOrdersActivity, and onActivityResult applies the returned order.
 * layout.groups and layout.favoriteGroupIds are kept in step: the first favoriteGroupIds.size()
 * entries of groups are the favorites, in that order. An order restored from saved state, or one
 * that arrives before loading finishes, waits in pendingGroupIds until LOAD_GROUPS applies it.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.io.api.GroupListType;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.cache.GroupDao;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.FavoriteGroupListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ManageFavoriteGroupsActivity extends BaseActivity2 implements FavoriteGroupListView.FavoriteGroupListener {
    private FavoriteGroupListView groupListLayout;
    /**
     * Favorite order not yet applied to the layout; non-null only between a restore or an early
     * reorder result and the next LOAD_GROUPS success.
     */
    private List<Integer> pendingGroupIds;
    /**
     * True once a LOAD_GROUPS success has filled the layout; until then reorder results are
     * stashed instead of applied.
     */
    private boolean ordersLoaded;
    /**
     * Set by any toggle or returned reorder; decides whether finish reports a result.
     */
    private boolean changed;
    private MenuItem editMenuItem;

    public static Intent createIntent(Context context) {
        return new Intent(context, ManageFavoriteGroupsActivity.class);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AnalyticsManager.trackScreen(ResourceKeys.SCREEN_MANAGE_FAVORITE_GROUPS);

        groupListLayout = new FavoriteGroupListView(this, this);
        setContentView(groupListLayout.rootView);
        if (savedInstanceState != null) {
            pendingGroupIds = savedInstanceState.getIntegerArrayList("group_ids");
            changed = savedInstanceState.getBoolean("changed");
        }
        loadGroups();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A pending order wins because it has not reached the layout yet; with neither a pending
        // order nor loaded data no key is written, and a restore then falls back to the server's
        // order.
        if (pendingGroupIds != null) {
            outState.putIntegerArrayList("group_ids", new ArrayList<Integer>(pendingGroupIds));
        } else if (ordersLoaded) {
            outState.putIntegerArrayList("group_ids", new ArrayList<Integer>(groupListLayout.favoriteGroupIds));
        }
        outState.putBoolean("changed", changed);
    }

    @Override public void finish() {
        if (changed) {
            setResult(RESULT_OK, new Intent().putIntegerArrayListExtra("group_ids", new ArrayList<Integer>(groupListLayout.favoriteGroupIds)));
        }
        super.finish();
    }

    private void loadGroups() {
        groupListLayout.showLoading();
        new AbstractTask(this, TaskType.LOAD_GROUPS) {
            @Override public Object execute() throws Throwable {
                List<GroupModel> groups = HttpRequests.execute(
                        HttpRequest2.createWithTypeRef(
                                HttpRequest2.HttpMethod.GET,
                                UrlBuilder.buildApiUrl(EncodedConstants.GROUPS),
                                null,
                                new GroupListType()
                        )
                ).body;
                // The fetched list is written to both the memory cache and GroupDao before it is
                // returned for onTaskSuccess.
                GroupCache.getInstance().putGroups(groups);
                GroupDao.replaceGroups(groups);
                return groups;
            }
        }.start();
    }


    @Override public boolean onCreateOptionsMenu(Menu menu) {
        editMenuItem = menu.add(0, 100, 0, R.string.menu_text_edit);
        MenuItemCompat.setShowAsAction(editMenuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS | MenuItemCompat.SHOW_AS_ACTION_WITH_TEXT);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu) {
        // Reordering needs at least two favorites, so the edit item is disabled with zero or one.
        boolean hasMultipleFavoriteGroups = groupListLayout.favoriteGroupIds.size() > 1;
        editMenuItem.setEnabled(hasMultipleFavoriteGroups);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 100) {
            // 10101 is the request code onActivityResult checks for; results with any other code
            // go to the base class.
            startActivityForResult(ManageFavoriteGroupOrdersActivity.createIntent(this, groupListLayout.favoriteGroupIds), 10101);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10101) {
            if (resultCode == RESULT_OK) {
                List<Integer> orderedGroupIds = data.getIntegerArrayListExtra("group_ids");
                if (orderedGroupIds != null) {
                    if (ordersLoaded) {
                        FavoriteGroupListView layout = groupListLayout;
                        // The returned order is applied only if it has as many ids as the current
                        // favorites; otherwise the layout is left unchanged, though changed is
                        // still set below.
                        if (layout.favoriteGroupIds.size() == orderedGroupIds.size()) {
                            layout.favoriteGroupIds.clear();
                            layout.favoriteGroupIds.addAll(orderedGroupIds);
                            int size = orderedGroupIds.size();
                            Map<Integer, GroupModel> groupsById = new HashMap<Integer, GroupModel>();
                            // Relies on the first size entries of groups being the favorites: they
                            // are indexed by id, the rest are kept aside, then groups is rebuilt
                            // in the new order with the others appended.
                            for (GroupModel group : layout.groups.subList(0, size)) {
                                groupsById.put(group.id, group);
                            }
                            List<GroupModel> otherGroups = new ArrayList<GroupModel>(layout.groups.subList(size, layout.groups.size()));
                            layout.groups.clear();
                            for (Integer groupId : orderedGroupIds) {
                                layout.groups.add(groupsById.get(groupId));
                            }
                            layout.groups.addAll(otherGroups);
                            layout.adapter.notifyDataSetChanged();
                        }
                    } else {
                        // Loading has not finished, so the order is stashed for LOAD_GROUPS to
                        // apply.
                        pendingGroupIds = orderedGroupIds;
                    }
                    changed = true;
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    public void onEventMainThread(final FavoriteGroupListView.FavoriteToggleEvent event) {
        new AbstractTask(this, TaskType.TOGGLE_FAVORITE) {
            @Override public Object execute() throws Throwable {
                // The event is returned unchanged; the list update happens in onTaskSuccess under
                // TOGGLE_FAVORITE, bracketed by showProgress and refreshScreen.
                return event;
            }

            @Override protected void onPreExecute() throws Exception {
                showProgress();
            }

            @Override protected void onFinally() throws RuntimeException {
                refreshScreen();
            }
        }.start();
    }

    @Override public final boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.LOAD_GROUPS: {
                List<GroupModel> groups = (List<GroupModel>) event.result;
                FavoriteGroupListView layout = groupListLayout;
                List<Integer> savedGroupIds = pendingGroupIds;
                layout.setContentVisibleAnimated(true);
                layout.groups.clear();
                layout.favoriteGroupIds.clear();
                // With no pending order, favorites are the groups flagged ordered, kept in server
                // order and followed by all other groups.
                if (savedGroupIds == null) {
                    List<GroupModel> otherGroups = new ArrayList<GroupModel>();
                    for (GroupModel group : groups) {
                        if (group.ordered) {
                            layout.favoriteGroupIds.add(Integer.valueOf(group.id));
                            layout.groups.add(group);
                            continue;
                        }
                        otherGroups.add(group);
                    }
                    layout.groups.addAll(otherGroups);
                } else {
                    // Each saved id is claimed once, by the first group carrying it; saved ids the
                    // server no longer returns are dropped, and the saved order decides the
                    // favorite order. Example: saved [7,3,9] with server groups 3,5,7 gives
                    // favorites [7,3] and others [5].
                    Set<Integer> remainingIds = new HashSet<Integer>(savedGroupIds);
                    Map<Integer, GroupModel> groupsById = new HashMap<Integer, GroupModel>();
                    List<GroupModel> otherGroups = new ArrayList<GroupModel>();
                    for (GroupModel group : groups) {
                        if (remainingIds.remove(group.id)) {
                            groupsById.put(group.id, group);
                            continue;
                        }
                        otherGroups.add(group);
                    }
                    for (Integer groupId : savedGroupIds) {
                        int id = groupId;
                        GroupModel group = groupsById.get(id);
                        if (group != null) {
                            layout.favoriteGroupIds.add(Integer.valueOf(id));
                            layout.groups.add(group);
                        }
                    }
                    layout.groups.addAll(otherGroups);
                }
                layout.adapter.notifyDataSetChanged();
                // Clearing the pending order and marking the data loaded lets later reorder
                // results edit the layout directly; the menu is rebuilt so the edit item reflects
                // the new favorite count.
                pendingGroupIds = null;
                ordersLoaded = true;
                supportInvalidateOptionsMenu();
                break;
            }
            case TaskType.TOGGLE_FAVORITE: {
                FavoriteGroupListView.FavoriteToggleEvent result = (FavoriteGroupListView.FavoriteToggleEvent) event.result;
                // adapter positions include the section headers around the favorite groups
                if (result.favorite) {
                    FavoriteGroupListView layout = groupListLayout;
                    int groupId = result.groupId;
                    int position = layout.indexOfGroup(groupId);
                    // Inserting a copy at index favoriteGroupIds.size(), the slot right after the
                    // last favorite, shifts the original to position + 1, which is removed next.
                    // Example: with two favorites, the group at index 4 ends at index 2.
                    layout.groups.add(layout.favoriteGroupIds.size(), layout.groups.get(position));
                    layout.favoriteGroupIds.add(Integer.valueOf(groupId));
                    layout.groups.remove(position + 1);
                    int favoriteCount = layout.favoriteGroupIds.size();
                    // Adapter positions are list indexes plus one within the favorites and plus
                    // two after them, so in the example the row moves from 6 to 3. The three rows
                    // around the section boundary and row 0 are then rebound.
                    layout.adapter.notifyItemMoved(position + 2, favoriteCount);
                    layout.adapter.notifyItemRangeChanged(favoriteCount - 1, 3);
                    layout.adapter.notifyItemChanged(0);
                } else {
                    FavoriteGroupListView layout = groupListLayout;
                    int groupId = result.groupId;
                    int position = layout.indexOfGroup(groupId);
                    layout.groups.add(layout.favoriteGroupIds.size(), layout.groups.get(position));
                    // Integer.valueOf makes remove match by value instead of treating the id as an
                    // index.
                    layout.favoriteGroupIds.remove(Integer.valueOf(groupId));
                    // The copy was inserted after the favorites, so removing the original at the
                    // lower index shifts the copy to the first non-favorite slot. Example: with
                    // favorites [A,B,C], unstarring A gives [B,C,A,...] with A at index 2.
                    layout.groups.remove(position);
                    int targetPosition = layout.favoriteGroupIds.size() + 2;
                    // In that example the row moves from adapter position 1 to
                    // favoriteGroupIds.size() + 2, which is 4.
                    layout.adapter.notifyItemMoved(position + 1, targetPosition);
                    layout.adapter.notifyItemRangeChanged(targetPosition - 2, 3);
                    layout.adapter.notifyItemChanged(0);
                }
                supportInvalidateOptionsMenu();
                changed = true;
                break;
            }
            default:
                return super.onTaskSuccess(event);
        }
        // true marks both handled task names; others go to the base class.
        return true;
    }

    @Override public final boolean onTaskFailed(TaskFailEvent event) {
        switch (event.taskName) {
            case TaskType.LOAD_GROUPS:
                // LOAD_GROUPS shows the error view, whose retry reloads, and then falls through, so
                // both tasks also get the base handling.
                groupListLayout.showError();
            case TaskType.TOGGLE_FAVORITE:

                return true;
            default:
                return super.onTaskFailed(event);
        }
    }

    @Override public final void onRefreshRequested() {
        loadGroups();
    }
}
