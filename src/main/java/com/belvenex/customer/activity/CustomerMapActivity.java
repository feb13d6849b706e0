/*
 * Shows one order on a map and lets the customer place or cancel a pickup request, keeping four
 * screen modes in step with the order's status. The order id comes from the intent's data path.
 * onResume loads the stored order and feeds it into onEventMainThread, which also receives live
 * OrdUpdate events from the bus while the activity is resumed. That handler maps the order status
 * to a mode, and setMode swaps the marker and the confirm and dismiss cards. Button handlers post
 * request and cancel frames on the bus and change mode at once, falling back to an earlier mode
 * when the reply is an error.
 */
package com.belvenex.customer.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.belvenex.common.AppState;
import com.belvenex.common.DeepLink;
import com.belvenex.common.api.GsonRequest;
import com.belvenex.common.dao.OrderState;
import com.belvenex.customer.R;
import com.belvenex.customer.activity.fragment.MarkerManager;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import reactive.CsmCancelPickup;
import reactive.CsmRequestPickup;
import reactive.Event;
import reactive.Frame;
import reactive.OrdUpdate;
import reactive.OrderStatus;
import reactive.ResponseListener;

public class CustomerMapActivity extends ABActivity
{

    /**
     * Modes for setMode: LOCATE_PICKUP lets the user choose a spot with the marker, CONFIRM_PICKUP
     * shows the confirm card for a locked spot, and WAIT_PICKUP and WAIT_ACK both show the dismiss
     * card with different text.
     */
    public static final int LOCATE_PICKUP = 0;
    public static final int CONFIRM_PICKUP = 1;
    public static final int WAIT_PICKUP = 2;
    public static final int WAIT_ACK = 3;

    /**
     * Parsed once in onCreate and used to filter bus updates, load the stored order, address
     * frames and build the parent intent.
     */
    private long mOrderId;
    private MarkerManager mMarkerManager;
    private View location_marker;
    private View confirm_card;
    private View dismiss_card;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();


        // The data path must have exactly three segments, and the second is the order id; for
        // segments a, 42, b the id is 42. Any other count, no login, or no stored row for the id
        // closes the activity before the layout is set, and a non-numeric second segment makes
        // Long.parseLong throw.
        List<String> segs = intent.getData().getPathSegments();

        if (segs.size() != 3 || AppState.daos() == null) {
            finish();
            return;
        }
        mOrderId = Long.parseLong(segs.get(1));
        if (AppState.daos().daoSession.getOrderStateDao().load(mOrderId) == null) {
            finish();
            return;
        }

        setContentView(R.layout.center_map);

        GoogleMap mGoogleMap = ((MapFragment) getFragmentManager().findFragmentById
                (R.id.map)).getMap();
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setTitle(getString(R.string.activity_title_map));
            getSupportActionBar().setElevation(4);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        // The marker manager gets the map and the order id and holds the locked location that is
        // read when a pickup is requested.
        mMarkerManager = new MarkerManager(this, mGoogleMap, mOrderId);

        // Set class variables so we can show/hide necessary parts
        location_marker = findViewById(R.id.locationMarker);
        confirm_card = findViewById(R.id.confirm_card);
        dismiss_card = findViewById(R.id.dismiss_card);

