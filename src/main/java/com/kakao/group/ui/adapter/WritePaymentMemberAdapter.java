/*
 * Lists payment members with their share of a total amount; while showMoreRow is set, the list is
 * cut to four member rows plus a "more" row. distributeAmount writes an even share into every
 * member and refreshes the list, while updateAmountPerMember only recomputes the share, which bind
 * compares against to color each amount. Member rows report taps through this adapter's onClick
 * using the index stored on the row, and the "more" row calls onMoreClick. getUserAmounts turns
 * the items list into user id and amount pairs, regardless of the row cap.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.PaymentPostingUserAmountModel;
import com.kakao.group.model.WritePaymentMemberAmountModel;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WritePaymentMemberAdapter extends FilterableListAdapter implements View.OnClickListener {
    static final Integer TAG_KEY = 4097;
    private static final int TYPE_ACCOUNT = 0;
    private static final int TYPE_MORE = 1;
    /**
     * Last total passed to distributeAmount; updateAmountPerMember reads it too.
     */
    public int totalAmount = 0;
    /**
     * Integer share of totalAmount for each member; rows whose amount differs from it are drawn in
     * the second color.
     */
    public int amountPerMember = 0;
    public boolean showMoreRow = true;
    private OnMemberCountListener listener;

    public WritePaymentMemberAdapter(Context context, OnMemberCountListener onMemberCountListener) {
        super(context);
        listener = onMemberCountListener;
    }

    @Override
    public final int getLayoutId(int viewType) {
        switch (viewType) {
            case TYPE_ACCOUNT:
                return R.layout.write_payment_account_item;
            default:
                return R.layout.write_payment_account_more;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 4 becomes the more row whenever showMoreRow is set, regardless of count, so
        // with exactly five members the fifth slot uses the more layout.
        return showMoreRow && position == 4 ? TYPE_MORE : TYPE_ACCOUNT;
    }

    @Override
    public final Object createViewHolder(View view, Object item, int position) {
        switch (getItemViewType(position)) {
            case TYPE_ACCOUNT:
                return new AccountHolder(view);
            default:
                return new MoreHolder(view);
        }
    }

    @Override
    protected final void bindViewHolder(int position, Object item, Object viewHolder) {
        // The more row also receives a member model here, which MoreHolder.bind ignores; the
        // position passed on is the model's index in the items, not the row position.
        WritePaymentMemberAmountModel model = (WritePaymentMemberAmountModel) item;
        ((MemberHolder) viewHolder).bind(model, indexOf(model));
    }

    public final void distributeAmount(final int totalAmount) {
        this.totalAmount = totalAmount;

        int rawCount = super.getCount();
        // Integer division: a total of 10000 over 3 members gives 3333 each and leaves 1
        // unassigned, while a zero total or an empty list gives 0.
        amountPerMember = totalAmount == 0 || rawCount == 0 ? 0 : (totalAmount / rawCount);

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // notifyEnabled is cleared before the loop, and the list is refreshed once with
                // notifyDataSetChanged after every amount is set.
                notifyEnabled = false;
                // Loops over the raw count rather than getCount, so members hidden behind the more
                // row are updated too.
                int count = getRawCount();
                for (int i = 0; i < count; ++i) {
                    final WritePaymentMemberAmountModel model = (WritePaymentMemberAmountModel) getItem(i);
                    model.setAmount(amountPerMember);
                    model.customChanged = false;
                }
                notifyDataSetChanged();
            }
        };
        synchronized (lock) {
            task.run();
        }
    }

    @Override
    public int getCount() {
        // While collapsed, at most five rows are shown; the fifth is the "more" row.
        int listCount = super.getCount();
        // For example, 8 members give 5 rows and 3 members give 3.
        return showMoreRow && listCount > 4 ? 5 : listCount;
    }

    /**
     * Uses the same rule as distributeAmount, but leaves member amounts and the display unchanged.
     */
    public final void updateAmountPerMember() {
        int rawCount = super.getCount();
        amountPerMember = totalAmount == 0 || rawCount == 0 ? 0 : totalAmount / rawCount;
    }

    /**
     * Member count without the five-row cap that getCount applies.
     */
    public final int getRawCount() {
        return super.getCount();
    }

    public final List<PaymentPostingUserAmountModel> getUserAmounts() {
        List<WritePaymentMemberAmountModel> items = this.items;
        final List<PaymentPostingUserAmountModel> result = new ArrayList<PaymentPostingUserAmountModel>();

        for (WritePaymentMemberAmountModel model : items) {
            result.add(new PaymentPostingUserAmountModel(model.userId, model.amount));
        }

        return result;
    }

    @Override
    public void onClick(View v) {
        // The tag is the index stored by AccountHolder.bind; a view without it, or a missing
        // listener, is ignored.
        final Object tag = v.getTag(R.id.tag_position);

        if (null != listener && null != tag && tag instanceof Integer) {
            final int index = (Integer) tag;
            listener.onMemberClick(index);
        }
    }

    public interface OnMemberCountListener {
        void onMemberClick(int index);

        void onMoreClick();
    }

    interface MemberHolder {
        void bind(WritePaymentMemberAmountModel model, int position);
    }

    class AccountHolder implements MemberHolder {
        View itemView;
        ImageView thumbnail;
        TextView nameText;
        TextView amountText;

        public AccountHolder(View view) {
            itemView = view;
            // Every member row uses the adapter as its click listener, and the row's position tag
            // tells the rows apart.
            itemView.setOnClickListener(WritePaymentMemberAdapter.this);

            thumbnail = (ImageView) view.findViewById(R.id.iv_profile);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            amountText = (TextView) view.findViewById(R.id.tv_amount);
        }

        @Override
        public final void bind(WritePaymentMemberAmountModel model, int position) {
            ImageLoader.loadProfile(model.getThumbnailUrl(), thumbnail);

            itemView.setTag(R.id.tag_position, position);

            nameText.setText(model.getUserName());
            amountText.setText(StringUtils.formatCount(model.amount));
            // An amount equal to amountPerMember uses the first color, and any other amount uses
            // the second.
            amountText.setTextColor(amountPerMember == model.amount ? 0xff000000 : 0xff6d89cf);
        }
    }

    class MoreHolder implements MemberHolder {
        public MoreHolder(View view) {
            // The more row only forwards taps to onMoreClick, and only when a listener is set.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onMoreClick();
                    }
                }
            });
        }

        @Override
        public final void bind(WritePaymentMemberAmountModel model, int position) {

        }
    }
}
