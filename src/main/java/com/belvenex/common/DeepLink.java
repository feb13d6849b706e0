/*
 * Builds ACTION_VIEW intents for the messenger, channel, order detail, feedback and map screens.
 * Message intents are limited to the running app's package from AppState.APPLICATION_ID. Where a
 * component is set, it is chosen by comparing that id with the manager or customer package name.
 * Order intents carry only an action and a data URI, so intent filters resolve them. Message URIs
 * use the "dtapp" scheme and order URIs use "dt-app".
 */
package com.belvenex.common;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.belvenex.common.utils.LogUtil;

public class DeepLink {

    public static final String ACTION_MESSENGER = "com.belvenex.intent.ACTION_MESSENGER";
    public static final String ACTION_VIEW_DETAIL = "com.belvenex.intent.ACTION_VIEW_DETAIL";
    public static final String ACTION_VIEW_MAP = "com.belvenex.intent.ACTION_VIEW_MAP";

    protected static LogUtil log = LogUtil.tagOf(DeepLink.class);

    public static Intent getMessenger(long tid) {
        // For order id 7 this gives route "orders/7", topic "order-7" and no title.
        return getMessenger("orders/"+tid, "order-"+tid, null);
    }

    public static Intent getMessenger(String route, String topic, String title) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setPackage(AppState.APPLICATION_ID);
        // APPLICATION_ID must already be set by the AppState constructor, or this comparison
        // fails.
        if (AppState.APPLICATION_ID.equals(AppState.DRIVER_APPLICATION_ID)) {
            i.setComponent(ComponentName.unflattenFromString("com.belvenex.manager/com.belvenex.manager.activity.MessengingActivity"));
        } else {
            i.setComponent(ComponentName.unflattenFromString("com.belvenex.customer/com.belvenex.customer.activity.MessengingActivity"));
        }
        // Topic and title are URI-encoded, so reserved characters in them keep to their parameter.
        String uri = String.format("dtapp://www.ride-service.example/messages/%s?topic=%s", route, Uri.encode(topic));
        if (title != null)
            uri += "&title="+Uri.encode(title);
        i.setData(Uri.parse(uri));
        log.d("Messenger intent : package=%s data=%s act=%s cat=%s", i.getPackage(), i.getData(), i.getAction(), i.getCategories());
        return i;
    }

    public static Intent getChannel(String route, String topic, String title) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setPackage(AppState.APPLICATION_ID);
        // Only the manager app gets an explicit component here; otherwise the intent is resolved
        // inside the package by its data.
        if (AppState.APPLICATION_ID.equals(AppState.DRIVER_APPLICATION_ID)) {
            i.setComponent(ComponentName.unflattenFromString("com.belvenex.manager/com.belvenex.manager.activity.MsgRoomActivity"));
        }
        String uri = String.format("dtapp://www.ride-service.example/messages/%s?topic=%s", route, Uri.encode(topic));
        if (title != null)
            uri += "&title="+Uri.encode(title);
        i.setData(Uri.parse(uri));
        log.d("Messenger intent : package=%s data=%s act=%s cat=%s", i.getPackage(), i.getData(), i.getAction(), i.getCategories());
        return i;
    }

    public static Intent getOrderDetail(long oid) {
        return getOrderDetail(new Intent(), oid);
    }

    /**
     * The given intent keeps its extras and flags, but any previous action and data are replaced.
     */
    public static Intent getOrderDetail(Intent i, long oid) {
        i.setAction(Intent.ACTION_VIEW);
        // For order id 15 the URI ends in "/orders/15".
        i.setData(Uri.parse(String.format("dt-app://www.ride-service.example/orders/%s", oid)));
        return i;
    }

    public static Intent getOrderFeedback(Intent i, long oid) {
        i.setAction(Intent.ACTION_VIEW);
        // The feedback screen is addressed by the "/feedback" suffix on the order path.
        i.setData(Uri.parse(String.format("dt-app://www.ride-service.example/orders/%s/feedback", oid)));
        return i;
    }

    public static Intent getOrderMap(long oid) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(String.format("dt-app://www.ride-service.example/orders/%s/map", oid)));
        return i;
    }

}
