/*
 * Binds an OrderState to the order's bottom bar, which has three parts. Three price fields are
 * formatted from the customer pricing, a chat toggle opens the messenger deep link, and a floating
 * button takes its icon and action from FabMode events. render builds the map-opening listener and
 * resets chat to collapsed. onEventMainThread later chooses which listener the button gets, so the
 * map action always uses the listener from the latest render. showChat keeps chat_off, chat_on and
 * chat_pane in step.
 */
package com.belvenex.customer.activity.order_detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvenex.common.AppState;
import com.belvenex.common.DeepLink;
import com.belvenex.common.api.GsonRequest;
import com.belvenex.common.dao.OrderState;
import com.belvenex.common.utils.renderer.RendererVH;
import com.belvenex.customer.R;
import com.belvenex.customer.activity.CustomerMapActivity;
import com.belvenex.customer.activity.OrderDetailActivity;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import reactive.Pricing;

public class OrderDetailInfoBar extends RendererVH<OrderState> {

    private final TextView total_price;
    private final TextView deposit;
    private final TextView to_pay_price;
    private final View chat_on;
    private final View chat_off;
    private final View chat_pane;
    /**
     * Built anew by each render and given to fab only when a FabMode with started set arrives.
     * Before the first render it is null, so the button then does nothing when tapped.
     */
    private View.OnClickListener showMapClickListener;
    private final ImageButton fab;

    /**
     * Per-currency format patterns for the branch without %; their arguments are the charge
     * followed by the currency code.
     */
    static Map<String, String> currencyFormats = new HashMap<>();
    static {
        // NTD shows a dollar sign and the amount rounded to a whole number, with no code; for
        // example, 1234.5 becomes "$ 1235".
        currencyFormats.put("NTD", "$ %1$.0f");
    }

    public OrderDetailInfoBar(View parent, int layout) {
        super(parent, layout == 0 ? R.layout.vh_order_detail_info_bar : layout);

        total_price = (TextView) itemView.findViewById(R.id.total_price);
        deposit = (TextView) itemView.findViewById(R.id.deposit);
        to_pay_price = (TextView) itemView.findViewById(R.id.to_pay_price);
        chat_on = itemView.findViewById(R.id.chat_on);
        chat_off = itemView.findViewById(R.id.chat_off);
        chat_pane = itemView.findViewById(R.id.chat_pane);
        fab = (ImageButton) itemView.findViewById(R.id.fab);
    }

    @Override
    public void render(final Activity activity, final OrderState orderState) {
        Pricing pricing = orderState.getOrder().getCustomerPricing();
        // A currency that contains % is used as the format itself, with the charge as its only
        // argument.
        if (pricing.getCurrency().contains("%")) {
            total_price.setText(String.format(Locale.getDefault(), pricing.getCurrency(), pricing.getTotalCharge()));
            deposit.setText(String.format(Locale.getDefault(), pricing.getCurrency(), pricing.getDepositCharge()));
            to_pay_price.setText(String.format(Locale.getDefault(), pricing.getCurrency(), pricing.getFrontCharge()));
        }
        else {
            // The fallback prints the currency code and then the charge's default text form, so
            // EUR with 12.5 gives "EUR 12.5".
            String format = "%2$s %1$s";
            if (currencyFormats.containsKey(pricing.getCurrency())) format = currencyFormats.get(pricing.getCurrency());
            total_price.setText(String.format(Locale.getDefault(), format, pricing.getTotalCharge(), pricing.getCurrency()));
            deposit.setText(String.format(Locale.getDefault(), format, pricing.getDepositCharge(), pricing.getCurrency()));
            to_pay_price.setText(String.format(Locale.getDefault(), format, pricing.getFrontCharge(), pricing.getCurrency()));
        }
        chat_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(DeepLink.getMessenger(orderState.getId()));
            }
        });
        // Tapping the open-chat control opens the messenger and collapses the bar's chat state
        // again.
        chat_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(DeepLink.getMessenger(orderState.getId()));
                showChat(false);
            }
        });
        // Every bind starts with chat collapsed: chat_off is visible and chat_on and the pane are
        // gone.
        showChat(false);
        showMapClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log.d("Open map for order "  + orderState.getId());
                Intent intent = new Intent(activity, CustomerMapActivity.class);
                // The map activity gets the order id through the intent data, a URI whose path
                // ends in /orders/{id}/map.
                intent.setData(Uri.parse("dt-app://www.app.example/orders/" + orderState.getId() + "/map"));
                activity.startActivity(intent);
            }
        };

    }

    /**
     * true shows chat_on and chat_pane and hides chat_off; false does the reverse.
     */
    public void showChat(boolean show) {
        chat_off.setVisibility(show ? View.GONE : View.VISIBLE);
        chat_on.setVisibility(show ? View.VISIBLE : View.GONE);
        chat_pane.setVisibility(!show ? View.GONE : View.VISIBLE);

    }

    /**
     * The checks run in order: done hides the button whatever the other flags say; otherwise
     * started wins over edit. Each branch replaces the button's previous listener.
     */
    public void onEventMainThread(final OrderDetailActivity.FabMode fabMode) {
        log.d("Got fabmode %s", GsonRequest.gson.toJson(fabMode));
        if (fabMode.done) {
            fab.setVisibility(View.GONE);
        }
        else
        {
            fab.setVisibility(View.VISIBLE);
            if (fabMode.started) {
                fab.setImageResource(R.drawable.ic_map);
                log.d("Set click listener " + showMapClickListener);
                fab.setOnClickListener(showMapClickListener);
            }
            else if (!fabMode.edit) {
                fab.setImageResource(R.drawable.ic_edit);
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sets edit on the same FabMode object and posts it again; when this
                        // method receives it, it takes the tick branch.
                        fabMode.edit = true;
                        AppState.bus().post(fabMode);
                    }
                });
            } else {
                fab.setImageResource(R.drawable.ic_tick_w);
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The commit event carries a callback, and whoever handles FabCommit
                        // decides when onCommit runs and hides the button.
                        AppState.bus().post(new OrderDetailActivity.FabCommit() {
                            @Override
                            public void onCommit() {
                                fab.setVisibility(View.GONE);
                            }
                        });
                    }
                });
            }
        }
    }
}
