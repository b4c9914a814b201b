/*
 * Edits an existing article's text and sticon and saves them with a PUT to the article's activity
 * path. Group id, activity id, original decorators and sticon come from the intent or saved state
 * and seed an ArticleEditLayout, whose mention support follows the cached group. The complete
 * action converts the edited text to decorators and runs an EDIT_ARTICLE task that stores the
 * returned group in GroupCache. Success posts an UPDATE_ACTIVITY UI event with the response and
 * closes the screen. Back and key events ask for confirmation when text is present, and a context
 * menu on the sticker preview removes the sticon.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.io.dto.GroupActivityDetailResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.DecoratorModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.ArticleEditLayout;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.util.MentionTextUtils;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

import static com.kakao.group.config.EncodedConstants.API_ACTIVITIES;
import static com.kakao.group.config.EncodedConstants.KEY_DECORATORS;
import static com.kakao.group.config.EncodedConstants.KEY_STICON;
import static com.kakao.group.io.eventtype.TaskType.EDIT_ARTICLE;

/**
 * 글수정 액티비티
 */
@Tagged("EditActivity")
public class EditArticleActivity extends BaseActivity2 implements ArticleEditLayout.ArticleEditListener {
    /**
     * Assigned in onCreateOptionsMenu; onOptionsItemSelected compares the tapped item against its
     * id.
     */
    private MenuItem completeItem = null;
    ArticleEditLayout layout;
    String activityId;
    private int groupId;
    private String sticonId;
    /**
     * The decorators as opened. The edited text is converted separately at submit time, and these
     * original values are what onSaveInstanceState stores.
     */
    private ArrayList<DecoratorModel> decorators;

