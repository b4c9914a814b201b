package com.kakao.group.ui.view;

import android.content.Context;

/**
 * The list footer of ListLayout: a LoadMoreView driven by FooterState codes.
 */
public class LoadMoreFooter extends LoadMoreView {
    private int footerState = FooterState.IDLE;

    public static final class FooterState {
        public static final int IDLE = 0;
        public static final int NORMAL = 1;
        public static final int LOADING = 2;
        public static final int ERROR = 3;
        /**
         * Nothing more to load: the row keeps its place but shows nothing.
         */
        public static final int NONE = 4;

        private FooterState() {
        }
    }

    public LoadMoreFooter(Context context) {
        super(context);
    }

    /**
     * @return the state set before this call
     */
    public int setState(int state) {
        final int before = footerState;
        footerState = state;
        setLoadingViewInvisible(state == FooterState.NONE);
        if (state == FooterState.LOADING) {
            updateState(LoadState.RUNNING);
        } else if (state == FooterState.ERROR) {
            updateState(LoadState.FAILED);
        } else {
            updateState(LoadState.NORMAL);
        }
        return before;
    }
}
