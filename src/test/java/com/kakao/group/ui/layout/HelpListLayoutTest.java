package com.kakao.group.ui.layout;

import static org.junit.Assert.assertEquals;

import com.kakao.group.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HelpListLayoutTest {

    @Test
    public void eachHelpRowAsksForItsPage() {
        final List<String> asked = new ArrayList<>();
        HelpListLayout layout = new HelpListLayout(RuntimeEnvironment.getApplication());
        layout.listener = new HelpListLayout.HelpListListener() {
            @Override
            public void onPolicyClick(int policyType) {
                asked.add("policy " + policyType);
            }

            @Override
            public void onServiceHelpClick() {
                asked.add("help");
            }

            @Override
            public void onAskClick() {
                asked.add("ask");
            }
        };

        for (int id : new int[] {R.id.vg_terms, R.id.vg_privacy, R.id.vg_terms_location_service, R.id.vg_service_help, R.id.vg_ask}) {
            layout.findView(id).performClick();
        }
        assertEquals(Arrays.asList("policy 0", "policy 1", "policy 2", "help", "ask"), asked);
    }
}
