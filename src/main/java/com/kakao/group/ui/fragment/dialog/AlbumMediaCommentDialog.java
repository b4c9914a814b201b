/*
 * Shows the comments and emotion reactions for one album media item in a full-screen dialog, and
 * lets the user post, copy and delete comments and add, change or remove their own emotion. Group
 * and media ids come from the arguments, and onCreate starts the detail load. Each network step
 * runs as an AbstractTask tagged with a TaskType, and the value its execute returns comes back as
 * event.result in onTaskSuccess or onTaskFail, which switch on that type and update the
 * AlbumCommentInputLayout built in onActivityCreated. Bus events for profile taps, emotion
 * selection and the full emotion list arrive in onEventMainThread, with emotionBusy letting only
 * one emotion request run at a time. Comment-count and emotion changes are posted back on the
 * EventBus, keyed by the media id.
 */
package com.kakao.group.ui.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.Pair;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.api.AlbumMediaCommentListType;
import com.kakao.group.io.cache.GroupMemberDao;
import com.kakao.group.io.dto.AlbumMediaCommentsPageResponse;
import com.kakao.group.io.dto.AlbumMediaInteractionResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.event.data.NamedCountPair;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.ReactableModel;
import com.kakao.group.model.AlbumMediaCommentModel;
import com.kakao.group.model.AlbumMediaEmotionModel;
import com.kakao.group.model.DecoratorModel;
import com.kakao.group.model.EmotionModel;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.ui.activity.EmotionListActivity;
import com.kakao.group.ui.activity.popup.GroupMemberProfileActivity;
import com.kakao.group.ui.adapter.AlbumCommentItem;
import com.kakao.group.ui.layout.AlbumCommentInputLayout;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.widget.AlbumDetailEmotionHeaderView;
import com.kakao.group.ui.widget.EmotionLoadingToast;
import com.kakao.group.ui.widget.MoreCommentsHeaderView;
import com.kakao.group.util.CollectionUtils;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.util.MentionTextUtils;
import com.kakao.group.util.compatibility.APICompatibility;

import de.greenrobot.event.EventBus;

import java.util.List;

public class AlbumMediaCommentDialog extends BaseDialogFragment implements AlbumCommentInputLayout.Callback {
    /**
     * Context menu item ids; onContextItemSelected switches on them, so the two values must stay
     * distinct.
     */
    private static final int MENU_DELETE = 102;
    private static final int MENU_COPY = 104;

    /**
     * Read from the "group_id" argument and 0 when it is absent; used for the permission lookup,
     * the layout, the profile launch and the emotion list intent.
     */
    private int groupId;
    /**
     * Media id placed in every request path and in every UIEvent this dialog posts; it is null if
     * the arguments lacked "album_media_id".
     */
    String mediaId;
    /**
     * Created in onActivityCreated and null before that, or for good if there was no activity
     * then; pause and task-result handlers dereference it without a check.
     */
    AlbumCommentInputLayout commentLayout;
    /**
     * Set when an emotion request starts and cleared by applyEmotionResult or by onTaskFail for
     * the three emotion tasks; while it is true, further emotion selections are ignored.
     */
    private boolean emotionBusy;
    /**
     * Holds the waiting dialog shown from the comment-post task's onSuccess hook;
     * dismissWaitingDialog finds the dialog by tag instead.
     */
    private TypedDialogFragment waitingDialog;

    /**
     * Stores the ids under the same keys that onCreate reads back, so creating the dialog through
     * this factory keeps the keys matched.
     */
    public static AlbumMediaCommentDialog newInstance(int groupId, String mediaId) {
        Bundle args = new Bundle();
        args.putString("album_media_id", mediaId);
        args.putInt("group_id", groupId);
        AlbumMediaCommentDialog fragment = new AlbumMediaCommentDialog();
        fragment.setArguments(args);
        return fragment;
    }

    ////////////////////////////////////////////////////////////////
    /// Dialog Life Cycle
    ////////////////////////////////////////////////////////////////

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep null and 0, and the detail request below is still
        // started with a null id.
        Bundle args = getArguments();
        if (args != null) {
            mediaId = args.getString("album_media_id");
            groupId = args.getInt("group_id", 0);
        }

