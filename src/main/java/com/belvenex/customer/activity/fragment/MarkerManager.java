/*
 * Draws the markers for one order on a Google map: a passenger pickup marker and one marker per
 * order vehicle, moved as driver locations arrive on the event bus. The constructor loads the
 * order by its order-state id and sets up the map only when Google Play services are available;
 * otherwise it shows the Play services error dialog. onResume registers on the bus and posts a
 * refresh frame for the order, and onPause unregisters, so the host should call both in step with
 * its own lifecycle. Every marker added is also kept in markers, so that map and marker clicks can
 * reopen all info windows.
 */
package com.belvenex.customer.activity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Pair;

import com.belvenex.common.AppState;
import com.belvenex.common.utils.LogUtil;
import com.belvenex.customer.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import reactive.CsmRefreshMap;
import reactive.DrvLocation;
import reactive.Frame;
import reactive.Order;
import reactive.Vehicle;

/**
 * Manage map marker while a request is made
 */
public class MarkerManager implements LocationListener {

    public final LogUtil log = LogUtil.tagOf(getClass());

    private Activity activity;
    private Geocoder geo;

    /**
     * The current camera target, kept up to date by the camera listener; the pickup marker is
     * placed here.
     */
    private LatLng center;
    private GoogleMap mMap;

    private Location lastLocation;
    private LocationManager locationManager;

    // Information about perspective vehicle options
    private Order mOrder;

    // Associated marker
    private Marker pickupRequest;

    /**
     * Keyed by order vehicle id. An id not found in the order maps to nullPair, so the vehicle
     * search is not repeated for it.
     */
    private Map<Long, Pair<Vehicle, Marker>> mCars = new HashMap<>();
    /**
     * The markers whose info windows are all shown again on any map or marker click.
     */
    private ArrayList<Marker> markers = new ArrayList<>();

    public MarkerManager(Activity activity, GoogleMap map, Long orderStateId) {
        this.activity = activity;
        mMap = map;

        // The order is loaded once here; the driver lookup searches its vehicle list.
        mOrder = AppState.getInstance().daos().daoSession.getOrderStateDao().load(orderStateId).getOrder();

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // Initialize geocoder
        geo = new Geocoder(getActivity());
        // LOAD THE MAP WITH GOOGLE PLAY SERVICES

        // Get the status of Google Play services
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());

        // Showing status
        if (status != ConnectionResult.SUCCESS) { // Google Play Services are not available

            // The request code passed to the error dialog.
            int requestCode = 10;
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, getActivity(), requestCode);
            //noinspection ConstantConditions
            dialog.show();

        }
        else // Google Play Services are available
        {
            setUpMap();
        }

    }

    private Activity getActivity() {
        return activity;
    }

    public void onPause() {
        AppState.bus().unregister(this);
    }

    public void onResume() {
        log.d("Resume map drawing");
        AppState.bus().register(this);
        // Posts a Frame that wraps a CsmRefreshMap for this order and is addressed to
        // "orders/<order id>".
        AppState.bus().post(new Frame(new CsmRefreshMap(mOrder.getId()), "orders/" + mOrder.getId()));
    }

    /**
     * Runs on the main thread for each driver location event. The first event for an id searches
     * the order's vehicles: a match gets a driver marker titled with its plate, and no match
     * caches nullPair, so later events for that id are ignored.
     */
    public void onEventMainThread(DrvLocation drvLocation) {
        Long vid = drvLocation.getOrderVehicleId();
        Pair<Vehicle, Marker> vm = null;
        LatLng loc = new LatLng(drvLocation.getLat(), drvLocation.getLng());

        log.i("Got driver location to display at %s,%s", drvLocation.getLat(), drvLocation.getLng());

        vm = mCars.get(vid);
        if (vm == null) {
            Vehicle v = null;
            // Try to find driver in order
            for (Vehicle candidate : mOrder.getVehicles())
                if (candidate.getId().equals(vid)) {
                    v = candidate;
                    break;
                }

            if (v != null) {
                log.i("Found car");
                // Create the driver marker
                Marker m = mMap.addMarker(new MarkerOptions().title(v.getPlate()).position(loc)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_mapnail_driver)));
                m.showInfoWindow();
                markers.add(m);
                vm = new Pair<>(v, m);
                mCars.put(vid, vm);
            }
            else {
                // Populate with nullPair
                mCars.put(vid, vm = nullPair);
            }

        }

        // An identity comparison with the shared sentinel; a newly created marker is set to the
        // same position again here.
        if (vm != nullPair) {
            // Update loc
            log.i("Update loc");
            vm.second.setPosition(loc);
            vm.second.showInfoWindow();
        }

    }

    /**
     * A shared sentinel that is recognised by reference, not by its null contents.
     */
    private Pair<Vehicle, Marker> nullPair = new Pair<Vehicle, Marker>(null, null);

    /**
     * Centers the map on the last known location and sets up the map listeners
     */
    private void setUpMap() {
        // For showing a move to my location button
        mMap.setMyLocationEnabled(true);

        // Find the best provider
        long now = System.currentTimeMillis();
        // The GPS fix is kept unless it is missing or the network fix is more than two minutes
        // newer. For example, with GPS at time t and network at t+3 minutes, network wins; with
        // network at t+1 minute, GPS is kept.
        Location lgps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location lnet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        lastLocation = lgps;
        if( lastLocation == null || (lnet != null && lastLocation.getTime()+2*60*1000 < lnet.getTime()) )
            lastLocation = lnet;

        if (lastLocation != null) {
            log.d("New customer location lat=%s,lng=%s", lastLocation.getLatitude(), lastLocation.getLongitude());
            LatLng ll = new LatLng(lastLocation.getLatitude(), lastLocation.getLongitude());
            lastLocation = null;

            // For zooming automatically to the location of the marker
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 18));
        }

        // Set right after the optional camera move, so lockLocationMarker has a position before
        // any camera change happens.
        center = mMap.getCameraPosition().target;
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                center = mMap.getCameraPosition().target;
            }
        });

        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                for(Marker m:markers ) {
                    m.showInfoWindow();
                }
            }
        });

        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                log.d("Click marker %s", marker.toString());
                for(Marker m:markers ) {
                    m.showInfoWindow();
                }
                // Returning true consumes the click, which skips the map's default marker-click
                // behaviour.
                return true;
            }
        });

    }


    @Override
    public void onLocationChanged(Location location) {
        if (mMap != null) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
        }

    }


    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    /**
     * Removes the pickup marker from both the map and the markers list; does nothing if there is
     * none.
     */
    public void resetLocationMarker() {
        if (pickupRequest != null) {
            pickupRequest.remove();
            markers.remove(pickupRequest);
            pickupRequest = null;
        }
    }

    /**
     * Places a passenger marker at the current camera center and adds it to the markers list.
     */
    public void lockLocationMarker() {
        // Create pickup marker
        pickupRequest = mMap.addMarker(new MarkerOptions()
                .position(center)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_mapnail_passenger)));

        markers.add(pickupRequest);
    }


    /**
     * Call this only after lockLocationMarker or setLockedLocation, because pickupRequest is used
     * directly.
     */
    public LatLng getLockedLocation() {
        return pickupRequest.getPosition();
    }


    @SuppressWarnings("UnusedDeclaration")
    public void setLockedLocation(double lat, double lng){
        center = new LatLng(lat,  lng);
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 18));
        if( pickupRequest!= null ){
            pickupRequest.setPosition(center);
        } else {
            pickupRequest = mMap.addMarker(new MarkerOptions()
                    .position(center)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_mapnail_passenger)));

            markers.add(pickupRequest);
        }
    }
}
