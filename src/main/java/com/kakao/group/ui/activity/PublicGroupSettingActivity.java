/*
 * Changes a group's public-read and join-approval settings. Five PublicGroupSettingLayout
 * callbacks map to two updates: read access (all users or group members) and join type (AUTO,
 * MEMBER or OPERATOR). Each update PUTs a single parameter to the group's URL, stores the returned
 * GroupModel in GroupCache and returns it under the shared UPDATE_GROUP_SETTING task type. The
 * screen then rebinds the view and sets RESULT_OK.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.PublicGroupSettingLayout;
import com.kakao.group.util.CollectionUtils;

import org.parceler.Parcels;

/**
 * 검색 정책 설정 Activity
 */
public class PublicGroupSettingActivity extends BaseActivity2
        implements PublicGroupSettingLayout.PublicGroupSettingListener {
    /**
     * Current group: first taken from the intent, then replaced by each server response, so later
     * requests use its id and the view shows the saved state.
     */
    private GroupModel group;
    private PublicGroupSettingLayout settingView;

    public static Intent createIntent(Context context, GroupModel group) {
        final Intent intent = new Intent(context, PublicGroupSettingActivity.class);
        intent.putExtra("group", Parcels.wrap(group));
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        group = Parcels.unwrap(getIntent().getParcelableExtra("group"));
        // The activity is passed as the layout's listener, and that listener drives the on*
        // callbacks below.
        settingView = new PublicGroupSettingLayout(this, group, this);
        setContentView(settingView.rootView);
    }

    /**
     * readAll is true for the all-users option and false for members only, and is sent as the
     * publicRead parameter.
     */
    private void updatePublicSetting(final boolean readAll) {
        new AbstractTask(this, TaskType.UPDATE_GROUP_SETTING) {
            @Override
            public final Object execute() throws Throwable {
                int groupId = PublicGroupSettingActivity.this.group.id;
                boolean publicReadAll = readAll;
                // The path is GROUPS/<id>, taken from the group field when the task runs; the full
                // API URL is then built around it.
                String url = UrlBuilder.joinPath(EncodedConstants.GROUPS, Integer.valueOf(groupId));
                CollectionUtils.ListBuilder<HttpRequests.RequestParam> params = new CollectionUtils.ListBuilder<>();
                params.add(new HttpRequests.RequestParam(EncodedConstants.publicRead, publicReadAll));

                GroupModel result = HttpRequests.execute(
                        HttpRequest2.create(HttpRequest2.HttpMethod.PUT, UrlBuilder.buildApiUrl(url), params.items,
                                GroupModel.class)).body;
                // The server's copy of the group is put in GroupCache before it is returned.
                GroupCache.getInstance().putGroup(result, true);
                return result;
            }

            @Override
            protected final void onPreExecute() throws Exception {
                PublicGroupSettingActivity.this.showProgress();
            }
        }.start();
    }

    private void updateAcceptType(final GroupApi.JoinType joinType) {
        // Uses the same task type as updatePublicSetting, so the result handlers cannot tell which
        // setting changed and treat both alike.
        new AbstractTask(this, TaskType.UPDATE_GROUP_SETTING) {
            @Override
            public final Object execute() throws Throwable {
                int groupId = PublicGroupSettingActivity.this.group.id;
                GroupApi.JoinType joinTypeForRequest = joinType;
                String url = UrlBuilder.joinPath(EncodedConstants.GROUPS, Integer.valueOf(groupId));
                CollectionUtils.ListBuilder<HttpRequests.RequestParam> params = new CollectionUtils.ListBuilder<>();
                // The join type is sent by its label field.
                params.add(new HttpRequests.RequestParam(EncodedConstants.joinTypeKey, joinTypeForRequest.label));

                GroupModel result = HttpRequests.execute(
                        HttpRequest2.create(HttpRequest2.HttpMethod.PUT, UrlBuilder.buildApiUrl(url), params.items,
                                GroupModel.class)).body;
                GroupCache.getInstance().putGroup(result, true);
                return result;
            }

            @Override
            protected final void onPreExecute() throws Exception {
                PublicGroupSettingActivity.this.showProgress();
            }
        }.start();
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        boolean sendRetryEvent = false;
        switch (event.taskName) {
            // Keeps the server's returned group, rebinds the view to it and sets RESULT_OK so the
            // caller learns a setting changed.
            case TaskType.UPDATE_GROUP_SETTING:
                group = (GroupModel) event.result;
                settingView.bindGroup(group);
                refreshScreen();
                setResult(RESULT_OK);
                break;
        }
        return sendRetryEvent;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        // Failures restore the screen and return true; the group field and view keep their
        // previous state.
        boolean sendRetryEvent = true;
        switch (event.taskName) {
            case TaskType.UPDATE_GROUP_SETTING:
                refreshScreen();
                break;
        }
        return sendRetryEvent;
    }

    @Override
    public final void onReadAllUsers() {
        updatePublicSetting(true);
    }

    @Override
    public final void onReadGroupMembers() {
        updatePublicSetting(false);
    }

    @Override
    public final void onAutoAccept() {
        updateAcceptType(GroupApi.JoinType.AUTO);
    }

    @Override
    public final void onAcceptAllMembers() {
        updateAcceptType(GroupApi.JoinType.MEMBER);
    }

    @Override
    public final void onAcceptOperators() {
        updateAcceptType(GroupApi.JoinType.OPERATOR);
    }
}
