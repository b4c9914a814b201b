/*
 * Lets the user search for a place on a map, pick it and return it to the caller as the activity
 * result. MapSelectLayout reports user actions as UIEvents whose Bundle holds an event_id. Id 1
 * starts a background place search, 2 shows the Play services error dialog, 3 returns the current
 * location, and 4 asks whether to open the GPS settings. The search result arrives in
 * onTaskSuccess, which rebuilds the result list and the map markers and puts the layout into
 * search mode. The layout's locationInfo is saved across recreation and passed back to a new
 * layout in onCreate.
 */
package com.kakao.group.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.RuntimeRemoteException;
import com.kakao.group.R;
import com.kakao.group.io.eventtype.AbstractTask;
import com.kakao.group.io.eventtype.TaskType;
import com.kakao.group.io.api.map.MapUrlBuilder;
import com.kakao.group.io.event.TaskFailEvent;
import com.kakao.group.io.event.TaskSuccessEvent;
import com.kakao.group.io.event.UIEvent;
import com.kakao.group.model.PlaceItemModel;
import com.kakao.group.model.PlaceSearchResponse;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.event.DialogResult;
import com.kakao.group.ui.layout.DialogHelper;
import com.kakao.group.ui.layout.MapSelectLayout;

import org.parceler.Parcels;

import java.util.List;

public class MapSelectActivity extends BaseActivity2 {

    /**
     * Holds the map, the search list and the marker state, which this activity reads and changes
     * directly.
     */
    MapSelectLayout layout;
    /**
     * Read from the intent only on first creation; after recreation it keeps its default of false.
     */
    boolean useMyLocation = false;

    public static Intent createIntent(Context context, boolean useMyLocation) {
        return new Intent(context, MapSelectActivity.class).putExtra("use_my_location", useMyLocation);
    }

