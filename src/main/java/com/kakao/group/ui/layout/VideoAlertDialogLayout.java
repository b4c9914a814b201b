package com.kakao.group.ui.layout;

import android.content.Context;
import android.view.View;

import com.kakao.group.R;
import com.kakao.group.ui.event.DialogEvent;

/**
 * Dialog body asking whether a video upload should go on: continue, stop, or go to the market.
 */
public class VideoAlertDialogLayout extends BaseLayout implements View.OnClickListener {
    private VideoAlertListener listener;

    public VideoAlertDialogLayout(Context context) {
        super(context, R.layout.layout_video_alert_dialog);

        findView(R.id.bt_ok).setOnClickListener(this);
        findView(R.id.bt_cancel).setOnClickListener(this);
        findView(R.id.bt_move_to_market).setOnClickListener(this);
    }

    public View getView() {
        return rootView;
    }

    public void setListener(VideoAlertListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_ok:
                listener.setResultAndFinish(true);
                break;
            case R.id.bt_cancel:
                listener.setResultAndFinish(false);
                break;
            case R.id.bt_move_to_market:
                listener.onDialogAction(new DialogEvent(DialogAction.CONFIRM_MOVE_TO_MARKET));
                break;
            default:
                break;
        }
    }
}
