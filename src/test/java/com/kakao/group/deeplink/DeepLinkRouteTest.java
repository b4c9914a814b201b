package com.kakao.group.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.kakao.group.constants.Keys;
import com.kakao.group.io.preference.AccountManager;
import com.kakao.group.ui.activity.GatewayActivity;
import com.kakao.group.ui.activity.GroupListActivity;
import com.kakao.group.ui.activity.GroupMainActivity;
import com.kakao.group.util.IntentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkRouteTest {

    private static void logIn() {
        AccountManager account = AccountManager.getInstance();
        account.setInt(Keys.accounttype, 42);
        account.setRefreshToken("refresh-1");
        account.setAccessToken("YWNjZXNzLXRva2Vu");
    }

    @Test
    public void aGroupLinkOpensTheGroupOverTheGroupList() {
        logIn();
        Intent link = new Intent(Intent.ACTION_VIEW, GroupUriHandler.buildUri(5, "Hiking"));
        GatewayActivity gateway = Robolectric.buildActivity(GatewayActivity.class, link).setup().get();

        Intent started = shadowOf(gateway).getNextStartedActivity();
        assertEquals(GroupListActivity.class.getName(), started.getComponent().getClassName());
        Intent next = started.getParcelableExtra("redirect_intent");
        assertEquals(GroupMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(IntentUtils.isInternalRedirect(next));
        assertEquals("Hiking", next.getStringExtra("group_name"));
    }

    @Test
    public void aLinkOfAnotherSchemeMatchesNoRoute() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://groups/5"));
        for (DeepLinkRoute route : DeepLinkRoute.values()) {
            assertNull(route.name(), route.handler.resolve(RuntimeEnvironment.getApplication(), link));
        }
    }

    @Test
    public void aSharedSubjectWithoutTextIsSharedAloneAndPicturesWithoutStreamsOpenTheSelector() {
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, "Trip");
        Intent selector = DeepLinkRoute.OS_CONTENT.handler.resolve(RuntimeEnvironment.getApplication(), text);
        assertEquals("Trip", selector.getStringExtra("text_for_selectred"));

        Intent pictures = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*");
        assertTrue(DeepLinkRoute.OS_CONTENT.handler.resolve(RuntimeEnvironment.getApplication(), pictures) != null);
    }

    @Test
    public void aLinkWithoutItsIdOrWithABadOneResolvesWithoutACrash() {
        String[] links = {"activities", "blocked_user", "create_class_group?max_grade=x&school_grade=x", "groups/x",
                "invitation_link?group_id=", "invitations", "invitations/x", "invite", "invite/x", "apply/x",
                "members?group_id=x", "write?group_id=x&event_id=1", "album", "album/7?group_id=x", "album_media",
                "calendars/3?group_id=x", "chat?cid=x"};
        List<String> crashed = new ArrayList<>();
        for (String link : links) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("kakaogroup://" + link));
            for (DeepLinkRoute route : DeepLinkRoute.values()) {
                try {
                    route.handler.resolve(RuntimeEnvironment.getApplication(), intent);
                } catch (RuntimeException e) {
                    crashed.add(link + " " + e);
                }
            }
        }
        assertEquals(Collections.emptyList(), crashed);
    }
}
