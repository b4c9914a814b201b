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

/**
 * Map fragment showing one location with a marker.
 */
public class MapLayout extends LocationMapView {
    private final FragmentManager fragmentManager;
    private GoogleMap googleMap;

    public MapLayout(Context context, FragmentManager fragmentManager) {
        super(context);
        this.fragmentManager = fragmentManager;
    }

    @Override
    public final void showLocation(LocationModel model) {
        // Setup runs only once. While googleMap is non-null, later calls, even with another model,
        // change nothing.
        if (googleMap == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map);
            // getMap() can return null before the map is ready. googleMap then stays null, so the
            // next call retries the setup.
            googleMap = mapFragment.getMap();
            if (googleMap != null) {
                googleMap.a(true);
                UiSettings uiSettings = googleMap.getUiSettings();
                uiSettings.a(true);
                try {
                    uiSettings.a.e(true);
                } catch (RemoteException e) {
                    // Remote failures are rethrown unchecked as RuntimeRemoteException, the same
                    // wrapping the maps library uses.
                    throw new RuntimeRemoteException(e);
                }
                try {
                    uiSettings.a.c(true);
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }

                // Centers the camera on the model's position at zoom level 15.
                googleMap.a(CameraUpdateFactory.newLatLngZoom(model.getLatLng(), 15f));

                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.i_3 = true;
                markerOptions.b = model.getLatLng();
                markerOptions.c = model.getTitle();
                markerOptions.d = model.address;
                Marker marker = googleMap.addMarker(markerOptions);
                try {
                    marker.a.g();
                } catch (RemoteException e) {
                    throw new RuntimeRemoteException(e);
                }
            }
        }
    }
}
