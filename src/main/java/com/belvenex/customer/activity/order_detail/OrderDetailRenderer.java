/*
 * Renders the order detail card by filling a contact list from the order status, building the
 * read-only and the editable route renderers over one shared ViewSwitcher, and rendering the extra
 * section. Two event-bus handlers drive editing afterwards: the FabMode handler flips the route
 * switcher between its two sides, and the FabCommit handler reads the edited customer meta and
 * compares it with a JSON snapshot taken at render time. If the meta is unchanged, the commit
 * finishes locally. Otherwise a Frame is posted and the commit completes only on a successful
 * response. Both handlers depend on state set by render, so render must run first.
 */
package com.belvenex.customer.activity.order_detail;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.belvenex.common.AppState;
import com.belvenex.common.api.GsonRequest;
import com.belvenex.common.dao.OrderState;
import com.belvenex.common.utils.renderer.RendererVH;
import com.belvenex.customer.R;
import com.belvenex.customer.activity.OrderDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Locale;

import reactive.CsmCustomerMeta;
import reactive.CustomerMeta;
import reactive.Event;
import reactive.Frame;
import reactive.OrderStatus;
import reactive.ResponseListener;
import reactive.Vehicle;

public class OrderDetailRenderer extends RendererVH<OrderState> {

    private final LinearLayout contact_list;
    private final ViewSwitcher routeSwitcher;
    private final View extra;
    private OrderDetailRouteInfoEdit edit;
    private final SimpleDateFormat year_sdf = new SimpleDateFormat("yyyy", Locale.getDefault());
    private final SimpleDateFormat date_sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
    /**
     * Holds the last applied FabMode.edit value, so that the switcher is flipped only when the
     * mode actually changes.
     */
    private boolean isEdit = false;
    /**
     * Stays -1 until render runs, and the commit handler ignores commits while it is not positive.
     */
    private Long mOrderId = -1l;
    /**
     * A JSON string rather than a reference, because the edit form writes the user's field values
     * into the meta object it holds before the commit compares them.
     */
    private String renderedMetaJson;
    OrderDetailActivity.FabMode fabMode = null;


    public OrderDetailRenderer(View parent, int layout) {
        // A layout of 0 selects the default order detail layout.
        super(parent, layout == 0 ? R.layout.vh_order_detail : layout);
        contact_list = (LinearLayout) itemView.findViewById(R.id.contact_list);
        routeSwitcher = (ViewSwitcher) itemView.findViewById(R.id.route); // TODO pass it from right VH
        extra = itemView.findViewById(R.id.extra);
    }


    @Override
    public void render(final Activity activity, OrderState orderState) {
        mOrderId = orderState.getId();
        renderedMetaJson = Event.gson.toJson(orderState.getOrder().getCustomerMeta());
        log.d("Render order %s [%s,%s,%s]", orderState.getData(), orderState.getSupplier(), orderState.getProduct(), orderState.getClient());
        long now = System.currentTimeMillis();
        if (orderState.getProduct() != null) {
        }
        // Clears the list first so that re-rendering the same holder does not stack duplicate
        // contact entries.
        contact_list.removeAllViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setElevation exists only from API 21 (LOLLIPOP).
            contact_list.setElevation(4);
        }
        OrderStatus status = OrderStatus.fromString(orderState.getOrder().getStatus());
        switch (status) {
            // New orders get no contact entries.
            case _new:

                break;
            case dispatched:
                // 1000 * 60 * 24 is 1,440,000 ms (24 minutes). When the order timestamp is further
                // ahead than that, only the supplier entry is shown, switched to its next child.
                // Otherwise control falls through to the started case, which shows the unswitched
                // supplier entry plus one entry per vehicle.
                if (orderState.getTimestamp() - now > 1000 * 60 * 24) {
                    ViewSwitcher vs = showManager(activity, orderState);
                    if (vs != null)
                        vs.showNext();
                    break;
                }
            case started:
            case no_show:
            case picked_up:
                ViewSwitcher vs = showManager(activity, orderState);
                showDrivers(activity, orderState);

                break;
            default:
                // Reuses the vs variable declared in the earlier case, since a switch body shares
                // one scope. Any other status shows only the switched supplier entry.
                vs = showManager(activity, orderState);
                if (vs != null)
                    vs.showNext();
                break;
        }
        OrderDetailRouteInfoView view = new OrderDetailRouteInfoView(routeSwitcher);

