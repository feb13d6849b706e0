/*
 * Fills the read-only side of the route switcher from the order's customer meta. Empty text fields
 * show the "undefined" string, and a missing or negative HHMM departure time shows the "not set"
 * string. The flight row is visible only when a flight number exists, and the category rules match
 * the edit form, showing only the departure side for "airport-drop" and only the destination side
 * for "airport". The tinted route and memo icons are rebuilt on every render.
 */
package com.belvenex.customer.activity.order_detail;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenex.common.AppState;
import com.belvenex.common.dao.OrderState;
import com.belvenex.common.utils.renderer.RendererVH;
import com.belvenex.customer.R;

import java.text.DateFormat;
import java.util.Date;

import reactive.CustomerMeta;

public class OrderDetailRouteInfoView extends RendererVH<OrderState> {
    private final TextView time_show;
    private final TextView flight;
    private final TextView depart_venue;
    private final TextView depart_addr;
    private final TextView dest_venue;
    private final TextView dest_addr;
    private final TextView travel_info;
    private final View flight_icon;
    private final View route_graph;
    private final ImageView route_top_dot;
    private final ImageView route_bot_dot;
    private final ImageView memo_label_image;
    private final TextView memo;
    // TODO add descr and start-times. and make more fields for disp overflow version.
    private final DateFormat timeformat = DateFormat.getTimeInstance(DateFormat.SHORT);

    public OrderDetailRouteInfoView(View parent) {
        super(parent, -1);

        // All fields are looked up inside the view_route child, the counterpart of the edit form's
        // edit_route.
        View v = itemView.findViewById(R.id.view_route);
        time_show = (TextView) v.findViewById(R.id.time_show);
        flight = (TextView) v.findViewById(R.id.flight);
        flight_icon = v.findViewById(R.id.flight_icon);
        depart_venue = (TextView) v.findViewById(R.id.depart_venue);
        depart_addr = (TextView) v.findViewById(R.id.depart_addr);
        travel_info = (TextView) v.findViewById(R.id.travel_info);
        dest_venue = (TextView) v.findViewById(R.id.dest_venue);
        dest_addr = (TextView) v.findViewById(R.id.dest_addr);
        memo = (TextView) v.findViewById(R.id.memo);
        route_top_dot = (ImageView) v.findViewById(R.id.route_top_dot);
        route_bot_dot = (ImageView) v.findViewById(R.id.route_bot_dot);
        memo_label_image = (ImageView) v.findViewById(R.id.memo_label_image);
        route_graph = v.findViewById(R.id.route_graph);

    }


    @Override
    public void render(final Activity activity, OrderState orderState) {


        CustomerMeta m = orderState.getOrder().getCustomerMeta();
        Integer dt = m.getDepartTime();
        // Decodes the HHMM integer, so 930 is shown as 9:30 in the locale's short time format.
        if (dt != null && dt >= 0)
            time_show.setText(timeformat.format(new Date(1, 1, 1, dt / 100, dt % 100)));
        else
            time_show.setText(activity.getString(R.string.order_detail__info_not_set));
        // GONE removes the flight row and its space when there is no flight number.
        if (TextUtils.isEmpty(m.getFlightNo())) {
            flight_icon.setVisibility(View.GONE);
            flight.setVisibility(View.GONE);
        } else {
            flight_icon.setVisibility(View.VISIBLE);
            flight.setVisibility(View.VISIBLE);
            flight.setText(m.getFlightNo());
        }
        depart_venue.setText(orUndefined(m.getDepartVenue(), activity));
        depart_addr.setText(orUndefined(m.getDepartAddress(), activity));
        dest_venue.setText(orUndefined(m.getDestVenue(), activity));
        dest_addr.setText(orUndefined(m.getDestAddress(), activity));
        travel_info.setText(R.string.order_detail_address_between);
        memo.setText(orUndefined(m.getMemo(), activity));

        // The same tinted drawable instance is shown by both route dots.
        Drawable route_icons = AppState.getTintedDrawable(activity, R.drawable.ic_spot_2rings, R.color.martinique);
        route_bot_dot.setImageDrawable(route_icons);
        route_top_dot.setImageDrawable(route_icons);
        memo_label_image.setImageDrawable(AppState.getTintedDrawable(activity, R.drawable.ic_message_to_driver, R.color.martinique));

        String category = orderState.getProduct() == null ? "" : orderState.getProduct().getCategory();

        // Matches the category exactly, so only "airport-drop" and "airport" take these branches;
        // an order without a product uses "".
        if (category.equals("airport-drop")) {
            dest_addr.setVisibility(View.GONE);
            dest_venue.setVisibility(View.GONE);
            depart_addr.setVisibility(View.VISIBLE);
            depart_venue.setVisibility(View.VISIBLE);
            travel_info.setVisibility(View.GONE);
            route_graph.setVisibility(View.GONE);
        } else if (category.equals("airport")) {
            depart_addr.setVisibility(View.GONE);
            depart_venue.setVisibility(View.GONE);
            dest_addr.setVisibility(View.VISIBLE);
            dest_venue.setVisibility(View.VISIBLE);
            travel_info.setVisibility(View.GONE);
            route_graph.setVisibility(View.GONE);
        } else {
            // This overrides the visibility set above, so the flight row stays hidden for any
            // category other than the two airport ones. For example, a "charter" order with flight
            // "AB12" shows no flight.
            flight.setVisibility(View.INVISIBLE);
            flight_icon.setVisibility(View.INVISIBLE);
        }

    }


    /**
     * Substitutes the localized "undefined" string for null or empty text.
     */
    private String orUndefined(String x, Activity activity) {
        return TextUtils.isEmpty(x) ? activity.getString(R.string.undefined) : x;
    }


}
