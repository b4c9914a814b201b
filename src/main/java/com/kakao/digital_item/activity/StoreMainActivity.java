package com.kakao.digital_item.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.kakao.digital_item.fragment.EmoticonListFragment;
import com.kakao.group.R;
import com.kakao.group.config.ResourceKeys;
import com.kakao.group.manager.AnalyticsManager;
import com.kakao.group.util.UrlQueryParser;

/**
 * 디지털카테고리 Activity (이모티콘 목록 Activity)
 */
public class StoreMainActivity extends BaseStoreActivity {
    private Fragment contentFragment;

    /**
     * The did extra is added only when non-null and non-empty; otherwise the list opens without
     * it.
     */
    public static Intent createIntent(final Context context, final String did) {
        final Intent intent = new Intent(context, StoreMainActivity.class);

        if (did != null && !did.equals("")) {
            intent.putExtra("did", did);
        }

        return intent;
    }

    /**
     * 화면 생성 시 호출되는 함수
     *
     * @param savedInstanceState Activity state
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsManager.trackScreen(ResourceKeys.storeMain);
        this.overridePendingTransition(R.anim.fade_in, R.anim.activity_hold);
        String did = null;
        // The did is read only on first creation; after a restore it stays null and no did
        // argument is passed.
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            if (intent != null) {
                final Uri uri = intent.getData();

                // For a NAVIGATE intent with host digitalItem, the did from the URI query is
                // copied into the extras only when it is all digits.
                if ("com.kakao.group.action.NAVIGATE".equals(intent.getAction())) { // action navigate
                    if (uri != null && "digitalItem".equals(uri.getHost())) { // host is digitalItem
                        final UrlQueryParser parser = new UrlQueryParser(uri.toString());
                        if (parser.has("did")) { //NON-NLS
                            final String queryDid = parser.get("did"); //NON-NLS
                            if (TextUtils.isDigitsOnly(queryDid)) {
                                setIntent(intent.putExtra("did", queryDid)); //NON-NLS
                            }
                        }
                    }
                }
            }

            did = getIntent().getStringExtra("did");
        }

        this.setContentView(R.layout.activity_store_main);
        this.setTitle(R.string.label_for_emoticon_box_child);

        final Bundle args = new Bundle();
        // The referrer is always put, even when null; did is put only when present.
        args.putString("EXTRA_CATEGORY_REFERRER", getIntent().getStringExtra("EXTRA_CATEGORY_REFERRER")); //NON-NLS
        if (did != null) {
            args.putString("did", did); //NON-NLS
        }

        final FragmentManager fragmentManager = this.getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();

        this.contentFragment = new EmoticonListFragment();
        this.contentFragment.setArguments(args);

        transaction.replace(R.id.fragment, this.contentFragment);
        // Allows the commit even after state was saved, at the cost of losing this transaction if
        // the activity is restored.
        transaction.commitAllowingStateLoss();

    }

    /**
     * 이모티콘 설정화면을 호출하는 메뉴를 액션바에 보여준다.
     *
     * @param menu An options menu
     * @return True for display the menu. If false, it will cause the menu to never be shown
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(R.menu.emoticon_edit, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 이모티콘 설정화면을 호출한다.
     *
     * @param item MenuItem
     * @return result of the default menu handling
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_edit:
                this.startActivity(new Intent(this, EmoticonSettingsActivity.class));
                break;

            default:
                break;
        }

        // Falls through to default handling even after opening the settings screen.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Activity 가 종료될 때 호출된다.
     */
    @Override
    public void finish() {
        // The fade-out exit pairs with the fade-in set in onCreate.
        super.finish();
        this.overridePendingTransition(R.anim.activity_hold, R.anim.fade_out);
    }
}
