/*
 * Shares one link URL, passed as "link_url". On larger screens it opens this activity with
 * ShareUrlLayout and handles that layout's choices. Otherwise it goes straight to the system share
 * chooser. Each listener callback acts on linkUrl and then finishes the activity.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.kakao.group.R;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.ShareUrlLayout;
import com.kakao.group.util.IntentUtils;
import com.kakao.group.util.compatibility.APICompatibility;

public class SendUrlActivity extends BaseActivity2 implements ShareUrlLayout.ShareUrlListener {

    private String linkUrl;

    /**
     * screenLayout masked with 0xf gives the size class, where small is 1; normal and larger sizes
     * open this activity, while small or undefined (0) goes straight to the chooser.
     */
    public static void start(Context context, String linkUrl) {
        // screens larger than "small" get the in-app share layout
        if ((context.getResources().getConfiguration().screenLayout & 0xf) > 1) {
            context.startActivity(new Intent(context, SendUrlActivity.class).putExtra("link_url", linkUrl));
        } else {
            showShareChooser(context, linkUrl);
        }
    }

    /**
     * The second argument is put in EXTRA_TEXT as plain text; every caller here passes the link
     * URL.
     */
    private static void showShareChooser(Context context, String externalTitle) {
        // ACTION_SEND with text/plain is wrapped in a chooser titled by the string resource, so
        // the user picks the target app each time.
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, externalTitle);
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.label_for_choose_app_for_sharing));
        context.startActivity(chooser);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get model data and initialize
        linkUrl = getIntent().getStringExtra("link_url");

        // layout setting
        ShareUrlLayout layout = new ShareUrlLayout(this, this);
        setContentView(layout.rootView);
    }

    @Override
    public void onAppSelected(String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain").putExtra(Intent.EXTRA_TEXT, linkUrl).setPackage(packageName);

        // The intent is limited to the chosen package and started only if that package resolves
        // it; failures when starting are ignored, and the activity finishes either way.
        if (IntentUtils.canResolve(SendUrlActivity.this, intent)) {
            try {
                startActivity(intent);
            } catch (Exception ignored) {
            }
        }

        finish();
    }

    @Override
    public void onCopyUrlSelected() {
        // clipboard
        APICompatibility.getInstance().setClipBoard(this, linkUrl);

        // alert popup
        DialogHelper.showToast(getString(R.string.msg_for_invite_link_copy));

        finish();
    }

    @Override
    public void onExternalShareSelected() {
        showShareChooser(this, linkUrl);

        finish();
    }

    @Override
    public void onGroupShareSelected() {
        // The link text is handed to the group selector, which starts as a new activity before
        // this one finishes.
        Intent intent = GroupListSelectorActivity.createTextIntent(this, linkUrl, false);
        startActivity(intent);

        finish();
    }
}
