/*
 * Lets the signed-in user edit their profile photo, name and birthday. The form starts from values
 * in AccountManager, then takes them from the intent's user or from a GET_USER fetch. Three
 * Observables built by callbacks are merged with imageChangedSubject by combineLatest, and the
 * result goes to MenuInvalidateCallback. The OK item's enabled state follows canSubmitSubject.
 * Tapping OK runs an UPDATE_PROFILE task whose success returns the updated user to the caller, and
 * error code -4130 opens a dialog with a privacy link. A BIRTHDAY_R result or a successful
 * UPDATE_DEFAULT_PROFILE task sends the profile through submitProfile.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.MenuItemCompat;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.annotation.Tagged;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.io.api.ProfileApi;
import com.kakao.group.io.api.UserApi;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.UserModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.BirthdayInputView;
import com.kakao.group.ui.widget.ClearableEditText;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.ViewUtils;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;
import rx.subjects.Subject;

/**
 * 프로필 메인 임의의 정보 수정뷰
 */
@Tagged("EditProfile")
public class EditDefaultProfileActivity extends BaseActivity2 {

    /**
     * Request code matched in onActivityResult for a picked profile image; it is package-private,
     * so other classes in this package can use it.
     */
    static final int GALLERY_REQUEST_CODE_FOR_EDIT = 200;
    /**
     * Request code whose OK result goes straight to submitProfile.
     */
    private static final int BIRTHDAY_R = 300;

    ClearableEditText nameInput;

    BirthdayInputView birthdayLayout;

    private ImageView profileImage;

    /**
     * Set from a result's file_path and file_path_original extras or from saved state, and both
     * are passed to ProfileApi.updateProfile; they stay null when no new photo was chosen.
     */
    private String updatedProfileImagePath;
    private String originalImagePath;

    /**
     * These are BehaviorSubjects that start as false, so a subscriber gets a value at once;
     * combineLatest needs this because it emits only after every source has emitted.
     */
    private Subject<Boolean, Boolean> imageChangedSubject = BehaviorSubject.create(false);
    /**
     * Drives the OK item's enabled state; in this class it is set to true only in onCreate's
     * restore branch.
     */
    Subject<Boolean, Boolean> canSubmitSubject = BehaviorSubject.create(false);
    /**
     * Kept so the binding to the previous menu item can be dropped when the menu is rebuilt and on
     * destroy.
     */
    private Subscription menuSubscription;

