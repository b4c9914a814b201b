package com.kakao.group.application;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.kakao.digital_item.DigitalItemManager;
import com.kakao.group.manager.AnalyticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** GlobalApplication.onCreate creates the analytics session and configures the item store. */
@RunWith(RobolectricTestRunner.class)
public class StoreConfigurationTest {

    @Test
    public void onCreateOpensAnalyticsAndConfiguresTheStoreOnThisMachine() {
        GlobalApplication app = (GlobalApplication) RuntimeEnvironment.getApplication();
        assertNotNull(AnalyticsManager.session);

        DigitalItemManager manager = DigitalItemManager.getInstance();
        assertTrue(manager.isInitialized());
        assertTrue(manager.getStore().getServerUrl().startsWith("https://127.0.0.1"));

        app.configureStore("other-token");
        assertTrue(manager.getStore().getHeaders().containsValue("Bearer other-token"));
    }
}
