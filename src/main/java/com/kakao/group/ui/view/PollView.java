/*
 * Poll block of the activity detail screen. The constructor inflates the layout, caches the item
 * container, the button row and the three buttons, and makes this view the click handler for all
 * three buttons. Item rows are added to itemContainer elsewhere, and each row needs a CheckBox
 * with id cb_poll_item whose plain tag holds the poll item id as an Integer.
 * PollCheckChangeListener reads those rows and calls setEnabledPollButton and
 * getSelectedPollItemIds. onClick turns button taps into UI events on the default EventBus.
 */
package com.kakao.group.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.PollModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 폴 상세화면 아이템을 보여주는 View
 */
public class PollView extends LinearLayout implements View.OnClickListener {
    public Context context;

    public LinearLayout itemContainer;
    public View buttonContainer;
    public Button pollButton;
    public Button editButton;
    public Button closeButton;
    public View extraBottomMargin;
    public PollModel poll;

    public PollView(Context context) {
        super(context);
        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.view_activity_detail_poll, this, true);

        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.bg_activity_detail_object));

        itemContainer = (LinearLayout) findViewById(R.id.vg_detail_poll_item_container);

        buttonContainer = findViewById(R.id.vg_poll_button);

        pollButton = (Button) findViewById(R.id.bt_poll);
        editButton = (Button) findViewById(R.id.bt_edit_poll);
        closeButton = (Button) findViewById(R.id.bt_closed_poll);
        extraBottomMargin = findViewById(R.id.v_extra_bottom_margin);

        pollButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }

    @SuppressLint("MagicNumber")
    public void setEnabledPollButton(boolean enabled) {
        // Both branches set the text color and the background together with the enabled flag.
        // PollCheckChangeListener may call this repeatedly, and this way the button flips cleanly
        // between the two looks with no styling left over from the previous state.
        pollButton.setEnabled(enabled);
        pollButton
                .setTextColor(enabled ? getResources().getColor(R.color.text_header) : 0xffd5d5d5);
        pollButton.setBackgroundResource(enabled ? R.drawable.selector_btn_activity_list_header
                : R.drawable.selector_btn_whitegray);
    }

    /**
     * Collects the ids of the checked rows in child order from each checkbox's plain tag and
     * copies them into a primitive array. Example: rows tagged 11, 12 and 13 with the first and
     * last checked give {11, 13}. With nothing checked, the result is an empty array.
     */
    final int[] getSelectedPollItemIds() {
        List<Integer> itemIds = new ArrayList<Integer>();
        CheckBox checkbox;
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View item = itemContainer.getChildAt(i);
            checkbox = (CheckBox) item.findViewById(R.id.cb_poll_item);
            if (checkbox.isChecked()) {
                // This is the tag without a key, which is separate from the keyed Boolean status
                // tag, and it must be an Integer for this cast to succeed.
                itemIds.add((Integer) checkbox.getTag());
            }
        }

        int[] ids = new int[itemIds.size()];
        for (int i = 0; i < itemIds.size(); i++) {
            ids[i] = itemIds.get(i);
        }
        return ids;
    }

    public interface PollSelectionListener {
        /**
         * 투표 아이템이 바뀌면 호출된다.
         *
         * @param selectedIds 선택된 투표 아이디
         */
        void onSelectionChanged(int[] selectedIds);
    }

    @Override
    public void onClick(View v) {
        // Vote sends the current selection with its event, while edit and close carry no payload.
        // A view id not listed here is ignored.
        switch (v.getId()) {
            case R.id.bt_poll:
                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_DETAIL_POLL_VOTE,
                        getSelectedPollItemIds()));
                break;
            case R.id.bt_edit_poll:
                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_DETAIL_POLL_EDIT));
                break;
            case R.id.bt_closed_poll:
                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.ACTIVITY_DETAIL_POLL_CLOSE));
                break;
        }

    }
}
