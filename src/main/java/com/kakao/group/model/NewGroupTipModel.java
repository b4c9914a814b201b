/*
 * Holds the text, link and sticker of a tip entry and passes it between Android components as a
 * Parcelable. writeToParcel packs it on one side, and CREATOR rebuilds it through the Parcel
 * constructor on the other.
 */
package com.kakao.group.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NewGroupTipModel extends BaseModel implements Parcelable {

    public String thumbnailUrl;
    public String description;
    public String button;
    public String url;
    public String stickerUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(button);
        dest.writeString(url);
        dest.writeString(stickerUrl);
    }

    public static final Parcelable.Creator<NewGroupTipModel> CREATOR = new Parcelable.Creator<NewGroupTipModel>() {
        public NewGroupTipModel createFromParcel(Parcel in) {
            return new NewGroupTipModel(in);
        }

        public NewGroupTipModel[] newArray(int size) {
            return new NewGroupTipModel[size];
        }
    };

    public NewGroupTipModel() {}

    /**
     * Reads the strings back in exactly the order writeToParcel writes them. Reordering either
     * side without the other puts values into the wrong fields.
     */
    public NewGroupTipModel(Parcel in) {
        description = in.readString();
        button = in.readString();
        url = in.readString();
        stickerUrl = in.readString();
    }
}
