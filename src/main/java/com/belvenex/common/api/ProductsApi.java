/*
 * Fetches one product by id as JSON and keeps a local copy. Gson fills Product by field name.
 * toProduct copies a subset of fields into the DAO entity and stores localized maps and the image
 * array as JSON strings. getProduct returns an unauthenticated GET builder whose first listener
 * writes the result through AppState.daos(). Callers can add their own listeners before building.
 */
package com.belvenex.common.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.belvenex.common.AppState;
import com.belvenex.common.dao.Daos;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

public class ProductsApi extends AbstractApi {

    public static class Img implements Serializable {
        public static final int THUMB = 0;
        public static final int SMALL = 1;
        public static final int MEDIUM = 2;
        public static final int ORIGINAL = 3;

        /**
         * captions
         */
        Map<String, String> caption;
        public String thumb;
        public String small;
        public String medium;
        public String original;

        /**
         * kind must be one of the constants 0 to 3; any other value returns null.
         */
        public String get(int kind) {
            String url;
            switch (kind) {
                case THUMB:
                    url = this.thumb;
                    break;
                case SMALL:
                    url = this.small;
                    break;
                case MEDIUM:
                    url = this.medium;
                    break;
                case ORIGINAL:
                    url = this.original;
                    break;
                default:
                    url = null;
            }
            return url;
        }
    }

    /**
     * Prices, counts, priority, product_no, route_id and timestamps are decoded but not copied by
     * toProduct.
     */
    public static class Product implements Serializable {
        long id;
        Map<String, String> title;
        Map<String, String> subtitle;
        Map<String, String> description;
        Map<String, String> info;

        Integer product_no;
        String category;
        String country_code;
        String region;

        Float lowestp_four;
        Float lowestp_eight;
        Float lowestp_twenty;
        Float lowestp_thirty;
        Float lowestp_forty;

        Integer route_id;

        Img[] imgs;

        Boolean on_shelf;
        Float req_time;
        Boolean popular;
        Float priority;
        Integer past_order_count;
        Integer feedback_count;
        Integer supplier_count;
        Boolean deleted_flag;
        String created_at, updated_at;

        public com.belvenex.common.dao.Product toProduct() {
            final com.belvenex.common.dao.Product p = new com.belvenex.common.dao.Product();
            p.setId(id);
            // Gson writes a null map as the text "null", not SQL null.
            p.setTitle(GsonRequest.gson.toJson(title));
            p.setSubtitle(GsonRequest.gson.toJson(subtitle));
            p.setDescription(GsonRequest.gson.toJson(description));
            p.setInfo(GsonRequest.gson.toJson(info));
            p.setCategory(category);
            p.setCountry_code(country_code);
            p.setRegion(region);
            p.setImage(GsonRequest.gson.toJson(imgs));
            p.setOn_shelf(on_shelf);
            p.setDeleted_flag(deleted_flag);
            return p;
        }
    }

    private static Response.Listener<Product> updateProductListener = new Response.Listener<Product>() {
        @Override
        public void onResponse(Product response) {
            log.d("Got product to update %s", GsonRequest.gson.toJson(response));
            final Daos daos = AppState.daos();
            // When AppState.daos() is null, the product is only logged and not stored.
            if (daos != null) {
                daos.product.insertOrReplace(response.toProduct());
            }
        }
    };

    /**
     * For id 42, the path is "/api/v1/products/42" joined to DRORHOST(). This plain builder adds
     * no auth arguments.
     */
    public static GsonRequest.Builder<Product> getProduct(long id) {
        return new GsonRequest.Builder<Product>(Product.class)
                .withMethod(Request.Method.GET)
                .withHost(DRORHOST())
                .withUrl(String.format(Locale.US, "/api/v1/products/%s", id))
                .withListener(updateProductListener);
    }
}
