/*
 * Next-button handler on PolicyGuideActivity. When the loaded policy needs registration it shows
 * progress and starts a PolicyAcceptTask. Otherwise it opens CreateUserActivity with the policy's
 * suggested name and birthday and the birthday checkbox state, then finishes the guide.
 */
package com.kakao.group.ui.activity;

import android.view.View;

import com.kakao.group.io.eventtype.TaskType;

final class PolicyNextClickListener implements View.OnClickListener {
    private final PolicyGuideActivity activity;

    private PolicyNextClickListener(PolicyGuideActivity activity) {
        this.activity = activity;
    }

    public static View.OnClickListener create(PolicyGuideActivity activity) {
        return new PolicyNextClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        // A tap before the policy is set does nothing.
        if (activity.policy == null) return;

        if (activity.policy.registration) {
            activity.showProgress();
            new PolicyAcceptTask(activity, activity, TaskType.REGISTER_POLICY_AGREEMENT).start();
        } else {
            String recommendName = activity.policy.recommendName;
            String recommendBirthday = activity.policy.recommendBirthday;
            // The birthday checkbox state goes with the suggested name and birthday into the
            // intent for CreateUserActivity.
            activity.startActivity(CreateUserActivity.createIntent(activity.activity, recommendName, recommendBirthday, activity.birthdayCheck.isChecked()));
            activity.finish();
        }
    }
}
