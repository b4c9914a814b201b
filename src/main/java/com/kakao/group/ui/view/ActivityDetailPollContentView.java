/*
 * Renders one poll inside an activity detail screen: subject, counts, type labels, one row per
 * item, and vote, edit and close buttons. bindPoll clears and rebuilds every row and sets button
 * visibility from the poll's permission bits. Each row gets small listener objects that read this
 * view's package-visible fields, so checkbox changes toggle the vote button and taps on a row's
 * icon or count ask for its voters. Button clicks are forwarded to PollContentListener with the
 * poll's id, selected item ids and revision number. setLayoutListener must be called before any
 * click, because listener calls are not null-checked.
 */
package com.kakao.group.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.application.GlobalApplication;
import com.kakao.group.model.PollItemModel;
import com.kakao.group.model.PollModel;
import com.kakao.group.model.PollModel$PollType;
import com.kakao.group.util.DateUtil;
import com.kakao.group.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class ActivityDetailPollContentView extends LinearLayout implements View.OnClickListener {
    /**
     * Holds one inflated row per poll item in poll order; the change listener and
     * getSelectedPollItemIds scan it.
     */
    LinearLayout itemContainer;
    PollContentListener listener;
    /**
     * Set by bindPoll and read by the row listeners and onClick, so rows and clicks always refer
     * to the last bound poll.
     */
    PollModel poll;
    private TextView closedLabel;
    private TextView subjectView;
    private TextView userCountView;
    private TextView typeView;
    private Button pollButton, editButton, closeButton;
    private View typeDivider;
    private View buttonContainer;
    /**
     * Cast to Activity when inflating rows, so the view must be created with an Activity context.
     */
    private Context context;

    public ActivityDetailPollContentView(Context context) {
        super(context);
        init(context, null);
    }

    public ActivityDetailPollContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ActivityDetailPollContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public void setLayoutListener(PollContentListener listener) {
        this.listener = listener;
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_activity_detail_poll, this, true);
        setOrientation(VERTICAL);
        itemContainer = (LinearLayout) findViewById(R.id.vg_detail_poll_item_container);
        buttonContainer = findViewById(R.id.vg_poll_button);
        typeDivider = findViewById(R.id.vg_poll_type_divider);
        closedLabel = (TextView) findViewById(R.id.tv_poll_closed);
        subjectView = (TextView) findViewById(R.id.tv_poll_subject);
        userCountView = (TextView) findViewById(R.id.tv_poll_user_count);
        typeView = (TextView) findViewById(R.id.tv_poll_type);
        pollButton = (Button) findViewById(R.id.bt_poll);
        editButton = (Button) findViewById(R.id.bt_edit_poll);
        closeButton = (Button) findViewById(R.id.bt_closed_poll);
        pollButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public void bindPoll(PollModel poll) {
        // Clearing first keeps rows from piling up when the same view is bound again.
        itemContainer.removeAllViews();
        this.poll = poll;
        // permission bits: 2 = close, 1 = edit, 4 = vote
        if ((poll.permission & 2) != 0) {
            closeButton.setVisibility(View.VISIBLE);
            closeButton.setText(getContext().getString(R.string.label_for_poll_close_button));
        }
        else {
            closeButton.setVisibility(View.GONE);
        }
        // The edit bit also hides the close button, so permission 3 shows only edit while
        // permission 2 alone shows close.
        if ((poll.permission & 1) != 0) {
            closeButton.setVisibility(GONE);
            editButton.setVisibility(VISIBLE);
        }
        else {
            editButton.setVisibility(GONE);
        }
        if ((poll.permission & 4) != 0) {
            pollButton.setVisibility(View.VISIBLE);
        }
        else {
            pollButton.setVisibility(View.GONE);
        }
        subjectView.setText(poll.subject);
        userCountView.setText(getContext().getString(R.string.label_for_poll_user_count, poll.userCount));
        if (poll.multiSelect || poll.secret) {
            typeDivider.setVisibility(View.VISIBLE);
            // With both flags set the label reads the multiple-selection text, a comma, then the
            // secret text; with one flag only that text.
            String text = poll.multiSelect ? getContext().getString(R.string.label_for_multiple_selection_poll) : "";
            text += poll.multiSelect && poll.secret ? ", " : "";
            text += poll.secret ? getContext().getString(R.string.label_for_secret_poll) : "";

            typeView.setText(text);
        }
        else {
            typeDivider.setVisibility(View.GONE);
        }

        ArrayList<PollItemModel> pollItems = poll.getPollItems();
        if (pollItems != null && pollItems.size() > 0) {
            for (PollItemModel item : pollItems) {
                itemContainer.addView(createItemView(item, poll.multiSelect));
            }
        }
        // Starts disabled because freshly built rows all match their voted state.
        setEnabledPollButton(false);
        closedLabel.setText(GlobalApplication.getInstance().getString(poll.isPollClosed() ? R.string.label_for_end_poll : R.string.label_for_progress_poll));
    }

    final void setEnabledPollButton(boolean isEnabled) {
        pollButton.setEnabled(isEnabled);
        pollButton.setTextColor(isEnabled ?
                getContext().getResources().getColor(R.color.text_comment) :
                getContext().getResources().getColor(R.color.group_list));
    }

    @SuppressLint("MagicNumber")
    private View createItemView(PollItemModel item, final boolean isMulti) {
        ViewGroup.MarginLayoutParams layoutParams;
        // Inflated without a parent, then added to itemContainer by bindPoll.
        LinearLayout itemView = (LinearLayout) ((Activity) context).getLayoutInflater().inflate(R.layout.view_activity_detail_poll_item, null);
        View root = itemView.findViewById(R.id.vg_root);
        final CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.cb_poll_item);
        TextView titleText = (TextView) itemView.findViewById(R.id.tv_poll_item_title);
        TextView userCount = (TextView) itemView.findViewById(R.id.tv_poll_item_user_count);
        ImageView icon = (ImageView) itemView.findViewById(R.id.iv_poll_member_icon);

        // The untagged value is the item id that getSelectedPollItemIds collects; the keyed tag
        // keeps the original voted state for comparison.
        checkBox.setTag(item.itemId);
        checkBox.setTag(R.id.poll_item_checkbox_status, item.voted);
        // Set before the change listener is attached below, so the initial state does not fire it.
        checkBox.setChecked(item.voted);
        // Date-type polls store the title as a date value and show it through DateUtil.
        String value = PollModel$PollType.DATE.getValue().equals(poll.itemType) ? DateUtil.formatDate(item.title) : item.title;
        titleText.setText(value);
        userCount.setText(String.valueOf(item.userCount));
        titleText.setOnClickListener(new ActivityDetailPollCheckToggleListener(this, checkBox));
        checkBox.setOnCheckedChangeListener(new ActivityDetailPollCheckChangeListener(this, isMulti));
        // Secret polls get no voter listeners, so taps on the icon or count do nothing.
        if (!poll.secret) {
            icon.setOnClickListener(new ActivityDetailPollVoterIconClickListener(this, item));
            userCount.setOnClickListener(new ActivityDetailPollVoterCountClickListener(this, item));
        }

        layoutParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();
        if (poll.isPollClosed()) {
            // The shared button container is shown or hidden per row; the result follows the
            // poll's closed state, and with no items it keeps its previous visibility.
            buttonContainer.setVisibility(GONE);
            checkBox.setVisibility(GONE);
            // In a closed poll winners get the highlight color, the "on" icon and fake bold text;
            // other rows stay in the normal colors.
            if (item.isWinner) {
                icon.setImageResource(R.drawable.icon_poll_mem_on);
                titleText.setTextColor(getContext().getResources().getColor(R.color.poll_item_winner));
                userCount.setTextColor(getContext().getResources().getColor(R.color.poll_item_winner));
                titleText.setPaintFlags(titleText.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
                userCount.setPaintFlags(userCount.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
            }
            else {
                icon.setImageResource(R.drawable.icon_poll_mem_off);
                titleText.setTextColor(getContext().getResources().getColor(R.color.text_contents));
                userCount.setTextColor(getContext().getResources().getColor(R.color.text_contents_sub));
                titleText.setPaintFlags(titleText.getPaintFlags() | Paint.LINEAR_TEXT_FLAG);
            }
            // Closed polls use a 9dp top gap per row, open ones 15dp, since closed rows have no
            // checkbox.
            layoutParams.topMargin = DisplayUtil.dpToPx(9.0F);
        }
        else {
            buttonContainer.setVisibility(VISIBLE);
            checkBox.setVisibility(VISIBLE);
            icon.setImageResource(R.drawable.icon_poll_mem_off);
            titleText.setTextColor(getContext().getResources().getColor(R.color.text_contents));
            userCount.setTextColor(getContext().getResources().getColor(R.color.text_contents_sub));
            titleText.setPaintFlags(titleText.getPaintFlags() | Paint.LINEAR_TEXT_FLAG);
            layoutParams.topMargin = DisplayUtil.dpToPx(15.0F);
        }
        root.setLayoutParams(layoutParams);
        return itemView;
    }

    /**
     * Returns checked item ids in row order; an empty list when nothing is checked.
     */
    private List<Integer> getSelectedPollItemIds() {
        List<Integer> selected = new ArrayList<Integer>();
        for (int i = 0; i < itemContainer.getChildCount(); i++) {
            View view = itemContainer.getChildAt(i);
            CheckBox box = (CheckBox) view.findViewById(R.id.cb_poll_item);
            if (box.isChecked()) {
                selected.add((Integer) box.getTag());
            }
        }
        return selected;
    }

    /**
     * Dispatches by view id across the three buttons registered in init.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_poll:
                // The revision number goes along with the selection so the receiver knows which
                // poll version the vote was made against.
                listener.onVote(poll.id, getSelectedPollItemIds(), poll.revisionNo);
                break;
            case R.id.bt_edit_poll:
                listener.onEditPoll(poll);
                break;
            case R.id.bt_closed_poll:
                listener.onClosePoll(poll.id);
                break;
        }
    }
}
