/*
 * Base list fragment that adds a loading indicator to a list screen. onActivityCreated finds the
 * indicator view in the activity's layout and installs a touch listener on the list. setLoading
 * starts or stops the spinning image and shows or hides the indicator, and onPause always hides
 * it.
 */
package com.kakao.digital_item.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.kakao.group.R;

public abstract class LoadingListFragment extends ListFragment {
    private View loadingView;
    private View.OnClickListener touchUpListener;

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.store_list_layout, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looked up in the activity, not in this fragment's view; until this runs, setLoading does
        // nothing.
        loadingView = getActivity().findViewById(R.id.loading_view);

        getListView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                case MotionEvent.ACTION_UP:
                    if (touchUpListener != null) {
                        touchUpListener.onClick(view);
                    }
                    break;
                }

                // Returning false leaves the touch unconsumed, so the list still scrolls and
                // handles item clicks.
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the indicator on every pause, even while a request is still pending.
        setLoading(false);
    }

    public final void setLoading(boolean loading) {
        if (loadingView == null) {
            return;
        }

        if (loading) {
            ImageView img = (ImageView) loadingView.findViewById(R.id.iv_waiting_loading);

            // The rotation animation is loaded again on each call that turns loading on.
            Animation rotation = AnimationUtils.loadAnimation(getActivity(), R.anim.waiting_rotation);

            if (img != null) {
                img.startAnimation(rotation);
            }

        } else {
            ImageView img = (ImageView) loadingView.findViewById(R.id.iv_waiting_loading);

            if (img != null) {
                img.clearAnimation();
            }

        }

        // Visibility follows the flag in both branches, also when the image view is not found.
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}
