/*
 * Builds the poll editor: a subject, multi-select and secret options, a choice between text and
 * date items, and a container of item rows, each an EditText with a clear button. In date mode,
 * tapping a row opens a DatePicker; the picked day is shown as localized text, while a Calendar
 * stored in the EditText's tag carries the value. buildPoll reads every control into a PollModel
 * through collectItems. Assigning poll before createItemView lets saved yyyyMMdd items show as
 * dates. Switching the item type is blocked while any row has text, and the attempt is reported to
 * the listener instead.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.kakao.group.R;
import com.kakao.group.model.PollItemModel;
import com.kakao.group.model.PollModel;
import com.kakao.group.util.LogHelper;
import com.kakao.group.util.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class WritePollLayout extends BaseLayout implements View.OnClickListener, View.OnTouchListener {
	public EditText subjectEdit;
	public PollModel poll;
	public CheckBox multiSelectCheck;
	public CheckBox secretCheck;
	public LinearLayout itemContainer;
	public RadioGroup itemTypeGroup;
	/**
	 * Must be set before a type radio is touched while rows have text.
	 */
	public PollItemTypeListener listener;

	private View addItemButton;
	private RadioButton textTypeRadio;
	private RadioButton dateTypeRadio;

	public WritePollLayout(Context context) {
		super(context, R.layout.layout_write_poll);

		subjectEdit = (EditText) findView(R.id.et_poll_subject);
		multiSelectCheck = (CheckBox) findView(R.id.cb_multi_select);
		secretCheck = (CheckBox) findView(R.id.cb_secret);
		itemContainer = (LinearLayout) findView(R.id.vg_write_poll_item_container);
		addItemButton = findView(R.id.vg_add_poll_item);
		itemTypeGroup = (RadioGroup) findView(R.id.rg_poll_item_type);
		textTypeRadio = (RadioButton) findView(R.id.rb_poll_item_text);
		dateTypeRadio = (RadioButton) findView(R.id.rb_poll_item_date);

		addItemButton.setOnClickListener(this);
		textTypeRadio.setOnTouchListener(this);
		dateTypeRadio.setOnTouchListener(this);

		addInitialItems();
	}

	/**
	 * A new poll starts with three empty rows; the add button allows up to ten in all.
	 */
	public final void addInitialItems() {
		itemContainer.addView(createItemView(""));
		itemContainer.addView(createItemView(""));
		itemContainer.addView(createItemView(""));
	}

	public final View createItemView(String content) {
		final ViewGroup itemView = (ViewGroup) LayoutInflater.from(rootView.getContext()).inflate(R.layout.view_write_poll_item, null);
		final EditText contentEdit = (EditText) itemView.findViewById(R.id.et_poll_item_content);
		final ImageButton clearButton = (ImageButton) itemView.findViewById(R.id.ib_poll_item_clear);

		contentEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button shows only while the row has text.
				clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		contentEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When focus leaves, date rows keep their clear button if filled, while text rows
				// hide it.
				if (hasFocus || itemTypeGroup.getCheckedRadioButtonId() == R.id.rb_poll_item_date) {
					clearButton.setVisibility(contentEdit.getText().length() > 0 ? View.VISIBLE : View.GONE);
				} else {
					clearButton.setVisibility(View.GONE);
				}
			}
		});

		contentEdit.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The tag holds the Calendar of the last picked or loaded date, so the picker
				// reopens on that day; without a tag it opens on today.
				Calendar initialDate = (Calendar) contentEdit.getTag();
				if (initialDate == null) {
					initialDate = Calendar.getInstance();
				}

				// Opens only in date mode and only on ACTION_UP, so each tap opens a single
				// dialog.
				if (itemTypeGroup.getCheckedRadioButtonId() == R.id.rb_poll_item_date && event.getAction() == MotionEvent.ACTION_UP) {
					android.app.DatePickerDialog datePickerDialog = new android.app.DatePickerDialog(rootView.getContext(), new android.app.DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(android.widget.DatePicker view, int year, int monthOfYear, int dayOfMonth) {
							// Starts from now, so the time of day is the current one; only year,
							// month and day come from the picker.
							Calendar calendar = Calendar.getInstance();
							calendar.set(Calendar.YEAR, year);
							calendar.set(Calendar.MONTH, monthOfYear);
							calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

							String text = DateUtils.formatDateTime(
									rootView.getContext(),
									calendar.getTimeInMillis(),
									DateUtils.FORMAT_SHOW_YEAR |
											DateUtils.FORMAT_SHOW_DATE |
											DateUtils.FORMAT_SHOW_WEEKDAY |
											DateUtils.FORMAT_ABBREV_WEEKDAY |
											DateUtils.FORMAT_ABBREV_MONTH);
							contentEdit.setText(text);
							contentEdit.setSelection(contentEdit.getText().length());
							contentEdit.setTag(calendar);
						}
					}, initialDate.get(Calendar.YEAR), initialDate.get(Calendar.MONTH), initialDate.get(Calendar.DAY_OF_MONTH));

					// Days after the end of the year set here cannot be picked.
					Calendar maxDate = Calendar.getInstance();
					maxDate.set(Calendar.YEAR, 2037);
					maxDate.set(Calendar.MONTH, Calendar.DECEMBER);
					maxDate.set(Calendar.DAY_OF_MONTH, 31);
					datePickerDialog.getDatePicker().setMaxDate(maxDate.getTimeInMillis());
					datePickerDialog.show();
				}

				// Returning false lets the EditText handle the touch as usual, such as taking
				// focus.
				return false;
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentEdit.setText("");
			}
		});

		// Only an assigned poll of DATE type converts content. Rows made by the constructor,
		// before poll can be set, keep their text as given.
		if (poll != null && PollModel.ItemType.DATE.value.equals(poll.itemType)) {
			DateFormat format = new SimpleDateFormat("yyyyMMdd");
			Calendar calendar = Calendar.getInstance();
			if (!TextUtils.isEmpty(content)) {
				try {
					Date date = format.parse(content);
					calendar.setTime(date);
					content = DateUtils.formatDateTime(
							rootView.getContext(),
							calendar.getTimeInMillis(),
							DateUtils.FORMAT_SHOW_YEAR |
									DateUtils.FORMAT_SHOW_DATE |
									DateUtils.FORMAT_SHOW_WEEKDAY |
									DateUtils.FORMAT_ABBREV_WEEKDAY |
									DateUtils.FORMAT_ABBREV_MONTH);
					contentEdit.setTag(calendar);
				} catch (Exception e) {
					// A parse failure is logged, and the raw content is shown without a tag.
					LogHelper.Logger.error(e);
				}
			}
		}

		contentEdit.setText(content);

		return itemView;
	}

	public final ArrayList<PollItemModel> collectItems() {
		ArrayList<PollItemModel> temp = new ArrayList<PollItemModel>(0);


		for (int i = 0; i < itemContainer.getChildCount(); i++) {
			LinearLayout itemView = (LinearLayout) itemContainer.getChildAt(i);
			EditText contentEdit = (EditText) itemView.findViewById(R.id.et_poll_item_content);
			// Rows that StringUtils.isBlank reports as blank are left out, so 3 rows with one of
			// them empty yield 2 items.
			if (!StringUtils.isBlank((CharSequence) contentEdit.getText().toString())) {
				PollItemModel model = new PollItemModel();
				if (itemTypeGroup.getCheckedRadioButtonId() == R.id.rb_poll_item_date) {
					// Date rows are read from the Calendar tag set by the picker or by
					// createItemView, not from the shown text. Rows without a tag keep their text.
					Calendar calendar = (Calendar) contentEdit.getTag();
					if (calendar != null) {
						SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
						model.title = format.format(calendar.getTime());
					} else {
						model.title = contentEdit.getText().toString();
					}
				} else {
					model.title = contentEdit.getText().toString();
				}
				temp.add(model);
			}
		}
		return temp;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.vg_add_poll_item: {
				// A new row is allowed only while fewer than 10 exist, and the new row takes
				// focus.
				if (itemContainer.getChildCount() < 10) {
					View itemView = createItemView("");
					itemContainer.addView(itemView);
					itemView.requestFocus();
				} else {
					DialogHelper.showToast(R.string.msg_for_poll_item_count_limit);
				}
				break;
			}
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
			case R.id.rb_poll_item_text:
			case R.id.rb_poll_item_date:
				// On ACTION_DOWN, if any row has text, the touch is consumed so the radio does not
				// change, and the listener gets the tapped button's id. With every row empty the
				// switch goes through. A row holding only spaces counts as text here.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					boolean hasContent = false;
					for (int i = 0; i < itemContainer.getChildCount(); i++) {
						LinearLayout temp = (LinearLayout) itemContainer.getChildAt(i);
						EditText contentEdit = (EditText) temp.findViewById(R.id.et_poll_item_content);
						String content = contentEdit.getText().toString();
						if (!TextUtils.isEmpty(content)) {
							hasContent = true;
							break;
						}
					}
					if (hasContent) {
						listener.onTypeSelected(v.getId());
						return true;
					}
				}
				break;
		}
		return false;
	}

	public final PollModel buildPoll() {
		PollModel poll = null;
		// Reuses an assigned poll object and updates it in place, so fields not set here keep
		// their values.
		if (this.poll == null) {
			poll = new PollModel();
		} else {
			poll = this.poll;
		}
		poll.subject = subjectEdit.getText().toString();
		poll.multiSelect = multiSelectCheck.isChecked();
		poll.secret = secretCheck.isChecked();
		if (itemTypeGroup.getCheckedRadioButtonId() == R.id.rb_poll_item_date) {
			poll.itemType = PollModel.ItemType.DATE.value;
		} else {
			poll.itemType = PollModel.ItemType.TEXT.value;
		}
		poll.items = collectItems();
		return poll;
	}

	public interface PollItemTypeListener {
		public void onTypeSelected(int viewId);
	}
}
