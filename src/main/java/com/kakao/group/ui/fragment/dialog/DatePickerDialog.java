package com.kakao.group.ui.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.CompoundButton;

import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker whose result is posted as a DialogResult (DATE_PICKER) carrying the container id and
 * "-yyyyMMdd" for a lunar date or "+yyyyMMdd" otherwise. With mode 0 the lunar check box is
 * hidden; modes 1 (start) and 2 (end) show it.
 */
public class DatePickerDialog extends BaseDialogFragment implements android.app.DatePickerDialog.OnDateSetListener,
        CompoundButton.OnCheckedChangeListener {
    private boolean lunar;

    public static DatePickerDialog newInstance(String containerId, String date, int mode, boolean lunarChecked, String title) {
        DatePickerDialog dialog = new DatePickerDialog();
        Bundle args = new Bundle();
        args.putString("dialog_container_id", containerId);
        args.putString("date_string", date);
        args.putInt("date_mode", mode);
        args.putBoolean("date_lunar", lunarChecked);
        args.putString("date_title", title);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        lunar = args.getBoolean("date_lunar");
        final Calendar calendar = Calendar.getInstance();
        final String date = args.getString("date_string");
        if (!TextUtils.isEmpty(date)) {
            // The same optional "+" or "-" prefix that the result carries is skipped.
            try {
                calendar.setTime(new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date.replaceFirst("^\\+?\\-?", "")));
            } catch (ParseException e) {
                // an unreadable date starts the picker at today
            }
        }
        final android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(), this,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        final LunarTitleView titleView = new LunarTitleView(getActivity(), args.getString("date_title"),
                args.getInt("date_mode") != 0 ? 1 : 0, lunar);
        titleView.setLunarCheckChangeListner(this);
        dialog.setCustomTitle(titleView);
        return dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        lunar = isChecked;
    }

    @Override
    public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
        final String date = String.format(Locale.US, "%04d%02d%02d", year, month + 1, dayOfMonth);
        EventBus.getDefault().post(new DialogResult(DialogHelper.DialogType.DATE_PICKER,
                getArguments().getString("dialog_container_id"), (lunar ? "-" : "+") + date));
    }
}
