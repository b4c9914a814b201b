/*
 * Dialog warning about mobile data use. Answering yes returns RESULT_OK and no returns
 * RESULT_CANCELED, and both close the dialog. A DATA_NETWORK_SETTINGS dialog result opens the
 * system data settings and leaves this popup open.
 */
package com.kakao.group.ui.activity.popup;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.DataNetworkWarningLayout;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.util.IntentUtils;

public class DataNetworkWarningDialogActivity extends BaseActivity2 implements DataNetworkWarningLayout.ConfirmListener {
    private DataNetworkWarningLayout layout;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layout = new DataNetworkWarningLayout(this);
        View rootView = layout.rootView;
        setContentView(rootView);

        // The listener is attached only after the layout exists, so onConfirm can fire only once
        // onCreate has finished.
        layout.callback = this;
    }

    @Override
    public void onConfirm(final boolean yesOrNo) {
        setResult(yesOrNo ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onDialogResult(final DialogResult dialogResult) {
        if (dialogResult.code == DialogHelper.DialogType.DATA_NETWORK_SETTINGS) {
            startActivity(IntentUtils.getDataSettingsIntent());
        }
    }

    @Override
    public void onKeyEvent(final KeyEvent event) {
    }
}
