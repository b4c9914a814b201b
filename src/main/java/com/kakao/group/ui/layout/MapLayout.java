/*
 * Shows one location on a map taken from the map fragment found through the given FragmentManager.
 * The first call that obtains a GoogleMap turns on the controls, centres the camera on the
 * location at zoom 15 and adds a marker with its info window opened.
 */
package com.kakao.group.ui.layout;

import android.content.Context;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.kakao.group.R;
import com.kakao.group.model.LocationModel;

public class MapLayout extends GoogleMapFullLayout {
    private final FragmentManager fragmentManager;
    private GoogleMap googleMap;

    public MapLayout(Context context, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void showLocation(LocationModel model) {
        // Setup runs only while googleMap is null: once a map is obtained, later calls leave the
        // map as it is, and if getMap returns null the next call tries again.
        if (googleMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map);
            googleMap = mapFragment.getMap();
            if (googleMap != null) {
                googleMap.setMyLocationEnabled(true);
                UiSettings uiSettings = googleMap.getUiSettings();
                uiSettings.setMyLocationButtonEnabled(true);
                uiSettings.setZoomControlsEnabled(true);
                uiSettings.setCompassEnabled(true);

                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(model.getLatLng(), 15f));

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.visible(true);
                markerOptions.position(model.getLatLng());
                markerOptions.title(model.getTitle());
                markerOptions.snippet(model.address);
                // showInfoWindow opens the title and address bubble without waiting for a tap.
                Marker marker = googleMap.addMarker(markerOptions);
                marker.showInfoWindow();
            }
        }
    }
}
