/*
 * Builds the form for writing a payment record: a subject, a total amount split among chosen
 * members, and an end date. It is laid out as a ListView whose header holds the inputs, whose rows
 * are members and whose footer holds the date. The layout opens no pickers itself. Instead it
 * posts LAYOUT_CALCULATION_WRITE events on the default EventBus, with an event_id in the Bundle: 1
 * for the add-member button, 2 for the date text, 3 for a picked date in the past, 4 for a content
 * change and 5 for a tapped member. setDateFromText, populate and createPostingModel let a caller
 * set the date, load a saved posting and read the form back.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.kakao.group.R;
import com.kakao.group.io.cache.GroupMemberDao;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.GroupMemberModel;
import com.kakao.group.model.PaymentPostingModel;
import com.kakao.group.model.PaymentPostingUserAmountModel;
import com.kakao.group.model.WritePaymentMemberAmountModel;
import com.kakao.group.ui.adapter.WritePaymentMemberAdapter;
import com.kakao.group.util.NumericTextWatcher;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 지출 기록 작성
 */
public class WritePaymentLayout extends BaseLayout implements View.OnClickListener, WritePaymentMemberAdapter.OnMemberCountListener {

    public WritePaymentMemberAdapter memberAdapter;
    public EditText subjectEdit;
    /**
     * The last number parsed from the total field; the adapter splits this amount among the
     * members.
     */
    public int totalAmount = 0;
    /**
     * Set to the current time in the constructor, so it is never null when createPostingModel
     * formats it.
     */
    public Date date;
    /**
     * Used only to look up member names and thumbnails in populate.
     */
    private int groupId = 0;

    private ListView memberListView;
    private EditText totalAmountEdit;
    private View memberPlusButton;
    private TextView memberCountText;
    private View memberListDivider;
    private TextView expireDateText;

    public WritePaymentLayout(Context context, int groupId) {
        super(context, R.layout.layout_write_payment);
        this.groupId = groupId;

        memberListView = (ListView) findView(R.id.listview);
        memberAdapter = new WritePaymentMemberAdapter(rootView.getContext(), this);

        // Header and footer are added before setAdapter, because ListView on older platforms
        // rejects addHeaderView once an adapter is set.
        ViewGroup headerLayout = (ViewGroup) LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_header_write_payment, null);
        memberListView.addHeaderView(headerLayout);