    @Override
    public void onEventMainThread(final UIEvent uiEvent) {

        switch (uiEvent.uiEventName) {
            case LAYOUT_MAP_SELECT:
                // Only Bundle payloads are acted on; anything else still reaches the superclass
                // below.
                if (uiEvent.result != null && uiEvent.result instanceof Bundle) {
                    Bundle bundle = (Bundle) uiEvent.result;
                    int eventId = bundle.getInt("event_id");
                    switch (eventId) {
                        // Search around the given coordinates. An empty or missing query starts no
                        // task, and missing lat or lng read as 0.0.
                        case 1: {
                            final String query = bundle.getString("query");
                            final double lat = bundle.getDouble("lat");
                            final double lng = bundle.getDouble("lng");
                            if (!TextUtils.isEmpty(query)) {
                                new AbstractTask(this, TaskType.SEARCH_MAP) {
                                    @Override
                                    public Object execute() throws Throwable {
                                        // onTaskSuccess casts this task's result to
                                        // PlaceSearchResponse, so the value returned here must be
                                        // of that type.
                                        return MapUrlBuilder.searchPlaces(query, lat, lng, 5000);
                                    }

                                    @Override
                                    protected void onPreExecute() throws Exception {
                                        super.onPreExecute();
                                        // Shown before the request runs; onTaskSuccess and
                                        // onTaskFailed both call refreshScreen for SEARCH_MAP.
                                        showProgress();
                                    }
                                }.start();
                            }
                            break;
                        }
                        case 2: {
                            // The dialog appears only when the layout supplied a status; 10 is the
                            // request code passed to getErrorDialog.
                            if (bundle.containsKey("status")) {
                                int status = bundle.getInt("status");
                                GooglePlayServicesUtil.getErrorDialog(status, this, 10).show();
                            }
                            break;
                        }
                        case 3: {
                            final Intent intent = new Intent();
                            // Returns the location under "location_data", the same key that
                            // MapFullViewActivity reads.
                            intent.putExtra("location_data", Parcels.wrap(layout.locationInfo.generateLocationModel()));
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                        }
                        case 4: {
                            // Accepting this dialog arrives in onDialogResult with the
                            // CONFIRM_GO_SETTING_GPS code.
                            DialogHelper.showDialog(this, DialogHelper.DialogType.CONFIRM_GO_SETTING_GPS,
                                    R.string.confirm_go_setting_gps, null);
                            break;
                        }
                    }
                }
                break;
        }
        // Every UI event, handled or not, is also passed to the base class.
        super.onEventMainThread(uiEvent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The saved locationInfo is read back in onCreate so the layout can be rebuilt in the same
        // state.
        outState.putParcelable("map_select_location_info",
                Parcels.wrap(layout.locationInfo));
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MapSelectLayout.LocationInfo instance = null;

        // On recreation the intent flag is not read, and the layout starts from the saved info
        // instead.
        if (savedInstanceState != null) {
            instance = Parcels.unwrap(savedInstanceState.getParcelable("map_select_location_info"));
        } else {
            useMyLocation = getIntent().getBooleanExtra("use_my_location", false);
        }
        layout = new MapSelectLayout(this, getSupportFragmentManager(), useMyLocation, instance);
        setContentView(layout.rootView);
    }

    @Override
    protected void onPause() {
        // Closes any soft keyboard that is open on the layout before the activity pauses.
        lifecycleHelper.dismissSoftInput(layout.rootView);
        super.onPause();
    }

    @Override
    public void onDialogResult(DialogResult tag) {
        switch (tag.code) {
            case DialogHelper.DialogType.CONFIRM_GO_SETTING_GPS:
                // Opens the system location source settings screen.
                startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                break;
        }
        super.onDialogResult(tag);
    }

    @Override
    public boolean onTaskSuccess(TaskSuccessEvent taskSuccessEvent) {
        switch (taskSuccessEvent.taskName) {
            case TaskType.SEARCH_MAP:
                PlaceSearchResponse response = (PlaceSearchResponse) taskSuccessEvent.result;
                // Any status other than "OK" (case is ignored) shows a no-results toast and leaves
                // the list and markers as they were.
                if (response.status.equalsIgnoreCase("OK")) {
                    MapSelectLayout mapLayout = layout;
                    List<PlaceItemModel> places = response.getCommonPlaceItemModel();
                    mapLayout.searchAdapter.replaceAll(places);
                    GoogleMap googleMap = mapLayout.map;
                    // remove everything currently drawn on the map
                    googleMap.clear();
                    // The marker list and the selection are reset together with the map, so
                    // neither refers to a marker that has been removed.
                    mapLayout.markers.clear();
                    mapLayout.selectedMarker = null;
                    for (PlaceItemModel place : places) {
                        MarkerOptions options = new MarkerOptions();
                        options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin02));
                        options.position(new LatLng(place.latitude, place.longitude));
                        Marker marker = mapLayout.map.addMarker(options);
                        // markers holds only markers that were actually added.
                        if (marker != null) {
                            mapLayout.markers.add(marker);
                        }
                    }
                    // For example, three places put 3 into the count string.
                    mapLayout.searchCountView.setText(mapLayout.rootView.getContext()
                            .getString(R.string.label_map_search_count, places.size()));
                    mapLayout.searchResultView.setVisibility(View.VISIBLE);
                    mapLayout.searchList.setVisibility(View.VISIBLE);
                    mapLayout.mode = MapSelectLayout.MapState.MODE_SEARCH;
                    // Runs after the loop so that the first result is highlighted against the
                    // rebuilt list and markers.
                    mapLayout.selectSearchResult(0);
                } else {
                    DialogHelper.showToast(R.string.warning_map_search_no_result);
                }
                refreshScreen();
                break;
        }
        return false;
    }


    @Override
    public boolean onTaskFailed(TaskFailEvent taskFailEvent) {

        switch (taskFailEvent.taskName) {
            case TaskType.SEARCH_MAP:
                refreshScreen();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        boolean handled = true;
        MapSelectLayout mapLayout = layout;
        // collapse the search result list first if it is open
        if (mapLayout.searchResultView.getVisibility() == View.VISIBLE
                && mapLayout.searchList.getVisibility() == View.VISIBLE) {
            // The first back press only collapses an open result list; with the list gone, the
            // next press gets the default back handling.
            mapLayout.searchList.setVisibility(View.GONE);
            mapLayout.searchFoldIcon.setImageLevel(1);
        } else {
            handled = false;
        }
        if (!handled) {
            super.onBackPressed();
        }
    }
}
