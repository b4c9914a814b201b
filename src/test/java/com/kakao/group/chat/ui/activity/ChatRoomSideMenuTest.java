package com.kakao.group.chat.ui.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.group.io.db.insert.InsertBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChatRoomSideMenuTest {

    @Test
    public void theOpenSideMenuKeepsASlantedDragAndClosesOnAStraightOne() {
        new InsertBuilder("chat_rooms").putLong("id", 43L).putString("type", "MultiChat").putInt("group_id", 7)
                .putString("active_member_ids", "3").putString("watermarks", "0").putInt("active_members_count", 2)
                .insert();
        ChatRoomActivity room = Robolectric.buildActivity(ChatRoomActivity.class,
                ChatRoomActivity.createIntent(RuntimeEnvironment.getApplication(), 43L)).setup().get();
        DrawerLayout drawer = (DrawerLayout) ((ViewGroup) room.findViewById(android.R.id.content)).getChildAt(0);
        drawer.openDrawer(GravityCompat.END, false);
        shadowOf(Looper.getMainLooper()).idle();

        View menu = drawer.getChildAt(1);
        int[] at = new int[2];
        menu.getLocationOnScreen(at);
        float x = at[0] + menu.getWidth() / 4f;
        float y = at[1] + menu.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        assertFalse(drawer.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0)));
        // 40 across and 12 down is left to the menu's own list
        assertFalse(drawer.onInterceptTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + 40, y + 12, 0)));
        // straight across: the drawer takes the drag
        assertTrue(drawer.onInterceptTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + 40, y, 0)));
    }
}
