/*
 * Binds an OrderState to a supplier-contact row showing the manager name and the supplier fleet
 * name, plus a bar that flips the row between the children of its ViewSwitcher. The supplier
 * contact phone is parsed with libphonenumber for the Taiwan region. The order status then decides
 * whether the row is hidden or offers a tap that opens the dialer with the first number found. The
 * layout's root must be a ViewSwitcher, because the bar's click handler casts itemView to one.
 */
package com.belvenex.customer.activity.order_detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.belvenex.common.AppState;
import com.belvenex.common.dao.OrderState;
import com.belvenex.common.utils.LocUtils;
import com.belvenex.common.utils.renderer.RendererVH;
import com.belvenex.customer.R;
import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Iterator;

import reactive.OrderStatus;

public class OrderDetailContactSupplier extends RendererVH<OrderState> {

    private final TextView manager_name;
    private final ImageView show_supplier_icon;
    private final TextView supplier_contact_role;
    private final TextView supplier_name;
    private final View call_driver_icon;

    public OrderDetailContactSupplier(View parent, int layout) {
        // A layout of 0 selects the default supplier-contact layout.
        super(parent, layout == 0 ? R.layout.vh_order_detail_contact_supplier : layout);

        manager_name = (TextView) itemView.findViewById(R.id.manager_name);
        show_supplier_icon = (ImageView) itemView.findViewById(R.id.show_supplier_icon);
        supplier_contact_role = (TextView) itemView.findViewById(R.id.supplier_contact_role);
        supplier_name = (TextView) itemView.findViewById(R.id.supplier_name);
        call_driver_icon = itemView.findViewById(R.id.call_driver_icon);
    }

    @Override
    public void render(final Activity activity, final OrderState orderState) {
        manager_name.setText(orderState.getOrder().getSupplierContact().getManagerName());
        // The down-arrow icon is tinted black on every bind.
        show_supplier_icon.setImageDrawable(AppState.getTintedDrawableRes(activity, R.drawable.ic_button_down, R.color.black));
        // With no supplier the name view is left untouched, so it keeps whatever text the layout
        // or an earlier binding gave it.
        if (orderState.getSupplier() != null)
            supplier_name.setText(LocUtils.apply(orderState.getSupplier().getFleet_name()));
        // Each tap shows the switcher's next child, so with two children it toggles between them.
        itemView.findViewById(R.id.show_supplier_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewSwitcher) itemView).showNext();
            }
        });
        log.d("Attemps to display phone number %s", orderState.getOrder().getSupplierContact().getPhone());
        Iterable<PhoneNumberMatch> items =
                PhoneNumberUtil.getInstance().findNumbers(orderState.getOrder().getSupplierContact().getPhone(),
                        "TW");
        Iterator<PhoneNumberMatch> it = items.iterator();
        // Only _new, declined and completed hide the row here; every other status falls to the
        // default branch and shows it.
        switch (OrderStatus.fromString(orderState.getStatus())) {
            case _new:
            case declined:
            case completed:
                itemView.setOnClickListener(null);
                call_driver_icon.setVisibility(View.INVISIBLE);
                itemView.setVisibility(View.GONE);
                break;
            default:
                itemView.setVisibility(View.VISIBLE);
                // With no parseable number, the row takes no click and shows no icon.
                if (it.hasNext()) {
                    final PhoneNumberMatch phone = it.next();
                    // Only the first number found in the contact phone is used. It is formatted
                    // internationally so the dial string carries the country code.
                    final String internat = PhoneNumberUtil.getInstance().format(phone.number(), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the dialer with the number filled in; no call is placed unless
                            // the user places it.
                            activity.startActivity(new Intent(Intent.ACTION_DIAL,
                                    Uri.parse(String.format("tel:" + internat))));
                        }
                    });
                    call_driver_icon.setVisibility(View.VISIBLE);
                } else {
                    itemView.setOnClickListener(null);
                    call_driver_icon.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }
}
