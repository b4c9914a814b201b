/*
 * Shows one GIF page in the full-screen media pager, built from a model and pager position passed
 * as arguments. Loading starts in onStart, and Glide's request on the view is cleared in onStop
 * and onDetach. EventBus events stop the animation or reload it for the matching page, and a tap
 * posts an event to toggle the top controls.
 */
package com.kakao.group.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.ui.layout.FullViewGifLayout;
import com.kakao.group.ui.layout.FullViewGifModel;

import de.greenrobot.event.EventBus;

import org.parceler.Parcels;

public class FullViewGifFragment extends BaseMediaFragment implements FullViewGifLayout.GifClickListener
{
    /**
     * Pager position, compared with the ANIMATED_GIF_START payload so that only the matching page
     * reloads.
     */
    private int position;
    private FullViewGifLayout gifLayout;
    private FullViewGifModel model;

    public static FullViewGifFragment newInstance( int currentPosition, FullViewGifModel model )
    {
        FullViewGifFragment fragment = new FullViewGifFragment();
        Bundle args = new Bundle();
        args.putInt( "current_position", currentPosition );
        args.putParcelable( "item", Parcels.wrap( model ) );
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        Bundle args = this.getArguments();
        this.position = args.getInt( "current_position" );
        this.model = (FullViewGifModel) Parcels.unwrap( args.getParcelable( "item" ) );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        gifLayout = new FullViewGifLayout( inflater.getContext(), this, this.model );
        return gifLayout.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated( view, savedInstanceState );
    }

    @Override
    public final void onImageClicked()
    {
        EventBus.getDefault().post( UIEvent.newEvent(UiEventType.UPDATE_TOP_CONTROL_VISIBILITY) );
    }

    @Override
    public void onDetach()
    {
        Glide.clear(this.gifLayout.gifView);
        super.onDetach();
    }

    @Override
    public void onStop()
    {
        Glide.clear(this.gifLayout.gifView);
        super.onStop();
    }

    @Override
    public void onStart()
    {
        // Loads before calling super.onStart, mirroring onStop, which clears before super.onStop.
        gifLayout.loadGif();
        super.onStart();
    }

    public void onEventMainThread( UIEvent event)
    {
        if( event.uiEventName == UiEventType.ANIMATED_GIF_STOP )
        {
            // Only the resumed page reacts, and only a GifDrawable currently in the view is
            // stopped; other drawables are left alone.
            if( isResumed() )
            {
                Drawable drawable = this.gifLayout.gifView.getDrawable();
                if( drawable instanceof GifDrawable )
                    ((GifDrawable)drawable).stop();
            }
        } else if ( event.uiEventName == UiEventType.ANIMATED_GIF_START ) {
            if (isResumed()) {
                // The payload is the pager position to restart; any other page ignores the event.
                int position = (Integer) event.result;
                if (this.position == position) {
                    this.gifLayout.loadGif();
                }
            }
        }
    }
}
