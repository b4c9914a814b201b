// Stand-in for the YouTube Android Player API's YouTubePlayerSupportFragment (no registry serves
// the library): an empty fragment whose initialization reports the device's service state; with
// no player service it fails as the real fragment does.
package com.google.android.youtube.player;

import android.support.v4.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        YouTubeInitializationResult result = getActivity() == null
                ? YouTubeInitializationResult.SERVICE_MISSING
                : YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getActivity());
        if (result != YouTubeInitializationResult.SUCCESS) {
            listener.onInitializationFailure(this, result);
        } else {
            // The stand-in has no player engine to hand out.
            listener.onInitializationFailure(this, YouTubeInitializationResult.SERVICE_VERSION_UPDATE_REQUIRED);
        }
    }
}
