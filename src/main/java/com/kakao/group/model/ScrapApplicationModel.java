/*
 * Describes an application by name, icon, install and action URLs and package id. It can turn
 * itself into a JSONObject, or into a Parcel and back.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.kakao.group.config.EncodedConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class ScrapApplicationModel extends BaseModel implements Parcelable {

    public String name;
    public String iconUrl;
    public String installUrl;
    public String actionUrl;
    public String packageId;

    public ScrapApplicationModel() {}

    /**
     * Chains put calls on one JSONObject, with keys taken from EncodedConstants. org.json drops a
     * key whose value is null, so unset fields are missing from the result rather than present as
     * null.
     */
    public JSONObject toJsonObject() throws JSONException {
        return new JSONObject().put(EncodedConstants.NAME, name).put(EncodedConstants.ICON_URL, iconUrl)
                .put(EncodedConstants.INSTALL_URL, installUrl).put(EncodedConstants.ACTION_URL, actionUrl)
                .put(EncodedConstants.PACKAGE_ID, packageId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeString(installUrl);
        dest.writeString(actionUrl);
        dest.writeString(packageId);
    }

    public static final Parcelable.Creator<ScrapApplicationModel> CREATOR =
            new Parcelable.Creator<ScrapApplicationModel>() {
                public ScrapApplicationModel createFromParcel(Parcel in) {
                    return new ScrapApplicationModel(in);
                }

                public ScrapApplicationModel[] newArray(int size) {
                    return new ScrapApplicationModel[size];
                }
            };

    /**
     * Must read the five strings in the same order writeToParcel writes them. CREATOR calls it
     * from inside this class, so package access is enough.
     */
    ScrapApplicationModel(Parcel in) {
        name = in.readString();
        iconUrl = in.readString();
        installUrl = in.readString();
        actionUrl = in.readString();
        packageId = in.readString();
    }
}
