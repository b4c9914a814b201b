/*
 * Parceler-serializable album media reaction type that inherits every field from ReactableModel
 * unchanged.
 */
package com.kakao.group.model;

import org.parceler.Parcel;

@Parcel
public class AlbumMediaEmotionModel extends ReactableModel {
}
