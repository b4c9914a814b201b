package com.kakao.group.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.DatePicker;

import com.kakao.group.R;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.GroupTypeSelectLayout;

import java.util.Calendar;
import java.util.Locale;

/**
 * First step of creating a group: public, private or a group that closes on a chosen day. The
 * creation screen's result goes straight back to the caller.
 */
public class GroupTypeSelectActivity extends BaseActivity2 {

    private GroupTypeSelectLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new GroupTypeSelectLayout(this);
        setContentView(layout.rootView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.group_type_select, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.menu_next) {
            return super.onOptionsItemSelected(item);
        }
        switch (layout.groupType) {
            case GroupTypeSelectLayout.GroupType.PUBLIC:
                startCreateGroup(CreateGroupActivity.createGroupTypeIntent(this));
                break;
            case GroupTypeSelectLayout.GroupType.PUNG:
                pickDeactivationDay();
                break;
            default:
                startCreateGroup(new Intent(this, CreateGroupActivity.class));
                break;
        }
        return true;
    }

    private void pickDeactivationDay() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                String day = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth);
                startCreateGroup(CreateGroupActivity.createDeactivatedIntent(GroupTypeSelectActivity.this, day));
            }
        }, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
        dialog.getDatePicker().setMinDate(tomorrow.getTimeInMillis());
        dialog.show();
    }

    private void startCreateGroup(Intent intent) {
        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
        finish();
    }
}