    public static Intent createIntent(final Context context, final int groupId, final String activityId, final List<DecoratorModel> decorators, final String stickerUrl) {
        final Intent intent = new Intent(context, EditArticleActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("group_id", groupId);
        intent.putExtra("activity_id", activityId);
        intent.putExtra("content", Parcels.wrap(decorators));
        intent.putExtra("sticon", stickerUrl);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getInt("group_id");
            activityId = savedInstanceState.getString("activity_id");
            decorators = Parcels.unwrap(savedInstanceState.getParcelable("content"));
            sticonId = savedInstanceState.getString("sticon");
        } else {
            // A missing group id defaults to 0 before the group is looked up in GroupCache.
            groupId = getIntent().getIntExtra("group_id", 0);
            activityId = getIntent().getStringExtra("activity_id");
            decorators = Parcels.unwrap(getIntent().getParcelableExtra("content"));
            sticonId = getIntent().getStringExtra("sticon");
        }

        // The group is read from the cache, and its mention flag decides whether the layout
        // supports mentions.
        GroupModel group = GroupCache.getInstance().getGroup(groupId);
        layout = new ArticleEditLayout(this, groupId, decorators, sticonId, group.isSupportsMention());
        layout.listener = this;
        setContentView(layout.rootView);
        // Registering the sticker preview lets long-presses and showContextMenu calls on it reach
        // onCreateContextMenu.
        registerForContextMenu(layout.stickerPreview);
        getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is dismissed on resume and on pause alike; pause also closes any open
        // sticker dialog.
        lifecycleHelper.dismissSoftInput(layout.rootView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleHelper.dismissSoftInput(layout.rootView);
        layout.dismissStickerDialog();
    }

    @Override public boolean onCreateOptionsMenu(final Menu menu) {
        completeItem = menu.add(Menu.NONE, 1, Menu.FIRST, R.string.label_for_complete);
        android.support.v4.view.MenuItemCompat.setShowAsAction(completeItem, MenuItem.SHOW_AS_ACTION_ALWAYS
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == completeItem.getItemId()) {
            // there is content when the text is not blank or a sticon is attached
            if (!TextUtils.isEmpty(layout.editText.getText().toString().trim()) || layout.sticon != null) {
                // Decorators are built at the tap, before the task starts, from the current
                // editable text.
                final List<DecoratorModel> editedDecorators = MentionTextUtils.toDecoratorModels(layout.editText.getText());

                new AbstractTask(this, EDIT_ARTICLE) {
                    @Override public final Object execute() throws Throwable {
                        String activityId = EditArticleActivity.this.activityId;
                        List<DecoratorModel> decorators = editedDecorators;
                        // With no sticon an empty string is sent, so the request always carries
                        // the sticon field.
                        String stickerUrl = layout.sticon == null ? "" : layout.sticon.path;
                        String path = UrlBuilder.joinPath(API_ACTIVITIES, activityId);
                        HttpRequest2 httpRequest = HttpRequest2.createWithParts(
                                HttpRequest2.HttpMethod.PUT,
                                UrlBuilder.buildApiUrl(path),
                                CollectionUtils.ListBuilder
                                        .of(new HttpRequests.RequestParam(KEY_DECORATORS, MentionTextUtils.toJson(decorators)))
                                        .add(new HttpRequests.RequestParam(KEY_STICON, stickerUrl))
                                        .items, GroupActivityDetailResponse.class
                        );
                        GroupActivityDetailResponse response = (GroupActivityDetailResponse) HttpRequests.execute(httpRequest).body;
                        // The group from the response replaces the cached one (second argument
                        // true) before the response becomes the task result.
                        GroupCache.getInstance().putGroup(response.group, true);
                        return response;
                    }

                    @Override protected final void onPreExecute() throws Exception {
                        super.onPreExecute();
                        showProgress();
                    }
                }.start();
            } else {
                DialogHelper.showToast(R.string.toast_edit_article_empty);
            }
        } else {
            // Other items, such as home, go to the base class.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    protected final void goBack() {
        confirmCancel();
    }

    private void confirmCancel() {
        // Only non-blank text brings up the confirm dialog; blank text finishes at once, even with
        // a sticon attached.
        if (!TextUtils.isEmpty(layout.editText.getText().toString().trim())) {
            DialogHelper.showDialog(this, DialogHelper.DialogType.CONFIRM_CANCEL, R.string.label_for_confirm_cancel, null);
        } else {
            finish();
        }
    }

    @Override
    public final void onKeyEvent(KeyEvent event) {
        confirmCancel();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The stored values are the original extras, so recreation rebuilds the layout from them.
        outState.putInt("group_id", groupId);
        outState.putString("activity_id", activityId);
        outState.putParcelable("content", Parcels.wrap(decorators));
        outState.putString("sticon", sticonId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v == layout.stickerPreview) {
            // Id 100 is the delete item handled in onContextItemSelected.
            menu.add(Menu.NONE, 100, Menu.FIRST, R.string.label_menu_delete);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == 100) {
            // This only clears the sticon in the layout; the change reaches the server when the
            // article is completed.
            layout.clearSticon();
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onRemoveSticon(View anchor) {
        // Closes the sticker dialog before the context menu is shown on the anchor view.
        layout.dismissStickerDialog();
        anchor.showContextMenu();
    }

    @Override
    public final void onDismiss() {
        // Dismissal opens the store through IntentUtils.
        startActivity(IntentUtils.createStoreIntent(this));
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case EDIT_ARTICLE:
                refreshScreen();
                // The response is posted as an UPDATE_ACTIVITY event on the default EventBus
                // before this screen finishes.
                de.greenrobot.event.EventBus.getDefault().post(new UIEvent(UiEventType.UPDATE_ACTIVITY, event.result));
                finish();
                break;
        }
        return false;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        switch (event.taskName) {
            case EDIT_ARTICLE:
                // Failure only refreshes the screen and keeps the edits in place.
                refreshScreen();
                break;
        }
        return true;
    }

    @Override
    public final void onDialogResult(DialogResult dialogResult) {
        // A confirmed cancel discards the edits by finishing.
        if (dialogResult.code == DialogHelper.DialogType.CONFIRM_CANCEL) {
            finish();
        }
    }
}
