/*
 * Resolves a groups link to the group list plus one of two screens. When show_invite_guide=true it
 * adds the member invite guide, built from the group name, icon URL and decoration URL in the
 * query. Otherwise it adds the group home on its activity tab, with the link's query applied to
 * that intent. buildUri does the reverse and produces a groups URI from an id and an optional
 * name.
 */
package com.kakao.group.deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kakao.group.model.GroupModel;
import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.ui.activity.GroupMainActivity;
import com.kakao.group.ui.activity.MemberInviteGuideActivity;
import com.kakao.group.util.IntentBuilder;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.util.QueryUtils.UriQueryHolder;
import com.kakao.group.util.StringUtils;

import java.util.List;

/**
 * 그룹 홈 진입
 * kakaogroup:groups/xxx?group_name=xxx&show_invite_guide=true&group_icon_url=xxx&group_deco_url=xxx
 * show_invite_guide=true 이면 멤버 초대 가이드로
 *
 */
public class GroupUriHandler implements UriHandler {
    @Override
    public final Intent resolve(Context context, Intent intent) {
        if (intent != null && UriChecker.isValidScheme(intent.getData())) {
            Uri uri = intent.getData();

            if ("groups".equals(uri.getHost())) {
                IntentBuilder intentBuilder = new IntentBuilder();
                intentBuilder.add(GroupListActivity.createIntent(context));

                // With no segment or a non-numeric one, the link still resolves, to the group list
                // alone.
                List<String> pathSegments = uri.getPathSegments();
                if (pathSegments.size() > 0 && TextUtils.isDigitsOnly(pathSegments.get(0))) {

                    int groupId = Integer.valueOf(pathSegments.get(0));
                    UriQueryHolder queryHolder = new UriQueryHolder(uri.toString());

                    // Only the exact value "true" selects the invite guide; anything else falls
                    // through to the group home.
                    if (queryHolder.parser.has("show_invite_guide") && queryHolder.parser.get("show_invite_guide").equals("true")) {
                        // The guide gets a fresh GroupModel filled from the query rather than a
                        // cached one, so fields absent from the link stay unset.
                        GroupModel group = new GroupModel();
                        group.id = groupId;
                        group.name = queryHolder.parser.get("group_name");
                        group.iconUrl = queryHolder.parser.get("group_icon_url");
                        group.iconDecoratorUrl = queryHolder.parser.get("group_deco_url");
                        intentBuilder.add(MemberInviteGuideActivity.createIntent(context, group));
                    } else {
                        Intent addIntent = GroupMainActivity.createIntent(context, groupId, null, GroupMainActivity.Tab.ACTIVITY, true);
                        IntentUtils.applyQuery(addIntent, uri.getEncodedQuery());
                        intentBuilder.add(addIntent);
                    }
                }

                return intentBuilder.build();
            }
        }

        return null;
    }

    public static Uri buildUri(final int groupId, final String groupName) {
        String uriString = "kakaogroup://groups";
        if (groupId > 0) {
            uriString = uriString + "/" + String.valueOf(groupId);
        }
        if (!TextUtils.isEmpty(groupName)) {
            uriString = uriString + "?group_name=" + StringUtils.urlEncode(groupName);
        }

        return Uri.parse(uriString);
    }
}
