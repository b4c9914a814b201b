package com.kakao.group.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import org.robolectric.RuntimeEnvironment;

import com.kakao.group.R;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.model.ActivityPostingModel;
import com.kakao.group.model.ApplicationModel;
import com.kakao.group.model.GalleryImageItem;
import com.kakao.group.model.PollItemModel;
import com.kakao.group.model.PollModel;
import com.kakao.group.model.ScrapCommentModel;
import com.kakao.group.model.ScrapModel;
import com.kakao.group.service.GroupPostingService;
import com.kakao.group.ui.widget.mentionedittext.MentionEntry;
import com.kakao.group.ui.widget.mentionedittext.MentionableEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WriteArticlePostingTest {

    @Test
    public void postWithTextPollAndPhotoGoesToThePostingServiceWithTheEnteredValues() {
        Application app = RuntimeEnvironment.getApplication();
        WriteArticleActivity writer = Robolectric.buildActivity(WriteArticleActivity.class,
                WriteArticleActivity.createIntent(app, 7, "Book club")).setup().get();

        writer.writeView.commentEdit.setText("Who comes on Friday?");
        PollModel poll = new PollModel();
        poll.subject = "Friday";
        PollItemModel yes = new PollItemModel();
        yes.title = "Yes";
        poll.items = new ArrayList<>(Collections.singletonList(yes));
        writer.writeView.setPoll(poll);
        // A photo makes the post go through the background posting service.
        writer.writeView.setImages(new ArrayList<>(Collections.singletonList(new GalleryImageItem())));
        // The post throttle counts from uptime; a phone has been up longer than its 30 s.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        shadowOf(writer).clickMenuItem(1);

        Intent posting = shadowOf(app).getNextStartedService();
        assertEquals(GroupPostingService.class.getName(), posting.getComponent().getClassName());
        ActivityPostingModel model = Parcels.unwrap(posting.getParcelableExtra("activity_posting_model"));
        assertEquals(7, model.groupId);
        assertEquals("Who comes on Friday?", model.getContent().get(0).text);
        assertEquals("Friday", model.getPollContent().subject);
        assertEquals("Yes", model.getPollContent().items.get(0).title);
    }

    /** A link shared from an app, with its writer's comment and photos, as the scrap fetch returns it. */
    private static ScrapModel photoScrap(int photos) {
        ScrapModel scrap = new ScrapModel();
        scrap.type = ScrapModel.TYPE_IMAGE;
        scrap.host = "127.0.0.1";
        scrap.requestedUrl = "http://127.0.0.1/story/" + photos;
        scrap.application = new ApplicationModel();
        scrap.comment = new ScrapCommentModel();
        scrap.comment.authorName = "Mina";
        scrap.comment.text = "Our trip";
        for (int i = 0; i < photos; i++) {
            scrap.image.add("http://127.0.0.1/photo" + i + ".jpg");
        }
        return scrap;
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void secondSharedLinkWithPhotosShowsItsPhotos() {
        WriteArticleActivity writer = Robolectric.buildActivity(WriteArticleActivity.class,
                WriteArticleActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Book club")).setup().get();
        writer.onTaskSuccess(new TaskSuccessEvent(TaskType.FETCH_SCRAP, writer.getTaskContainerId(), photoScrap(2)));
        writer.writeView.onDeleteClick();

        writer.onTaskSuccess(new TaskSuccessEvent(TaskType.FETCH_SCRAP, writer.getTaskContainerId(), photoScrap(3)));

        assertEquals(3, findList(writer.findViewById(R.id.vw_scrap)).getAdapter().getItemCount());
    }

    @Test
    public void backspaceAfterAMentionDeletesTheWholeMention() {
        WriteArticleActivity writer = Robolectric.buildActivity(WriteArticleActivity.class,
                WriteArticleActivity.createIntent(RuntimeEnvironment.getApplication(), 7, "Book club")).setup().get();
        MentionableEditText edit = writer.writeView.commentEdit;
        edit.setText("Hi ");
        edit.setSelection(3);
        edit.insertMention(new MentionEntry(5, "Mina", null));
        assertEquals("Hi @Mina", edit.getText().toString());

        // the soft keyboard's backspace, as an input method sends it
        edit.onCreateInputConnection(new EditorInfo()).deleteSurroundingText(1, 0);
        assertEquals("Hi ", edit.getText().toString());
    }
}
