package com.kakao.group.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kakao.group.R;
import com.kakao.group.model.SettingItem;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingListAdapterTest {

    private static SettingItem item(int type) {
        SettingItem item = new SettingItem();
        item.setType(type);
        item.setName("row");
        return item;
    }

    /** The row the settings list shows for the item. */
    private static View row(SettingItem item) {
        Context context = RuntimeEnvironment.getApplication();
        SettingListAdapter adapter = new SettingListAdapter(context, Collections.singletonList("section"),
                Collections.singletonList(Collections.singletonList(item)));
        return adapter.getChildView(0, 0, true, null, new FrameLayout(context));
    }

    @Test
    public void eachRowTypeShowsItsOwnControl() {
        SettingItem toggle = item(SettingListAdapter.SettingType.CHECKBOX);
        toggle.setChecked(true);
        View toggleRow = row(toggle);
        assertEquals(View.VISIBLE, toggleRow.findViewById(R.id.checkbox).getVisibility());
        assertTrue(((CheckBox) toggleRow.findViewById(R.id.checkbox)).isChecked());
        assertEquals(View.GONE, toggleRow.findViewById(R.id.arrow).getVisibility());

        View navigationRow = row(item(SettingListAdapter.SettingType.ARROW));
        assertEquals(View.VISIBLE, navigationRow.findViewById(R.id.arrow).getVisibility());
        assertEquals(View.GONE, navigationRow.findViewById(R.id.checkbox).getVisibility());

        SettingItem mode = item(SettingListAdapter.SettingType.OPTIONAL_ARROW);
        mode.setArrow(false);
        mode.setExtraInfo("Silent");
        View modeRow = row(mode);
        assertEquals(View.GONE, modeRow.findViewById(R.id.arrow).getVisibility());
        assertEquals("Silent", ((TextView) modeRow.findViewById(R.id.extra_info)).getText().toString());

        SettingItem summary = item(SettingListAdapter.SettingType.NO_TITLE);
        summary.setSummary("Applies to every group");
        View summaryRow = row(summary);
        assertEquals(View.GONE, summaryRow.findViewById(R.id.vg_title).getVisibility());
        assertEquals(View.VISIBLE, summaryRow.findViewById(R.id.summary).getVisibility());
    }
}
