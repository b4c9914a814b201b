package com.kakao.group.chat.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.loco.services.carriage.model.ChatMember;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddChatMemberActivityTest {

    @Test
    public void theArrivedMembersAreListedAndATapChecksOne() {
        AddChatMemberActivity screen = Robolectric.buildActivity(AddChatMemberActivity.class,
                AddChatMemberActivity.createIntent(RuntimeEnvironment.getApplication(), 43L, 7)).setup().get();
        // the members as the chat server's member list gives them to the screen (no chat server runs here)
        ChatMember kim = new ChatMember();
        kim.userId = 5;
        kim.nickName = "Kim";
        screen.layout.memberCache.put(5, kim);
        screen.layout.memberAdapter.add(new ChatMember[] {kim});

        ListView list = (ListView) screen.findViewById(R.id.lv_list);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Kim", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        list.performItemClick(row, 0, 0);
        assertTrue(((Checkable) list.getAdapter().getView(0, row, list)).isChecked());
    }
}
