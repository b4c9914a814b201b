/*
 * Describes one promotional banner and turns its link into an Intent. The instance method passes
 * linkType, link and name to the four-argument createIntentForBanner, which picks the Intent by
 * kind. The two-argument overload first splits a banner URI into link_type and link, URL-decodes
 * the link, then calls the same method. Unknown kinds, and application links without a package
 * parameter, give null.
 */
package com.kakao.group.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.kakao.group.ui.activity.NativeNetworkWebViewActivity;
import com.kakao.group.ui.activity.popup.JoinGroupActivity;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.util.UriUtils.QueryParser;

import java.net.URLDecoder;

import org.parceler.Parcel;

@Parcel
public class BannerModel implements ModelMarker {

    private static final transient String DEFAULT_IMAGE_BG_COLOR = "f4f2ed";
    public static final transient String LINK_TYPE_NOTICE = "notice";
    public static final transient String LINK_TYPE_EVENT = "event"; // Same as notice kind
    public static final transient String LINK_TYPE_EXT_WEB = "ext_web";
    public static final transient String LINK_TYPE_INAPP_WEB = "inapp_web";
    public static final transient String LINK_TYPE_APPLICATION = "application";
    public static final transient String LINK_TYPE_GROUP_RECOMMENDATION = "group_recommendation"; // Same as notice kind
    public static final transient String LINK_TYPE_GROUP_INVITATION = "group_invitation";
    public static final transient String BANNER_WEBVIEW_HOST = "banner";

    public static final transient String IMAGE_ALIGN_LEFT = "left";
    public static final transient String IMAGE_ALIGN_RIGHT = "right";
    public static final transient String IMAGE_ALIGN_CENTER = "center";

    public int id;
    public String imageAlign = IMAGE_ALIGN_LEFT; // left, right or center
    public String imageBgColor = DEFAULT_IMAGE_BG_COLOR; // Hex value RGB
    public String imageUrl; // Banner image
    public String name;
    public String link;
    /**
     * These defaults apply whenever the fields are not assigned: left alignment, the default
     * background colour and ext_web handling.
     */
    public String linkType = LINK_TYPE_EXT_WEB;

    public Intent getIntent(Context context) {
        return createIntentForBanner(context, this.linkType, this.link, this.name);
    }

    public static Intent createIntentForBanner(final Context context, final String kind,
        final String link, final String bannerTitle) {
        final Intent intent;
        if (LINK_TYPE_NOTICE.equals(kind) || LINK_TYPE_EVENT.equals(kind)
            || LINK_TYPE_GROUP_RECOMMENDATION.equals(kind)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        } else if (LINK_TYPE_EXT_WEB.equals(kind)) {
            final String webLink;
            if (!link.startsWith("http")) {
                webLink = "http://" + link;
            } else {
                webLink = link;
            }
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webLink));
        } else if (LINK_TYPE_INAPP_WEB.equals(kind)) {
            final String title = (TextUtils.isEmpty(bannerTitle) ? "" : bannerTitle);
            intent = NativeNetworkWebViewActivity.createIntent(context, title, link);
        } else if (LINK_TYPE_APPLICATION.equals(kind)) {
            final String packageParam = "package=";
            // The package name is the value of the package query parameter. For
            // "id=1&package=com.example.app&ref=2", packageIdx lands just after the 8 characters
            // of "package=", and the next "&" ends the name, giving "com.example.app". With no "&"
            // after it, the name runs to the end of the link.
            int packageIdx = link.indexOf(packageParam);
            if (packageIdx < 0) {
                return null;
            }
            packageIdx += packageParam.length();
            int nextParamIdx = link.indexOf("&", packageIdx);
            if (nextParamIdx < 0 || nextParamIdx < packageIdx) {
                nextParamIdx = link.length();
            }
            final String packageName = link.substring(packageIdx, nextParamIdx);
            // An installed package is launched directly; otherwise the Intent comes from
            // IntentUtils.marketIntent for that package name.
            if (IntentUtils.isPackageInstalled(packageName)) {
                intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            } else {
                intent = IntentUtils.marketIntent(packageName);
            }
        } else if (LINK_TYPE_GROUP_INVITATION.equals(kind)) {
            final QueryParser parser = new QueryParser(link);
            final String code = parser.get("code");
            intent = JoinGroupActivity.createInvitationIntent(context, code)
                .putExtra("reset_stack", true);
        } else {
            intent = null;
        }
        return intent;
    }

    public String getImageBgColor() {
        // An empty or null value falls back to the default, and a leading "#" is dropped, so
        // "#336699" and "336699" both yield "336699".
        return TextUtils.isEmpty(imageBgColor) ? DEFAULT_IMAGE_BG_COLOR :
            (imageBgColor.startsWith("#") ? imageBgColor.substring(1) : imageBgColor);
    }

    /**
     * Creates an intent from a banner URI carrying link_type and link parameters.
     */
    public static Intent createIntentForBanner(final Context context,
        final String intentString) {
        // /banner?link_type=inapp_web&link=
        final String link = "link=";
        final String linkType = "link_type=";

        int linkIdx = intentString.indexOf(link);
        int linkTypeIdx = intentString.indexOf(linkType);

        final String actualLink;
        final String actualLinkType;
        // The two parameters may come in either order, and whichever comes first ends one
        // character before the other starts, which drops the separating "&". For
        // "/banner?link_type=inapp_web&link=a%2Fb" the else branch runs, giving the type
        // "inapp_web" and the link "a%2Fb", which decodes to "a/b".
        if (linkTypeIdx > linkIdx) {
            actualLink = intentString.substring(linkIdx + link.length(), linkTypeIdx - 1);
            actualLinkType = intentString.substring(linkTypeIdx + linkType.length());
        } else {
            actualLinkType = intentString.substring(linkTypeIdx + linkType.length(),
                linkIdx - 1);
            actualLink = intentString.substring(linkIdx + link.length());
        }

        // Keep the raw link if decoding fails.
        String decodedLink = actualLink;
        try {
            decodedLink = URLDecoder.decode(actualLink, "UTF-8");
        } catch (Throwable t) {
        }

        // The title is passed as null, which the inapp_web branch turns into an empty title.
        return createIntentForBanner(context, actualLinkType, decodedLink, null);
    }
}
