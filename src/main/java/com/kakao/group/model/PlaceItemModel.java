/*
 * Holds one place's address, name and coordinates; its constructor is package-private, so
 * instances are created within this package, as PlaceSearchResponse does.
 */
package com.kakao.group.model;

public class PlaceItemModel {

    public String address;
    public String name;
    public String label;
    public String phoneNumber;
    public double latitude;
    public double longitude;

    PlaceItemModel(String address, String label, double latitude, double longitude) {
        this.address = address;
        this.name = label;
        this.label = null;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
