/*
 * Creates or edits a poll. onCreate builds a WritePollLayout and, when the intent carries a poll,
 * fills in its subject, options, item type and items. The done action checks the form in order: a
 * subject, at least one item, and no repeated item titles. In create mode the built poll goes
 * straight back as the activity result; in edit mode it is sent with PUT through an AbstractTask,
 * and onTaskSuccess returns the poll from the response. Switching the item type asks for
 * confirmation first and only then resets the items.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.PollItemModel;
import com.kakao.group.model.PollModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.WritePollLayout;
import com.kakao.group.util.CollectionUtils;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Implements PollItemTypeListener so the layout reports item type choices to onTypeSelected.
 */
@Tagged(value = "WritePoll")
public class WritePollActivity extends BaseActivity2 implements WritePollLayout.PollItemTypeListener {
    private MenuItem doneMenuItem = null;

    private WritePollLayout pollLayout;

    /**
     * The edit flag is read back from the intent by isEditMode whenever it is needed; the activity
     * opens without a transition animation.
     */
    public static Intent newIntent(Context context, PollModel poll, boolean isEdit) {
        return new Intent(context, WritePollActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra("poll_posting_model", Parcels.wrap(poll))
                .putExtra("poll_is_edit", isEdit);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.pollLayout = new WritePollLayout(this);

        PollModel poll = Parcels.unwrap(getIntent().getParcelableExtra("poll_posting_model"));
        WritePollLayout layout = this.pollLayout;
        // Without a poll, the layout keeps its own initial state.
        if (poll != null) {
            layout.poll = poll;
            layout.subjectEdit.setText(poll.subject);
            // Puts the cursor after the existing subject text.
            layout.subjectEdit.setSelection(layout.subjectEdit.getText().length());
            layout.multiSelectCheck.setChecked(poll.multiSelect);
            layout.secretCheck.setChecked(poll.secret);
            // A TEXT item type selects the text radio button; any other value selects the date
            // one.
            layout.itemTypeGroup.check(PollModel.ItemType.TEXT.value.equals(poll.itemType) ? R.id.rb_poll_item_text : R.id.rb_poll_item_date);
            // Existing item views are removed first, so only the poll's items remain, one view per
            // title.
            layout.itemContainer.removeAllViews();
            for (PollItemModel item : poll.items) {
                layout.itemContainer.addView(layout.createItemView(item.title));
            }
        }

        this.pollLayout.listener = this;

        setContentView(pollLayout.rootView);
    }

    private boolean isEditMode() {
        // Defaults to false, so an intent without the flag means create mode.
        return getIntent().getBooleanExtra("poll_is_edit", false);
    }

    @Override
    public final void onTypeSelected(int itemType) {
        // Nothing is reset here; the chosen type travels as the dialog payload and is applied only
        // if the user confirms.
        DialogHelper.showDialog(this, DialogHelper.DialogType.CONFIRM_RESET_POLL_ITEM, R.string.msg_for_confirm_reset_poll_item, itemType);
    }

    @Override
    public final void onDialogResult(final DialogResult tag) {
        super.onDialogResult(tag);

        switch (tag.code) { // 구분자
            case DialogHelper.DialogType.CONFIRM_RESET_POLL_ITEM:
                // The payload is the value passed to onTypeSelected; it is used as the id to check
                // in itemTypeGroup after the items are reset to the layout's initial set.
                int itemType = (int) tag.payload;

                WritePollLayout layout = pollLayout;
                layout.itemContainer.removeAllViews();
                layout.addInitialItems();
                layout.itemTypeGroup.check(itemType);

                break;
        }
    }

    @Override
    protected void onPause() {
        // The keyboard is dismissed before the activity pauses.
        lifecycleHelper.dismissSoftInput(pollLayout.rootView);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The done label depends on the mode; the item id is Menu.FIRST either way.
        if (isEditMode()) {
            doneMenuItem = menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, R.string.label_for_edit_activity);
        } else {
            doneMenuItem = menu.add(Menu.NONE, Menu.FIRST, Menu.FIRST, R.string.label_for_attachment);
        }

        MenuItemCompat.setShowAsAction(doneMenuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // The checks run in order, and only the first failure's message is shown.
        if (item.getItemId() == doneMenuItem.getItemId()) {
            WritePollLayout layout = this.pollLayout;

            String msg = null;
            // title 이 있는지 확인
            if (TextUtils.isEmpty(layout.subjectEdit.getText().toString())) {
                msg = layout.rootView.getContext().getString(R.string.msg_for_poll_question_hint);
            }
            // item 이 1 개 이상인지 확인
            else if (layout.collectItems().size() == 0) {
                msg = layout.rootView.getContext().getString(R.string.msg_for_poll_item_empty);
            }
            // item 의 title 이 중복 된 것이 하나라도 있는지 확인
            else {
                List<PollItemModel> pollItems = layout.collectItems();
                List<String> titleList = new ArrayList<>(pollItems.size());

                for (PollItemModel item01 : pollItems) {
                    titleList.add(item01.title);
                }

                // unique 한 title list
                List<String> uniqueTitleList = new ArrayList<>(new HashSet<>(titleList));

                // 중복된 title 이 있는 경우
                if (titleList.size() != uniqueTitleList.size()) {
                    msg = layout.rootView.getContext().getString(R.string.msg_for_poll_item_title_duplicate);
                }
            }

            // error message 가 있는지 확인
            if (TextUtils.isEmpty(msg)) {
                if (isEditMode()) {
                    // The poll is built once, before the task, and the task's execute reads it.
                    final PollModel poll = layout.buildPoll();
                    (new AbstractTask(this, TaskType.UPDATE_POLL) {
                        @Override
                        public Object execute() throws Throwable {
                            // The path joins two constant prefixes with the poll id.
                            String url = UrlBuilder.buildApiUrl(UrlBuilder.joinPath(new Object[]{
                                    EncodedConstants.POLL_PATH_PREFIX, EncodedConstants.POLL_PATH, poll.id}));

                            // Sends the poll's JSON as a single request part and returns the
                            // response body parsed as PollModel; onTaskSuccess casts the
                            // UPDATE_POLL result to that type.
                            return HttpRequests.execute(
                                    HttpRequest2.createWithParts(HttpRequest2.HttpMethod.PUT, url,
                                            CollectionUtils.ListBuilder.of(
                                                    new HttpRequests.RequestParam(EncodedConstants.POLL_PARAM, poll.toJsonObject().toString())).items,
                                            PollModel.class)).body;
                        }

                        @Override
                        protected void onPreExecute() throws Exception {
                            // Shows progress before the request; both task callbacks call
                            // refreshScreen first.
                            WritePollActivity.this.showProgress();
                        }
                    }).start();
                } else {
                    // Create mode needs no network call: the locally built poll is the result.
                    lifecycleHelper.dismissSoftInput(this.pollLayout.rootView);
                    setResult(RESULT_OK, new Intent()
                            .putExtra("poll_posting_model", Parcels.wrap(this.pollLayout.buildPoll())));
                    finish();
                }
            } else {
                DialogHelper.showAlert(msg);
            }
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        refreshScreen();

        switch (event.taskName) {
            case TaskType.UPDATE_POLL:
                PollModel pollModel = (PollModel) event.result;
                // Returns the poll from the server response, not the locally built one.
                setResult(RESULT_OK, new Intent()
                        .putExtra("poll_posting_model", Parcels.wrap(pollModel)));
                finish();
                return false;
        }

        return false;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        // On failure the screen stays open, so done can be tapped again.
        refreshScreen();

        return true;
    }
}
