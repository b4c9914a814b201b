package com.kakao.group.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ListView;

import com.kakao.group.R;
import com.kakao.group.chat.model.SendStatus;
import com.kakao.group.chat.model.item.SendingChatLogItem;
import com.kakao.group.chat.ui.adapter.ChatLogAdapter;
import com.kakao.group.io.db.insert.InsertBuilder;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.ui.activity.ImageGalleryActivity;
import com.kakao.loco.services.carriage.model.KnownChatLogType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomPictureTest {

    @Test
    public void aPicturePickedInTheGalleryIsSentAsAPhotoLog() throws Exception {
        new InsertBuilder("chat_rooms").putLong("id", 42L).putString("type", "MultiChat").putInt("group_id", 7)
                .putString("active_member_ids", "3").putString("watermarks", "0").putInt("active_members_count", 2)
                .insert();
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class,
                ChatRoomActivity.createIntent(RuntimeEnvironment.getApplication(), 42L)).setup().get();

        room.findViewById(R.id.ib_pic).performClick();
        Intent gallery = shadowOf(room).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), gallery.getComponent().getClassName());

        File picture = new File(room.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<GalleryImageItem> picked = new ArrayList<GalleryImageItem>();
        picked.add(GalleryImageItem.newItemWithOriginalFile(picture));
        shadowOf(room).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("selected_image_list", Parcels.wrap(picked)));

        ChatLogAdapter adapter = (ChatLogAdapter) ((ListView) room.findViewById(R.id.lv_list)).getAdapter();
        SendingChatLogItem sent = null;
        for (int i = 0; i < 250 && sent == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (SendingChatLogItem log : adapter.messagesById.values()) {
                if (log.logType == KnownChatLogType.Photo) {
                    sent = log;
                }
            }
        }
        assertTrue(sent.attachment.length() > 0);

        // no upload server answers here: the photo is marked failed, so it can be sent again
        for (int i = 0; i < 250 && sent.sendStatus != SendStatus.FAILED; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(SendStatus.FAILED, sent.sendStatus);
    }
}
