package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.kakao.group.R;
import com.kakao.group.model.PollModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class WritePollActivityTest {

    @Test
    public void newPollGoesBackToTheWriterWithTheEnteredSubjectAndItems() {
        // The intent the writing screen builds for a new poll.
        Intent intent = WritePollActivity.newIntent(RuntimeEnvironment.getApplication(), null, false);
        WritePollActivity activity = Robolectric.buildActivity(WritePollActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_poll_subject)).setText("Lunch?");
        android.view.ViewGroup items = activity.findViewById(R.id.vg_write_poll_item_container);
        ((EditText) items.getChildAt(0).findViewById(R.id.et_poll_item_content)).setText("Noodles");
        ((EditText) items.getChildAt(2).findViewById(R.id.et_poll_item_content)).setText("Rice");
        shadowOf(activity).clickMenuItem(android.view.Menu.FIRST);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PollModel poll = Parcels.unwrap(shadowOf(activity).getResultIntent().getParcelableExtra("poll_posting_model"));
        assertEquals("Lunch?", poll.subject);
        assertEquals(2, poll.items.size());
        assertEquals("Noodles", poll.items.get(0).title);
        assertEquals("Rice", poll.items.get(1).title);
        assertEquals(PollModel.ItemType.TEXT.value, poll.itemType);
    }

    @Test
    public void dateItemTypedByHandGoesBackWithItsText() {
        Intent intent = WritePollActivity.newIntent(RuntimeEnvironment.getApplication(), null, false);
        WritePollActivity activity = Robolectric.buildActivity(WritePollActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_poll_subject)).setText("Which day?");
        ((android.widget.RadioGroup) activity.findViewById(R.id.rg_poll_item_type)).check(R.id.rb_poll_item_date);
        android.view.ViewGroup items = activity.findViewById(R.id.vg_write_poll_item_container);
        // typed, not picked, so the row has no picked date
        ((EditText) items.getChildAt(0).findViewById(R.id.et_poll_item_content)).setText("Next Friday");
        shadowOf(activity).clickMenuItem(android.view.Menu.FIRST);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        PollModel poll = Parcels.unwrap(shadowOf(activity).getResultIntent().getParcelableExtra("poll_posting_model"));
        assertEquals(PollModel.ItemType.DATE.value, poll.itemType);
        assertEquals("Next Friday", poll.items.get(0).title);
    }

    @Test
    public void duplicateItemsKeepTheScreenOpen() {
        Intent intent = WritePollActivity.newIntent(RuntimeEnvironment.getApplication(), null, false);
        WritePollActivity activity = Robolectric.buildActivity(WritePollActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.et_poll_subject)).setText("Lunch?");
        android.view.ViewGroup items = activity.findViewById(R.id.vg_write_poll_item_container);
        ((EditText) items.getChildAt(0).findViewById(R.id.et_poll_item_content)).setText("Rice");
        ((EditText) items.getChildAt(1).findViewById(R.id.et_poll_item_content)).setText("Rice");
        shadowOf(activity).clickMenuItem(android.view.Menu.FIRST);

        assertEquals(false, activity.isFinishing());
    }
}
