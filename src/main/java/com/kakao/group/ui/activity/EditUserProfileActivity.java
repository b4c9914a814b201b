/*
 * Lets the user edit their nickname, birthday and profile image through a ProfileLayout and saves
 * the result with ProfileApi. On a fresh start the user comes from the intent or is fetched with
 * UserApi; after recreation, the birthday, image and modified flag come back from the saved state.
 * The OK menu item is enabled only while the layout reports changes. If saving fails with status
 * -4130, an agreement screen opens; when it returns OK, onActivityResult saves again. A successful
 * save returns the updated user to the caller and finishes.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import android.view.Menu;
import android.view.MenuItem;
import com.flurry.android.FlurryAgent;
import com.bumptech.glide.Glide;
import com.kakao.group.error.StatusError;
import com.kakao.group.io.api.ProfileApi;
import com.kakao.group.io.api.UserApi;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.manager.ImageGalleryManager;
import com.kakao.group.model.UserModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.activity.media.MediaPicker;
import com.kakao.group.ui.activity.media.MediaTarget;
import com.kakao.group.ui.activity.media.ProfileCropActivity;
import com.kakao.group.ui.activity.popup.AdditionalAgreementActivity;
import com.kakao.group.ui.activity.popup.AdditionalAgreementActivity.AgreementType;
import com.kakao.group.ui.layout.ProfileLayout;
import com.kakao.group.ui.layout.ProfileLayoutListener;
import com.kakao.group.util.ImageLoader;

/**
 * 사용자 프로파일 수정 뷰
 */
public class EditUserProfileActivity extends BaseActivity2 implements ProfileLayoutListener {
    ProfileLayout profileLayout;
    /**
     * Drives whether the OK item is enabled. onProfileChanged recomputes it, and it survives
     * recreation through the saved state.
     */
    private boolean modifiedByUser = false;

