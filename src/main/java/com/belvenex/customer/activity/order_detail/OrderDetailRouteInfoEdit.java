/*
 * Fills the editable side of the route switcher from the order's customer meta and writes the
 * user's input back into that same meta object. render stores the meta and fills the fields. The
 * time picker writes the departure time into the meta immediately as hour*100+minute, and
 * getCustomerMeta copies the non-empty text fields into it when a commit asks. Because setTime and
 * getCustomerMeta both use the stored meta, render must run before either of them.
 */
package com.belvenex.customer.activity.order_detail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belvenex.common.dao.OrderState;
import com.belvenex.common.utils.TextValidator;
import com.belvenex.common.utils.renderer.RendererVH;
import com.belvenex.customer.R;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

import reactive.CustomerMeta;

public class OrderDetailRouteInfoEdit extends RendererVH<OrderState> {
    private final TextView travel_info;
    private final EditText time_show;
    private final EditText flight;
    private final EditText depart_venue;
    private final EditText depart_addr;
    private final EditText dest_venue;
    private final EditText dest_addr;
    private final EditText memo;
    private final View flight_icon_edit;
    private final View route_graph_edit;


    // TODO consolidate OrderDetailRouteInfoEdit and OrderDetailRouteInfoView.

    private final DateFormat timeformat = DateFormat.getTimeInstance(DateFormat.SHORT);
    /**
     * Accepts two or three uppercase letters, then one to four digits, then an optional uppercase
     * letter: "AB1" and "ABC1234D" pass, "ab12" does not. It is attached to the flight field as a
     * text watcher in render.
     */
    private TextValidator flightRegexValidator;
    private String no_time_error = "";


    public OrderDetailRouteInfoEdit(View parent) {
        super(parent, -1);

        // Every field is looked up inside the edit_route child, so this holder covers only the
        // edit side of the switcher.
        View v = itemView.findViewById(R.id.edit_route);

        travel_info = (TextView) v.findViewById(R.id.travel_info_edit);
        time_show = (EditText) v.findViewById(R.id.time_show_edit);
        flight = (EditText) v.findViewById(R.id.flight_edit);
        depart_venue = (EditText) v.findViewById(R.id.depart_venue_edit);
        depart_addr = (EditText) v.findViewById(R.id.depart_addr_edit);
        dest_venue = (EditText) v.findViewById(R.id.dest_venue_edit);
        dest_addr = (EditText) v.findViewById(R.id.dest_addr_edit);
        memo = (EditText) v.findViewById(R.id.memo_edit);
        flight_icon_edit = v.findViewById(R.id.flight_icon_edit);
        route_graph_edit = v.findViewById(R.id.route_graph_edit);
        no_time_error = parent.getContext().getString(R.string.order_detail__error_no_time);
        flightRegexValidator = TextValidator.validateRegex(flight, "[A-Z][A-Z][A-Z]?\\d\\d?\\d?\\d?[A-Z]?", R.string.error_validate_flight);

    }

    /**
     * The meta of the order this form last rendered; edits are read from and written into it.
     */
    private CustomerMeta meta = null;

