/*
 * Two-step birthday guide popup. In step 1 the user can agree to a FETCH_BIRTHDAY task, open
 * profile editing, or dismiss. A null birthday sends the user to profile editing, and a non-null
 * birthday moves the layout to step 2. The current step is saved in the instance state, so
 * recreation shows the same step.
 */
package com.kakao.group.ui.activity.popup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.group.R;
import com.kakao.group.io.api.UserApi;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.ui.activity.EditDefaultProfileActivity;
import com.kakao.group.ui.activity.SettingMainActivity;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.BirthdayGuideLayout;
import com.kakao.group.util.DisplayUtils;

public class BirthdayGuidePopupActivity extends BaseActivity2 implements BirthdayGuideLayout.BirthdayGuideListener {

    private BirthdayGuideLayout layout;
    /**
     * 1 is the first step; a fetched non-null birthday sets it to 2.
     */
    private int displayState = 1;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(savedInstanceState != null) {
            // onSaveInstanceState always writes this key, so a restored bundle has the real step.
            displayState = savedInstanceState.getInt("display_state");
        }

        layout = new BirthdayGuideLayout(this);
        View rootView = layout.rootView;
        setContentView(rootView);

        layout.listener = this;

        ViewGroup vg_container = (ViewGroup) layout.findView(R.id.vg_container);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) vg_container.getLayoutParams();

        params.width = DisplayUtils.dpToPx(289.0F);
        // The box is 16 dp taller than the agreement popup's 314 dp.
        params.height = DisplayUtils.dpToPx(330.0F);
        vg_container.setLayoutParams(params);
        
        layout.showStep(displayState);
    }
    
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("display_state", displayState);
    }
 	
	@Override
	public void onProfileClick() {

		// Settings starts first so that the profile editor sits above it, and leaving the editor
		// returns to settings.
		startActivity(new Intent(this, SettingMainActivity.class));
		startActivity(new Intent(this, EditDefaultProfileActivity.class));

		finish();
	}
	
	@Override
	public void onDismiss() {
		finish();
	}

	@Override
	public void onAgree() {
		showProgress();
		new AbstractTask(this, TaskType.FETCH_BIRTHDAY) {
            @Override
            public Object execute() throws Throwable {
                return UserApi.fetchBirthday();
            }
        }.start();
	}
	
	@Override
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        if (event.taskName == TaskType.FETCH_BIRTHDAY) {
            refreshScreen();
            
            String birthday = (String) event.result;
            // With no birthday there is nothing to show in step 2, so the user goes to profile
            // editing and the popup closes.
            if (birthday == null) {
                onProfileClick();
            } else {
            	displayState = 2;
            	layout.showStep(displayState);
            }
        }

        return true;
    }

    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        // Only the progress is cleared; the popup stays on its current step.
        if (event.taskName == TaskType.FETCH_BIRTHDAY) {
            refreshScreen();
        }
       return true;
    }
}