    /**
     * The user extra is read in onCreate only when there is no saved state; passing null leads to
     * a GET_USER fetch instead.
     */
    public static Intent createIntent(Context context, UserModel user) {
        return new Intent(context, EditDefaultProfileActivity.class).
                putExtra("user", user);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These account values are the baseline that the restore checks and the watcher callbacks
        // compare against, not the intent's user.
        String profileUrl = AccountManager.getInstance().getProfileImageUrl();
        String profileName = AccountManager.getInstance().getAccountName();
        String profileBirth = AccountManager.getInstance().getBirthday();

        setContentView(R.layout.layout_edit_user_profile);

        profileImage = (ImageView) findViewById(R.id.iv_profile);
        nameInput = (ClearableEditText) findViewById(R.id.et_name);

        birthdayLayout = new BirthdayInputView(findViewById(R.id.vg_birth));

        // 프로필 이미지 설정
        ImageLoader.loadProfileWithDefault(profileUrl, profileImage, R.drawable.profile_default_xl);
        profileImage.setOnClickListener(ProfileImageClickListener.create(this));

        nameInput.setText(profileName);
        nameInput.getEditText().addTextChangedListener(new ViewUtils.SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows only while the field has focus and holds text; INVISIBLE
                // rather than GONE keeps its space in the layout.
                boolean handled = nameInput.hasFocus() && !TextUtils.isEmpty(s);
                nameInput.getImageView().setVisibility(handled ? View.VISIBLE : View.INVISIBLE);
            }
        });
        nameInput.getEditText().setOnFocusChangeListener(ClearButtonFocusListener.create(this));

        // 생일 입력폼 설정
        birthdayLayout.setBirth(profileBirth);
        // On recreation the saved inputs are compared with the account values, and any difference
        // enables the OK item through canSubmitSubject.
        if (savedInstanceState != null) {
            String userName = savedInstanceState.getString("user_name");
            // A differing saved name enables submit only while the field's trimmed text is not
            // empty.
            if (!TextUtils.equals(userName, profileName)) {
                if (!nameInput.getText().trim().isEmpty()) {
                    //사용자 이름이 변경됨
                    canSubmitSubject.onNext(true);
                }
            }

            String imgPath = savedInstanceState.getString("updated_profile_image_path");
            String originalImagePath = savedInstanceState.getString("file_path_original");
            // A saved image path means a photo was picked before recreation, so that photo is
            // shown again instead of the account image.
            if (!TextUtils.isEmpty(imgPath)) {
                updatedProfileImagePath = imgPath;
                this.originalImagePath = originalImagePath;
                ImageLoader.loadProfileCircle(updatedProfileImagePath, profileImage);

                //이미지가 새로 등록됨
                canSubmitSubject.onNext(true);
            } else {
                ImageLoader.loadProfileWithDefault(profileUrl, profileImage, R.drawable.profile_default_xl);
            }

            String userBirth = savedInstanceState.getString("birthday");
            // A missing saved birthday becomes the empty string, so equals can be called on it
            // safely before the comparison.
            String userBirthday = userBirth == null ? "" : userBirth;
            birthdayLayout.setBirth(userBirthday);

            if (!userBirthday.equals(profileBirth)) {
                //생년월일이 변경됨
                canSubmitSubject.onNext(true);
            }

        } else {
            // Fresh start: use the user passed by createIntent, or fetch one with a GET_USER task
            // whose success calls applyUser.
            UserModel initUser = getIntent().getParcelableExtra("user");
            if (initUser != null) {
                applyUser(initUser);
            } else {
                showProgress();
                // refresh with fresh data
                new AbstractTask(EditDefaultProfileActivity.this, TaskType.GET_USER) {
                    @Override
                    public final Object execute() throws Throwable {
                        return UserApi.getUser();
                    }
                }.start();
            }
        }

        // Only the restore branch can have set the path by this point, so this marks a restored
        // photo pick as a change.
        if (!TextUtils.isEmpty(updatedProfileImagePath)) {
            //사용자가 프로필 사진을 변경함
            imageChangedSubject.onNext(true);
        }

        // The three Observables come from callbacks that receive this activity; two of them also
        // get the account name or birthday as the baseline.
        Observable<Boolean> watcher = Observable.create(new NameWatcherSetupCallback(EditDefaultProfileActivity.this, profileName, profileBirth));

        Observable<Boolean> nameValidator = Observable.create(new NameValidationCallback(EditDefaultProfileActivity.this, profileBirth));

        Observable<Boolean> emptyType = Observable.create(new EmptyNameWatcherCallback(EditDefaultProfileActivity.this));

        // Emits once all four sources have a value: true when an image change, a profile change or
        // a valid name is seen and the name is not empty. For example, image false, profile true,
        // valid false and notEmpty true gives true, while notEmpty false always gives false.
        Observable
                .combineLatest(imageChangedSubject, watcher, nameValidator, emptyType,
                        (Boolean imageChanged, Boolean profileChanged, Boolean validName, Boolean notEmptyName) ->
                                (profileChanged || imageChanged || validName) && notEmptyName)
                .subscribe(new MenuInvalidateCallback(EditDefaultProfileActivity.this));
    }

    /**
     * Shows a user's photo, name and birthday in the form; called with the intent's user or with a
     * fetched one.
     */
    private void applyUser(UserModel user) {
        ImageLoader.loadProfileWithDefault(user.getProfileImageUrl(), profileImage, R.drawable.profile_default_xl);
        nameInput.setText(user.getName());
        birthdayLayout.setBirth(user.getBirthday());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden on pause, and focus is then moved back to the name input.
        hideSoftInput(nameInput.getEditText()); // hide keyboard
        nameInput.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Item id 100 is the one matched in onOptionsItemSelected.
        MenuItem menuItem = menu.add(0, 100, 1, android.R.string.ok);
        MenuItemCompat.setShowAsAction(menuItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        // The menu can be rebuilt, so the old binding is dropped first. distinctUntilChanged skips
        // repeated equal values, and the BehaviorSubject gives the new item the current value at
        // once.
        if (menuSubscription != null) {
            menuSubscription.unsubscribe();
        }
        menuSubscription = canSubmitSubject.distinctUntilChanged().subscribe((Action1<Boolean>) menuItem::setEnabled);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consuming = true;

        final int itemId = item.getItemId();
        switch (itemId) {
            case 100:
                // A disabled OK item does nothing; otherwise the profile is submitted.
                if (!item.isEnabled()) {
                    // no-op
                } else {
                    submitProfile();
                }
                break;
            default:
                consuming = super.onOptionsItemSelected(item);
                break;
        }

        return consuming;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // lockApp runs for every result, whatever its code.
        lifecycleHelper.lockApp();

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GALLERY_REQUEST_CODE_FOR_EDIT:
                    // The extras are read only on RESULT_OK, when data is expected to be present.
                    updatedProfileImagePath = data.getStringExtra("file_path");
                    originalImagePath = data.getStringExtra("file_path_original");
                    ImageLoader.loadProfileCircle(updatedProfileImagePath, profileImage);

                    // image changed
                    imageChangedSubject.onNext(true);
                    break;
                case BIRTHDAY_R:
                    submitProfile();
                    break;
            }
        }
    }

    /**
     * Runs UPDATE_PROFILE; the name and birthday are read inside execute, so the values sent are
     * those at run time, along with the current image paths.
     */
    private void submitProfile() {
        new AbstractTask(EditDefaultProfileActivity.this, TaskType.UPDATE_PROFILE) {
            @Override
            public final Object execute() throws Throwable {
                String name = nameInput.getText();
                return ProfileApi.updateProfile(name, birthdayLayout.birth, updatedProfileImagePath, originalImagePath, null);
            }

            @Override
            protected final void onPreExecute() throws Exception {
                // Progress is shown only if the dialog is not already visible, so repeated
                // starts do not stack dialogs.
                boolean handled = progressDialog != null && progressDialog.isVisible();
                if (!handled) {
                    showProgress();
                }
            }
        }.start();
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        switch (event.taskName) {
            case TaskType.UPDATE_PROFILE: {
                refreshScreen();
                Parcelable updatedUser = (Parcelable) event.result;
                Intent data = new Intent().putExtra("user", updatedUser);
                setResult(RESULT_OK, data);
                EditDefaultProfileActivity.this.finish();
                break;
            }
            case TaskType.GET_USER: {
                refreshScreen();
                UserModel user = (UserModel) event.result;
                applyUser(user);
                break;
            }
            // A successful UPDATE_DEFAULT_PROFILE task (the birthday agreement) is followed by the
            // profile update.
            case TaskType.UPDATE_DEFAULT_PROFILE:
                submitProfile();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        boolean handled = true;
        switch (event.taskName) {
            case TaskType.UPDATE_PROFILE:
                refreshScreen();
                if (event.throwable instanceof StatusError) {
                    final int errorCode = ((StatusError) event.throwable).getIntExtra();
                    // On error code -4130, the message_for_birthday_agreement text is shown with
                    // its first underlined span turned into a link to the privacy page.
                    if (errorCode == -4130) {
                        Spanned source = Html.<Spanned>fromHtml(getString(R.string.message_for_birthday_agreement));
                        SpannableStringBuilder messageBuilder = new SpannableStringBuilder(source);
                        UnderlineSpan[] spans = messageBuilder.getSpans(0, messageBuilder.length(), UnderlineSpan.class);
                        // Only the first UnderlineSpan from the HTML is used; its start, end and
                        // flags are copied so the ClickableSpan covers exactly the same text.
                        UnderlineSpan privacyLinkSpan = spans[0];
                        int spanStart = messageBuilder.getSpanStart(privacyLinkSpan);
                        int spanEnd = messageBuilder.getSpanEnd(privacyLinkSpan);
                        int spanFlags = messageBuilder.getSpanFlags(privacyLinkSpan);

                        ClickableSpan privacySpan = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                startActivity(CommonWebViewActivity.createIntent(EditDefaultProfileActivity.this, UrlBuilder.getPrivacyUrl(), getString(R.string.label_for_privacy_title)));
                            }
                        };
                        messageBuilder.setSpan(privacySpan, spanStart, spanEnd, spanFlags);

                        // The message view is looked up after show(), once the dialog's views
                        // exist; LinkMovementMethod is what makes the ClickableSpan respond to
                        // taps.
                        TextView messageView = (TextView) new android.support.v7.app.AlertDialog.Builder(this)
                                .setMessage(messageBuilder)
                                .setPositiveButton(android.R.string.ok, ActivityTaskClickListener.create(this))
                                .show()
                                .findViewById(android.R.id.message);
                        messageView.setMovementMethod(LinkMovementMethod.getInstance());

                        //다이얼로그에서 버튼을 처리하므로 기본 핸들링 하지 않음.
                        handled = false;
                    }
                }
                break;

            // For GET_USER and UPDATE_DEFAULT_PROFILE failures only the screen is refreshed, and
            // handled stays true.
            case TaskType.GET_USER:
            case TaskType.UPDATE_DEFAULT_PROFILE:
                refreshScreen();
                break;
            default:
                break;
        }

        return handled;
    }

    /**
     * These keys are the ones onCreate reads back when restoring.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("user_name", nameInput.getText());
        outState.putString("birthday", birthdayLayout.birth);
        outState.putString("updated_profile_image_path", updatedProfileImagePath);
        outState.putString("file_path_original", originalImagePath);
    }

    @Override
    protected void onDestroy() {
        // Removes the birthday focus listener and the menu binding.
        super.onDestroy();
        birthdayLayout.clearFocusListener();
        if (menuSubscription != null) {
            menuSubscription.unsubscribe();
        }
    }
}
