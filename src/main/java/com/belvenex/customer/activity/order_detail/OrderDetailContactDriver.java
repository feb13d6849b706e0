/*
 * Binds a Vehicle to a contact-driver row that either hides itself or offers a tap that opens the
 * phone dialer with the driver's number. render fills in the plate, driver name and seater text,
 * then parses the driver phone with libphonenumber using Taiwan as the default region. The vehicle
 * status decides whether the row is shown and whether the tap is wired.
 */
package com.belvenex.customer.activity.order_detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.belvenex.common.utils.renderer.RendererVH;
import com.belvenex.customer.R;
import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Iterator;

import reactive.Vehicle;
import reactive.VehicleStatus;

public class OrderDetailContactDriver extends RendererVH<Vehicle> {

    private final TextView driver_name;
    private final TextView plate;
    private final TextView car_info;
    private final View call_driver_icon;

    public OrderDetailContactDriver(View parent, int layout) {
        // A layout of 0 selects the default driver-contact layout. Any other id is used as given
        // and must contain the four ids looked up below.
        super(parent, layout == 0 ? R.layout.vh_order_detail_contact_driver : layout);

        driver_name = (TextView) itemView.findViewById(R.id.driver_name);
        plate = (TextView) itemView.findViewById(R.id.plate);
        car_info = (TextView) itemView.findViewById(R.id.car_info);
        call_driver_icon = itemView.findViewById(R.id.call_driver_icon);
    }

    @Override
    public void render(final Activity activity, Vehicle vehicle) {
        plate.setText(vehicle.getPlate());
        driver_name.setText(vehicle.getDriverName());
        // A null seater is shown as empty text, so text from an earlier binding of this recycled
        // row does not remain.
        car_info.setText(vehicle.getSeater() != null ? vehicle.getSeater() : "");
        log.d("Attemps to display phone number %s", vehicle.getDriverPhone());
        Iterable<PhoneNumberMatch> items =
                PhoneNumberUtil.getInstance().findNumbers(vehicle.getDriverPhone(),
                        "TW");
        Iterator<PhoneNumberMatch> it = items.iterator();
        switch (VehicleStatus.fromString(vehicle.getStatus())) {
            case _new:
            case declined:
            case completed:
            case pending:
                // These four statuses hide the whole row and drop any listener left over from an
                // earlier binding of this view holder.
                itemView.setOnClickListener(null);
                call_driver_icon.setVisibility(View.INVISIBLE);
                itemView.setVisibility(View.GONE);
                break;
            default:
                itemView.setVisibility(View.VISIBLE);
                // Only the first number found is dialled; if none is found the row takes no click
                // and shows no icon.
                if (it.hasNext()) {
                    final PhoneNumberMatch phone = it.next();
                    // International format includes the country calling code, so the dialer gets a
                    // number that does not depend on the phone's own region.
                    final String internat =
                            PhoneNumberUtil.getInstance().format(phone.number(),
                                    PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_DIAL only opens the dialer with the number filled in; the
                            // user still has to place the call.
                            activity.startActivity(new Intent(Intent.ACTION_DIAL,
                                    Uri.parse(String.format("tel:" + internat))));
                        }
                    });
                    call_driver_icon.setVisibility(View.VISIBLE);
                } else {
                    itemView.setOnClickListener(null);
                    call_driver_icon.setVisibility(View.INVISIBLE);
                }
        }
    }
}
