package com.kakao.group.chat.ui.callback;

import android.view.View;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.chat.model.item.ChatItem;
import com.kakao.group.chat.model.item.DateDividerItem;

import java.text.DateFormat;

/**
 * The date line shown before the first log of each day.
 */
public class DateChatLogHolder implements ChatLogRenderer {
    private final TextView dateText;

    public DateChatLogHolder(View view) {
        dateText = (TextView) view.findViewById(R.id.tv_date);
    }

    @Override
    public void bind(ChatItem item) {
        render(item);
    }

    @Override
    public void render(ChatItem item) {
        DateDividerItem divider = (DateDividerItem) item;
        dateText.setText(DateFormat.getDateInstance(DateFormat.FULL).format(divider.calendar.getTime()));
    }
}
