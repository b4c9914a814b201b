package com.kakao.digital_item.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.digital_item.DigitalItemManager;
import com.kakao.digital_item.adapter.EmoticonPagerAdapter;
import com.kakao.digital_item.adapter.ThemePagerAdapter;
import com.kakao.digital_item.image.ImageLoader;
import com.kakao.digital_item.model.EditableItemInfo;
import com.kakao.digital_item.model.ItemManager;
import com.kakao.digital_item.model.OwnedItem;
import com.kakao.group.R;
import com.kakao.itemstore.data.ItemDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.store.StoreServer;

/** The three store screens open from the intents the app builds. */
@RunWith(RobolectricTestRunner.class)
public class StoreScreensTest {

    /** The box of owned sets is one per process: leave it empty for the next test. */
    @After
    public void emptyTheBox() {
        ((ItemManager) DigitalItemManager.getTabRepository()).clear();
    }

    @Test
    public void storeMainOpensFromTheDeepLinkWithItsDid() {
        Intent intent = new Intent("com.kakao.group.action.NAVIGATE", Uri.parse("kakaogroup://digitalItem?did=2200001"));
        intent.setClass(RuntimeEnvironment.getApplication(), StoreMainActivity.class);
        StoreMainActivity activity = Robolectric.buildActivity(StoreMainActivity.class, intent).setup().get();
        assertEquals("2200001", activity.getIntent().getStringExtra("did"));
        assertNotNull(activity.findViewById(R.id.total_download_button));
    }

    @Test
    public void detailOpensForAnItemId() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailCategoryItemActivity.class)
                .putExtra("EXTRA_CATEGORY_ITEM_ID", "2200001")
                .putExtra("EXTRA_CATEGORY_ITEM_TYPE", "emoticon");
        DetailCategoryItemActivity activity = Robolectric.buildActivity(DetailCategoryItemActivity.class, intent).setup().get();
        // the flipper shows its first page, added at index 0
        assertEquals(View.VISIBLE, ((ViewGroup) activity.findViewById(R.id.view_flipper)).getChildAt(0).getVisibility());
    }

    @Test
    public void detailTappedEmoticonShowsItsPreview() throws Exception {
        StoreServer.start();
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailCategoryItemActivity.class)
                    .putExtra("EXTRA_CATEGORY_ITEM_ID", "4400001")
                    .putExtra("EXTRA_CATEGORY_ITEM_TYPE", "emoticon");
            DetailCategoryItemActivity activity = Robolectric.buildActivity(DetailCategoryItemActivity.class, intent).setup().visible().get();
            for (int i = 0; i < 1500 && activity.findViewById(R.id.emoticon0) == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            activity.findViewById(R.id.emoticon0).performClick();
            shadowOf(Looper.getMainLooper()).idle(); // the next frame lays the preview out
            View preview = activity.findViewById(R.id.emoticon_preview_layout);
            assertEquals(View.VISIBLE, preview.getVisibility());
            assertTrue(preview.getHeight() > 0);
        } finally {
            StoreServer.stop();
        }
    }

    @Test
    public void detailPreviewsKeepThePercentEscapesOfTheirAddresses() {
        final List<String> urls = new ArrayList<>();
        ImageLoader loader = new ImageLoader() {
            @Override
            public void load(ImageView view, String url) {
                urls.add(url);
            }

            @Override
            public void loadResized(ImageView view, String url, int placeholder, int error) {
                urls.add(url);
            }
        };
        ItemDetail theme = new ItemDetail();
        theme.previewUrl = "http://h/%EB%B4%84/p#.png";
        theme.previewCount = 1;
        theme.relatedItems = new ArrayList<>();
        ItemDetail emoticon = new ItemDetail();
        emoticon.previewUrl = "http://h/%EB%B4%84/e##.png";
        emoticon.thumbnailUrl = "http://h/%EB%B4%84/t##.png";
        emoticon.previewCount = 1;
        emoticon.relatedItems = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        new ThemePagerAdapter(context, theme, loader).instantiateItem(new FrameLayout(context), 0);
        new EmoticonPagerAdapter(context, emoticon, loader).instantiateItem(new FrameLayout(context), 0);
        assertEquals(Arrays.asList("http://h/%EB%B4%84/p1.png", "http://h/%EB%B4%84/e01.png"), urls);
    }

    @Test
    public void emoticonSettingsListsTheOwnedSets() throws Exception {
        DigitalItemManager.getInstance();
        ItemManager box = (ItemManager) DigitalItemManager.getTabRepository();
        // The box first reads the table on the db thread, then replaces its list: insert after that.
        for (int i = 0; i < 200 && !box.loaded; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        box.clear(); // the box is one per process: drop what earlier tests put in
        OwnedItem item = new OwnedItem("2200001");
        EditableItemInfo info = new EditableItemInfo();
        info.setTitle("set");
        item.setInfo(info);
        box.insertAt(0, item);
        EmoticonSettingsActivity activity = Robolectric.buildActivity(EmoticonSettingsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.emoticon_set_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("set", ((TextView) list.getChildAt(0).findViewById(R.id.emoticon_set_name)).getText().toString());
    }
}
