/*
 * Collects a display name and an optional birthday, and posts them to create the user's account
 * record. Each edit to the name field rebuilds the options menu, which sets whether OK is enabled.
 * The birthday is shown only when birthday consent (agreed) is set, which comes from the launching
 * intent or from saved state. Tapping OK runs a CREATE_USER task whose result is saved to
 * preferences. Success opens the group list and closes this screen, while a key event offers to
 * exit, and confirming that clears the account and terminates the app.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.kakao.group.R;
import com.kakao.group.application.CacheManager;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.model.UserModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.BirthdayInputView;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.widget.ClearableEditText;
import com.kakao.group.util.CollectionUtils;

import static com.kakao.group.config.EncodedConstants.API_USER;
import static com.kakao.group.config.EncodedConstants.KEY_BIRTHDAY;
import static com.kakao.group.config.EncodedConstants.KEY_HIDE_BIRTHDAY;
import static com.kakao.group.config.EncodedConstants.KEY_NAME;
import static com.kakao.group.io.eventtype.TaskType.CREATE_USER;

/**
 * 사용자 생성을 위한 액티비티
 */
public class CreateUserActivity extends BaseActivity2 {
    /**
     * Birthday input wrapper; its birth field is what gets posted and what is saved across
     * recreation.
     */
    BirthdayInputView birthLayout;
    /**
     * Birthday consent flag. When false, the request sends a hide-birthday flag instead of any
     * birthday value.
     */
    boolean agreed;
    ClearableEditText nameEdit;


    /**
     * The three extras are read back in onCreate on a fresh start only: name pre-fills the field,
     * and birth is applied only when agreedBirth is true.
     */
    public static Intent createIntent(final Context context, final String name, final String birth, final boolean agreedBirth) {
        final Intent intent = new Intent(context, CreateUserActivity.class);
        intent.putExtra("recommend_name", name);
        intent.putExtra("recommend_birth", birth);
        intent.putExtra("agreed_birthday", agreedBirth);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_create_user);
        nameEdit = (ClearableEditText) findViewById(R.id.et_name);
        // Each keystroke invalidates the options menu, so onCreateOptionsMenu re-evaluates whether
        // OK is enabled.
        nameEdit.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                supportInvalidateOptionsMenu();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        birthLayout = new BirthdayInputView(findViewById(R.id.vg_birth));
        birthLayout.clearListener = new BirthdayInfoLongClickListener(this);

        final String name;
        final String birth;
        // On recreation, consent and birthday come from the bundle written by onSaveInstanceState,
        // and a missing birthday is passed on as an empty string.
        if (savedInstanceState != null) {
            agreed = savedInstanceState.getBoolean("agreed_birthday");
            if (agreed) {
                birth = savedInstanceState.getString("birthday");
                birthLayout.setBirth(birth == null ? "" : birth);
            }
        } else {
            // On a fresh start the extras from createIntent are used, and consent defaults to
            // false when absent, so the birthday stays unset unless the caller passed agreedBirth
            // true.
            Intent intent = getIntent();
            name = intent.getStringExtra("recommend_name");
            birth = intent.getStringExtra("recommend_birth");
            agreed = intent.getBooleanExtra("agreed_birthday", false);

            nameEdit.setText(name);
            if (agreed) {
                birthLayout.setBirth(birth);
            }
        }

        getSupportActionBar().setDisplayShowHomeEnabled(false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent makes later getIntent calls see the newest extras; onCreate
        // does not run again, so the fields keep their current values.
        setIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard and moves focus back to the name field whenever the screen is paused.
        hideSoftInput(nameEdit);
        nameEdit.requestFocus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem okButton = menu.add(0, 1, Menu.NONE, android.R.string.ok);
        android.support.v4.view.MenuItemCompat.setShowAsAction(okButton, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        // OK is enabled only for a non-empty name; a single space counts as non-empty because no
        // trimming is done.
        okButton.setEnabled(!nameEdit.getText().isEmpty());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item id 1 is the OK item added in onCreateOptionsMenu.
        if (item.getItemId() == 1) {
            new AbstractTask(CreateUserActivity.this, CREATE_USER) {

                @Override
                public final Object execute() throws Throwable {
                    // Values are read inside execute, so they reflect the fields at the moment the
                    // task runs.
                    final String name = nameEdit.getText();
                    final String birth = birthLayout.birth;
                    final boolean hideBirth = !agreed;

                    CollectionUtils.ListBuilder<HttpRequests.RequestParam> params = new CollectionUtils.ListBuilder<>();
                    params.add(new HttpRequests.RequestParam(KEY_NAME, name));
                    // Example: with agreed false, the params are the name plus hide-birthday=true
                    // and no birthday; with agreed true, they are the name plus the birthday
                    // string.
                    if (hideBirth) {
                        params.add(new HttpRequests.RequestParam(KEY_HIDE_BIRTHDAY, true));
                    } else {
                        params.add(new HttpRequests.RequestParam(KEY_BIRTHDAY, birth));
                    }
                    HttpRequest2 httpRequest = HttpRequest2.createWithParts(
                            HttpRequest2.HttpMethod.POST,
                            UrlBuilder.buildApiUrl(API_USER),
                            params.items, UserModel.class
                    );
                    // The body is cast to UserModel because the request was built with that class;
                    // it is persisted before being returned as the task result.
                    UserModel user = (UserModel) HttpRequests.execute(httpRequest).body;
                    user.saveToPreference();

                    return user;
                }

                @Override
                protected final void onPreExecute() throws Exception {
                    CreateUserActivity.this.showProgress();
                }
            }.start();
        }

        return true;
    }

    @Override
    public final void onKeyEvent(KeyEvent event) {
        // Any key event routed here asks whether to exit, and the answer comes back through
        // onDialogResult.
        DialogHelper.showDialog(this, DialogHelper.DialogType.EXIT, R.string.msg_for_exit, null);
    }

    @Override
    public final void onDialogResult(DialogResult dialogResult) {
        if (dialogResult.code == DialogHelper.DialogType.EXIT) {
            // A confirmed exit clears stored account data and the session before the app is
            // terminated.
            AccountManager.getInstance().clear();
            AccountManager.getInstance().clearSession();
            CacheManager.getInstance().terminateApp();
        }
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        // Only CREATE_USER is handled; other task names go straight to the return value.
        switch (event.taskName) {
            case CREATE_USER:
                refreshScreen();
                // On success the group list replaces this screen.
                startActivity(GroupListActivity.createInternalRedirectIntent());
                finish();
                break;
        }

        return false;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        switch (event.taskName) {
            case CREATE_USER:
                // Failure only refreshes the screen and leaves the inputs in place for another
                // try.
                refreshScreen();
                break;

        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The birthday and consent keys match the ones read in onCreate.
        outState.putString("name", nameEdit.getText());
        outState.putString("birthday", birthLayout.birth);
        outState.putBoolean("agreed_birthday", agreed);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the focus listener held by the birthday view.
        birthLayout.clearFocusListener();
    }
}