    @Override
    public void render(final Activity activity, final OrderState orderState) {
        meta = orderState.getOrder().getCustomerMeta();
        // Departure time is stored as an HHMM integer, for example 930 for 9:30. Null or negative
        // values mean the time is not set.
        Integer dt = meta.getDepartTime();

        if (dt == null || dt < 0)
            dt = null;

        time_show.setFocusable(false); // user touches widget on phone with touch screen
        time_show.setClickable(false); // user navigates with wheel and selects widget
        // The deprecated Date(year, month, day, hour, minute) constructor is used only to carry
        // the hour and minute into the locale's short time format: 1745 becomes hour 17, minute
        // 45. An unset time leaves the field empty.
        time_show.setText(dt == null ? null : timeformat.format(new Date(1, 1, 1, dt / 100, dt % 100)));
        // Clicking the field is the only way to change the time, through the picker dialog.
        time_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.d("onClick");
                setTime(activity);
            }
        });
        flight.setText(meta.getFlightNo());
        flight.addTextChangedListener(flightRegexValidator);
        depart_venue.setText(orUndefined(meta.getDepartVenue(), activity));
        depart_addr.setText(orUndefined(meta.getDepartAddress(), activity));
        dest_venue.setText(orUndefined(meta.getDestVenue(), activity));
        dest_addr.setText(orUndefined(meta.getDestAddress(), activity));
        travel_info.setText(R.string.order_detail_address_between);
        memo.setText(orUndefined(meta.getMemo(), activity));

        // As in the header renderer, an order without a product counts as no category.
        String category = orderState.getProduct() == null ? "" : orderState.getProduct().getCategory();

        // "airport-drop" shows only the departure fields, and "airport" shows only the destination
        // fields; both hide the route graph. Any other category keeps both ends visible but makes
        // the flight row INVISIBLE, which keeps its layout space.
        if (category.equals("airport-drop")) {
            dest_addr.setVisibility(View.GONE);
            dest_venue.setVisibility(View.GONE);
            depart_addr.setVisibility(View.VISIBLE);
            depart_venue.setVisibility(View.VISIBLE);
            travel_info.setVisibility(View.GONE);
            route_graph_edit.setVisibility(View.GONE);
        } else if (category.equals("airport")) {
            depart_addr.setVisibility(View.GONE);
            depart_venue.setVisibility(View.GONE);
            dest_addr.setVisibility(View.VISIBLE);
            dest_venue.setVisibility(View.VISIBLE);
            travel_info.setVisibility(View.GONE);
            route_graph_edit.setVisibility(View.GONE);
        } else {

            flight.setVisibility(View.INVISIBLE);
            flight_icon_edit.setVisibility(View.INVISIBLE);
        }

    }

    private void setTime(final Activity activity) {


        // The listener clears any "no time" error, shows the picked time and stores it in meta.
        // For example, 14:05 is stored as 1405.
        DialogFragment newFragment = new TimePickerFragment(new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                time_show.setError(null);
                time_show.setText(timeformat.format(new Date(1, 1, 1, hourOfDay, minute)));
                meta.setDepartTime(hourOfDay * 100 + minute);
            }
        });
        // The activity must be an AppCompatActivity, otherwise this cast throws
        // ClassCastException.
        newFragment.show(((AppCompatActivity) activity).getSupportFragmentManager(), "timePicker");
    }

    /**
     * Unlike the read-only renderer's method of the same name, this maps empty text to null, so
     * the field is left blank instead of showing a placeholder.
     */
    private String orUndefined(String x, Activity activity) {
        return TextUtils.isEmpty(x) ? null : x;
    }

    /**
     * Only non-empty fields are written, so a field the user empties keeps its earlier meta value.
     * When both the flight and the time are missing, it returns null and sets the error on the
     * time field, although the text values have already been written into meta by then.
     */
    public CustomerMeta getCustomerMeta() {
        if (!TextUtils.isEmpty(flight.getText()))
            meta.setFlightNo(flight.getText().toString());
        if (!TextUtils.isEmpty(depart_venue.getText()))
            meta.setDepartVenue(depart_venue.getText().toString());
        if (!TextUtils.isEmpty(depart_addr.getText()))
            meta.setDepartAddress(depart_addr.getText().toString());
        if (!TextUtils.isEmpty(dest_venue.getText()))
            meta.setDestVenue(dest_venue.getText().toString());
        if (!TextUtils.isEmpty(dest_addr.getText()))
            meta.setDestAddress(dest_addr.getText().toString());
        if (!TextUtils.isEmpty(memo.getText()))
            meta.setMemo(memo.getText().toString());

        //todo validate email and flight

        if (TextUtils.isEmpty(flight.getText()) && meta.getDepartTime() == null) {
            log.i("abord edit %s || %s", flight.getText(), meta.getDepartTime());
            time_show.setError(no_time_error);


            return null;
        }

        return meta;
    }

    /**
     * b is passed straight to setEnabled, so true enables the time and flight fields and false
     * disables them. The other fields are unaffected.
     */
    public void lock(boolean b) {
        time_show.setEnabled(b);
        flight.setEnabled(b);
    }

    /**
     * Android recreates a restored fragment through the no-arg constructor, which leaves cb null.
     * In that case onCreateDialog dismisses the fragment instead of showing a picker that has no
     * listener. Otherwise the picker opens at the current time in 24-hour mode.
     */
    static public class TimePickerFragment extends DialogFragment {


        private TimePickerDialog.OnTimeSetListener cb = null;

        public TimePickerFragment() {
            super();
        }

        @SuppressLint("ValidFragment")
        public TimePickerFragment(TimePickerDialog.OnTimeSetListener cb) {
            super();
            this.cb = cb;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            if (cb == null) {
                setShowsDialog(false);
                dismissAllowingStateLoss();
                return null;
            } else {
                // Use the current time as the default values for the picker
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                // Create a new instance of TimePickerDialog and return it
                return new TimePickerDialog(getActivity(), cb, hour, minute,
                        true);
            }
        }


    }
}
