package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.kakao.group.R;
import com.kakao.group.attach.AttachCategory;
import com.kakao.group.model.CalendarEventModel;
import com.kakao.group.ui.fragment.FeedFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PostScreensTest {

    @Test
    public void postFromTheFeedOpensItsDetailScreen() {
        Intent home = GroupMainActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Book club", false);
        GroupMainActivity main = Robolectric.buildActivity(GroupMainActivity.class, home).setup().get();
        FeedFragment feed = (FeedFragment) main.getSupportFragmentManager().findFragmentByTag("ACTIVITY");

        feed.onItemClick("post-1", false);

        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("post-1", opened.getStringExtra("activity_id"));
        ActivityDetailActivity detail = Robolectric.buildActivity(ActivityDetailActivity.class, opened).setup().get();
        assertNotNull(detail.findViewById(R.id.et_comment));
    }

    @Test
    public void writingScreenOpensThePollWriter() {
        CalendarEventModel event = new CalendarEventModel();
        event.name = "Meeting";
        Intent write = WriteArticleActivity.createCalendarEventIntent(RuntimeEnvironment.getApplication(), 7, "Book club", event);
        WriteArticleActivity writer = Robolectric.buildActivity(WriteArticleActivity.class, write).setup().get();
        assertNotNull(writer.findViewById(R.id.et_comment));

        writer.onAttachRequested(AttachCategory.POLL);
        Intent poll = shadowOf(writer).getNextStartedActivity();
        assertEquals(WritePollActivity.class.getName(), poll.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(WritePollActivity.class, poll).setup().get().findViewById(R.id.et_poll_subject));
    }
}
