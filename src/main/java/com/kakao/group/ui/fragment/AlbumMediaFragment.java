/*
 * Fetches one album media item by the id passed in its arguments and hands the response to the
 * host AlbumMediaFullViewActivity, showing only a centered progress spinner meanwhile. The
 * response is kept in a field and saved in instance state. onResume therefore fetches only while
 * that field is still null and otherwise reapplies the stored copy. A failed fetch finishes the
 * host activity.
 */
package com.kakao.group.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.kakao.group.R;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.io.dto.AlbumMediaResponse;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.io.cache.GroupCache;
import com.kakao.group.ui.activity.AlbumMediaFullViewActivity;
import com.kakao.group.ui.activity.base.BaseFragment;

import org.parceler.Parcels;

/**
 * 앨범 미디어 정보를 불러와 AlbumMediaFullViewActivity 에 전달한다.
 */
public class AlbumMediaFragment extends BaseFragment {

    /**
     * Null until the first successful fetch or restore; onResume uses it to decide whether to
     * fetch or reapply.
     */
    private AlbumMediaResponse mediaResponse;
    private ProgressBar progressBar;

    /**
     * The media id goes into the arguments so it survives recreation; onResume reads it back under
     * "album_media_id".
     */
    public static AlbumMediaFragment newInstance(String mediaId) {
        AlbumMediaFragment fragment = new AlbumMediaFragment();
        Bundle args = new Bundle();
        args.putString("album_media_id", mediaId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Full-size frame whose only child is the centered loading spinner.
        RelativeLayout frame = new RelativeLayout(inflater.getContext());
        frame.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(inflater.getContext());
        progressBar.setId(R.id.iv_loading);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        frame.addView(progressBar, progressParams);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the response saved by onSaveInstanceState, so recreation skips a new
            // request.
            mediaResponse = Parcels.unwrap(savedInstanceState.getParcelable("extra"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mediaResponse == null) {
            new AbstractTask(AlbumMediaFragment.this, TaskType.ALBUM_MEDIA_LOAD) {
                @Override
                public final Object execute() throws Throwable {
                    String albumId = getArguments().getString("album_media_id");
                    // The request path is the media path constant joined with the id, sent as a
                    // GET with no parameters.
                    String pathFormat = UrlBuilder.joinPath(EncodedConstants.albumMediaPath, albumId);
                    HttpRequest2<AlbumMediaResponse> mediaLoad = HttpRequest2.create(HttpRequest2.Method.GET,
                            UrlBuilder.buildApiUrl(pathFormat),
                            (java.util.List<com.kakao.group.io.http.HttpRequests.RequestParam>) null,
                            AlbumMediaResponse.class);
                    AlbumMediaResponse response = HttpRequests.execute(mediaLoad).body;
                    // Stores the returned group in the shared group cache before returning the
                    // response.
                    GroupCache.getInstance().putGroup(response.group, true);
                    return response;
                }
            }.start();
        } else {
            ((AlbumMediaFullViewActivity) getActivity()).applyResponse(mediaResponse);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("extra", Parcels.wrap(mediaResponse));
    }

    @Override
    public final boolean onTaskSuccess(TaskSuccessEvent event) {
        if (event.taskName == TaskType.ALBUM_MEDIA_LOAD) {
            mediaResponse = (AlbumMediaResponse) event.result;
            // The result may arrive with no activity attached; the response is still kept for the
            // next onResume.
            if (getActivity() != null) {
                ((AlbumMediaFullViewActivity) getActivity()).applyResponse(mediaResponse);
            }
        }
        // Returns true for every task event, including other task types.
        return true;
    }

    @Override
    public final boolean onTaskFailed(TaskFailEvent event) {
        if (event.taskName == TaskType.ALBUM_MEDIA_LOAD) {
            if (getActivity() != null) {
                // Skipped with no activity attached; no retry is attempted.
                getActivity().finish();
            }
        }
        return true;
    }
}
