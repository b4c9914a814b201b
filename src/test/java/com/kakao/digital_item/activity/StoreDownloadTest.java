package com.kakao.digital_item.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.digital_item.DigitalItemManager;
import com.kakao.digital_item.model.ItemManager;
import com.kakao.digital_item.storage.StorageUtils;
import com.kakao.group.R;
import com.kakao.group.ui.activity.SettingMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.store.StoreServer;

/** Settings open the store, which lists the stand-in's two sets; the free one downloads, the paid one is refused. */
@RunWith(RobolectricTestRunner.class)
public class StoreDownloadTest {

    @Before
    public void startStore() throws Exception {
        StoreServer.start();
    }

    @After
    public void stopStore() throws Exception {
        StoreServer.stop();
        ((ItemManager) DigitalItemManager.getTabRepository()).clear();
    }

    @Test
    public void theFreeSetDownloadsAndThePaidSetIsRefused() throws Exception {
        SettingMainActivity settings = Robolectric.buildActivity(SettingMainActivity.class).setup().get();
        settings.findViewById(R.id.vg_emoticon).performClick();
        StoreMainActivity store = Robolectric.buildActivity(StoreMainActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ListView list = (ListView) store.findViewById(android.R.id.list);
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Sunny faces", ((TextView) list.getChildAt(0).findViewById(R.id.item_title)).getText().toString());
        assertEquals("Ocean faces", ((TextView) list.getChildAt(1).findViewById(R.id.item_title)).getText().toString());

        list.getChildAt(0).findViewById(R.id.item_btn_download).performClick();
        waitFor(() -> DigitalItemManager.getItemCache().isDownloaded("4400001"));
        File dw = new File(StorageUtils.getRootDir(), "dw");
        assertTrue(new File(dw, "4400001.icon.png").isFile());
        assertTrue(new File(dw, "4400001.thum_006.png").isFile());
        assertTrue(new File(dw, "4400001.emot_006.png").isFile());
        waitFor(() -> list.getChildAt(0).findViewById(R.id.item_btn_download).getVisibility() != View.VISIBLE);

        list.getChildAt(1).findViewById(R.id.item_btn_download).performClick();
        waitFor(() -> ShadowToast.showedToast("Ocean faces is not purchased"));
        assertFalse(DigitalItemManager.getItemCache().isQueued("4400002"));
        assertFalse(new File(dw, "4400002.icon.png").exists());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