        ViewGroup footerLayout = (ViewGroup) LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_footer_write_payment, null);
        memberListView.addFooterView(footerLayout);

        //제목란.
        subjectEdit = (EditText) headerLayout.findViewById(R.id.et_subject);
        //총 금액.
        totalAmountEdit = (EditText) headerLayout.findViewById(R.id.et_total_amount);
        memberPlusButton = headerLayout.findViewById(R.id.iv_member_plus);
        //선택한 멤버.
        memberCountText = (TextView) headerLayout.findViewById(R.id.tv_member_count);
        memberListDivider = headerLayout.findViewById(R.id.v_member_list_header_divider);
        //...날짜...
        expireDateText = (TextView) footerLayout.findViewById(R.id.tv_expire_date);

        memberPlusButton.setOnClickListener(this);
        expireDateText.setOnClickListener(this);

        memberListView.setAdapter(memberAdapter);

        // Defaults the end date to today. This also fills the footer text, so it has to come after
        // expireDateText is found.
        setDate(new Date());

        subjectEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any subject edit counts as a content change (event 4).
                sendCalculationEvent();
            }
        });

        totalAmountEdit.addTextChangedListener(new NumericTextWatcher(totalAmountEdit) {
            @Override
            public final void onNumberChanged(int amount) {
                totalAmount = amount;
                memberAdapter.distributeAmount(amount);
                sendCalculationEvent();
            }
        });
    }

    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();

        switch (v.getId()) {
            case R.id.tv_expire_date://...날짜...
                args.putInt("event_id", 2);
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.LAYOUT_CALCULATION_WRITE, args));
                break;
            case R.id.iv_member_plus://멤버 추가.
                args.putInt("event_id", 1);
                EventBus.getDefault().post(UIEvent.newEvent(UiEventType.LAYOUT_CALCULATION_WRITE, args));
                break;
        }
    }

    public final void updateMemberCount() {
        // With members present, the label shows their count and the divider under the header
        // appears; with none, it shows the select prompt and hides the divider.
        int count = memberAdapter.getRawCount();
        if (count > 0) {
            memberCountText.setText(getResources().getString(R.string.label_payment_selected_member_count, count));
            memberListDivider.setVisibility(View.VISIBLE);
        } else {
            memberCountText.setText(R.string.label_calculation_select_member);
            memberListDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 캘린더에서 날짜 누를때, 그 날짜. 지난 날짜는 선택 불가.
     * */
    public final void setDateFromText(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Drops a leading '+', a leading '-', or a '+' followed by '-', before the text is
            // parsed as yyyyMMdd.
            text = text.replaceFirst("^\\+?\\-?", "");
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

            try {
                //사용자가 선택한 날짜
                Date pickedDate = format.parse(text);

                //현재 날짜
                Date today = new Date();
                // Today is cut to local midnight so only the day matters. A picked date parses to
                // midnight, so today compares equal and is accepted, while yesterday is earlier
                // and is rejected.
                Calendar todayTimeFormat = Calendar.getInstance();
                todayTimeFormat.setTime(today);
                todayTimeFormat.set(Calendar.HOUR_OF_DAY, 0);
                todayTimeFormat.set(Calendar.MINUTE, 0);
                todayTimeFormat.set(Calendar.SECOND, 0);
                todayTimeFormat.set(Calendar.MILLISECOND, 0);

                /**
                 * true면 사용자 선택한 날짜가 지났다는 뜻. 따라서 에러 이벤트를 보낸다.
                 * */
                boolean isBeforeToday = todayTimeFormat.getTimeInMillis() > pickedDate.getTime();
                if (isBeforeToday) {
                    Bundle args = new Bundle();
                    args.putInt("event_id", 3);
                    EventBus.getDefault().post(UIEvent.newEvent(UiEventType.LAYOUT_CALCULATION_WRITE, args));
                } else {
                    setDate(pickedDate);
                }


            } catch (ParseException e) {
                // Unparseable text is only logged, and the current date stays.
                e.printStackTrace();
            }
        }
    }

    private void setDate(Date date) {
        this.date = date;
        updateDateText();
    }

    private void updateDateText() {
        // The weekday name follows the default locale, since no Locale is passed.
        SimpleDateFormat format = new SimpleDateFormat("yyyy. MM. dd (EEE)");
        String dateString = format.format(date);
        expireDateText.setText(dateString);
    }

    public final PaymentPostingModel createPostingModel() {
        PaymentPostingModel model = null;
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // With the time appended below, the end value becomes a 12-character yyyyMMddHHmm string;
        // populate reads the first 8 characters back.
        String endDate = format.format(date);

        //add 23:59
        endDate += "2359";
        String subject = subjectEdit.getText().toString();
        List<PaymentPostingUserAmountModel> userAmounts = memberAdapter.getUserAmounts();
        model = new PaymentPostingModel(subject, totalAmount, endDate, userAmounts);

        return model;
    }

    public final void populate(PaymentPostingModel model) {
        if (model != null) {
            totalAmount = model.totalAmount;
            // Goes through the same past-date check, so a saved end date earlier than today posts
            // event 3 and leaves the current date in place.
            setDateFromText(model.endAt.substring(0,8));
            // The split runs before members are inserted. Each member then gets its saved amount,
            // and members no longer found in GroupMemberDao for this group are skipped.
            memberAdapter.distributeAmount(totalAmount);
            for (PaymentPostingUserAmountModel userAmountModel : model.users) {
                GroupMemberModel member = GroupMemberDao.getGroupMember(groupId, userAmountModel.userId);
                if (member != null) {
                    int amount = userAmountModel.amount;
                    WritePaymentMemberAmountModel memberAmountModel = new WritePaymentMemberAmountModel(userAmountModel.userId, member.getName(), member.getAppropriateThumbnailUrl(), amount);
                    memberAdapter.insert(-1, memberAmountModel);
                }
            }
            // Runs once after all inserts, followed by a single list refresh.
            memberAdapter.updateAmountPerMember();
            memberAdapter.notifyDataSetChanged();
            String subject = model.subject;
            // Setting the subject fires its watcher, which posts event 4.
            subjectEdit.setText(subject);
            totalAmountEdit.setText("" + totalAmount);
            updateDateText();
            updateMemberCount();
        }
    }

    @Override
    public final void onMoreClick() {
        if (memberAdapter != null) {
            // Tapping the "more" row shows every member.
            memberAdapter.showMoreRow = false;
            memberAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onMemberClick(int position) {
        if (memberAdapter != null) {
            // The tapped row's model is wrapped with Parceler so it fits in the Bundle, and is
            // sent with its adapter position under event 5.
            WritePaymentMemberAmountModel model = (WritePaymentMemberAmountModel) memberAdapter.getItem(position);
            Bundle args = new Bundle();
            args.putInt("event_id", 5);
            args.putParcelable("write_payment_member_amount_model", org.parceler.Parcels.wrap(model));
            args.putInt("position", position);
            EventBus.getDefault().post(UIEvent.newEvent(UiEventType.LAYOUT_CALCULATION_WRITE, args));
        }
    }

    /**
     * 내용이 바뀌었음을 알리는 이벤트를 보낸다.
     * */
    public static void sendCalculationEvent() {
        // Static because it reads no instance state.
        Bundle args = new Bundle();
        args.putInt("event_id", 4);
        EventBus.getDefault().post(UIEvent.newEvent(UiEventType.LAYOUT_CALCULATION_WRITE, args));
    }
}
