/*
 * Lists payment participants as two kinds of rows in one list: user rows (UserRow, whose
 * isCompleted returns true and maps to view type 0) and count section headers (CountSection, which
 * returns false and maps to type 1). The caller builds the row list, can sort users with
 * PaymentUserComparator, and raises section counts through increment. The caller also sets
 * completedCount so the user row at that position drops its divider. bindViewHolder dispatches on
 * view type to fill either holder.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.PaymentUserModel;
import com.kakao.group.util.ImageLoader;

import java.util.Comparator;

public class PaymentMemberAdapter extends FilterableListAdapter {
    private View.OnClickListener clickListener;
    /**
     * Position of the user row whose divider is hidden; MAX_VALUE never equals a real position, so
     * until it is set every user row shows its divider.
     */
    public int completedCount = Integer.MAX_VALUE;
    public CountSection completedFilter;
    public CountSection memberFilter;

    public PaymentMemberAdapter(Context context, View.OnClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // isCompleted here only marks the row kind: true for user rows and false for section rows,
        // not whether a user has paid.
        return ((PaymentRow) getItem(position)).isCompleted() ? 0 : 1;
    }

    @Override
    public final int getLayoutId(int layoutId) {
        switch (layoutId) {
            case 0:
            default:
                return R.layout.view_payment_member_item;
            case 1:
                return R.layout.view_member_list_section;
        }
    }

    @Override
    public final Object createViewHolder(View row, Object model, int layoutId) {
        switch (getItemViewType(layoutId)) {
            case 0:
            default:
                return new UserViewHolder(row);
            case 1:
                return new SectionViewHolder(row);
        }
    }

    @Override
    protected final void bindViewHolder(int position, Object model, Object holder) {
        RowViewHolder h = (RowViewHolder) holder;
        PaymentRow row = (PaymentRow) model;
        switch (getItemViewType(position)) {
            case 0:
                bindUserRow(position, (UserViewHolder) h, (UserRow) row);
                break;
            case 1:
                SectionViewHolder sectionHolder = (SectionViewHolder) h;
                CountSection section = (CountSection) row;
                final Resources res = sectionHolder.title.getResources();
                // The section title picks the complete or incomplete plural string and fills in
                // the section's count.
                final int id = section.complete ? R.string.label_payment_member_complete_count_plural
                        : R.string.label_payment_member_incomplete_count_plural;
                sectionHolder.title.setText(res.getString(id, section.count));
                // The divider is hidden only when the section is the very first row.
                sectionHolder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                break;
        }
    }

    private void bindUserRow(int position, UserViewHolder h, UserRow row) {
        ImageLoader.loadProfile(row.user.user.getAppropriateThumbnailUrl(), h.profileImage);
        h.nameView.setText(row.user.user.getName());
        // The amount is shown with grouping separators; for example 12345 becomes "12,345" in an
        // English locale.
        h.amountView.setText(String.format("%,d", row.user.amount));
        // Paid users get one amount color and the deposit icon, and unpaid users get another color
        // and no icon.
        h.amountView.setTextColor(row.user.completed ? 0xff6d89cf : 0xffa0a0a0);
        h.depositIcon.setVisibility(row.user.completed ? View.VISIBLE : View.GONE);
        h.dividerView.setVisibility(position == completedCount ? View.GONE : View.VISIBLE);
        // The user id is stored on the profile image tag so the shared click listener can tell
        // which user was tapped.
        h.profileImage.setTag(R.id.user_id, row.user.user.id);
    }

    public interface PaymentRow {
        boolean isCompleted();
    }

    public class UserRow implements PaymentRow {
        final PaymentUserModel user;

        public UserRow(PaymentUserModel user) {
            this.user = user;
        }

        @Override
        public final boolean isCompleted() {
            return true;
        }
    }

    public class PaymentUserComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            final PaymentUserModel user1 = (PaymentUserModel) o1;
            final PaymentUserModel user2 = (PaymentUserModel) o2;
            // Orders completed users before uncompleted ones and treats users with the same status
            // as equal; if only user1 is completed the result is 0 - 1 = -1, so user1 comes first.
            return (user2.completed ? 1 : 0) - (user1.completed ? 1 : 0);
        }
    }

    /**
     * A section header row with a mutable count that callers raise one at a time through
     * increment; complete chooses which title string it shows.
     */
    public class CountSection implements PaymentRow {
        final boolean complete;
        int count;

        public CountSection(boolean complete) {
            this.complete = complete;
            this.count = 0;
        }

        public final void increment() {
            count++;
        }

        @Override
        public final boolean isCompleted() {
            return false;
        }
    }

    public interface RowViewHolder {
    }

    public class UserViewHolder implements RowViewHolder {
        ImageView profileImage;
        TextView nameView;
        View depositIcon;
        TextView amountView;
        View dividerView;

        public UserViewHolder(View row) {
            row.setFocusable(false);
            this.profileImage = (ImageView) row.findViewById(R.id.iv_profile);
            this.nameView = (TextView) row.findViewById(R.id.tv_name);
            this.depositIcon = row.findViewById(R.id.iv_deposit);
            this.nameView = (TextView) row.findViewById(R.id.tv_name);
            this.amountView = (TextView) row.findViewById(R.id.tv_amount);
            this.dividerView = row.findViewById(R.id.vg_item_divider);
            // Every user row's profile image shares the adapter's click listener, set once when
            // the holder is built.
            profileImage.setOnClickListener(clickListener);
        }
    }

    public class SectionViewHolder implements RowViewHolder {
        TextView title;
        View divider;

        public SectionViewHolder(View row) {
            row.setFocusable(false);
            title = (TextView) row.findViewById(R.id.tv_title);
            divider = row.findViewById(R.id.vg_section_divider);
        }
    }
}
