/*
 * Opens the school class-group creation screen from a create_class_group link, passing the icon
 * name, school id, school name, maximum grade and school grade from the query. The screen is added
 * with addTop above the group list.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kakao.group.ui.activity.CreateGroupActivity;
import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.util.IntentBuilder;

/**
 * 반모임 그룹 만들기 화면
 * kakaogroup://create_class_group?school_id=&school_name=&school_grade=&max_grade=&icon_name=
 */
public class CreateClassGroupUriHandler implements UriHandler {
    @Override
    public final Intent resolve(Context context, Intent intent) {
        if (intent != null && UriChecker.isValidScheme(intent.getData())) {
            Uri uri = intent.getData();
            if ("create_class_group".equals(uri.getHost())) {
                IntentBuilder intentBuilder = new IntentBuilder();
                intentBuilder.add(GroupListActivity.createIntent(context));
                String schoolGradeString = uri.getQueryParameter("school_grade");
                // Only an all-digit school_grade is parsed; a missing, empty or non-numeric value
                // becomes 0, so "3" gives 3 and "3rd" gives 0.
                int schoolGrade = !TextUtils.isEmpty(schoolGradeString) && TextUtils.isDigitsOnly(schoolGradeString) ? Integer.parseInt(schoolGradeString) : 0;
                int maxGrade = 0;
                // max_grade goes straight to parseInt, which throws NumberFormatException for
                // null, empty or non-numeric text, and the catch turns that into 0.
                try {
                    maxGrade = Integer.parseInt(uri.getQueryParameter("max_grade"));
                } catch (NumberFormatException e) {
                    maxGrade = 0;
                }
                intentBuilder.addTop(CreateGroupActivity.createSchoolIntent(
                                context,
                                uri.getQueryParameter("icon_name"),
                                uri.getQueryParameter("school_id"),
                                uri.getQueryParameter("school_name"),
                                maxGrade,
                                schoolGrade
                        )
                );
                return intentBuilder.build();
            }
        }
        return null;
    }
}
