/*
 * Runs the group creation screen, with a mode chosen by intent extras: chatroom, school, event,
 * deactivated, or a group-type request with a category or query string. onCreate reads those
 * extras, restores saved state, fills GroupEditLayout, and asks CoverListController for covers;
 * when the covers are not yet cached, onCoversLoaded picks one after GET_GROUP_RESOURCE_ICONS
 * succeeds. Whenever the menu state is refreshed, the create item is enabled from
 * layout.hasCover(). Submitting the name shows a confirm dialog, and onDialogResult then runs an
 * AbstractTask that builds request parameters for the mode and calls GroupApi.createGroup. On
 * success school mode opens the new group by URI, and every other mode returns it as the activity
 * result and finishes.
 */
package com.kakao.group.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.config.TrackingEvents;
import com.kakao.group.io.api.GroupApi;
import com.kakao.group.io.cache.GroupResourceCache;
import com.kakao.group.io.dto.GroupResourceIconsResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.model.GroupCoverModel;
import com.kakao.group.model.GroupDecoratorModel;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.media.MediaTarget;
import com.kakao.group.ui.activity.media.ProfileCropActivity;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.GroupEditLayout;
import com.kakao.group.util.StringUtils;
import com.kakao.group.util.query.QueryParser;
import com.kakao.group.util.query.UriQueryHolder;

import org.parceler.Parcels;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@Tagged(name = "CreateGroup")
public class CreateGroupActivity extends BaseActivity2 implements GroupEditLayout.GroupEditListener {

	/**
	 * Loads the cover list and builds the create menu item; load() returns true when the covers
	 * are already in GroupResourceCache.
	 */
	private CoverListController presenter;
	GroupEditLayout layout;
	private MenuItem createItem;

    /**
     * Zero means no event; the id is sent only when positive and is kept across recreation through
     * the saved bundle.
     */
    int eventId = 0;
    /**
     * Read from the intent on every onCreate, including recreation, and sent only by the plain
     * creation path when non-empty.
     */
    String deactivatedAt;

    /**
     * Set by the group type, category and query factories; it routes creation to the public-group
     * branches, which come after the chatroom and school branches.
     */
    boolean isGroupType;
    int categoryId;

    /**
     * Raw query string whose parameters are added to the create request; it takes precedence over
     * categoryId.
     */
    String queryParams;

    //
    // intents
	//

	public static Intent createChatroomIntent(Context context, String chatRoomName, long chatRoomId, String coverUrl) {
		// A nonzero chatroom_id switches creation to CREATE_CHATROOM_GROUP and lets onCreate fill
		// the name field with group_name.
		return createGroupIconIntent(context, coverUrl)
				.putExtra("group_name", chatRoomName)
				.putExtra("chatroom_id", chatRoomId);
	}

	public static Intent createGroupIconIntent(Context context, String coverUrl) {
		// The URL becomes the initial cover only on a fresh start, because a restored layout keeps
		// its own cover.
		return new Intent(context, CreateGroupActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION).putExtra("group_icon_url", coverUrl);
	}

