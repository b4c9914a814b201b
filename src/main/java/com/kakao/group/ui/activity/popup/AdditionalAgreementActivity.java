/*
 * Popup asking the user to agree to share an extra profile item; BIRTHDAY is the only agreement
 * type. onAgree runs a FETCH_BIRTHDAY task. When it succeeds, the fetched value goes back to the
 * caller in the "birth" extra with RESULT_OK. When it fails, only the progress is cleared and the
 * popup stays open. Denying finishes with no result set.
 */
package com.kakao.group.ui.activity.popup;

import android.app.Activity;
import android.content.Context;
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
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.AdditionalAgreementLayout;
import com.kakao.group.util.DisplayUtils;

public class AdditionalAgreementActivity extends BaseActivity2 implements AdditionalAgreementLayout.AdditionalAgreementListener {

    private AdditionalAgreementLayout layout;

    /**
     * Each type carries the string resource of its label.
     */
    public static enum AgreementType {
        BIRTHDAY(R.string.label_for_addtional_agreement_birth);

        public final int labelResId;

        private AgreementType(int labelResId) {
            this.labelResId = labelResId;
        }
    }

    public static Intent newIntent(final Context context, final AgreementType type) {
        final Intent intent = new Intent(context, AdditionalAgreementActivity.class);
        // Enums are Serializable, so onCreate reads this extra back with getSerializableExtra.
        intent.putExtra("agreement_type", type);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	
    	AgreementType type = (AgreementType) getIntent().getSerializableExtra("agreement_type");
    	
    	layout = new AdditionalAgreementLayout(this, type);
        View rootView = layout.rootView;
        setContentView(rootView);
        
        layout.listener = this;
        
        ViewGroup vg_container = (ViewGroup) layout.findView(R.id.vg_container);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) vg_container.getLayoutParams();

        // The dialog box gets a fixed size of 289x314 dp, converted to pixels for the current
        // screen density.
        params.width = DisplayUtils.dpToPx(289.0F);
        params.height = DisplayUtils.dpToPx(314.0F);
        vg_container.setLayoutParams(params);
    }
    
	@Override
	public void onAgree() {
		showProgress();
		// The outcome comes back through onTaskSuccess or onTaskFailed, which match on the same
		// task type.
		new AbstractTask(this, TaskType.FETCH_BIRTHDAY) {
            @Override
            public Object execute() throws Throwable {
                return UserApi.fetchBirthday();
            }
        }.start();

	}
	
	@Override
    public boolean onTaskSuccess(TaskSuccessEvent event) {
        // Events for other task types are ignored but still reported as handled.
        if (event.taskName == TaskType.FETCH_BIRTHDAY) {
            refreshScreen();
            
            // The fetched value is passed on as is, even if it is null.
            String birthday = (String) event.result;
            Intent intent = new Intent();
            intent.putExtra("birth", birthday);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        return true;
    }

    @Override
    public boolean onTaskFailed(TaskFailEvent event) {
        // Only the progress is cleared, so the user can tap agree again or deny.
        if (event.taskName == TaskType.FETCH_BIRTHDAY) {
            refreshScreen();
        }
       return true;
    }
 	
	@Override
	public void onDeny() {
		finish();
	}
}
