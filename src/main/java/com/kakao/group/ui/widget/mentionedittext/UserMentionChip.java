/*
 * Clickable span marking one user mention. It draws the mention in the given color without an
 * underline, and a click posts an OPEN_USER_PROFILE UIEvent with the entry id on the default
 * EventBus. Its identity is the entry id and its type is always "user".
 */
package com.kakao.group.ui.widget.mentionedittext;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import de.greenrobot.event.EventBus;

import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;

public class UserMentionChip extends ClickableSpan implements MentionChip {
    private final MentionEntry mentionEntry;
    private final int color;

    public UserMentionChip(MentionEntry mentionEntry, int color) {
        this.mentionEntry = mentionEntry;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Replaces ClickableSpan's default link color and underline.
        ds.setColor(color);
        ds.setUnderlineText(false);
    }

    /**
     * Hands an OPEN_USER_PROFILE UIEvent carrying the entry id to EventBus.getDefault().post.
     */
    @Override
    public void onClick(View widget) {
        EventBus.getDefault().post(UIEvent.newEvent(UiEventType.OPEN_USER_PROFILE, Long.valueOf(mentionEntry.getId())));
    }

    @Override
    public final Long getIdentity() {
        return mentionEntry.getId();
    }

    @Override
    public final MentionEntry getEntry() {
        return this.mentionEntry;
    }

    @Override
    public final String getType() {
        return "user";
    }
}
