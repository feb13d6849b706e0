/*
 * Fills the order header with the product's localized title and subtitle, the order start date as
 * yyyy-MM-dd, and an icon chosen from the category prefix. Every value is derived from the
 * OrderState passed to render, with no state kept between calls.
 */
package com.belvenex.customer.activity.order_detail;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenex.common.dao.OrderState;
import com.belvenex.common.utils.LocUtils;
import com.belvenex.common.utils.renderer.RendererVH;
import com.belvenex.customer.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class OrderHeaderRenderer extends RendererVH<OrderState> {

    private final TextView hh_title;
    private final TextView hh_date;
    private final TextView hh_subtitle;
    private final ImageView icon_type;


    public OrderHeaderRenderer(View parent, int layout) {
        super(parent, layout);
        icon_type = (ImageView) itemView.findViewById(R.id.icon_type);
        hh_title = (TextView) itemView.findViewById(R.id.hh_title);
        hh_date = (TextView) itemView.findViewById(R.id.hh_date);
        hh_subtitle = (TextView) itemView.findViewById(R.id.hh_subtitle);
    }

    @Override
    public void render(Activity activity, OrderState orderState) {
        // Without a product, the title and subtitle are not set and keep whatever text the views
        // already held.
        if (orderState.getProduct() != null) {
            hh_title.setText(LocUtils.apply(orderState.getProduct().getTitle()));
            hh_subtitle.setText(LocUtils.apply(orderState.getProduct().getSubtitle()));
        }
        Date start_date = new Date(orderState.getOrder().getStartDate());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // UTC keeps the printed day from shifting with the device's time zone. A start time of
        // 23:30 UTC still shows that UTC day.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        hh_date.setText(sdf.format(start_date));
        // Stays 0 when no prefix matches, and setImageResource(0) leaves the icon empty.
        int res = 0;
        String cat = orderState.getProduct() == null ? "" : orderState.getProduct().getCategory();
        // The checks use prefixes, so "airport" and "airport-drop" both get the plane icon, and
        // "charter" and "single" share the car icon.
        if (cat.startsWith("charter")) {
            res = R.drawable.ic_header_car; // fixme DARK
        } else if (cat.startsWith("single")) {
            res = R.drawable.ic_header_car;// fixme DARK
        } else if (cat.startsWith("airport")) {
            res = R.drawable.ic_header_plane;// fixme DARK
        } else if (cat.startsWith("shared")) {
            res = R.drawable.ic_header_bus;// fixme DARK
        }
        icon_type.setImageResource(res);

    }
}