        // Colorize the call icon
        Drawable d = getResources().getDrawable(R.drawable.ic_dialog_call);
        // The accent colour is multiplied into the call icon, and the same drawable instance is
        // then set on both the confirm text and the driver-coming text.
        if(d!=null)d.setColorFilter(AppState.fetchAccentColor(this), PorterDuff.Mode.MULTIPLY);
        ((TextView) findViewById(R.id.confirm_pickup_text)).setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
        ((TextView) findViewById(R.id.map_driver_coming_text)).setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);


        // Attach onclick listeners
        location_marker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the marker moves to confirming, which locks the marker's current spot.
                setMode(CONFIRM_PICKUP);
            }
        });


        /**
         * Sends a pickup request for the locked location and waits for
         * the acknowledgement; goes back to confirming on error.
         */

        confirm_card.findViewById(R.id.button_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // WAIT_ACK is shown before sending so the confirm card cannot be pressed again
               // while waiting. The frame carries the order id, the current time and the locked
               // location as floats, longitude first, and is addressed to orders/ plus the id.
               setMode(WAIT_ACK);
                LatLng cl = mMarkerManager.getLockedLocation();

                AppState.bus().post(new Frame(new CsmRequestPickup(mOrderId, System.currentTimeMillis(),
                        Double.valueOf(cl.longitude).floatValue(), Double.valueOf(cl.latitude).floatValue()), "orders/" + mOrderId ).withResponseListener(new ResponseListener() {
                    @Override
                    public void onError(reactive.Error ev, Frame f) {
                        // On error the user gets a toast and returns to the confirm card, keeping
                        // the same locked spot.
                        AppState.toast(getString(R.string.activity_customer_map__request_pickup_fail_toast));
                        CustomerMapActivity.this.setMode(CONFIRM_PICKUP);
                    }

                    // A successful reply changes nothing here; the next mode comes from the
                    // OrdUpdate the bus delivers for this order.
                    @Override
                    public void onResponse(Event e, Frame f) {

                    }
                }));

           }
        });

        confirm_card.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel on the confirm card drops the locked spot and returns to choosing one.
                CustomerMapActivity.this.setMode(LOCATE_PICKUP);
            }
        });

        dismiss_card.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling a placed request also shows WAIT_ACK while the cancel frame is in
                // flight; an error returns to WAIT_PICKUP.
                CustomerMapActivity.this.setMode(WAIT_ACK);

                AppState.bus().post(new Frame(new CsmCancelPickup(mOrderId, System.currentTimeMillis()), "orders/" + mOrderId).withResponseListener(new ResponseListener() {
                    @Override
                    public void onError(reactive.Error ev, Frame f) {
                        AppState.toast(getString(R.string.activity_customer_map__request_pickup_fail_toast));
                        CustomerMapActivity.this.setMode(WAIT_PICKUP);
                    }

                    @Override
                    public void onResponse(Event e, Frame f) {
                        // On success, a RequestPickupState with status 0 for this order is stored
                        // as JSON under REQUEST_PICKUP_KEY before the screen returns to choosing a
                        // spot.
                        RequestPickupState rs = new RequestPickupState();
                        rs.orderId = mOrderId;
                        rs.status = 0;

                        AppState.getInstance().set(REQUEST_PICKUP_KEY, GsonRequest.gson.toJson(rs));

                        CustomerMapActivity.this.setMode(LOCATE_PICKUP);
                    }
                }));


            }
        });



    }
    private static final String REQUEST_PICKUP_KEY = "request_pickup";

    private OrderState mOrder;

    @Override
    public void onResume() {
        super.onResume();
        AppState.bus().register(this);
        AppState.getInstance();
        // Loads the stored order by id and replays it as an update so the screen matches the last
        // known status before live events arrive; this needs a stored row for mOrderId. The bus is
        // registered first, so updates sent from this point are not missed.
        mOrder = AppState.daos().daoSession.getOrderStateDao().load(mOrderId);
        // Update the map, this loads the last stored order.
        onEventMainThread(new OrdUpdate(mOrder.getOrder()));
        mMarkerManager.onResume();
    }

    /**
     * Called by the bus on the main thread, and once from onResume, and ignores updates for other
     * orders. started, dropped, picked_up and no_show map to LOCATE_PICKUP, req_pu_c to
     * WAIT_PICKUP and req_pu to WAIT_ACK. Any other status finishes the activity; mode then stays
     * -1, so the mode still falls through to LOCATE_PICKUP.
     */
    public void onEventMainThread(OrdUpdate upd) {
        if (upd.getOrder().getId().equals(mOrderId)) {
            log.d("Customer map gets updated for status %s, location %s", upd.getOrder().getStatus(), upd.getOrder().getLocation());
            int mode = -1;
            switch (OrderStatus.fromString(upd.getOrder().getStatus())) {

                case started:
                case dropped:
                case picked_up:
                case no_show:
                    mode = LOCATE_PICKUP;
                    break;

                case req_pu_c:
                    mode = WAIT_PICKUP;
                    break;
                case req_pu:
                    mode = WAIT_ACK;
                    break;
                default:
                    finish();
                    break;
            }

            // In the two waiting modes, the order's location, when present, becomes the locked
            // marker spot, passed latitude first and then longitude.
            reactive.LatLng loc = upd.getOrder().getLocation();
            switch (mode) {
                case WAIT_ACK:
                    if (loc != null) {
                        mMarkerManager.setLockedLocation(loc.getLat().floatValue(), loc.getLng().floatValue());
                    }
                    setMode(WAIT_ACK);
                    break;
                case WAIT_PICKUP:

                    if (loc != null) {
                        mMarkerManager.setLockedLocation(loc.getLat().floatValue(), loc.getLng().floatValue());
                    }
                    setMode(WAIT_PICKUP);
                    break;

                default:
                    setMode(LOCATE_PICKUP);
            }
        }
    }


    /**
     * Shape of the JSON saved under REQUEST_PICKUP_KEY; the cancel handler fills orderId and
     * status.
     */
    public static class RequestPickupState{
        public Long orderId;
        public int status;
        public double lat,lng;
    }


    /**
     * Used to sync between state
     * @param mode see constants at the top. LOCATE_PICKUP, CONFIRM_PICKUP, WAIT_PICKUP, WAIT_ACK
     */
    private void setMode(int mode) {
        // Each mode sets the visibility of all three views, so no view from an earlier mode stays
        // shown, and a value outside the four constants changes nothing. CONFIRM_PICKUP locks the
        // marker before showing the card, and LOCATE_PICKUP resets it.
        switch (mode) {
            case LOCATE_PICKUP:
                confirm_card.setVisibility(View.GONE);
                dismiss_card.setVisibility(View.GONE);
                location_marker.setVisibility(View.VISIBLE);
                mMarkerManager.resetLocationMarker();
                break;
            case CONFIRM_PICKUP:
                mMarkerManager.lockLocationMarker();
                dismiss_card.setVisibility(View.GONE);
                confirm_card.setVisibility(View.VISIBLE);
                location_marker.setVisibility(View.GONE);
                break ;
            case WAIT_ACK:
                confirm_card.setVisibility(View.GONE);
                dismiss_card.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.map_driver_coming_text)).setText(
                        R.string.map_driver_coming_text);
                location_marker.setVisibility(View.GONE);
                break;
            case WAIT_PICKUP:
                confirm_card.setVisibility(View.GONE);
                dismiss_card.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.map_driver_coming_text)).setText(R.string.map_driver_confirmed);
                location_marker.setVisibility(View.GONE);
                break;

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: the marker manager pauses and the bus stops delivering updates to this
        // activity.
        mMarkerManager.onPause();
        AppState.bus().unregister(this);
    }

    @Override
    public Intent parentIntent(Intent currentIntent) {
        // Up navigation goes to the order detail screen for the same order.
        return DeepLink.getOrderDetail(currentIntent, mOrderId);
    }
}
