package com.kakao.group.io.api.map;

import android.net.Uri;

import com.kakao.group.config.ServerJsonProtocol;
import com.kakao.group.io.http.HttpRequest2;
import com.kakao.group.io.http.HttpRequests;
import com.kakao.group.io.http.UrlBuilder;
import com.kakao.group.model.PlaceSearchResponse;
import com.kakao.group.util.CollectionUtils;

/**
 * Place search around a point for the map screen. The request goes to the app's own API host.
 */
public class MapUrlBuilder {
    public static PlaceSearchResponse searchPlaces(String query, double latitude, double longitude, int radius) throws Throwable {
        return HttpRequests.execute(HttpRequest2.createWithParts(HttpRequest2.HttpMethod.GET,
                UrlBuilder.buildApiUrl(ServerJsonProtocol.PATH_PLACE_SEARCH),
                CollectionUtils.ListBuilder.of(new HttpRequests.RequestParam(ServerJsonProtocol.PARAM_QUERY, query))
                        .add(new HttpRequests.RequestParam(ServerJsonProtocol.PARAM_LOCATION, latitude + "," + longitude))
                        .add(new HttpRequests.RequestParam(ServerJsonProtocol.PARAM_RADIUS, radius)).items,
                PlaceSearchResponse.class)).body;
    }

    /** The map picture of a point, on the app's API host; scale is the picture's width against the screen's. */
    public static Uri buildStaticMapUrl(String latitude, String longitude, float scale) {
        return Uri.parse(UrlBuilder.buildApiUrl(ServerJsonProtocol.PATH_STATIC_MAP)).buildUpon()
                .appendQueryParameter(ServerJsonProtocol.PARAM_LOCATION, latitude + "," + longitude)
                .appendQueryParameter(ServerJsonProtocol.PARAM_SCALE, String.valueOf(scale))
                .build();
    }
}
