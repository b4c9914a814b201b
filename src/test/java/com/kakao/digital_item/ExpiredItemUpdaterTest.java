package com.kakao.digital_item;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kakao.digital_item.model.EditableItemInfo;
import com.kakao.digital_item.model.ItemManager;
import com.kakao.digital_item.model.OwnedItem;
import com.kakao.itemstore.data.ItemPurchaseList;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The daily tab check: sets past their expiry (or with none) are marked expired and stored. */
@RunWith(RobolectricTestRunner.class)
public class ExpiredItemUpdaterTest {

    /** The box of owned sets is one per process: leave it empty for the next test. */
    @After
    public void emptyTheBox() {
        ((ItemManager) DigitalItemManager.getTabRepository()).clear();
    }

    private static OwnedItem owned(ItemManager box, String id) {
        OwnedItem item = new OwnedItem(id);
        EditableItemInfo info = new EditableItemInfo();
        info.setVersion("2.0.0.1");
        item.setInfo(info);
        box.insertAt(0, item);
        return item;
    }

    @Test
    public void expiredSetsAreMarkedAndValidOnesAreNot() throws Exception {
        ItemManager box = (ItemManager) DigitalItemManager.getTabRepository();
        OwnedItem past = owned(box, "2200001");
        OwnedItem none = owned(box, "2200002");
        OwnedItem valid = owned(box, "2200003");
        long now = 1700000000L;
        ItemPurchaseList list = new ItemPurchaseList();
        list.timestamp = now;
        list.items = ItemPurchaseList.parseItems(new JSONArray()
                .put(new JSONObject().put("item_id", "2200001").put("item_version", "2.0.0.1").put("expired_at", now - 60))
                .put(new JSONObject().put("item_id", "2200002").put("item_version", "2.0.0.1").put("available_to_buy", false))
                .put(new JSONObject().put("item_id", "2200003").put("item_version", "2.0.0.1").put("expired_at", now + 60)));

        assertTrue((Boolean) new ExpiredItemUpdater(DigitalItemManager.getInstance(), list, now).call());

        assertTrue(past.getInfo().isExpired());
        assertTrue(none.getInfo().isExpired());
        assertFalse(none.getInfo().isDownloadable());
        assertFalse(valid.getInfo().isExpired());
    }
}