        // Final copy so the anonymous task captures the id as it was when the task was created.
        final String albumMediaId = mediaId;

        // Loads emotions and the first page of comments together; the body is handled in the
        // LOAD_ALBUM_MEDIA_DETAIL branch of onTaskSuccess.
        new AbstractTask(this, TaskType.LOAD_ALBUM_MEDIA_DETAIL) {
            @Override protected final void onSuccess() throws Exception {
                super.onSuccess();
                // Relies on commentLayout already being built by onActivityCreated when this hook
                // runs.
                commentLayout.showLoading();
            }

            @Override public final Object execute() throws Throwable {
                // Path is media path, media id and detail path joined in that order, then turned
                // into a full API URL by buildApiUrl.
                String apiUrl = UrlBuilder.joinPath(EncodedConstants.ALBUM_MEDIA_PATH, albumMediaId, EncodedConstants.DETAIL_PATH);
                HttpRequest2<AlbumMediaInteractionResponse> request = HttpRequest2.create(HttpRequest2.HttpMethod.GET, UrlBuilder.buildApiUrl(apiUrl), AlbumMediaInteractionResponse.class);
                return HttpRequests.execute(request).body;
            }
        }.start();
    }

    @Override public void onStart() {
        super.onStart();
        // Turns dimming back on at 60% opacity after onCreateDialog cleared the flag, so the
        // content behind the dialog is darkened once it is shown.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.6f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(params);
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }

    @Override public void onPause() {
        super.onPause();
        // Any unsent comment text is dropped whenever the dialog leaves the foreground.
        commentLayout.clearInput();
    }

    ////////////////////////////////////////////////////////////////
    /// UI
    ////////////////////////////////////////////////////////////////

    @Override public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a plain titleless dialog with a transparent background and no window animation;
        // the fade style is applied later in onActivityCreated.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_album_comment);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // Dimming is off at creation; onStart sets FLAG_DIM_BEHIND again with a 0.6 amount.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.getAttributes().windowAnimations = 0;
        return dialog;
    }

    /**
     * Inflates the same layout as the fragment view; getView() returns this view, which the input
     * layout wraps in onActivityCreated.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentRootLayout = inflater.inflate(R.layout.dialog_album_comment, container, false);

        return fragmentRootLayout;
    }

    @Override public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no activity this returns early, so commentLayout stays null and the window keeps
        // its creation settings.
        if (getActivity() != null) {
            commentLayout = new AlbumCommentInputLayout(getActivity(), getView(), groupId, this);
            // Long-pressing a list row now builds the copy/delete menu in onCreateContextMenu.
            registerForContextMenu(commentLayout.listView);
        } else {
            return;
        }

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Anchors the window to the bottom at full width and height and gives it the fade
        // animation style.
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.windowAnimations = R.style.album_comment_dialog_animation_fade;
        window.setAttributes(wlp);
    }

    ////////////////////////////////////////////////////////////////
    /// Context Menu
    ////////////////////////////////////////////////////////////////

    @Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the comment list gets a menu; the instanceof test below also skips rows that are
        // not comments, such as the more-comments header.
        if (v == commentLayout.listView) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Object item = commentLayout.getCommentAt(info.position);
            if (item != null && item instanceof AlbumMediaCommentModel) {
                AlbumMediaCommentModel comment = (AlbumMediaCommentModel) item;

                // Copy is always offered with order 1, so delete, with order 2, is listed after
                // it.
                menu.add(Menu.NONE, MENU_COPY, 1, R.string.label_for_copy);
                // Delete is allowed for the comment's writer, or for a user whose cached member
                // record in this group has isHost or subOps set. For example, someone else's
                // comment with isHost false and subOps true gets delete; with no cached record,
                // only the writer does.
                boolean hasPermission = comment.writer.isMe;
                if (!hasPermission) {
                    GroupMemberModel myInfo = GroupMemberDao.getGroupMember(groupId, AccountManager.getInstance().getAccountType());
                    if (myInfo != null) {
                        if (myInfo.isHost) {
                            hasPermission = true;
                        } else {
                            if (myInfo.subOps) {
                                hasPermission = true;
                            }
                        }
                    }
                }
                if (hasPermission) {
                    menu.add(Menu.NONE, MENU_DELETE, 2, R.string.label_for_delete);
                }

                // Every item gets this listener so a click reaches this fragment's
                // onContextItemSelected directly; returning true marks the click as consumed.
                MenuItem.OnMenuItemClickListener listener;
                listener = new MenuItem.OnMenuItemClickListener() {
                    @Override public boolean onMenuItemClick(MenuItem item) {
                        AlbumMediaCommentDialog.this.onContextItemSelected(item);
                        return true;
                    }
                };
                int count = menu.size();
                for (int i = 0; i < count; i++) {
                    MenuItem menuItem = menu.getItem(i);
                    menuItem.setOnMenuItemClickListener(listener);
                }
            }
        }
    }

    @Override public boolean onContextItemSelected(MenuItem item) {
        // Resolves the same list position that onCreateContextMenu used, so the chosen action
        // applies to the comment that was long-pressed.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        Object hit = commentLayout.getCommentAt(info.position);
        if (hit != null && hit instanceof AlbumMediaCommentModel) {
            AlbumMediaCommentModel comment = (AlbumMediaCommentModel) hit;
            switch (item.getItemId()) {
                case MENU_COPY: {
                    try {
                        // Any Throwable from the clipboard call is caught and reported with the
                        // generic error toast instead of the success toast.
                        APICompatibility.getInstance().setClipBoard(getActivity(), comment.getRawText());
                        DialogHelper.showToast(R.string.toast_copy_to_clipboard);
                    } catch (Throwable e) {
                        DialogHelper.showToast(R.string.toast_for_unknown_error);
                    }
                    break;
                }
                case MENU_DELETE: {
                    // The id is final for the task, and execute returns it so the DELETE_COMMENT
                    // branch of onTaskSuccess can find the row to remove.
                    final long commentId = comment.id;

                    // Shown before the request starts; it is closed by dismissWaitingDialog in the
                    // DELETE_COMMENT branch of onTaskSuccess or of onTaskFail.
                    DialogHelper.showWaitingDialog(getActivity().getSupportFragmentManager());

                    new AbstractTask(this, TaskType.DELETE_COMMENT) {
                        @Override public final Object execute() throws Throwable {
                            // Delete path is media path, media id, comments path and comment id.
                            String apiUrl = UrlBuilder.joinPath(EncodedConstants.ALBUM_MEDIA_PATH, mediaId, EncodedConstants.COMMENTS_PATH, Long.valueOf(commentId));
                            HttpRequest2<Void> deleteRequest = HttpRequest2.create(HttpRequest2.HttpMethod.DELETE, UrlBuilder.buildApiUrl(apiUrl), Void.class);
                            HttpRequests.execute(deleteRequest);
                            return commentId;
                        }
                    }.start();
                    break;
                }
                default:
            }
        }
        // Returns true for every item, including when the row turned out not to be a comment.
        return true;
    }

    ////////////////////////////////////////////////////////////////
    /// Event Handlers
    ////////////////////////////////////////////////////////////////

    @Override public final void onCommentSubmitted(final List<DecoratorModel> decorator, final long parentId) {
        // Hides the keyboard as soon as the comment is submitted, before the request starts.
        hideKeyboard(commentLayout.rootView);

        new AbstractTask(this, TaskType.ADD_COMMENT) {
            @Override protected final void onSuccess() throws Exception {
                super.onSuccess();
                waitingDialog = DialogHelper.showWaitingDialog(getActivity().getSupportFragmentManager());
            }

            @Override public final Object execute() throws Throwable {
                String apiUrl = UrlBuilder.joinPath(EncodedConstants.ALBUM_MEDIA_PATH, mediaId, EncodedConstants.COMMENTS_PATH);

                // Mention decorators are sent as a single JSON parameter, followed by the parent
                // id as the second parameter.
                HttpRequests.RequestParam decoratorParam = new HttpRequests.RequestParam(EncodedConstants.PARAM_DECORATORS, MentionTextUtils.toJson(decorator));

                List<HttpRequests.RequestParam> items = CollectionUtils.ListBuilder.of(decoratorParam).add(new HttpRequests.RequestParam(EncodedConstants.PARAM_PARENT_ID, parentId)).items;

                HttpRequest2<List<AlbumMediaCommentModel>> post = HttpRequest2.createWithTypeRef(HttpRequest2.HttpMethod.POST, UrlBuilder.buildApiUrl(apiUrl), items, new AlbumMediaCommentListType());
                // The raw List cast is undone in the ADD_COMMENT branch of onTaskSuccess, which
                // reads the created comments back as AlbumMediaCommentModel.
                return (List) HttpRequests.execute(post).body;
            }
        }.start();
    }

    @Override public final void onRootClicked() {
        // A tap on the root area outside the content closes the dialog.
        dismiss();
    }

    /**
     * Loads more comments.
     */
    @Override public final void onMoreCommentsRequested(final long parentId) {
        new AbstractTask(this, TaskType.LOAD_MORE_COMMENTS) {
            @Override protected final void onSuccess() throws Exception {
                // remember the list position so it can be restored after the comments are added
                AlbumCommentInputLayout layout = commentLayout;
                // lastIndex becomes the child just after the MoreCommentsHeaderView, or 0 if none
                // is visible. For example, with the header as child 2, lastIndex is 3 and offset
                // is the top pixel of child 3; with only 3 children, offset is 0.
                layout.lastIndex = 0;
                int childCount = layout.listView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    if (layout.listView.getChildAt(i) instanceof MoreCommentsHeaderView) {
                        layout.lastIndex = i + 1;
                        break;
                    }
                }
                if (childCount > layout.lastIndex) {
                    layout.offset = layout.listView.getChildAt(layout.lastIndex).getTop();
                } else {
                    layout.offset = 0;
                }
                // Snapshot of the adapter size before the new page; the LOAD_MORE_COMMENTS branch
                // subtracts it to count the rows that were added.
                layout.pendingCount = layout.adapter.getCount();
                commentLayout.setMoreCommentsLoading(true);
            }

            @Override protected final void onFinally() throws RuntimeException {
                // Clears the loading indicator whether the request succeeded or failed, pairing
                // with the true set in onSuccess.
                commentLayout.setMoreCommentsLoading(false);
            }

            @Override public final Object execute() throws Throwable {
                String apiUrl = UrlBuilder.joinPath(EncodedConstants.ALBUM_MEDIA_PATH, mediaId, EncodedConstants.COMMENTS_PATH);
                // The since-id parameter carries the parentId passed in, as a decimal string.
                String key = EncodedConstants.PARAM_SINCE_ID;
                String value = String.valueOf(parentId);
                HttpRequests.RequestParam params = new HttpRequests.RequestParam(key, value);
                List<HttpRequests.RequestParam> items = CollectionUtils.ListBuilder.of(params).items;
                return HttpRequests.execute(HttpRequest2.create(HttpRequest2.HttpMethod.GET, UrlBuilder.buildApiUrl(apiUrl), items, AlbumMediaCommentsPageResponse.class)).body;
            }
        }.start();
    }

    @Override public final void onInputCleared() {
        // Starts the intent that IntentUtils.createStoreIntent builds for the current activity.
        startActivity(IntentUtils.createStoreIntent(getActivity()));
    }

    ////////////////////////////////////////////////////////////////
    /// Event Handlers
    ////////////////////////////////////////////////////////////////

    @SuppressWarnings("unchecked") @Override public final boolean onTaskSuccess(TaskSuccessEvent event) {
        // The content is made visible on every task success, before the result is handled by type.
        commentLayout.setContentVisibleAnimated(true);

        switch (event.taskName) {
            case TaskType.LOAD_ALBUM_MEDIA_DETAIL: {
                AlbumMediaInteractionResponse response = (AlbumMediaInteractionResponse) event.result;

                AlbumCommentInputLayout layout = commentLayout;
                // The header always gets the emotions; only when the count is positive is the
                // layout also given the current user's emotion from the header.
                layout.emotionList = response.emotions;
                if (response.emotions.emotionCount <= 0) {
                    layout.emotionHeader.setEmotions(response.emotions);
                } else {
                    layout.emotionHeader.setEmotions(response.emotions);
                    layout.setEmotion(layout.emotionHeader.getMyEmotionModel());
                }
                // Clearing first means a reload replaces the list instead of appending to it; with
                // no comments the list stays empty, and updateEmptyState runs either way.
                layout.adapter.clear();
                if (response.comments.commentCount > 0) {
                    layout.hasMoreComments = response.comments.hasMore;
                    layout.adapter.addAll(response.comments.albumMediaComments);
                    layout.updateMoreComments();
                }
                layout.updateEmptyState();
                break;
            }
            case TaskType.LOAD_MORE_COMMENTS: {
                AlbumMediaCommentsPageResponse body = (AlbumMediaCommentsPageResponse) event.result;
                AlbumCommentInputLayout layout = commentLayout;
                // The new page is appended after the existing rows, and hasMoreComments is taken
                // from this page.
                layout.hasMoreComments = body.hasMore;
                layout.adapter.addAll(body.albumMediaComments);
                layout.updateMoreComments();
                layout.adapter.notifyDataSetChanged();

                // keep the previously visible comment at the same place
                int addedCount = layout.adapter.getCount() - layout.pendingCount;
                if (addedCount > 0 && layout.offset > 0) {
                    int position = addedCount + (layout.listView.getHeaderViewsCount() + 1);
                    layout.listView.setSelectionFromTop(position, layout.offset);
                }
                break;
            }
            case TaskType.ADD_COMMENT: {
                List<AlbumMediaCommentModel> responses = (List<AlbumMediaCommentModel>) event.result;
                AlbumCommentInputLayout layout = commentLayout;
                // Clears the input and appends the created comments; the scroll is posted to the
                // list's message queue so it runs after the list has processed the added rows.
                layout.commentInput.setText("");
                layout.adapter.addAll(responses);
                layout.listView.post(new AlbumCommentInputLayout.ScrollToBottom(layout));
                layout.updateEmptyState();
                layout.updateMoreComments();

                hideKeyboard(commentLayout.rootView);
                dismissWaitingDialog();

                // Broadcasts the number of comments returned as a positive count delta for this
                // media; the delete branch posts -1.
                EventBus.getDefault().post(new UIEvent(UiEventType.ALBUM_MEDIA_COMMENT_COUNT_CHANGED, new NamedCountPair(mediaId, responses.size())));
                break;
            }
            case TaskType.DELETE_COMMENT: {
                // Linear search by id, casting every adapter item to AlbumMediaCommentModel; if no
                // row matches, nothing is removed, but -1 is still posted.
                dismissWaitingDialog();
                long commentId = (Long) event.result;
                AlbumCommentInputLayout layout = commentLayout;
                AlbumCommentItem adapter = layout.adapter;
                int count = adapter.getCount();
                AlbumMediaCommentModel deleted = null;
                for (int i = 0; i < count; i++) {
                    if (((AlbumMediaCommentModel) adapter.getItemAt(i)).id == commentId) {
                        deleted = (AlbumMediaCommentModel) adapter.getItemAt(i);
                        break;
                    }
                }
                if (deleted != null) {
                    adapter.remove(deleted);
                }
                layout.updateEmptyState();

                EventBus.getDefault().post(new UIEvent(UiEventType.ALBUM_MEDIA_COMMENT_COUNT_CHANGED, new NamedCountPair(mediaId, -1)));
                break;
            }
            // Adding maps to TYPE_ONE and changing to TYPE_THREE; both use a non-error toast.
            case TaskType.ADD_EMOTION:
            case TaskType.CHANGE_EMOTION:
                // item can be added to previous|new emotion set.
                applyEmotionResult(event, (event.taskName == TaskType.ADD_EMOTION) ? EmotionModel.ActionType.TYPE_ONE : EmotionModel.ActionType.TYPE_THREE, false);
                break;
            case TaskType.DELETE_EMOTION:
                // item is deleted from previous emotion set.
                applyEmotionResult(event, EmotionModel.ActionType.TYPE_TWO, true);
                break;
            default:
                // nop
                break;
        }

        // Each branch above falls through to this call, so the base class always sees the event
        // and its return value is passed on.
        return super.onTaskSuccess(event);
    }

    @SuppressWarnings("unchecked")
    private void applyEmotionResult(TaskSuccessEvent event, int actionType, boolean isErrorInfo) {
        // The pair is the emotion name and the server model; for a delete the name is the old
        // emotion and the model is null.
        Pair<String, AlbumMediaEmotionModel> result = (Pair<String, AlbumMediaEmotionModel>) event.result;
        String name = result.first;
        AlbumMediaEmotionModel addResponse = result.second;
        AlbumCommentInputLayout layout = commentLayout;
        // A delete removes the user's own emotion from the header, clears myEmotion and recomputes
        // the count text from the adapter total.
        if (actionType == EmotionModel.ActionType.TYPE_TWO) {
            AlbumDetailEmotionHeaderView header = layout.emotionHeader;
            header.emotionAdapter.removeEmotion(header.myEmotion, true);
            header.myEmotion = null;
            header.countText.setText(header.formatEmotionCount(header.emotionAdapter.totalCount));
        } else {
            AlbumDetailEmotionHeaderView header = layout.emotionHeader;
            // A change removes the first entry whose actor id equals the response's actor id, then
            // adds the new model without highlighting and refreshes. If no entry matches, null is
            // passed to removeEmotion.
            if (actionType != EmotionModel.ActionType.TYPE_ONE) {
                // replace my previous emotion with the new one
                header.emotionAdapter.highlightNew = false;
                AlbumDetailEmotionHeaderView.EmotionAdapter adapter = header.emotionAdapter;
                int actorId = addResponse.actor.id;
                ReactableModel previous = null;
                for (int i = 0; i < adapter.emotions.size(); i++) {
                    ReactableModel candidate = adapter.getEmotionAt(i);
                    if (actorId == candidate.actor.id) {
                        previous = candidate;
                        break;
                    }
                }
                adapter.removeEmotion(previous, false);
                header.emotionAdapter.addEmotion(addResponse, false);
                header.emotionAdapter.refresh();
            } else {
                // A first-time add appends the emotion with highlighting on.
                header.emotionAdapter.addEmotion(addResponse, true);
            }
            header.myEmotion = addResponse;
            header.countText.setText(header.formatEmotionCount(header.emotionAdapter.totalCount));
        }
        // The layout gets the response model, which is null after a delete.
        layout.setEmotion(addResponse);

        // Other screens learn about the change through this event, which carries the media id, the
        // action type and the model.
        EventBus.getDefault().post(new UIEvent(UiEventType.ALBUM_MEDIA_EMOTION_CHANGED,
                new EmotionModel(mediaId, actionType, addResponse)));

        // The guard is released here, before the toast, so the next selection can start a request.
        emotionBusy = false;
        EmotionLoadingToast toast = new EmotionLoadingToast(getActivity(), name, isErrorInfo);
        toast.show();
    }

    ////////////////////////////////////////////////////////////////
    /// Event Handlers
    ////////////////////////////////////////////////////////////////

    public void onEventMainThread(UIEvent event) {
        switch (event.uiEventName) {
            case OPEN_USER_PROFILE: {
                // The event carries the member id as a Long, which is narrowed to int for the
                // profile launch.
                long memberId = (Long) event.result;
                GroupMemberProfileActivity.launchById(getActivity(), groupId, (int) memberId);
                break;
            }
            case ALBUM_DETAIL_EMOTION_SELECTED: {
                @SuppressWarnings("unchecked") Pair<String, String> result = (Pair<String, String>) event.result;
                // While a request is in flight, the selection is dropped without feedback.
                if (emotionBusy == false) {
                    emotionBusy = true;
                    // The pair is (new, old): a null new emotion means delete, a null old one
                    // means add, and two values mean change. For example ("A", null) starts
                    // ADD_EMOTION.
                    final String newEmotion = result.first;
                    final String oldEmotion = result.second;
                    if (newEmotion == null) {
                        // 삭제
                        new AbstractTask(AlbumMediaCommentDialog.this, TaskType.DELETE_EMOTION) {
                            @Override public final Object execute() throws Throwable {
                                String apiUrl = UrlBuilder.joinPath(EncodedConstants.ALBUM_MEDIA_PATH, mediaId, EncodedConstants.EMOTIONS_PATH);
                                HttpRequest2<Void> request = HttpRequest2.create(HttpRequest2.HttpMethod.DELETE, UrlBuilder.buildApiUrl(apiUrl), Void.class);
                                HttpRequests.execute(request);
                                // Returns the old emotion's name with a null model so
                                // applyEmotionResult can name the removed emotion in its toast.
                                return Pair.create(oldEmotion, null);
                            }
                        }.start();
                    } else {
                        // 추가 or 수정
                        int taskType = (oldEmotion == null) ? TaskType.ADD_EMOTION : TaskType.CHANGE_EMOTION;
                        new AbstractTask(AlbumMediaCommentDialog.this, taskType) {
                            @Override public final Object execute() throws Throwable {
                                // The same emotion string is sent as the emotion parameter and
                                // paired with the parsed response for applyEmotionResult.
                                final String local = newEmotion;
                                String scripts = newEmotion;
                                String apiUrl = UrlBuilder.joinPath(EncodedConstants.ALBUM_MEDIA_PATH, mediaId, EncodedConstants.EMOTIONS_PATH);
                                String key = EncodedConstants.PARAM_EMOTION;
                                HttpRequests.RequestParam keyValuePair = new HttpRequests.RequestParam(key, scripts);
                                List<HttpRequests.RequestParam> items = CollectionUtils.ListBuilder.of(keyValuePair).items;
                                return Pair.create(local, HttpRequests.execute(HttpRequest2.create(HttpRequest2.HttpMethod.POST, UrlBuilder.buildApiUrl(apiUrl), items, AlbumMediaEmotionModel.class)).body);
                            }
                        }.start();
                    }
                }
                break;
            }
            case ALBUM_DETAIL_SHOW_FULL_EMOTION_LIST: {
                // The event carries an Integer type, which is forwarded with the media and group
                // ids to the full emotion list.
                final int convertedType = (Integer) event.result;
                startActivity(EmotionListActivity.createAlbumIntent(getActivity(), mediaId, groupId, convertedType));
                break;
            }
            default:
                // nop
                break;
        }
    }

    @Override public final boolean onTaskFail(TaskFailEvent event) {
        switch (event.taskName) {
            // Failed comment tasks close the waiting dialog, and failed emotion tasks release the
            // guard so the user can try again; other failures go straight to the base class.
            case TaskType.ADD_COMMENT:
            case TaskType.DELETE_COMMENT:
                dismissWaitingDialog();
                break;
            case TaskType.ADD_EMOTION:
            case TaskType.CHANGE_EMOTION:
            case TaskType.DELETE_EMOTION:
                emotionBusy = false;
                break;
            default:
                // nop
                break;
        }
        return super.onTaskFail(event);
    }

    ////////////////////////////////////////////////////////////////
    /// Subroutines
    ////////////////////////////////////////////////////////////////

    private void hideKeyboard(View anchor) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(anchor.getWindowToken(), 0);
    }

    /**
     * Finds the waiting dialog by the tag "waiting_f" and removes it with commitAllowingStateLoss,
     * so the removal can run even after the activity has saved its state, though it is then not
     * kept in that saved state.
     */
    private void dismissWaitingDialog() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        Fragment old = fm.findFragmentByTag("waiting_f");
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(old);
        ft.commitAllowingStateLoss();
    }
}
