/*
 * Renders a poll activity as one content row plus a header, rebuilding one checkbox row per poll
 * item on every bind. A PollSelectionHolder field keeps the user's in-progress checkbox choices
 * between binds: bindView first hands activity.poll to updatePoll, which clears the choices when a
 * different poll or revision arrives, then reads them back to pre-check items, and the selection
 * listener given to each checkbox's change listener writes new choices into it. Permission bits on
 * the poll decide which action buttons show, and a closed poll hides checkboxes and colours each
 * item as winner or loser. bindHeader builds an HTML subtitle from the poll's state, selection
 * mode, secrecy and voter count.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.PollItemModel;
import com.kakao.group.model.PollModel;
import com.kakao.group.ui.layout.ActivityDetailLayout.RecycledViewState;
import com.kakao.group.ui.view.ObjectHeaderView;
import com.kakao.group.ui.view.PollView;
import com.kakao.group.ui.view.PollCheckToggleListener;
import com.kakao.group.ui.view.PollCheckChangeListener;
import com.kakao.group.ui.view.PollUserListClickListener;
import com.kakao.group.util.DateUtil;
import com.kakao.group.util.DisplayUtils;
import com.kakao.group.util.SpanUtils;

import java.util.ArrayList;

public class PollItemProvider implements ActivityItem {
    /**
     * One holder per provider instance, so every view this provider binds reads and writes the
     * same remembered selection.
     */
    private final PollSelectionHolder pollSelection = new PollSelectionHolder();

    @Override
    public final View createView(Context context, int i, ViewGroup parent) {
        return new PollView(context);
    }

    @Override
    public final int getItemCount(ActivityModel activity) {
        return 1;
    }

    @Override
    public final boolean hasHeader() {
        return true;
    }

    @Override
    public final int getViewType(int i) {
        return ViewType.CONTENT;
    }

    @Override
    public final Class<PollView> getViewClass(int i) {
        return PollView.class;
    }

    @Override
    public final void bindView(int i, View view, final ActivityModel activity, RecycledViewState recycledState) {
        // Must run before getSelectedIds so a selection left from another poll or an older
        // revision is discarded before it is used to pre-check items.
        pollSelection.updatePoll(activity.poll);
        PollView pollView = (PollView) view;
        PollModel poll = activity.poll;
        int[] selectedIds = pollSelection.getSelectedIds();

        // Each checkbox's change listener reports the full new selection here, and it replaces the
        // stored array for the next bind.
        PollView.PollSelectionListener pollSelectionLister = new PollView.PollSelectionListener() {
            @Override
            public final void onSelectionChanged(int[] selectedItemIds) {
                pollSelection.setSelectedIds(selectedItemIds);
            }
        };
        // Item rows are recreated on every bind, so rows left in a recycled view are removed
        // first.
        pollView.itemContainer.removeAllViews();
        pollView.poll = poll;
        // permission flags decide which action views are shown
        if ((poll.permission & 2) != 0) {
            pollView.closeButton.setVisibility(View.VISIBLE);
            pollView.closeButton.setText(pollView.getContext().getString(R.string.label_for_poll_close_button));
        } else {
            pollView.closeButton.setVisibility(View.GONE);
        }
        // Bit 1 is tested after bit 2 and hides the close button again, so a permission value of 3
        // shows the edit button but not the close button.
        if ((poll.permission & 1) != 0) {
            pollView.closeButton.setVisibility(View.GONE);
            pollView.editButton.setVisibility(View.VISIBLE);
        } else {
            pollView.editButton.setVisibility(View.GONE);
        }
        // Bit 4 alone decides the poll button, independent of the other two bits.
        if ((poll.permission & 4) != 0) {
            pollView.pollButton.setVisibility(View.VISIBLE);
        } else {
            pollView.pollButton.setVisibility(View.GONE);
        }
        ArrayList<PollItemModel> pollItems = poll.getPollItems();
        // A null or empty item list leaves the container empty, while the button state and bottom
        // spacer below are still set.
        if (pollItems != null && pollItems.size() > 0) {
            for (PollItemModel pollItem : pollItems) {
                // items chosen before the view was rebound stay checked
                boolean preselected = selectedIds != null && org.apache.commons.lang3.ArrayUtils.contains(selectedIds, pollItem.itemId);
                LinearLayout itemContainer = pollView.itemContainer;
                boolean multiSelect = poll.multiSelect;
                ViewGroup itemView = (ViewGroup) LayoutInflater.from(pollView.context).inflate(R.layout.view_activity_detail_poll_item, null);
                CheckBox checkBox = (CheckBox) itemView.findViewById(R.id.cb_poll_item);
                TextView titleText = (TextView) itemView.findViewById(R.id.tv_poll_item_title);
                TextView userCountText = (TextView) itemView.findViewById(R.id.tv_poll_item_user_count);
                // The checkbox carries the item id as its default tag and the item's server-side
                // voted flag under R.id.poll_item_checkbox_status.
                checkBox.setTag(pollItem.itemId);
                checkBox.setTag(R.id.poll_item_checkbox_status, pollItem.voted);
                // Server votes are applied first; a remembered local selection can only add checks
                // and never clears a voted item.
                checkBox.setChecked(pollItem.voted);
                if (preselected) {
                    checkBox.setChecked(true);
                }
                // Date-type polls pass the title through DateUtil.formatDate; every other item
                // type shows the raw title.
                titleText.setText(PollModel.ItemType.DATE.value.equals(pollView.poll.itemType) ? DateUtil.formatDate(pollItem.title) : pollItem.title);
                userCountText.setText(String.valueOf(pollItem.userCount));
                // Tapping the title toggles the checkbox through PollCheckToggleListener.
                titleText.setOnClickListener(new PollCheckToggleListener(pollView, checkBox));
                checkBox.setOnCheckedChangeListener(new PollCheckChangeListener(pollView, multiSelect, pollSelectionLister));
                // In a secret poll neither the user count nor its icon gets a click listener, so
                // the voter list cannot be opened from this row.
                if (!pollView.poll.secret) {
                    PollUserListClickListener userCountListener = new PollUserListClickListener(pollView, pollItem);
                    userCountText.setOnClickListener(userCountListener);
                    itemView.findViewById(R.id.iv_poll_item_user_count).setOnClickListener(userCountListener);
                }
                // The closed state is applied per item, so the button container's visibility is
                // set again on each iteration with the same value.
                if (pollView.poll.isPollClosed()) {
                    pollView.buttonContainer.setVisibility(View.GONE);
                    checkBox.setVisibility(View.GONE);
                    // A closed poll colours both the title and the count with the winner colour
                    // for winning items and the loser colour for the rest.
                    if (pollItem.isWinner) {
                        titleText.setTextColor(pollView.getResources().getColor(R.color.poll_item_winner));
                        userCountText.setTextColor(pollView.getResources().getColor(R.color.poll_item_winner));
                    } else {
                        titleText.setTextColor(pollView.getResources().getColor(R.color.poll_item_loser));
                        userCountText.setTextColor(pollView.getResources().getColor(R.color.poll_item_loser));
                    }
                } else {
                    pollView.buttonContainer.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.VISIBLE);
                    titleText.setTextColor(pollView.getResources().getColor(R.color.text_contents));
                    userCountText.setTextColor(pollView.getResources().getColor(R.color.text_tab_inactive));
                    titleText.setPaintFlags(titleText.getPaintFlags() | 0x40);
                }
                itemContainer.addView(itemView);
            }
        }
        // The poll button is enabled only when a non-empty local selection survived updatePoll;
        // server-side votes alone leave it disabled.
        pollView.setEnabledPollButton(selectedIds != null && selectedIds.length > 0);
        // A closed poll gets a 12dp bottom spacer and an open one 24dp, each converted to pixels
        // by DisplayUtils.dpToPx.
        pollView.extraBottomMargin.setMinimumHeight(poll.isPollClosed() ? DisplayUtils.dpToPx(12.0F) : DisplayUtils.dpToPx(24.0F));
    }

    @Override
    public final void bindHeader(ObjectHeaderView header, final ActivityModel activity, RecycledViewState state) {
        PollModel poll = activity.poll;
        Context context = header.getContext();

        // A closed poll shows a dimmed thumbnail, an open one the normal image.
        if (poll.isPollClosed()) {
            header.setTitleImageResourceDimmed(R.drawable.attach_thum_vote);
        } else {
            header.setTitleImageResource(R.drawable.attach_thum_vote);
        }
        // The subtitle is built as HTML and parsed by Html.fromHtml so the in-progress label can
        // be wrapped in a font colour tag; an open, secret, single-choice poll with 4 voters
        // yields the coloured in-progress label, " / ", the secret label, " / ", and the
        // voter-count label.
        StringBuilder subTitleBuilder = new StringBuilder();
        if (poll.isPollClosed()) {
            subTitleBuilder.append(context.getString(R.string.label_for_end_poll));
        } else {
            subTitleBuilder.append("<font color='#6d89cf'>");
            subTitleBuilder.append(context.getString(R.string.label_for_progress_poll));
            subTitleBuilder.append("</font>");
        }
        if (poll.multiSelect) {
            subTitleBuilder.append(" / ");
            subTitleBuilder.append(context.getString(R.string.label_for_multiple_selection_poll));
        }
        if (poll.secret) {
            subTitleBuilder.append(" / ");
            subTitleBuilder.append(context.getString(R.string.label_for_secret_poll));
        }
        // The voter-count segment is left out when the count is zero.
        if (poll.userCount > 0) {
            subTitleBuilder.append(" / ");
            subTitleBuilder.append(context.getString(R.string.label_for_poll_user_count, poll.userCount));
        }
        // The subject gets spans from SpanUtils.highlight using the nicknames held in the recycled
        // state.
        CharSequence trimmedSubject = SpanUtils.highlight(poll.subject, state.nicknames);
        header.setTitleWithSubtitle(trimmedSubject, Html.fromHtml(subTitleBuilder.toString()));
        // Multi-line titles are allowed so a long poll subject is not cut to one line.
        header.titleText.setSingleLine(false);
    }

    @Override
    public void onItemClick(AdapterView adabter, View poll, int i, long l) {
    }

    /**
     * Remembers one poll and the item ids chosen for it, so a rebind of the same poll revision can
     * restore the choices.
     */
    protected static class PollSelectionHolder {
        protected PollModel poll;
        protected int[] selectedIds;

        // selections are kept only while the same poll revision is shown
        public final void updatePoll(PollModel poll) {
            // An equal non-null id and the same revisionNo keep the current selection; a first
            // call, a null stored id, another poll or a new revision replaces the poll and resets
            // the selection to null. The argument itself is dereferenced, so it must be non-null.
            if (this.poll != null && this.poll.id != null && this.poll.id.equals(poll.id) && this.poll.revisionNo == poll.revisionNo) {
                return;
            }

            this.poll = poll;
            selectedIds = null;
        }

        /**
         * Returns null when nothing has been chosen since the last reset.
         */
        public final int[] getSelectedIds() {
            return selectedIds;
        }

        /**
         * Stores the caller's array as given and does not copy it.
         */
        public final void setSelectedIds(int[] selectedIds) {
            this.selectedIds = selectedIds;
        }
    }

}
