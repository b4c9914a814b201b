/*
 * Renders an activity's location as a header row plus one static map row. The header shows the
 * place name with nicknames highlighted and the address, or a fallback title. A call button is
 * added when a phone number exists. Both the header and the map view are tagged with the
 * LocationModel, so a tap on either row posts an open-map event with that location.
 */
package com.kakao.group.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import de.greenrobot.event.EventBus;
import com.kakao.group.R;
import com.kakao.group.io.api.map.MapUrlBuilder;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.ActivityModel;
import com.kakao.group.model.LocationModel;
import com.kakao.group.ui.layout.ActivityDetailLayout.RecycledViewState;
import com.kakao.group.ui.view.LocationView;
import com.kakao.group.ui.view.ObjectHeaderView;
import com.kakao.group.util.ImageLoader;
import com.kakao.group.util.SpanUtils;

/**
 * 활동 상세 - 장소
 */
public class LocationItem implements ActivityItem<LocationView> {
    @Override
    public final boolean hasHeader() {
        return true;
    }

    @Override
    public final int getItemCount(ActivityModel activity) {
        return 1;
    }

    @Override
    public final int getViewType(int index) {
        return ViewType.SINGLE;
    }

    @Override
    public final Class<? extends LocationView> getViewClass(int index) {
        return LocationView.class;
    }

    @Override
    public final LocationView createView(final Context context, int index, ViewGroup parent) {
        return new LocationView(context);
    }

    @Override
    public final void bindView(int index, LocationView view, ActivityModel activity, RecycledViewState state) {
        LocationModel location = activity.location;
        // onItemClick reads this tag, so a map row that has not been bound yet posts nothing.
        view.setTag(location);
        // Latitude and longitude are passed to the URL builder as decimal strings, and the blank
        // rectangle drawable is supplied for the image loader to use.
        ImageLoader.loadImage(
                MapUrlBuilder.buildStaticMapUrl(
                        String.valueOf(location.latitude), String.valueOf(location.longitude), 0.625f
                ).toString(),
                view.mapImage,
                R.drawable.rect_blank_image
        );
    }

    @Override
    public final void bindHeader(ObjectHeaderView header, ActivityModel activity, RecycledViewState state) {
        header.setTitleImageResource(R.drawable.attach_thum_place);

        final LocationModel location = activity.location;
        // Tagging the header lets a header tap, which reaches onItemClick with position -1, also
        // open the map.
        header.setTag(location);

        CharSequence title;
        String subtitle = null;
        // A named place shows its name, highlighted with state.nicknames, and uses the address as
        // the subtitle. An unnamed place uses location.getTitle() with no subtitle, which takes
        // the plain setTitle path below.
        if (!TextUtils.isEmpty(location.name)) {
            title = SpanUtils.highlight(location.name, state.nicknames);
            subtitle = location.address;

        } else {
            title = location.getTitle();
        }

        if (TextUtils.isEmpty(subtitle)) {
            header.setTitle(title);
        } else {
            header.setTitleWithSubtitle(title, subtitle);
        }

        // The call button is added only when a phone number exists. The click posts the location
        // so the receiver can dial it.
        if (!TextUtils.isEmpty(location.phoneNumber)) {
            header.setExtraButton(R.drawable.attach_btn_call, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(UIEvent.newEvent(
                            UiEventType.ACTIVITY_DETAIL_CALL, location
                    ));
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag set during binding is the payload; a view without a tag is ignored.
        final Object tag = view.getTag();
        if (tag != null) {
            EventBus.getDefault().post(UIEvent.newEvent(
                    UiEventType.ACTIVITY_DETAIL_OPEN_MAP, tag
            ));
        }
    }
}
