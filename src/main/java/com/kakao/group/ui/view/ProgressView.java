package com.kakao.group.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kakao.group.R;

/**
 * Header or footer row of a paged list: "more" while items remain, a spinner while loading, a
 * retry text after an error, and nothing once the list is complete. A tap goes to the click
 * listener.
 */
public class ProgressView extends FrameLayout implements View.OnClickListener {
    public static final class ProgressState {
        public static final int HAS_MORE = 0;
        public static final int MORE = 1;
        public static final int NO_MORE = 2;
        public static final int HIDDEN = 3;
        public static final int LOADING = 4;
        public static final int ERROR = 5;

        private ProgressState() {
        }
    }

    public interface HeaderClickListener {
        void onClick();
    }

    private final HeaderClickListener clickListener;
    private final ProgressBar progressBar;
    private final TextView messageText;

    public ProgressView(Context context, HeaderClickListener clickListener) {
        super(context);
        this.clickListener = clickListener;
        inflate(context, R.layout.view_progress, this);
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        messageText = (TextView) findViewById(R.id.tv_message);
        setOnClickListener(this);
    }

    public void setDisplayType(int state) {
        switch (state) {
            case ProgressState.HAS_MORE:
            case ProgressState.MORE:
                setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                messageText.setVisibility(VISIBLE);
                messageText.setText(R.string.label_for_more);
                break;
            case ProgressState.LOADING:
                setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                messageText.setVisibility(VISIBLE);
                messageText.setText(R.string.label_for_loading);
                break;
            case ProgressState.ERROR:
                setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                messageText.setVisibility(VISIBLE);
                messageText.setText(R.string.label_for_more_error);
                break;
            default:
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick();
        }
    }
}
