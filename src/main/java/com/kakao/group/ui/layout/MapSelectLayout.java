/*
 * Drives a map screen for picking a place: the user can drag or tap the map, which
 * reverse-geocodes the camera target, or pick a keyword search result, each result shown as a list
 * row and a marker. All paths write into one shared LocationInfo that the address pin controller
 * displays and that can later become a LocationModel. The mode field and the flags
 * ignoreCameraChange and locationCentered decide whether a camera move triggers geocoding and
 * whether the spot counts as the user's own location. Search queries, the Play services status,
 * pin clicks and disabled location providers are reported as LAYOUT_MAP_SELECT events on the
 * default EventBus, each carrying an event_id code in its Bundle.
 */
package com.kakao.group.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.kakao.group.R;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.io.eventtype.UiEventType;
import com.kakao.group.model.LocationModel;
import com.kakao.group.model.PlaceItemModel;
import com.kakao.group.manager.TaskExecutor;
import com.kakao.group.ui.adapter.FilterableListAdapter;
import com.kakao.group.ui.widget.ClearableEditText;
import com.kakao.group.ui.widget.TouchableWrapper;
import com.kakao.group.util.log.Logger;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcel;

public class MapSelectLayout extends BaseLayout
        implements View.OnClickListener,
        GoogleMap.OnMyLocationChangeListener,
        GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMyLocationButtonClickListener,
        GoogleMap.OnMapClickListener,
        GoogleMap.OnMarkerClickListener,
        TouchableWrapper.OnMapTouchListener {

    final int animDuration = 500;
    /**
     * Zoom used for a restored location or the device location; farZoom is used for the built-in
     * default spot.
     */
    final float nearZoom = 17f;
    final float farZoom = 15f;
    final double epsilon = 1e-6;

    public static class CriteriaHolder {
        /**
         * Created lazily by getMyLocation and shared by every instance, since the field is static.
         */
        static Criteria criteria;
    }

    public static class MapState {
        public static final int MODE_MAP = 1;
        public static final int MODE_SEARCH = 2;
        private static final int[] MODES = {MODE_MAP, MODE_SEARCH};
    }

    FragmentManager fragmentManager;

    Geocoder geocoder;
    public GoogleMap map;
    TouchableWrapper mapWrapper;
    /**
     * MODE_MAP lets camera moves trigger reverse geocoding, while MODE_SEARCH keeps a chosen
     * search result from being overwritten.
     */
    public int mode = MapState.MODE_MAP;

    EditText searchEditText;
    MapAddressPinController addressWindow;
    public ImageView searchFoldIcon;
    public ListView searchList;
    public TextView searchCountView;
    public ViewGroup searchResultView;
    public SearchResultAdapter searchAdapter;
    /**
     * Index i matches item i of searchAdapter; onMarkerClick and selectSearchResult both rely on
     * this alignment.
     */
    public List<Marker> markers;
    public Marker selectedMarker;

    /**
     * Only the first onMyLocationChange recenters the camera; this flag suppresses the later ones.
     */
    boolean firstLocationReceived = false;
    /**
     * Set when the camera is heading to the device location, so the next processed camera change
     * marks the spot as personal.
     */
    boolean locationCentered = false;
    /**
     * Set after an instant move to a known location so that the camera change it causes skips
     * geocoding and keeps the known name and address; onCameraChange clears it after one call.
     */
    boolean ignoreCameraChange = false;

    public LocationInfo locationInfo;

    public MapSelectLayout(Activity activity, FragmentManager fragmentManager, boolean useMyLocation, LocationInfo savedLocation) {
        super(activity, R.layout.layout_map_select);

        this.fragmentManager = fragmentManager;
        locationInfo = new LocationInfo();
        markers = new ArrayList<Marker>();

        locationInfo.useMyLocation = useMyLocation;

        // Focus goes to the main layout, presumably so the search field does not start focused and
        // open the keyboard.
        findView(R.id.main_layout).requestFocus();
        mapWrapper = (TouchableWrapper) findView(R.id.vg_map_wrapper);
        searchEditText = ((ClearableEditText) findView(R.id.et_search)).getEditText();
        View addressWindowView = findView(R.id.vg_address_window);
        searchResultView = (ViewGroup) findView(R.id.vg_search_result);
        searchCountView = (TextView) findView(R.id.tv_search_count);
        searchList = (ListView) findView(R.id.lv_search);
        searchFoldIcon = (ImageView) findView(R.id.iv_search_result_fold);
        addressWindow = new MapAddressPinController(locationInfo, addressWindowView, this);
        searchAdapter = new SearchResultAdapter(rootView.getContext());

        searchList.setAdapter(searchAdapter);
        // On the IME search action a non-empty query is posted with the current coordinates, which
        // presumably let the receiver search near the visible spot; the keyboard is hidden even
        // for an empty query, and returning false leaves default editor handling in place.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = searchEditText.getText().toString();
                    if (!TextUtils.isEmpty(query)) {
                        Bundle pack = new Bundle();
                        pack.putInt("event_id", 1);
                        pack.putString("query", query);
                        pack.putDouble("lat", locationInfo.curLat);
                        pack.putDouble("lng", locationInfo.curLng);
                        de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.LAYOUT_MAP_SELECT, pack));
                    }

                    InputMethodManager imm = (InputMethodManager) rootView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }
                return false;
            }
        });
        searchResultView.setOnClickListener(this);
        searchList.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                          {
                                              @Override
                                              public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                  selectSearchResult(position);
                                              }
                                          }
        );

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(rootView.getContext());
        // A non-zero result means Play services are unusable: only the status event is posted, and
        // map and geocoder stay null with no map listeners registered.
        if (resultCode != 0) {
            Bundle pack = new Bundle();
            pack.putInt("event_id", 2);
            pack.putInt("status", resultCode);
            de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.LAYOUT_MAP_SELECT, pack));
        } else {
            map = ((SupportMapFragment) this.fragmentManager.findFragmentById(R.id.map)).getMap();
            map.setMyLocationEnabled(locationInfo.useMyLocation);
            // register this layout as the map's listener
            map.setOnCameraChangeListener(this);
            map.setOnMapClickListener(this);
            map.setOnMarkerClickListener(this);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setRotateGesturesEnabled(false);
            map.getUiSettings().setTiltGesturesEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(true);
            geocoder = new Geocoder(rootView.getContext());
            mapWrapper.setOnMapTouchListener(this);

            // A saved location restores every field, including personal and useMyLocation, and is
            // shown at near zoom; otherwise fixed default coordinates and resource strings are
            // shown at far zoom.
            if (savedLocation != null) {
                locationInfo.set(savedLocation);
                moveToSavedLocation(nearZoom);
            } else {
                locationInfo.curLat = 37.566652;
                locationInfo.curLng = 126.978545;
                locationInfo.curName = getResources().getString(R.string.label_map_init_cityhall);
                locationInfo.curAddress = getResources().getString(R.string.address_cityhall);
                locationInfo.curPhoneNum = "";
                moveToSavedLocation(farZoom);

                // The last known fix, if any, is animated to at once; locationCentered makes the
                // resulting camera change geocode the spot and mark it personal, and
                // ignoreCameraChange is cleared so that change is not skipped.
                if (locationInfo.useMyLocation) {
                    final double[] point = getMyLocation();
                    if (point != null) {
                        lastLatLng = new LatLng(point[0], point[1]);
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(lastLatLng, nearZoom), null);
                        locationCentered = true;
                        ignoreCameraChange = false;
                    } else {
                        // no last known location: wait for the first location update
                        map.setOnMyLocationChangeListener(this);
                    }

                    map.setOnMyLocationButtonClickListener(this);
                }
            }
        }
    }

    /**
     * Called from a list row tap; the marker at the same index is selected only when that many
     * markers exist, so a list longer than the marker list still updates the location but moves no
     * camera.
     */
    public final void selectSearchResult(int index) {
        Object itemModel = searchAdapter.getItem(index);
        if (itemModel instanceof PlaceItemModel) {
            selectSearchItem((PlaceItemModel) itemModel);

            if (markers.size() > index) {
                Marker marker = markers.get(index);
                selectMarker(marker);
            }
        }
    }

    /**
     * Switching to search mode first stops the camera moves that follow from geocoding over the
     * result; personal is cleared because a search result is never the user's own spot.
     */
    private void selectSearchItem(PlaceItemModel searchResult) {
        mode = MapState.MODE_SEARCH;
        locationInfo.set(searchResult);
        locationInfo.personal = false;
        addressWindow.applyAddress();
    }

    /**
     * Returns latitude and longitude of the last known fix from the best enabled provider for a
     * coarse criteria, or null when there is no fix; when no provider matches, the network
     * provider is asked instead.
     */
    private double[] getMyLocation() {
        if (CriteriaHolder.criteria == null) {
            CriteriaHolder.criteria = new Criteria();
            CriteriaHolder.criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            CriteriaHolder.criteria.setAltitudeRequired(false);
            CriteriaHolder.criteria.setBearingRequired(false);
            CriteriaHolder.criteria.setSpeedRequired(false);
        }

        Context context = rootView.getContext();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = locationManager.getBestProvider(CriteriaHolder.criteria, true);
        if (provider == null) {
            provider = LocationManager.NETWORK_PROVIDER;
        }

        Location lastLocation = locationManager.getLastKnownLocation(provider);

        double[] location = null;
        if (provider == null) {
            Logger.log("Location provider not found");
        } else if (lastLocation != null) {
            location = new double[2];
            location[0] = lastLocation.getLatitude();
            location[1] = lastLocation.getLongitude();
        }

        return location;
    }

    /**
     * Moves the camera instantly and shows the stored address, then arms ignoreCameraChange so the
     * camera change this move raises does not replace that address with a geocoded one.
     */
    private void moveToSavedLocation(float zoom) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locationInfo.curLat, locationInfo.curLng), zoom));
        addressWindow.applyAddress();
        ignoreCameraChange = true;
    }

    private LatLng lastLatLng;

    @Override
    public final void onMyLocationChange(Location location) {
        if (!firstLocationReceived) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, nearZoom), null);
            addressWindow.hidePin();

            locationCentered = true;
        }

        firstLocationReceived = true;
    }

    @Override
    public void onClick(View v) {
        // A pin click only posts an event; a click on the result header toggles the list, with
        // image level 1 shown while the list is folded and level 0 while it is open.
        switch (v.getId()) {
            case R.id.vg_address_pin:
                Bundle pack = new Bundle();
                pack.putInt("event_id", 3);
                de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.LAYOUT_MAP_SELECT, pack));

                break;
            case R.id.vg_search_result:
                if (searchList.getVisibility() == View.VISIBLE) {
                    searchList.setVisibility(View.GONE);
                    searchFoldIcon.setImageLevel(1);
                } else {
                    searchList.setVisibility(View.VISIBLE);
                    searchFoldIcon.setImageLevel(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final void onCameraChange(CameraPosition cameraPosition) {
        if (mode == MapState.MODE_MAP && !ignoreCameraChange) {
            if (!mapWrapper.pressed) {
                LatLng target = cameraPosition.target;
                reverseGeocode(target);
                if (locationCentered) {
                    locationInfo.personal = true;
                }
            }
        }
        locationCentered = false;
        ignoreCameraChange = false;
    }

    /**
     * Cancels any pending pin refresh, then clears name, phone and address at once so the pin
     * never shows stale text for the new coordinates. The address is looked up on a worker and
     * written back in the callback.
     */
    private void reverseGeocode(LatLng point) {
        addressWindow.cancelRefresh();

        final double lat = point.latitude;
        final double lng = point.longitude;

        locationInfo.curName = "";
        locationInfo.curPhoneNum = "";
        locationInfo.curAddress = "";
        locationInfo.curLat = lat;
        locationInfo.curLng = lng;

        TaskExecutor.getInstance().submitForResult(
                new TaskExecutor.Task() {
                    @Override
                    public Object call() throws Exception {
                        String curAddress = "";
                        try {
                            // At most one result is requested, and its address lines are joined
                            // with no separator before the country prefix is stripped.
                            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                            if (addresses != null && addresses.size() > 0) {
                                Address addr = addresses.get(0);

                                for (int i = 0; i <= addr.getMaxAddressLineIndex(); i++) {
                                    curAddress += String.format("%s", addr.getAddressLine(i));
                                }
                                curAddress = MapSelectLayout.stripCountryPrefix(curAddress);
                            }
                        } catch (Exception e) {
                            Logger.log(e.toString());
                            curAddress = locationInfo.curAddress;
                        }
                        return curAddress;
                    }
                },
                new TaskExecutor.Callback() {
                    @Override
                    public final void onResult(Object result) {
                        String curAddress = (String) result;
                        locationInfo.curAddress = curAddress;
                        addressWindow.postAddressUpdate();
                    }
                }
        );
    }

    // removes a leading country name from a geocoded address
    public static String stripCountryPrefix(String address) {
        if (address.startsWith("대한민국 ")) {
            return address.substring(5);
        } else if (address.startsWith("한국 ")) {
            return address.substring(3);
        }

        return address;
    }

    /**
     * Any exception while querying leaves both flags false, so the method reports location as
     * disabled; one enabled provider, GPS or network, is enough for true.
     */
    private boolean isLocationEnabled() {
        boolean gps_enabled = false;
        boolean network_enabled = false;

        try {
            LocationManager lm = (LocationManager) rootView.getContext().getSystemService(Context.LOCATION_SERVICE);
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        return gps_enabled || network_enabled;
    }

    @Override
    public final boolean onMyLocationButtonClick() {
        boolean result = false;

        if (!isLocationEnabled()) {
            Bundle pack = new Bundle();
            pack.putInt("event_id", 4);
            de.greenrobot.event.EventBus.getDefault().post(UIEvent.newEvent(UiEventType.LAYOUT_MAP_SELECT, pack));

            result = true;
        } else {
            locationCentered = true;
        }

        return result;
    }

    @Override
    public final void onMapClick(LatLng latLng) {
        // The camera jumps to the tapped point and the point is geocoded directly, and the method
        // then returns to map mode and marks the spot not personal.
        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        reverseGeocode(latLng);
        mode = MapState.MODE_MAP;
        locationInfo.personal = false;
        addressWindow.showPin();
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        boolean found = false;
        for (int i = 0; i < markers.size(); i++) {
            if (marker.equals(markers.get(i))) {
                PlaceItemModel item = (PlaceItemModel) searchAdapter.getItem(i);
                selectSearchItem(item);
                selectMarker(marker);
                found = true;
                break;
            }
        }

        return found;
    }

    @Override
    public final void onDragStarted() {
        // In search mode the pin is hidden during a drag; in map mode it shows loading text and is
        // flagged as updating. Either way the location stops being personal.
        if (mode == MapState.MODE_SEARCH) {
            addressWindow.hidePin();
        } else {
            addressWindow.addressText.setText(R.string.label_loading_map_address);
            addressWindow.updating = true;
        }
        locationInfo.personal = false;
        locationCentered = false;
    }

    @Override
    public final void onDragEnded() {
        // Only map mode refreshes the address after a drag; in search mode the chosen result stays
        // in place.
        if (mode == MapState.MODE_MAP) {
            addressWindow.scheduleRefresh();
        }
    }

    /**
     * The previous marker goes back to the map_pin02 icon and the new one gets map_pin01. A
     * delayed pin show is scheduled as well, and once the camera animation finishes that schedule
     * is cancelled and the pin is shown directly.
     */
    private void selectMarker(Marker marker) {
        addressWindow.hidePin();

        LatLng curLatLng = marker.getPosition();

        if (selectedMarker != null && marker != selectedMarker) {
            selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin02));
        }
        locationInfo.personal = false;
        selectedMarker = marker;
        selectedMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin01));
        addressWindow.scheduleShowPin();
        map.animateCamera(CameraUpdateFactory.newLatLng(curLatLng), new GoogleMap.CancelableCallback() {
            @Override
            public final void onFinish() {
                addressWindow.cancelShowPin();
                addressWindow.addressPin.setVisibility(View.VISIBLE);
            }
        });
    }

    @Parcel
    public static class LocationInfo {
        public double curLat;
        public double curLng;
        public String curName;
        public String curAddress;
        public String curPhoneNum;
        public boolean personal;
        public boolean useMyLocation;

        /**
         * Rounds curLat and curLng in place before building the model, so this LocationInfo keeps
         * the rounded values afterwards.
         */
        public LocationModel generateLocationModel() {
            this.curLat = getRoundedPointSix(curLat);
            this.curLng = getRoundedPointSix(curLng);
            return new LocationModel(this.curLat, this.curLng, this.curName, this.curAddress, this.curPhoneNum, this.personal, LocationModel.MapType.Google);
        }

        /**
         * Rounds to six decimals. For example, 37.5666524 becomes round(37566652.4) = 37566652,
         * divided by 1000000 to give 37.566652. Any magnitude of 0.000001 or less becomes exactly
         * 0.
         */
        public static double getRoundedPointSix(double coord) {
            return Math.abs(coord) <= 0.000001 ? 0 : ((double)Math.round(1000000 * coord) / 1000000);
        }

        public void set(LocationInfo savedLocation) {
            this.curLat = savedLocation.curLat;
            this.curLng = savedLocation.curLng;
            this.curName = savedLocation.curName;
            this.curAddress = savedLocation.curAddress;
            this.curPhoneNum = savedLocation.curPhoneNum;
            this.personal = savedLocation.personal;
            this.useMyLocation = savedLocation.useMyLocation;
        }

        /**
         * Copies only place data; personal and useMyLocation keep their values, so callers set
         * personal themselves.
         */
        public void set(PlaceItemModel searchRes) {
            this.curName = searchRes.name;
            this.curAddress = searchRes.address;
            this.curPhoneNum = searchRes.phoneNumber;
            this.curLat = searchRes.latitude;
            this.curLng = searchRes.longitude;
        }

        /**
         * Prefers the name, then the address, then the raw coordinates at six decimals; for
         * example, 1.5 and -2.25 print as "1.500000, -2.250000".
         */
        public String getAddressForPrint() {
            String address;
            if (!TextUtils.isEmpty(this.curName)) {
                address = this.curName;
            } else if (!TextUtils.isEmpty(this.curAddress)) {
                address = this.curAddress;
            } else {
                address = String.format("%.6f, %.6f", this.curLat, this.curLng);
            }

            return address;
        }
    }

    public static class SearchResultAdapter extends FilterableListAdapter {
        @Override
        public final Object createViewHolder(View convertView, Object item, int position) {
            // The holder looks up its three child views once per row view; bindViewHolder later
            // casts it back to reuse them.
            return new SearchResultHolder(convertView);
        }

        static class SearchResultHolder {
            TextView nameView;
            TextView addressView;
            ImageView callButton;

            public SearchResultHolder(View itemView) {
                callButton = (ImageView) itemView.findViewById(R.id.iv_call);
                nameView = (TextView) itemView.findViewById(R.id.tv_name);
                addressView = (TextView) itemView.findViewById(R.id.tv_address);
            }
        }

        @Override
        protected final void bindViewHolder(int position, Object item, Object holder) {
            PlaceItemModel data = (PlaceItemModel) item;
            SearchResultHolder resultHolder = (SearchResultHolder) holder;

            String phoneNumber = data.phoneNumber;
            String name = data.name;
            String address = data.address;

            if (!TextUtils.isEmpty(phoneNumber)) {
                resultHolder.callButton.setVisibility(View.VISIBLE);
            } else {
                resultHolder.callButton.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(name)) {
                resultHolder.nameView.setVisibility(View.VISIBLE);
                resultHolder.nameView.setText(name);
            } else {
                resultHolder.nameView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(address)) {
                resultHolder.addressView.setVisibility(View.VISIBLE);
                resultHolder.addressView.setText(address);
            } else {
                resultHolder.addressView.setVisibility(View.GONE);
            }
        }

        public SearchResultAdapter(Context context) {
            super(context);
        }

        @Override
        public final int getLayoutId(int viewType) {
            return R.layout.map_search_result_item;
        }

    }
}
