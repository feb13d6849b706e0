/*
 * Receives driver location events and only logs them at debug level; no state is kept or changed.
 */
package com.belvenex.customer.protocol;

import android.content.Context;

import com.belvenex.common.protocol.BaseProtocol;

import reactive.DrvLocation;

public class DriverLocationHigh extends BaseProtocol {

    public DriverLocationHigh(Context ctx) {
        super(ctx);
    }

    public void onEventBackgroundThread(final DrvLocation loc) {
        log.d("Received driver location %s", loc);
    }

}
