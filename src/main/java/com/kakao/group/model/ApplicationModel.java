/*
 * Describes an app entry by name, icon, install and action URLs and package id, and can render
 * itself as a JSON object.
 */
package com.kakao.group.model;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

import com.kakao.group.config.EncodedConstants;

@Parcel
public class ApplicationModel implements ModelMarker {
    public String actionUrl;
    public String iconUrl;
    public String installUrl;
    public String name;
    public String packageId;

    public JSONObject toJsonObject() throws JSONException {
        // Keys come from EncodedConstants; a null field leaves its key out, because JSONObject.put
        // with a null value removes the name.
        return new JSONObject().put(EncodedConstants.KEY_NAME, this.name).put(EncodedConstants.KEY_ICON_URL, this.iconUrl).put(EncodedConstants.KEY_INSTALL_URL, this.installUrl).put(EncodedConstants.KEY_ACTION_URL, this.actionUrl).put(EncodedConstants.KEY_PACKAGE_ID, this.packageId);
    }
}
