/*
 * Shows a single gallery item, image or video, full screen through a FullViewImgVideoLayout built
 * from a model passed in the fragment arguments. newInstance wraps the model with Parceler under
 * the key "item", onCreate unwraps it, and onCreateView hands it to the layout with this fragment
 * as the tap listener. The layout's image is shown in onStart and released in onStop and again in
 * onDetach, and a tap on a video opens PlayVideoActivity.
 */
package com.kakao.group.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kakao.group.ui.activity.PlayVideoActivity;
import com.kakao.group.ui.layout.FullViewImgVideoLayout;
import com.kakao.group.ui.layout.FullViewImgVideoModel;

public class FullViewImgVideoFragment extends BaseMediaFragment implements FullViewImgVideoLayout.ImageClickListener {
    private FullViewImgVideoModel item;
    private FullViewImgVideoLayout layout;

    @Override
    public final void onImageClicked() {
        // Taps start playback only for video items that have a stream URL; taps on plain images do
        // nothing.
        if (item.isVideo && item.videoStreamUrl != null) {
            FragmentActivity activity = getActivity();
            activity.startActivity(PlayVideoActivity.createIntent(activity, item.videoStreamUrl, item.videoDownloadUrl, item.originalImageUrl, 0, item.videoIdentifier));
            // Passing 0 for both animations opens the player without a transition animation.
            activity.overridePendingTransition(0, 0);
        }
    }

    public static Fragment newInstance(FullViewImgVideoModel item) {
        Fragment fragment = new FullViewImgVideoFragment();
        Bundle args = new Bundle();
        args.putParcelable("item", org.parceler.Parcels.wrap(item));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            // With no arguments, item stays null and the layout is built with null.
            item = org.parceler.Parcels.unwrap(args.getParcelable("item"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        layout = new FullViewImgVideoLayout(inflater.getContext(), this, item);
        return layout.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDetach() {
        layout.recycleImage();
        super.onDetach();
    }

    @Override
    public void onStop() {
        layout.recycleImage();
        super.onStop();
    }

    @Override
    public void onStart() {
        layout.showImage();
        super.onStart();
    }
}
