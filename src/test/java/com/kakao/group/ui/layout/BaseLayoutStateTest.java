package com.kakao.group.ui.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.kakao.group.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * BaseLayout's loading, error and content views as the web view screen's layout switches them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseLayoutStateTest {
    private boolean backRequested;

    @Test
    public void loadingErrorAndContentReplaceEachOther() {
        Context context = RuntimeEnvironment.getApplication();
        WebViewLayout layout = new WebViewLayout(context, new WebViewLayout.WebViewListener() {
            @Override
            public void onWebViewReady(WebView webView) {
            }

            @Override
            public void onBackRequested() {
                backRequested = true;
            }
        });
        View content = layout.findView(R.id.content_view);
        View loading = layout.findView(R.id.loading_view);
        View error = layout.findView(R.id.error_view);
        View spinner = layout.findView(R.id.iv_waiting_loading);

        layout.showLoading();
        assertTrue(layout.isLoading());
        assertEquals(View.GONE, content.getVisibility());
        assertEquals(View.GONE, error.getVisibility());
        // the spinner turns only while the loading view shows
        assertNotNull(spinner.getAnimation());

        layout.setContentVisibleAnimated(false);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertFalse(layout.isLoading());
        assertNull(spinner.getAnimation());

        // only acts while loading: content stays
        layout.setContentVisibleAnimated(false);
        assertEquals(View.VISIBLE, content.getVisibility());

        layout.showError();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, content.getVisibility());
        assertFalse(backRequested);
        layout.findView(R.id.bt_error_retry).performClick();
        assertTrue(backRequested);

        layout.hideError();
        assertEquals(View.GONE, error.getVisibility());
    }
}