        // Kept in a field because both event handlers act on this edit form later.
        edit = new OrderDetailRouteInfoEdit(routeSwitcher);
        view.render(activity, orderState);
        edit.render(activity, orderState);


        new OrderDetailExtra(extra, -1).render(activity, orderState);

    }




    /**
     * Because lock(b) calls setEnabled(b), lock(true) re-enables the time and flight fields before
     * the form is read.
     */
    public void onEventMainThread(OrderDetailActivity.FabCommit commit) {
        if (mOrderId > 0) {
            edit.lock(true);


            CustomerMeta cm = edit.getCustomerMeta();
            // When getCustomerMeta returns null (neither a flight nor a time is set), the
            // comparison fails and the null check below posts nothing. The commit then stays
            // pending and the time field shows the error.
            if (renderedMetaJson.equals(Event.gson.toJson(cm))) {
                log.d("Do not save due to %s == %s", renderedMetaJson, Event.gson.toJson(cm));
                commit.onCommit();
                // fabMode is only set by the FabMode handler, so this path needs a FabMode event to
                // have arrived before any commit.
                fabMode.edit = false;
                AppState.bus().post(fabMode); // TODO cleanup
                return;
            }

            if (cm != null) {
                // The path is built from the rendered order id, for example "orders/42". A failed
                // request only shows a toast and skips onCommit, so the form stays in edit mode.
                AppState.bus().post(new Frame(new CsmCustomerMeta(cm), "orders/" + mOrderId).withResponseListener(new ResponseListener() {
                    @Override
                    public void onError(reactive.Error e, Frame frame) {
                        AppState.toast(routeSwitcher.getContext().getString(R.string.order_detail__update_meta_failed_toast_ps1error, e.getMsg()));
                    }

                    @Override
                    public void onResponse(Event response, Frame f) {
                        AppState.toast(routeSwitcher.getContext().getString(R.string.order_detail__update_success_toast));
                        commit.onCommit();
                    }
                }));
            }
        }
    }

    public void onEventMainThread(OrderDetailActivity.FabMode mode) {
        this.fabMode = mode;
        log.i("Got fabmode %s", GsonRequest.gson.toJson(mode));
        // Re-entering edit mode while already editing disables the time and flight fields
        // (lock(false) means setEnabled(false)).
        if (mode.edit && isEdit)
            edit.lock(false);

        if (mode.edit != isEdit) {
            // ViewSwitcher holds two children and showNext wraps around, so each change of mode
            // toggles between the view side and the edit side.
            routeSwitcher.showNext();
            isEdit = mode.edit;

        }
    }

    private void showDrivers(Activity activity, OrderState orderState) {

        // Adds one driver entry per vehicle, in list order, after any supplier entry.
        for (Vehicle vehicle : orderState.getOrder().getVehicles()) {
            OrderDetailContactDriver odc = new OrderDetailContactDriver(contact_list, 0);
            odc.render(activity, vehicle);
            contact_list.addView(odc.itemView);
        }
    }

    /**
     * Returns null when the order has no supplier contact. Otherwise it appends a divider and then
     * the supplier entry. The entry's root view is cast to ViewSwitcher, so its layout must have
     * one at the root; callers call showNext on it to show the second child.
     */
    private ViewSwitcher showManager(Activity activity, OrderState orderState) {
        if (orderState.getOrder().getSupplierContact() == null) {
            log.d("Don't show supplier due to empty contact");
            return null;
        } else {

            View divider = activity.getLayoutInflater().inflate(R.layout.delim_material, contact_list, false);
            OrderDetailContactSupplier odc = new OrderDetailContactSupplier(contact_list, 0);
            odc.render(activity, (orderState));
            contact_list.addView(divider);
            contact_list.addView(odc.itemView);
            return (ViewSwitcher) odc.itemView;
        }
    }

}
