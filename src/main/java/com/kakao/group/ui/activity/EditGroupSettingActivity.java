/*
 * Edits a group's name, cover image and cover decorator, then returns the updated group to the
 * caller. GroupEditLayout holds the form and reports user actions back through GroupEditListener.
 * CoverListController loads the cover options, which arrive here as a GET_GROUP_RESOURCE_ICONS
 * task result. On submit, an UPDATE_GROUP task sends only the changed fields in a PUT, uploading a
 * locally chosen image first. The reply is stored in GroupCache, and the activity finishes with it
 * as its result.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.api.MediaApi;
import com.kakao.group.io.cache.GroupResourceCache;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.dto.GroupResourceIconsResponse;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.ProgressListener;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.GroupCoverModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.media.MediaTarget;
import com.kakao.group.ui.activity.media.ProfileCropActivity;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.GroupEditLayout;
import com.kakao.group.util.CollectionUtils;

import org.parceler.Parcels;

@Tagged("EditGroup")
public class EditGroupSettingActivity extends BaseActivity2 implements GroupEditLayout.GroupEditListener {

    private GroupEditLayout groupLayout;
    private GroupModel group;
    private MenuItem updateMenuItem;
    private CoverListController presenter;
    /**
     * True when onCreate got saved state, so loading the cover options does not overwrite the
     * restored decorator choice.
     */
    private boolean stateRestored;

    public static Intent createIntent(Context context, GroupModel group) {
        return new Intent(context, EditGroupSettingActivity.class).
                putExtra("group", Parcels.wrap(group));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupLayout = new GroupEditLayout(this, this);
        setContentView(groupLayout.rootView);

        // The group is unwrapped with Parceler, matching createIntent; it is the baseline the
        // update compares against.
        group = Parcels.unwrap(getIntent().getParcelableExtra("group"));

        stateRestored = savedInstanceState != null;
        if (savedInstanceState != null) {
            groupLayout.restoreState(savedInstanceState);
        } else {
            groupLayout.nameEdit.setText(group.name);
            groupLayout.setCover(GroupCoverModel.fromImageUrl(group.iconUrl));
            // A decorator can only be looked up once the resource cache is filled; otherwise it is
            // applied when the icons task succeeds.
            if (!GroupResourceCache.getInstance().isEmpty()) {
                groupLayout.onDecoratorSelected(GroupResourceCache.getInstance().getDecorator(group.iconDecoratorUrl));
            }
        }

        // The controller is created after the layout is set up and loads the cover options at
        // once; onRetry loads them again.
        presenter = new CoverListController(this, this, groupLayout);
        presenter.load();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the controller's references to the layout, listener and activity, so it holds
        // none of them after destroy.
        presenter.layout = null;
        presenter.listener = null;
        presenter.activity = null;
        presenter = null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        updateMenuItem = presenter.createMenuItem(menu, R.string.label_menu_update);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consuming = true;

        // The update item acts only while enabled; any other item goes to the base class.
        if (item.getItemId() == updateMenuItem.getItemId() && item.isEnabled()) {
            onNameSubmitted();
        } else {
            consuming = super.onOptionsItemSelected(item);
        }

        return consuming;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        groupLayout.saveState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        lifecycleHelper.handleActivityResult();
        // Request code 201 is the one onDecoratorCleared uses, and the cropped file path becomes a
        // local cover.
        if (requestCode == 201 && resultCode == RESULT_OK) {
            groupLayout.setCover(GroupCoverModel.fromLocalPath(data.getStringExtra("file_path")));
        }
    }

    @Override
    public final void onRetry() {
        presenter.load();
    }

    @Override
    public final void onDecoratorCleared() {
        Intent intent = ProfileCropActivity.createIntent(activity, MediaTarget.GROUP_COVER);
        startActivityForResult(intent, 201);
    }

    @Override
    public final void onCoverSelected(GroupCoverModel cover) {
        groupLayout.setCover(cover);
    }

    @Override
    public final void onBackgroundTouched() {
        hideSoftInput(groupLayout.rootView);
    }

    @Override
    public final void onNameSubmitted() {
        // The name check comes first, so an empty name shows a toast even when the update item is
        // disabled or not yet created.
        if (groupLayout.isNameEmpty()) {
            DialogHelper.showToast(R.string.toast_for_edit_group_name_empty);
            return;
        }

        if (updateMenuItem == null || !updateMenuItem.isEnabled()) {
            // no-op
        } else {
            AbstractTask task = new AbstractTask(this, TaskType.UPDATE_GROUP) {
                @Override
                public final Object execute() throws Throwable {
                    // Runs inside the task: compares the original group with the one built from
                    // the form and collects a part for each field that differs.
                    GroupModel oldGroup = group;
                    GroupModel newGroup = groupLayout.buildGroupModel();
                    GroupCoverModel newCover = groupLayout.selectedCover;

                    CollectionUtils.ListBuilder<HttpRequests.RequestParam> builder = new CollectionUtils.ListBuilder<>();

                    // name
                    if (!oldGroup.name.equals(newGroup.name)) {
                        builder.add(new HttpRequests.RequestParam(EncodedConstants.GROUP_NAME, newGroup.name));
                    }

                    // cover
                    if (newCover.id.equals("web")) {
                        if (!newCover.iconUrl.equals(oldGroup.iconUrl)) {
                            builder.add(new HttpRequests.RequestParam(EncodedConstants.GROUP_ICON, newCover.iconUrl));
                        }
                    } else if (newCover.id.equals("custom_group_image")) {
                        if (!newCover.iconUrl.equals(oldGroup.iconUrl)) {
                            builder.add(new HttpRequests.RequestParam(EncodedConstants.GROUP_ICON,
                                    MediaApi.uploadImage(newCover.iconUrl, newCover.iconUrl, "image/*", (ProgressListener) null)));
                        }
                    } else {
                        // Any other cover id is sent as it is on every submit, even when
                        // unchanged.
                        builder.add(new HttpRequests.RequestParam(EncodedConstants.GROUP_ICON, newCover.id));
                    }

                    // cover decorator
                    if (oldGroup.iconDecorator != newGroup.iconDecorator) {
                        builder.add(new HttpRequests.RequestParam(EncodedConstants.GROUP_ICON_DECORATOR, newGroup.iconDecorator));
                    }

                    // Example: if only the name changed and a web cover matches the old URL, the
                    // PUT to the group's path carries a single GROUP_NAME part.
                    String groupById = UrlBuilder.joinPath(EncodedConstants.GROUPS_PATH, Integer.valueOf(oldGroup.id));
                    GroupModel newModel = HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.PUT,
                            UrlBuilder.buildApiUrl(groupById), builder.items, GroupModel.class)).body;

                    GroupCache.getInstance().putGroup(newModel, true);
                    return newModel;
                }

                @Override
                protected final void onPreExecute() throws Exception {
                    showProgress();
                }
            };
            task.start();
        }
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        refreshScreen();

        switch (event.taskName) {
            case TaskType.GET_GROUP_RESOURCE_ICONS: {
                GroupResourceIconsResponse response = (GroupResourceIconsResponse) event.result;
                groupLayout.setCoverOptions(response.toResourceIconList(), response.decorators);
                // The decorator is applied after the options are set, covering the case where the
                // cache was empty in onCreate. A restored selection is kept.
                if (!stateRestored) {
                    groupLayout.onDecoratorSelected(GroupResourceCache.getInstance().getDecorator(group.iconDecoratorUrl));
                }
                break;
            }
            case TaskType.UPDATE_GROUP: {
                GroupModel newGroup = (GroupModel) event.result;
                // The group key matches createIntent, so the caller can unwrap the result with
                // Parceler the same way.
                setResult(RESULT_OK, new Intent().putExtra("group", Parcels.wrap(newGroup)));
                GroupCache.getInstance().putGroup(newGroup, true);
                finish();
                break;
            }
        }
        return false;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        boolean handled = true;

        switch (event.taskName) {
            case TaskType.GET_GROUP_RESOURCE_ICONS:
                groupLayout.showError();
                handled = false;
                break;
            case TaskType.UPDATE_GROUP:
                refreshScreen();
                break;
        }

        return handled;
    }
}
