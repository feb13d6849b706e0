/*
 * Fetches one supplier by id and stores it locally. Gson fills Supplier from JSON. toSupplier
 * keeps scalar fields and turns the name, description, option and surcharge structures into JSON
 * strings. getSupplier builds an unauthenticated GET whose listener writes through the supplier
 * DAO when AppState.daos() is available.
 */
package com.belvenex.common.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.belvenex.common.AppState;
import com.belvenex.common.dao.Daos;

import java.io.Serializable;
import java.util.Locale;
import java.util.Map;

public class SuppliersApi extends AbstractApi {

    public static class HourLimit implements Serializable {
        public Integer full, half;
    }

    /**
     * Only stored, as one JSON string through toSupplier. Nothing shown here reads its fields.
     */
    public static class SurchargeInfo implements Serializable {
        public Map<String, Float> extra_hourly;
        public Map<String, Float> late_night_rate;
        public Integer latenight_start_time, latenight_end_time;
        public HourLimit hour_limit;
    }

    public static class Supplier implements Serializable {
        public long id;
        public Map<String, String> fleet_name, description, option_info;
        public String category;
        public SurchargeInfo surcharge_info;

        public com.belvenex.common.dao.Supplier toSupplier() {
            final com.belvenex.common.dao.Supplier p = new com.belvenex.common.dao.Supplier();
            p.setId(id);
            p.setFleet_name(GsonRequest.gson.toJson(fleet_name));
            p.setDescription(GsonRequest.gson.toJson(description));
            p.setCategory(category);
            // A null surcharge_info is stored as the text "null".
            p.setSurcharge_info(GsonRequest.gson.toJson(surcharge_info));
            p.setOption_info(GsonRequest.gson.toJson(option_info));
            return p;
        }
    }

    private static Response.Listener<Supplier> updateSupplierListener = new Response.Listener<Supplier>() {
        @Override
        public void onResponse(Supplier response) {
            log.d("Got supplier to update %s", GsonRequest.gson.toJson(response));
            final Daos daos = AppState.daos();
            // When there are no DAOs, the result is only logged.
            if (daos != null) {
                daos.daoSession.getSupplierDao().insertOrReplace(response.toSupplier());
            }
        }
    };

    /**
     * For id 7, the path is "/api/v1/suppliers/7" under DRORHOST().
     */
    public static GsonRequest.Builder<Supplier> getSupplier(long id) {
        return new GsonRequest.Builder<Supplier>(Supplier.class)
                .withMethod(Request.Method.GET)
                .withHost(DRORHOST())
                .withUrl(String.format(Locale.US, "/api/v1/suppliers/%s", id))
                .withListener(updateSupplierListener);
    }
}