    public static Intent newIntent(Context from, UserModel user) {
        return new Intent(from, EditUserProfileActivity.class)
                .putExtra("user", (Parcelable) user);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        profileLayout = new ProfileLayout(this);
        profileLayout.setListener(this);
        setContentView(profileLayout.getView());

        // On recreation, the user is not reloaded. A newly picked image path takes priority over
        // the original URL.
        if (savedInstanceState != null) {
            String birthday = savedInstanceState.getString("birthday");
            profileLayout.setBirthday(birthday != null ? birthday : "");

            // 프로파일 이미지 설정은 두 가지 경우가 있다. 선택한 이미지 파일, 또는 초기 이미지이다.
            String profileImagePath = savedInstanceState.getString("updated_profile_image_path");
            if (!TextUtils.isEmpty(profileImagePath)) {
                // 사용자가 선택한 이미지를 보여준다.
                profileLayout.setProfileImagePath(profileImagePath);
            } else {
                // 사용자가 선택한 이미지가 없으면 원래 사용자의 프로파일 이미지를 보여준다.
                String profileImageUrl = savedInstanceState.getString("initial_profile_image_url");
                if (!TextUtils.isEmpty(profileImageUrl)) {
                    profileLayout.setProfileImageUrl(profileImageUrl);
                }
            }

            modifiedByUser = savedInstanceState.getBoolean("modified_by_user", false);
        } else {
            // With no user in the intent, the profile is fetched, and onTaskSuccess fills the
            // layout later.
            UserModel user = getIntent().getParcelableExtra("user");
            if (user != null) {
                profileLayout.setUser(user);
            } else {
                requestProfile();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideSoftInput(profileLayout.getView());
        profileLayout.pause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 100 is the one onOptionsItemSelected treats as save.
        MenuItem item = menu.add(Menu.NONE, 100, 1, android.R.string.ok);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setEnabled(modifiedByUser);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case 100:
                // 프로파일 저장
                if (item.isEnabled()) {
                    saveProfile();
                }
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifecycleHelper.lockApp();
        // Only OK results matter. Request 200 returns the cropped image's file path. Request 300
        // means the birthday agreement was accepted, so the save is retried.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 200: {
                    final String filePath = data.getStringExtra("file_path");
                    profileLayout.setProfileImagePath(filePath);
                    // Recomputes the modified flag and refreshes the menu, so a newly picked image
                    // enables OK.
                    onProfileChanged();
                    break;
                }
                case 300: {
                    saveProfile();
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onPictureSourceSelected(MediaPicker type) {
        if (MediaPicker.ALBUM == type) {
            FlurryAgent.logEvent("setting_proifle.02");
        } else {
            FlurryAgent.logEvent("setting_proifle.01");
        }
        // Either source opens the crop screen. Its file_path result comes back under request code
        // 200.
        startActivityForResult(ProfileCropActivity.createIntent(this, MediaTarget.PROFILE), 200);
    }

    @Override
    public void onProfileChanged() {
        modifiedByUser = !profileLayout.isUnchanged();
        // Forces onCreateOptionsMenu to run again so the OK item's enabled state follows
        // modifiedByUser.
        supportInvalidateOptionsMenu();
    }

    private void requestProfile() {
        showProgress();
        AbstractTask task = new AbstractTask(this, TaskType.GET_USER) {
            @Override
            public Object execute() throws Throwable {
                return fetchProfile();
            }

            public UserModel fetchProfile() throws Throwable {
                return UserApi.getUser();
            }
        };
        task.start();
    }

    public void saveProfile() {
        FlurryAgent.logEvent("setting_proifle.06");
        AbstractTask task = new AbstractTask(this, TaskType.UPDATE_PROFILE) {
            @Override
            public Object execute() throws Throwable {
                return submitProfile();
            }

            public UserModel submitProfile() throws Throwable {
                // Sends the nickname, the birthday and the newly picked image path.
                return ProfileApi.updateProfile(profileLayout.getNickname(),
                        profileLayout.getBirthday(), profileLayout.getUpdatedProfileImagePath(),
                        null, null);
            }

            @Override
            protected void onPreExecute() throws Exception {
                super.onPreExecute();
                // Loading is shown here, and both onTaskSuccess and onTaskFailed hide it.
                EditUserProfileActivity.this.showProgress();
            }
        };

        task.start();
    }

    @Override
    public boolean onTaskSuccess(TaskSuccessEvent e) {
        // GET_USER fills the layout with the fetched user. UPDATE_PROFILE hands the updated user
        // back under the same "user" key that newIntent uses, then closes.
        switch (e.taskName) {
            case TaskType.GET_USER:
                refreshScreen();
                profileLayout.setUser((UserModel) e.result);
                break;
            case TaskType.UPDATE_PROFILE:
                refreshScreen();
                setResult(RESULT_OK, new Intent().putExtra("user", (Parcelable) e.result));
                finish();
                break;
        }
        return false;
    }

    @Override
    public boolean onTaskFailed(TaskFailEvent e) {
        // Returns true for every failure except the -4130 case, where it returns false after
        // opening the agreement screen.
        boolean ret = true;
        switch (e.taskName) {
            case TaskType.GET_USER:
                refreshScreen();
                break;
            case TaskType.UPDATE_PROFILE:
                refreshScreen();
                // -4130 으로 응답하면 생일 입력 동의를 받는다.
                if (e.throwable instanceof StatusError &&
                        ((StatusError) e.throwable).getIntExtra() == -4130) {
                    showBirthdayAgreement();
                    ret = false;
                }
                break;
        }
        return ret;
    }

    /**
     * 생일 입력 동의 화면을 띄운다.
     * 사용자가 동의하면 onActivityResult 에서 프로파일 저장을 다시 시도한다.
     */
    private void showBirthdayAgreement() {
        startActivityForResult(AdditionalAgreementActivity.newIntent(this, AgreementType.BIRTHDAY),
                300);
    }

    @Override protected void onStart() {
        Glide.with(this).resumeRequests();
        super.onStart();
    }

    @Override public void finish() {
        ImageGalleryManager.getInstance().clearSelection();
        super.finish();
    }

    /**
     * These keys match the ones onCreate reads when the activity is recreated.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("birthday", profileLayout.getBirthday());
        outState.putString("initial_profile_image_url", profileLayout.getInitialProfileImageUrl());
        outState.putString("updated_profile_image_path", profileLayout.getUpdatedProfileImagePath());
        outState.putBoolean("modified_by_user", modifiedByUser);
    }

    @Override protected void onDestroy() {
        profileLayout.destroy();
        super.onDestroy();
        // Clears the image memory cache only when the activity is really finishing, not when it is
        // recreated for a configuration change.
        if (isFinishing()) {
            ImageLoader.clearMemory();
        }
    }
}