	public static Intent createDeactivatedIntent(Context context, String deactivatedAt) {
        // deactivated_at is forwarded unchanged as DEACTIVATED_AT by the plain creation path.
        return new Intent(context, CreateGroupActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra("deactivated_at", deactivatedAt);
    }
	public static Intent createSchoolIntent(Context context, String iconName, String schoolId, String schoolName, int maxGrade, int myGrade) {
		// icon_name selects the cover by id, max_grade sizes the grade spinner, and school_grade
		// is the initial selection, where 0 means all grades.
		return new Intent(context, CreateGroupActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                .putExtra("icon_name", iconName)
                .putExtra("school_id", schoolId)
				.putExtra("school_name", schoolName)
				.putExtra("max_grade", maxGrade)
				.putExtra("school_grade", myGrade);
	}

    public static Intent createEventIntent(Context context, int eventId) {
        // Unlike the other factories that set it, this one adds no FLAG_ACTIVITY_NO_ANIMATION;
        // eventId is read only on a fresh start.
        return new Intent(context, CreateGroupActivity.class)
            .putExtra("event_id", eventId);
    }

    public static Intent createGroupTypeIntent(Context context) {
        final Intent intent = new Intent(context, CreateGroupActivity.class);
        intent.putExtra("group_type", true);
        return intent;
    }

    public static Intent createCategoryIntent(Context context, int categoryId) {
        // The category is sent only when it is nonzero and no query_params extra is present.
        final Intent intent = new Intent(context, CreateGroupActivity.class);
        intent.putExtra("group_type", true);
        intent.putExtra("category_id", categoryId);
        return intent;
    }

    public static Intent createQueryIntent(Context context, String queryParams) {
        final Intent intent = new Intent(context, CreateGroupActivity.class);
        intent.putExtra("group_type", true);
        intent.putExtra("query_params", queryParams);
        return intent;
    }

    private String getGroupName() {
		return getIntent().getStringExtra("group_name");
	}
	final long getChatroomId() {
		// Zero means the screen was not opened from a chatroom, which also leaves the name field
		// empty in onCreate.
		return getIntent().getLongExtra("chatroom_id", 0);
	}

	private String getGroupIconUrl() {
		return getIntent().getStringExtra("group_icon_url");
	}

	//
	// lifecycles
	//

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Read before the NAVIGATE parsing, which never adds deactivated_at, so the order between
        // them does not change the value.
        deactivatedAt = getIntent().getStringExtra("deactivated_at");

		layout = new GroupEditLayout(this, this);
        AnalyticsManager.trackScreen(TrackingEvents.CREATE_GROUP);
		setContentView(layout.rootView);
		layout.setName(getChatroomId() == 0 ? "" : getGroupName());

		// On recreation the layout and eventId come from the bundle and the intent is not parsed
		// again.
		if (savedInstanceState != null) {
			layout.restoreState(savedInstanceState);
            eventId = savedInstanceState.getInt("event_id");
		} else {
            // A NAVIGATE intent carries its values in the data URI, so they are copied into extras
            // before eventId, the cover and the school fields read them.
            if ("com.kakao.group.action.NAVIGATE".equals(getIntent().getAction())) {
                Intent newIntent = parseNavigateIntent(getIntent());
                setIntent(newIntent);
            }

            eventId = getIntent().getIntExtra("event_id", 0);

            if (!TextUtils.isEmpty(getGroupIconUrl())) {
				layout.setCover(GroupCoverModel.fromImageUrl(getGroupIconUrl()));
			}
        }

        // group type
        isGroupType = getIntent().getBooleanExtra("group_type", false);
        categoryId = getIntent().getIntExtra("category_id" ,0);

        queryParams = getIntent().getStringExtra("query_params");

		layout.setName(getChatroomId() == 0 ? "" : getGroupName());

		presenter = new CoverListController(this, this, layout);
		// true means the covers are already cached. Otherwise onCoversLoaded picks the cover once
		// GET_GROUP_RESOURCE_ICONS succeeds.
		boolean ready = presenter.load();
		if (ready) { // 만일 리소스를 조회하고 있다면 cover 는 내려오기전까지 선택하지 않도록 한다.
			// A cover already set from the intent or the restored state is kept; otherwise a
			// random cached cover is used.
			if (!layout.hasCover()) {
				layout.setCover(GroupResourceCache.getInstance().getCovers().get(randomCoverIndex()));
			}
		}

		if (hasSchoolId()) {
			int grade;
			if (savedInstanceState != null) {
				grade = savedInstanceState.getInt("school_grade", 0);
			} else {
				grade = getIntent().getIntExtra("school_grade", 0);
				if (ready) {
					// Runs only on a fresh start with cached covers; findCoverById falls back to
					// the first cover when icon_name is missing or unknown.
					onCoverSelected(findCoverById(GroupResourceCache.getInstance().getCovers(), getIntent().getStringExtra("icon_name")));
				}
			}
			String schoolName = getIntent().getStringExtra("school_name");
			if (!TextUtils.isEmpty(schoolName)) {
				setTitle(schoolName);
			}
			// The default 3 applies only when the extra is absent; a NAVIGATE intent always stores
			// a number, which may be 0.
			int maxGrade = getIntent().getIntExtra("max_grade", 3);
			layout.findView(R.id.school_grade_container).setVisibility(View.VISIBLE);
			// An adapter that already exists on the layout is reused rather than rebuilt.
			if (layout.gradeAdapter == null) {
				final Context gradeContext = layout.rootView.getContext();
				// There is one entry per grade plus the leading all-grades entry: maxGrade 3 gives
				// 4 entries (all, 1, 2, 3), 0 gives 1, and a negative value also gives 1; the long
				// arithmetic keeps Integer.MAX_VALUE + 1 from overflowing.
				final int gradeCount = maxGrade < 0 ? 1 : (int) Math.min((long) maxGrade + 1, Integer.MAX_VALUE);
				// the first entry stands for all grades
				List<String> grades = new AbstractList<String>() {
					@Override
					public String get(int index) {
						// Labels are built on demand from the index, so index 2 is
						// format_school_grade filled with 2.
						return index == 0 ? gradeContext.getString(R.string.label_school_grade_all) : gradeContext.getString(R.string.format_school_grade, index);
					}

					@Override
					public int size() {
						return gradeCount;
					}
				};
				layout.gradeAdapter = new ArrayAdapter<>(gradeContext, R.layout.school_grade_spinner_item, grades);
				layout.gradeAdapter.setDropDownViewResource(R.layout.view_school_grade_spinner_item);
			}
			layout.gradeSpinner.setAdapter(layout.gradeAdapter);
			// An out-of-range grade, for example 5 with only 4 entries, falls back to 0, the
			// all-grades entry.
			if (grade < 0 || grade >= layout.gradeAdapter.getCount()) {
				grade = 0;
			}
			layout.gradeSpinner.setSelection(grade);
			layout.nameEdit.setHint(layout.rootView.getContext().getString(R.string.hint_for_group_name_school));
		}

		// createItem is usually still null here, so this has an effect only if the menu already
		// exists.
		updateMenuEnabled();
	}

	/**
	 * Returns 0 when the parameter is missing, empty, or contains a non-digit such as a minus
	 * sign, and also when the digits overflow an int, for example "99999999999".
	 */
	private static int getIntQueryParameter(Uri uri, String name) {
		String strParam = uri.getQueryParameter(name);
		if (TextUtils.isEmpty(strParam) || !TextUtils.isDigitsOnly(strParam)) {
			return 0;
		}
		try {
			return Integer.parseInt(strParam);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	final boolean hasSchoolId() {
		return !TextUtils.isEmpty(getIntent().getStringExtra("school_id"));
	}

    @Override
    protected void onNewIntent(Intent intent) {
        // Only the stored intent changes here; values that onCreate read, such as eventId and the
        // school settings, keep their earlier values.
        if ("com.kakao.group.action.NAVIGATE".equals(intent.getAction())) {
            intent = parseNavigateIntent(intent);
            setIntent(intent);
        } else {
            setIntent(intent);
        }
        super.onNewIntent(intent);
    }

    /**
     * Mutates and returns the same intent object; a null intent, or one without data, is returned
     * unchanged.
     */
    private static Intent parseNavigateIntent(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                QueryParser queryParser = new QueryParser(uri.toString());
                String eventId = queryParser.get(EncodedConstants.EVENT_ID);
                // isDigitsOnly rejects signs, so a negative event id is never stored, and digits
                // that overflow int fall through to the catch.
                if (!TextUtils.isEmpty(eventId) && TextUtils.isDigitsOnly(eventId)) {
                    try {
                        intent.putExtra("event_id", Integer.valueOf(eventId).intValue());
                    } catch (NumberFormatException e) {
                        // a value outside the int range is not added
                    }
                }
                String schoolId = queryParser.get("school_id");
                // School fields are copied only when school_id is present; a missing max_grade is
                // stored as 0, which gives a one-entry spinner instead of the default 3.
                if (!TextUtils.isEmpty(schoolId)) {
                    intent.putExtra("school_id", schoolId);
                    intent.putExtra("school_name", uri.getQueryParameter("school_name"));
                    intent.putExtra("icon_name", uri.getQueryParameter("icon_name"));
                    intent.putExtra("max_grade", getIntQueryParameter(uri, "max_grade"));
                    intent.putExtra("school_grade", getIntQueryParameter(uri, "school_grade"));
                }
                String groupIconUrl = queryParser.get(EncodedConstants.GROUP_ICON_URL);
                if (!TextUtils.isEmpty(groupIconUrl)) {
                    intent.putExtra("group_icon_url", groupIconUrl);
                }
            }
        }
        return intent;
    }

    private static int randomCoverIndex() {
		// Yields an index in the range from 0 to size minus 1; Math.random() is below 1, so the
		// value never reaches size.
		return (int)(Math.random() * GroupResourceCache.getInstance().getCovers().size());
	}

    private void updateMenuEnabled() {
		// Null until onCreateOptionsMenu has run.
		if (createItem != null) {
			createItem.setEnabled(layout.hasCover());
		}
	}

	private void onCoversLoaded(List<GroupCoverModel> covers, ArrayList<GroupDecoratorModel> decorators) {
		if (!layout.hasCover()) { // 사용자가 선택하지 않고 기다리고 있는 경우
			// School mode picks the cover named by icon_name; other modes pick a random cover,
			// copied from the cached list.
			onCoverSelected(hasSchoolId() ? findCoverById(covers, getIntent().getStringExtra("icon_name")) : covers.get(randomCoverIndex()).copy());
		}
		// The options are set after the selection, so the choice is made from the list that was
		// just loaded.
		layout.setCoverOptions(covers, decorators);
		updateMenuEnabled();
	}

	/**
	 * Returns a copy of the first cover whose id equals id, or a copy of the first cover when id
	 * is null or nothing matches.
	 */
	private static GroupCoverModel findCoverById(List<GroupCoverModel> covers, String id) {
		GroupCoverModel result = null;
		for (GroupCoverModel cover : covers) {
			if (id != null && id.equals(cover.id)) {
				result = cover.copy();
				break;
			}
		}
		return result != null ? result : covers.get(0).copy();
	}

	//
	// events
	//

	@Override
	public final void onKeyEvent(KeyEvent event) {
		super.onKeyEvent(event);
        // Every key event forwarded here is recorded as a back action.
        trackBackPressed();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The presenter builds the item; its enabled state is then synced with whether a cover
		// exists.
		createItem = presenter.createMenuItem(menu, R.string.label_menu_create);
		updateMenuEnabled();
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		// The isEnabled check keeps a disabled create item from submitting.
		if (item.getItemId() == createItem.getItemId() && item.isEnabled()) {
			onNameSubmitted();
			result = true;
		} else {
            if (item.getItemId() == android.R.id.home) {
                trackBackPressed();
            }
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

    private static void trackBackPressed() {
        AnalyticsManager.trackEvent(TrackingEvents.CREATE_GROUP, TrackingEvents.BACK);
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		layout.saveState(outState);
        // eventId is saved because onCreate reads it from the bundle instead of the intent when
        // restoring.
        outState.putInt("event_id", eventId);
	}

	@Override
	public final void onNameSubmitted() {
		// An empty name only shows a toast; the confirm dialog also needs the create item to exist
		// and be enabled.
		if (layout.isNameEmpty()) {
			DialogHelper.showToast(R.string.toast_for_edit_group_name_empty);
		} else if (createItem != null && createItem.isEnabled()) {
			DialogHelper.showDialog(this, DialogHelper.DialogType.CONFIRM_CREATE_GROUP, getString(R.string.msg_for_confirm_create_group, layout.buildGroupModel().name), null);
		}
	}

	@Override
	public final void onRetry() {
		// Called from the layout's error view after the icon request fails.
		presenter.load();
	}

	@Override
	public final void onDecoratorCleared() {
		AnalyticsManager.trackEvent(TrackingEvents.CREATE_GROUP, TrackingEvents.SELECT_CUSTOM_COVER);
		// The crop screen's result comes back in onActivityResult with
		// GROUP_COVER_SELECTED_REQUEST_CODE.
		startActivityForResult(ProfileCropActivity.createIntent(activity, MediaTarget.GROUP_COVER), GROUP_COVER_SELECTED_REQUEST_CODE);
	}

	@Override
	public final void onCoverSelected(GroupCoverModel model) {
		layout.setCover(model);
	}

	@Override
	public final void onBackgroundTouched() {
		hideSoftInput(layout.rootView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		lifecycleHelper.handleActivityResult();

		if (requestCode == GROUP_COVER_SELECTED_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// The cropped image is referenced by its local file path, and a cancelled crop
				// keeps the previous cover.
				layout.setCover(GroupCoverModel.fromLocalPath(data.getStringExtra("file_path")));
			}
		}
	}

	//
	// tasks
	//

	@Override
	@SuppressLint("DefaultLocale")
	public final boolean onTaskSuccess(TaskSuccessEvent event) {
		// Returns false for every task, including the ones not handled here.
		switch (event.taskName) {
		case TaskType.CREATE_GROUP:
		case TaskType.CREATE_CHATROOM_GROUP:
			refreshScreen();
			GroupModel result = (GroupModel)event.result;
			if (hasSchoolId()) { // 스쿨 모드 start
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(
						"kakaogroup://groups/%d?%s=%s&%s=%s&%s=%s&%s=true",
						result.id, "group_name", StringUtils.urlEncode(result.name),
						"group_icon_url", result.iconUrl, "group_deco_url", result.iconDecoratorUrl, "show_invite_guide")));
				startActivity(intent);
			} else { // 스쿨 모드 아닌 start
				setResult(RESULT_OK, new Intent().putExtra("group", Parcels.wrap(result)));
				finish();
			}
			break;

		case TaskType.GET_GROUP_RESOURCE_ICONS:
			GroupResourceIconsResponse resource = (GroupResourceIconsResponse)event.result;
			onCoversLoaded(resource.toResourceIconList(), resource.decorators);
			break;
		}
		return false;
	}

	@Override
	public final boolean onTaskFailed(TaskFailEvent event) {
	    // Create failures and unknown tasks return true; an icon failure shows the layout's error
	    // and returns false.
	    switch (event.taskName) {
		case TaskType.CREATE_GROUP:
		case TaskType.CREATE_CHATROOM_GROUP:
			refreshScreen();
			return true;

		case TaskType.GET_GROUP_RESOURCE_ICONS:
			layout.showError();
			return false;

		default:
			break;
		}
		return true;
	}

	@Override
	public final void onDialogResult(DialogResult data) {
		if (data.code == DialogHelper.DialogType.CONFIRM_CREATE_GROUP) {
            final GroupModel model = layout.buildGroupModel();
            // Computed once on the UI thread before the task starts, so the background code reuses
            // the same value.
            final boolean fromChatroom = getChatroomId() != 0L;

			new AbstractTask(this, fromChatroom ? TaskType.CREATE_CHATROOM_GROUP : TaskType.CREATE_GROUP) {

                @Override
                public Object execute() throws Throwable {
                    // The branches are tried in a fixed order: chatroom, then school, then group
                    // type (query, then category, then neither), then plain creation with optional
                    // event and deactivation fields.
                    final GroupCoverModel selectedCover = layout.selectedCover;

                    if (fromChatroom) {
                        ArrayList<HttpRequests.RequestParam> params = GroupApi.buildGroupCreateParams(model.name, selectedCover, model.iconDecorator);
                        params.add(new HttpRequests.Param(EncodedConstants.CHATROOM_ID, getChatroomId()));
                        return GroupApi.createGroup(params);
                    }

                    if (hasSchoolId()) {
                        String schoolName = model.name;
                        String schoolId = getIntent().getStringExtra("school_id");
                        // The spinner position doubles as the grade number, with 0 standing for
                        // all grades.
                        int myGrade = layout.gradeSpinner.getSelectedItemPosition();

                        ArrayList<HttpRequests.RequestParam> params = GroupApi.buildGroupCreateParams(schoolName, selectedCover, model.iconDecorator);
                        // Always true inside this branch, since hasSchoolId() already required a
                        // non-empty school_id.
                        if (!TextUtils.isEmpty(schoolId)) {
                            params.add(new HttpRequests.Param(EncodedConstants.SCHOOL_ID, schoolId));
                            params.add(new HttpRequests.Param(EncodedConstants.SCHOOL_GRADE, myGrade));
                        }
                        return GroupApi.createGroup(params);
                    }

                    if (isGroupType) {
                        if (!TextUtils.isEmpty(queryParams)) {
                            // queryParams null 이 아닌 경우 query 스트링 생성하여 전송한다.
                            ArrayList<HttpRequests.RequestParam> params = GroupApi.buildGroupCreateParams(model.name, selectedCover, model.iconDecorator);
                            // Every group-type branch marks the new group PUBLIC before adding its
                            // own parameters.
                            params.add(new HttpRequests.Param(EncodedConstants.PRIVACY, "PUBLIC"));
                            QueryParser parser = new UriQueryHolder(queryParams).parser;
                            // each query parameter is sent once, sorted by name, with its first value
                            Map<String, String[]> sorted = new TreeMap<>();
                            for (Map.Entry entry : parser.parameters.entrySet()) {
                                List values = (List) entry.getValue();
                                String[] valueArray = values == null ? null : (String[]) values.toArray(new String[values.size()]);
                                sorted.put((String) entry.getKey(), valueArray);
                            }
                            for (Map.Entry<String, String[]> entry : sorted.entrySet()) {
                                // A key whose value list is empty is still sent, with a null
                                // value.
                                String value = entry.getValue().length > 0 ? entry.getValue()[0] : null;
                                params.add(new HttpRequests.Param(entry.getKey(), value));
                            }
                            return GroupApi.createGroup(params);
                        }

                        // category id 등록
                        if (categoryId != 0) {
                            ArrayList<HttpRequests.RequestParam> params = GroupApi.buildGroupCreateParams(model.name, selectedCover, model.iconDecorator);
                            params.add(new HttpRequests.Param(EncodedConstants.PRIVACY, "PUBLIC"));
                            params.add(new HttpRequests.Param(EncodedConstants.CATEGORY_ID, categoryId));
                            return GroupApi.createGroup(params);
                        }

                        // no category
                        ArrayList<HttpRequests.RequestParam> params = GroupApi.buildGroupCreateParams(model.name, selectedCover, model.iconDecorator);
                        params.add(new HttpRequests.Param(EncodedConstants.PRIVACY, "PUBLIC"));
                        return GroupApi.createGroup(params);
                    }

                    ArrayList<HttpRequests.RequestParam> params = GroupApi.buildGroupCreateParams(model.name, selectedCover, model.iconDecorator);
                    // Zero, the default, and negative values are left out of the request.
                    if (eventId > 0) {
                        params.add(new HttpRequests.Param(EncodedConstants.EVENT_ID, eventId));
                    }
                    if (!TextUtils.isEmpty(deactivatedAt)) {
                        params.add(new HttpRequests.Param(EncodedConstants.DEACTIVATED_AT, deactivatedAt));
                    }
                    return GroupApi.createGroup(params);
                }

				@Override
				protected void onPreExecute() throws Exception {
					// Shows progress before the request runs; refreshScreen() is called again on
					// both success and failure of the create task.
					showProgress();
				}

			}.start();
		}
	}

	//
	// constants
	//

	static final int GROUP_COVER_SELECTED_REQUEST_CODE = 201;

}
