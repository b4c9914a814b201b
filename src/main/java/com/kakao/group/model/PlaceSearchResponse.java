/*
 * Maps a place-search JSON reply through nested classes shaped like
 * results[].geometry.location.lat/lng, skipping unknown keys, and flattens each result into a
 * PlaceItemModel.
 */
package com.kakao.group.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

import proguard.annotation.KeepClassMembers;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlaceSearchResponse implements ModelMarker {
    public List<PlaceResult> results;
    public String status;

    public List<PlaceItemModel> getCommonPlaceItemModel() {
        List<PlaceItemModel> ret = null;
        // An empty results list yields null rather than an empty list, so callers must null-check.
        if (results.size() > 0) {
            ret = new ArrayList<>();
            for (PlaceResult result : results) {
                // formatted_address becomes the address, and the result's name goes into the
                // constructor's label argument.
                ret.add(new PlaceItemModel(result.formatted_address, result.name, result.geometry.location.lat, result.geometry.location.lng));
            }
        }
        return ret;
    }

    /**
     * Kept by ProGuard so Jackson can still fill these fields by name after shrinking.
     */
    @KeepClassMembers
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class PlaceResult {
        public PlaceGeometry geometry;
        public String name;
        public String formatted_address;

        @KeepClassMembers
        @JsonIgnoreProperties(ignoreUnknown = true)
        static class PlaceGeometry {
            public PlaceLocation location;

            @KeepClassMembers
            @JsonIgnoreProperties(ignoreUnknown = true)
            static class PlaceLocation {
                public double lat;
                public double lng;
            }
        }
    }
}
