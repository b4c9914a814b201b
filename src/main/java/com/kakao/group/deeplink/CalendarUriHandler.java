/*
 * Resolves a calendars link into up to three screens: the group list, the group's calendar tab
 * when a group id is known, and the calendar detail opened with the notification-center entry
 * point. The first path segment is the calendar id and the optional second one is the schedule id.
 * The group id is read from the intent extra, then from the group_id query parameter.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.CalendarDetailActivity;
import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.ui.activity.GroupMainActivity;
import com.kakao.group.util.IntentBuilder;
import com.kakao.group.util.QueryUtils.UriQueryHolder;

import java.util.List;

/**
 * 그룹 이벤트 상세 Activity
 * kakaogroup://calendars/calendar_id/schedule_id[?group_id=xxx]
 */
public class CalendarUriHandler implements UriHandler {
    @Override
    public final Intent resolve(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (intent != null && UriChecker.isValidScheme(uri)) {
            if ("calendars".equals(uri.getHost())) {
                List<String> path = uri.getPathSegments();
                // A bare calendars link with no segments opens nothing.
                if (path.size() <= 0) {
                    return null;
                } else {
                    String calendarId = path.get(0);
                    String eventId = null;

                    // With only one segment eventId stays null; for example, /7 gives calendar 7
                    // and no schedule.
                    if (path.size() > 1) {
                        eventId = path.get(1);
                    }

                    if (calendarId != null) {
                        int groupId = intent.getIntExtra("group_id", 0);
                        // 0 stands for "not given", so a zero or missing extra triggers the
                        // fallback to the query.
                        if (groupId == 0) {
                            UriQueryHolder queryHolder = new UriQueryHolder(uri.toString());
                            String groupIdString = queryHolder.parser.get("group_id");
                            if (!TextUtils.isEmpty(groupIdString) && TextUtils.isDigitsOnly(groupIdString)) {
                                groupId = Integer.parseInt(groupIdString);
                            }
                        }

                        GroupModel group = null;
                        if (groupId != 0) {
                            group = GroupCache.getInstance().getGroup(groupId);
                            // A group missing from the cache is replaced by a stub that holds only
                            // the id, so both screens still receive the right id while the name
                            // stays null.
                            if (group == null) {
                                group = new GroupModel();
                                group.id = groupId;
                            }
                        }

                        IntentBuilder intentBuilder = new IntentBuilder();
                        intentBuilder.add(GroupListActivity.createIntent(context));
                        if (group != null) {
                            intentBuilder.add(GroupMainActivity.createIntent(context, group.id, group.name, GroupMainActivity.Tab.CALENDAR, true));
                        }
                        // Without any group id the detail is opened with id 0 and an empty name
                        // instead of null.
                        intentBuilder.add(CalendarDetailActivity.createIntent(context, (group != null) ? group.id : 0, group != null ? group.name : "", calendarId, eventId, CalendarDetailActivity.EntryPoint.NOTIFICATION_CENTER));
                        return intentBuilder.build();
                    }
                }
            }
        }
        return null;
    }
}
