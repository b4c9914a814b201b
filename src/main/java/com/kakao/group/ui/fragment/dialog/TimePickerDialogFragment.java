/*
 * Shows a TimePickerDialog that starts from an "HH:mm" argument and keeps the chosen time in
 * timeString in the same format. Before Lollipop the OK button posts the result; from Lollipop on,
 * onTimeSet posts it. On Honeycomb and later, the dialog finds the platform's minute spinner by
 * reflection and changes it to 5-minute slots, setting minuteInterval to 5. setTime then scales
 * slot indices back to minutes.
 */
package com.kakao.group.ui.fragment.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.kakao.group.R;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.util.log.Logger;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Time picker whose result is posted as a DialogResult carrying the container id and an "HH:mm" string,
 * or null from the delete button.
 */
public class TimePickerDialogFragment extends BaseDialogFragment implements TimePickerDialog.OnTimeSetListener {

    /**
     * Updated on every picker change, so any button that posts it sends the latest time.
     */
    private String timeString;
    private boolean timeChanged = false;

    public static TimePickerDialogFragment newInstance(String containerId, String time) {
        TimePickerDialogFragment newInstance = new TimePickerDialogFragment();
        Bundle args = new Bundle();

        // A null or empty time defaults to the current time, formatted in the default time zone.
        if (TextUtils.isEmpty(time)) {
            SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
            time = sf.format(new Date());
        }

        args.putString("time_string", time);
        args.putString("dialog_container_id", containerId);
        // This factory always turns off the delete button.
        args.putBoolean("time_show_delete_button", false);

        newInstance.setArguments(args);

        return newInstance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        timeString = getArguments().getString("time_string");
        // The string must split on ":" into two integers; anything else makes parseInt or the
        // array index throw.
        String[] splited = timeString.split(":");

        int hour = Integer.parseInt(splited[0]);
        int min = Integer.parseInt(splited[1]);
        // The last argument false selects the 12-hour picker display.
        TimePickerDialog pickerDialog = new TimePickerDialog(getActivity(), this, hour, min, false) {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                setTime(hourOfDay, minute);
            }

            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        // Internal platform view ids are looked up by reflection; if any step
                        // fails, the error is logged and the picker keeps 1-minute steps.
                        Class<?> classForid = Class.forName("com.android.internal.R$id");
                        Field timePickerField = classForid.getField("timePicker");
                        Field minuteField = classForid.getField("minute");

                        TimePicker timePicker = (TimePicker) findViewById(timePickerField.getInt(null));
                        NumberPicker minuteSpinner = (NumberPicker) timePicker.findViewById(minuteField.getInt(null));

                        if (minuteSpinner != null) {
                            int currValue = minuteSpinner.getValue();
                            // The spinner values become slot indices 0 to 11, labeled 00, 05, and
                            // so on up to 55.
                            minuteSpinner.setMinValue(0);
                            minuteSpinner.setMaxValue(11);
                            List list = new ArrayList();
                            for (int i = 0; i < 60; i += 5) {
                                list.add(String.format("%02d", i));
                            }
                            minuteSpinner.setDisplayedValues((String[]) list.toArray(new String[0]));
                            // This is set before setTime is called, so the slot index just set is
                            // converted back to minutes.
                            minuteInterval = 5;
                            float fv = ((float) currValue / minuteInterval);
                            // The current minute is rounded up to the next slot: 23 / 5 = 4.6, so
                            // slot 5, shown as "25". Minutes past 55 stay at slot 11, shown as "55".
                            minuteSpinner.setValue(Math.min((int) Math.ceil((double) fv), 11));
                            // Resyncs timeString to the rounded slot, which may differ from the
                            // original minute.
                            setTime(timePicker.getCurrentHour(), minuteSpinner.getValue());
                        }
                    } catch (Throwable e) {
                        Logger.error(e);
                    }
                }
            }
        };

        // v5 미만만 누르면 끝내기.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Below Lollipop this replaces the OK button and posts the last tracked time.
            pickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    de.greenrobot.event.EventBus.getDefault().post(
                            new DialogResult(DialogHelper.DialogType.TIME_PICKER,
                                    getArguments().getString("dialog_container_id"),
                                    timeString));
                }
            });
        }

        if (getArguments().getBoolean("time_show_delete_button")) {
            // The delete button posts a null time for the same container id.
            pickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.label_for_delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    de.greenrobot.event.EventBus.getDefault().post(
                            new DialogResult(DialogHelper.DialogType.TIME_PICKER,
                                    getArguments().getString("dialog_container_id"),
                                    null));
                }
            });
        }
        return pickerDialog;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Lollipop and later post from here, after the time is recorded.
        setTime(hourOfDay, minute);

        // v5이면 여기서처리
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            de.greenrobot.event.EventBus.getDefault().post(
                    new DialogResult(DialogHelper.DialogType.TIME_PICKER,
                            getArguments().getString("dialog_container_id"),
                            timeString));
        }
    }

    /**
     * A multiplier for the minute value in setTime: 1 by default, 5 once the spinner shows
     * 5-minute slots.
     */
    private int minuteInterval = 1;

    private void setTime(int hourOfDay, int minute) {
        Time time = new Time();
        time.second = 0;
        // With an interval of 5, hour 9 and slot 5 give minute 25, formatted as "09:25".
        time.minute = minute * minuteInterval;
        time.hour = hourOfDay;

        // Only the hour and minute fields matter to this format.
        SimpleDateFormat sf = new SimpleDateFormat("HH:mm");
        timeString = sf.format(new Date(time.toMillis(false)));
    }
}
