/*
 * Holds a place: its coordinates, an optional name, address and phone number, a personal flag and
 * the map service it refers to. It converts to a JSON object for posting, yields a display title
 * and a maps LatLng, and can be parceled through Parceler. Through Jackson, MapType is written as
 * its ordinal number and read back from one, and out-of-range numbers fall back to MapType.Google.
 */
package com.kakao.group.model;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.android.gms.maps.model.LatLng;
import com.kakao.group.config.EncodedConstants;
import com.kakao.group.util.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

@Parcel
public class LocationModel implements ModelMarker {

    public enum MapType {
        Daum,
        Google,
        Apple;

        /**
         * For example, 0 gives Daum, 2 gives Apple, and -1 or 3 give Google, so an unknown number
         * from JSON never throws.
         */
        @JsonCreator
        public static MapType valueOf(int index) {
            final MapType[] values = values();
            if (index >= 0 && index < values.length) {
                return values[index];
            } else {
                return Google;
            }
        }

        @JsonValue
        public final int toJsonValue() {
            // This relies on declaration order, so inserting or reordering constants changes the
            // numbers sent and accepted.
            return ordinal();
        }
    }

    public double latitude;
    public double longitude;
    public String name;
    public String address;
    public String phoneNumber;
    public boolean personal;
    /**
     * Starts as Google when the model is built with the no-argument constructor.
     */
    public MapType mapType = MapType.Google;

    public LocationModel() {

    }

    public LocationModel(double latitude, double longitude, String name, String address, String phoneNumber, boolean personal, MapType mapType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.address = address;
        this.phoneNumber = phoneNumber;
        this.personal = personal;
        this.mapType = mapType;
    }

    /**
     * Coordinates, the personal flag and the map type ordinal are always written; name, address
     * and phone number are added only when non-empty. A JSONException is logged, and whatever was
     * added so far is returned.
     */
    public JSONObject toJsonObjectForActivityPosting() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(EncodedConstants.LATITUDE_KEY, latitude);
            jsonObject.put(EncodedConstants.LONGITUDE_KEY, longitude);
            jsonObject.put(EncodedConstants.PERSONAL_KEY, personal);
            if (!TextUtils.isEmpty(name)) {
                jsonObject.put(EncodedConstants.NAME_KEY, name);
            }
            if (!TextUtils.isEmpty(address)) {
                jsonObject.put(EncodedConstants.ADDRESS_KEY, address);
            }
            if (!TextUtils.isEmpty(phoneNumber)) {
                jsonObject.put(EncodedConstants.PHONE_NUMBER_KEY, phoneNumber);
            }

            jsonObject.put(EncodedConstants.MAP_TYPE_KEY, mapType.ordinal());
        } catch (JSONException e) {
            LogHelper.Logger.log(e);
        }

        return jsonObject;
    }

    /**
     * Picks the first non-empty of name and address, otherwise the raw coordinates joined by a
     * comma, such as 37.5,127.0.
     */
    public String getTitle() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        } else if (!TextUtils.isEmpty(address)) {
            return address;
        } else {
            return latitude + "," + longitude;
        }
    }

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }

}
