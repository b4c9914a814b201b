/*
 * Shows one location on a full-screen map and offers menu actions that open the same coordinates
 * in an external map app. The location comes in as a Parceler-wrapped "location_data" extra built
 * by createIntent. onCreate unwraps it, builds the map layout and draws the location, and onResume
 * draws it again. onCreateOptionsMenu keeps the inflated menu so onKeyUp can route the hardware
 * menu key to the overflow item. The menu actions read the stored coordinates only when the
 * location is non-null.
 */
package com.kakao.group.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.kakao.group.R;
import com.kakao.group.model.LocationModel;
import com.kakao.group.ui.activity.base.BaseActivity2;
import com.kakao.group.ui.layout.GoogleMapFullLayout;
import com.kakao.group.ui.layout.MapLayout;
import com.kakao.group.util.IntentUtils;

import org.parceler.Parcels;

public class MapFullViewActivity extends BaseActivity2 {

    private LocationModel location;
    private GoogleMapFullLayout mapLayout;

    /**
     * onCreate reads the location back under the same "location_data" key, so the two must stay in
     * step.
     */
    public static Intent createIntent(Context context, LocationModel location) {
        return new Intent(context, MapFullViewActivity.class)
                .putExtra("location_data", Parcels.wrap(location));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An intent not built by createIntent may carry no location, which is why
        // onOptionsItemSelected checks location for null before using it.
        location = Parcels.unwrap(getIntent().getParcelableExtra("location_data"));
        mapLayout = new MapLayout(this, getSupportFragmentManager());
        setContentView(mapLayout.rootView);
        mapLayout.showLocation(location);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Draws the location again on every resume, for example after coming back from an external
        // map app or the chooser.
        mapLayout.showLocation(location);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = true;
        // menu stays null until onCreateOptionsMenu has run; until then the menu key gets the
        // default handling. Once it is set, the key opens the overflow item.
        if (keyCode == KeyEvent.KEYCODE_MENU && menu != null) {
            menu.performIdentifierAction(R.id.menu_overflow, 0);
        } else {
            handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    private Menu menu;
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map_full_view, menu);
        // Keeps the inflated menu so that onKeyUp can trigger the overflow item later.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // With no location, every item skips the switch and goes straight to the superclass.
        if (location != null) {
            switch (item.getItemId()) {
                case R.id.menu_daum_map: {
                    double latitude = location.latitude;
                    double longitude = location.longitude;
                    String title = location.getTitle();

                    Intent daumMapIntent = IntentUtils.daumMapIntent(latitude, longitude);
                    // startActivity is called only when some app can handle the intent; otherwise
                    // a dialog offers to open the store page.
                    if (IntentUtils.canResolve(this, daumMapIntent)) {
                        startActivity(daumMapIntent);
                    } else {
                        new AlertDialog.Builder(this)
                                .setMessage(getString(R.string.label_for_daum_map_is_not_available))
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens the market listing for the package named here so
                                        // the user can install the missing app.
                                        startActivity(IntentUtils.marketIntent(MapFullViewActivity.this, "net.daum.android.map"));
                                    }
                                }).show();
                    }
                    break;
                }
                case R.id.menu_system_map: {
                    double latitude = location.latitude;
                    double longitude = location.longitude;
                    String title = location.getTitle();

                    Intent systemMapIntent = IntentUtils.systemMapIntent(latitude, longitude);
                    if (IntentUtils.canResolve(this, systemMapIntent)) {
                        // The chooser lets the user pick each time among all apps that handle the
                        // map intent.
                        startActivity(Intent.createChooser(systemMapIntent, getText(R.string.label_for_choose_map)));
                    } else {
                        new AlertDialog.Builder(this)
                                .setMessage(getString(R.string.label_for_map_is_not_available))
                                .setPositiveButton(android.R.string.ok, null).show();
                    }
                    break;
                }
            }
        }
        // Returns the superclass result for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }
}
