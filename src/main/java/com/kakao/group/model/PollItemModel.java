/*
 * Poll choice data whose five public fields PollItemModel$$Parcelable reads and writes directly.
 */
package com.kakao.group.model;

import org.parceler.Parcel;

@Parcel
public class PollItemModel implements ModelMarker {
    public int itemId;
    public String title;
    public int userCount;
    public boolean voted;
    public boolean isWinner;
}
