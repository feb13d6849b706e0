/*
 * Fills the extras section of an order's details from an OrderState: the payment time, the cart
 * number, the surcharge and late-night totals, the late-night window and the insurance option.
 * Rates come from the supplier's SurchargeInfo maps, which are keyed by vehicle seater, and are
 * summed over every vehicle on the order. They are shown with a currency unit taken from the
 * driver pricing. Any text that ends up null or empty is replaced by the undefined string
 * resource.
 */
package com.belvenex.customer.activity.order_detail;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvenex.common.AppState;
import com.belvenex.common.api.SuppliersApi;
import com.belvenex.common.dao.OrderState;
import com.belvenex.common.dao.Supplier;
import com.belvenex.common.utils.renderer.RendererVH;
import com.belvenex.customer.R;

import java.text.DateFormat;
import java.util.Date;

import reactive.Order;
import reactive.Vehicle;

public class OrderDetailExtra extends RendererVH<OrderState> {
    private final TextView reservation_time;
    private final TextView reservation_number;
    private final TextView surcharge_price;
    private final TextView night_shift;
    private final TextView night_price;
    private final TextView insurance;
    private final TextView wa_1;
    private final TextView wa_2;

    /**
     * Medium-length date with short time, in the default locale.
     */
    private final DateFormat timeformat = DateFormat.
            getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);


    private static final int _layout = R.layout.vh_order_detail_extra;

    public OrderDetailExtra(View parent, int layout) {
        super(parent, layout == 0 ? R.layout.vh_order_detail_extra : layout);

        reservation_time = (TextView) itemView.findViewById(R.id.reservation_time);
        reservation_number = (TextView) itemView.findViewById(R.id.reservation_number);
        surcharge_price = (TextView) itemView.findViewById(R.id.surcharge_price);
        night_shift = (TextView) itemView.findViewById(R.id.night_shift);
        night_price = (TextView) itemView.findViewById(R.id.night_extra);
        insurance = (TextView) itemView.findViewById(R.id.insurance);

        wa_1 = (TextView) itemView.findViewById(R.id.wa_1);
        wa_2 = (TextView) itemView.findViewById(R.id.wa_2);

    }

    @Override
    public void render(Activity activity, OrderState orderState) {
        final Order order = orderState.getOrder();
        final Drawable drawable = AppState.
                getTintedDrawableRes(activity, R.drawable.ic_pager_doc, R.color.black);

        wa_1.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        wa_2.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        // Date(long) reads the payment date as milliseconds since the epoch.
        reservation_time.setText(timeformat.format(new Date(order.getPaymentDate())));
        reservation_number.setText(orUndefined(order.getCartNo(), activity));

        final Supplier supplier = orderState.getSupplier();
        // With no supplier there is no surcharge info, which leaves both totals at 0 and the night
        // window undefined.
        final SuppliersApi.SurchargeInfo surchargeInfo = supplier == null? null : supplier.getSurchargeInfo();

        Float surchargeTotal  =0f;
        Float nightTotal = 0f;
        if (surchargeInfo != null) {
            // Fallback rate for seaters missing from a map: the first value the map's iterator
            // yields, or -1 when the map is empty.
            Float extraDefault =  surchargeInfo.extra_hourly.values().size() > 0 ? surchargeInfo.extra_hourly.values().iterator().next() : -1f;
            Float nightDefault =  surchargeInfo.late_night_rate.values().size() > 0 ? surchargeInfo.late_night_rate.values().iterator().next() : -1f;

            // Example: two vehicles whose seaters map to 200 and 300 give a total of 500, while a
            // vehicle whose seater is absent adds the fallback rate instead.
            for (Vehicle vehicle : order.getVehicles()) {
                final Float extraHourly = surchargeInfo.extra_hourly.get(vehicle.getSeater());
                surchargeTotal += extraHourly == null? extraDefault: extraHourly;
                final Float nightRate = surchargeInfo.late_night_rate.get(vehicle.getSeater());
                nightTotal += nightRate == null? nightDefault: nightRate;
            }
        }

        String currency = order.getDriverPricing().getCurrency();
        // A currency containing % is a format pattern rather than a unit, and these two steps try
        // to cut the unit out of it; for example, "%.0f NTD" split on the space gives "NTD". The
        // second step runs only if a % remains and keeps the piece after the first f. A split with
        // too few pieces throws, is caught, and leaves currency unchanged.
        try {
            if (currency.contains("%")) currency = currency.split(" ")[1];
        } catch (Exception e){}
        try {
            if (currency.contains("%")) currency = currency.split("f")[1];
        } catch (Exception e){}

        surcharge_price.setText(activity.getString(R.string.order_detail_extra_surcharge_f_t,
                surchargeTotal, currency));
        night_price.setText(activity.getString(R.string.order_detail_extra_surcharge_f,
                nightTotal, currency));
        night_shift.setText(orUndefined(surchargeInfo == null ? null : activity.getString(R.string.order_detail_extra_night_shift_h_h,
                surchargeInfo.latenight_start_time % 12,
                surchargeInfo.latenight_end_time), activity));

        // The insurance value is the supplier's option-info entry under the "insurance" key, shown
        // with the same currency unit.
        insurance.setText(orUndefined(supplier == null ? null : activity.getString(R.string.order_detail_extra_insurance_s,
                supplier.getOptionInfo().get("insurance"), currency), activity));
    }

    /**
     * Null and empty strings both count as missing, as TextUtils.isEmpty treats them.
     */
    private String orUndefined(String text, Activity activity) {
        return TextUtils.isEmpty(text) ? activity.getString(R.string.undefined) : text;
    }
}
