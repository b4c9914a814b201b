/*
 * Shows a map's center pin and an address bubble, and defers address display on one shared Timer.
 * scheduleRefresh waits 800 ms, then posts applyAddress to the UI thread, which writes the
 * LocationInfo address and shows both pins; scheduleShowPin shows only the bubble after 500 ms.
 * Scheduling a task cancels the pending task of the same kind, and the task fields are guarded by
 * this object's lock because Timer tasks run on the Timer's own thread.
 */
package com.kakao.group.ui.layout;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kakao.group.R;

import java.util.Timer;
import java.util.TimerTask;

class MapAddressPinController {

    MapSelectLayout.LocationInfo locationInfo;
    View rootView;
    View centerPin;
    ViewGroup addressPin;
    TextView addressText;

    TimerTask showPinTask;
    TimerTask refreshTask;
    Timer timer;

    /**
     * Only cleared here, by applyAddress.
     */
    boolean updating = false;

    public MapAddressPinController(MapSelectLayout.LocationInfo locationInfo, View rootView, View.OnClickListener confirmSelection) {
        this.locationInfo = locationInfo;
        this.rootView = rootView;

        centerPin = rootView.findViewById(R.id.v_center_pin);
        addressPin = (ViewGroup)rootView.findViewById(R.id.vg_address_pin);
        addressText = (TextView)rootView.findViewById(R.id.tv_address);
        addressPin.setOnClickListener(confirmSelection);

        timer = new Timer();
    }

    public final void postAddressUpdate() {
        // View.postDelayed runs the Runnable on the UI thread after 5 ms, so this may be called
        // from the Timer thread.
        addressText.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyAddress();
            }
        }, 5);
    }

    public final void applyAddress() {
        // The address is being applied now, so any queued refresh is dropped; an empty address
        // leaves the previous text showing.
        cancelRefresh();

        String addressForPrint = this.locationInfo.getAddressForPrint();
        if (!TextUtils.isEmpty(addressForPrint)) {
            addressText.setText(addressForPrint);
        }
        showPin();
        this.updating = false;
    }

    /**
     * The center pin becomes INVISIBLE and keeps its layout space, while the bubble becomes GONE.
     */
    public final void hidePin() {
        centerPin.setVisibility(View.INVISIBLE);
        addressPin.setVisibility(View.GONE);
    }

    public final void showPin() {
        centerPin.setVisibility(View.VISIBLE);
        addressPin.setVisibility(View.VISIBLE);
    }

    public final synchronized void scheduleShowPin() {
        cancelShowPin();
        showPinTask = new TimerTask() {
            @Override
            public void run() {
                // The Timer thread must not touch views, so visibility is posted to the UI thread.
                // The field is then cleared only if it still holds this task, so a newer task
                // scheduled in the meantime is kept.
                addressPin.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        addressPin.setVisibility(View.VISIBLE);
                    }
                }, 5);
                synchronized (MapAddressPinController.this) {
                    if (showPinTask == this) {
                        showPinTask = null;
                    }
                }
            }
        };
        timer.schedule(showPinTask, 500);
    }

    public final synchronized void cancelShowPin() {
        if (showPinTask != null) {
            showPinTask.cancel();
            showPinTask = null;
        }
    }

    public final synchronized void scheduleRefresh() {
        cancelRefresh();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                postAddressUpdate();
            }
        };
        // Each call restarts the 800 ms wait, so calls spaced 300 ms apart keep pushing the
        // refresh back until they stop.
        timer.schedule(refreshTask, 800);
    }

    public final synchronized void cancelRefresh() {
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }
}
