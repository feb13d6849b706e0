/*
 * A Volley request that sends JSON and decodes the response with one shared Gson into a given
 * Type. Builder collects the method, host, URL, headers, params or body, query string and
 * listeners. build() wires the builder's own fan-out listeners into a GsonRequest. The request
 * appends the query string to the URL once and caches it. It adds fixed JSON headers and chooses
 * its body in this order: explicit body, then params as JSON, then Volley's default. Parsed
 * results go to every success listener. Errors go to every error listener and are then logged or
 * reported.
 */
package com.belvenex.common.api;

import android.os.Build;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.belvenex.common.AppState;
import com.belvenex.common.GATracker;
import com.belvenex.common.utils.LogUtil;
import com.belvenex.common.utils.VolleyQueue;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GsonRequest<T> extends Request<T> {
    /**
     * Handles both success and error in one object. withSnack registers it in both roles.
     */
    public static abstract class Listener<T> implements Response.Listener<T>, Response.ErrorListener {
    }

    /**
     * Also used by ProductsApi and SuppliersApi to turn nested fields into JSON strings for
     * storage.
     */
    public static final Gson gson = new Gson();

    private static final LogUtil log = LogUtil.tagOf(GsonRequest.class);

    private static final Charset utf8 = Charset.forName("UTF-8");

    private final Response.Listener<T> listener;

    private final Map<String, String> params;

    private final Map<String, String> headers;

    private final byte[] body;

    private final Map<String, String> queryString;

    private final Type clazz;

    public static final int DEFAULT_TIMEOUT_MS = 15000;

    public static final int DEFAULT_MAX_RETRIES = 1;

    public static final float DEFAULT_BACKOFF_MULT = 1f;

    /**
     * With one retry and multiplier 1, DefaultRetryPolicy raises the timeout from 15000 ms to
     * 30000 ms for the second and last attempt.
     */
    private final RetryPolicy defaultRetryPolicy = new DefaultRetryPolicy(DEFAULT_TIMEOUT_MS,
            DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);

    protected GsonRequest(int method, String url, Type clazz, Response.Listener<T> listener,
                          Response.ErrorListener errorListener, Map<String, String> headers,
                          Map<String, String> params, byte[] body, final Map<String, String> queryString) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
        this.headers = headers;
        this.params = params;
        this.body = body;
        this.queryString = queryString;
        setRetryPolicy(defaultRetryPolicy);
    }

    /**
     * Built on the first getUrl call. Query-string changes made after that are not reflected.
     */
    private String cachedUrl;

    @Override
    public String getUrl() {
        // Only values are URL-encoded, not keys, and order follows the map's iteration. Example:
        // "/x" with {a: "1 2"} gives "/x?a=1+2".
        if (cachedUrl == null) {
            StringBuilder args = new StringBuilder();
            args.append(super.getUrl());
            String join = "?";
            if (queryString != null) {
                for (Map.Entry<String, String> x : queryString.entrySet()) {
                    args.append(join);
                    args.append(x.getKey()).append("=").append(URLEncoder.encode(x.getValue()));
                    join = "&";
                }
            }
            cachedUrl = args.toString();
            log.d("Query on %s", cachedUrl);
        }
        return cachedUrl;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    /**
     * When the builder supplied headers, that same map is changed in place. The four fixed headers
     * overwrite any entries under the same keys.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> m = headers;
        if (m == null) {
            m = new HashMap<String, String>();
        }
        m.put("Accept-Charset", "utf-8");
        m.put("Accept", "application/json");
        m.put("Content-type", getBodyContentType());
        m.put("User-agent", String.format("android(%s):%s(%s:%s:%s)", Build.VERSION.SDK_INT, AppState.APPLICATION_ID, AppState.VERSION_CODE, AppState.API_KEY, AppState.SECURE_DEBUG));
        return m;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    /**
     * Volley's base getBody builds a body from getParams. Here params is null, so no body is
     * produced.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        byte[] body;
        if (this.body != null) {
            body = this.body;
        } else if (params != null) {
            final String parambody = gson.toJson(params);
            log.d("Send ParamBody:%s", parambody);
            body = parambody.getBytes(utf8);
        } else {
            body = super.getBody();
        }
        return body;
    }

    /**
     * The charset comes from the Content-Type header, with Volley's default when it is absent.
     * JSON errors become a ParseError sent to the error listener. An empty body decodes to null
     * and still counts as success.
     */
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        log.d("response(%s):[%d] of size=%s", getUrl(), response.statusCode, response.data.length);
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            log.d(e, "UnsupportedEncodingException");
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            log.d(e, "JsonSyntaxException");
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    /**
     * Listener lists live on the builder, so every request built from it shares them.
     */
    public static class Builder<T> {

        private String host;

        private int method = Request.Method.GET;

        private String url = "/";

        private Map<String, String> mHeaders = null;

        private Map<String, String> mParams = null;

        private byte[] mBody = null;

        private Map<String, String> mQueryString = null;

        /**
         * Marked transient so gson.toJson(Builder.this), used in the missing-listener warning,
         * leaves out listeners and the Type.
         */
        private transient List<Response.ErrorListener> errorListeners = new ArrayList<Response.ErrorListener>();

        /**
         * Each error listener runs in turn. An exception from one is logged and does not stop the
         * rest. After that, the error body is logged when SECURE_DEBUG is set, and GATracker gets
         * it otherwise.
         */
        private transient Response.ErrorListener errorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                for (Response.ErrorListener listener : errorListeners) {
                    try {
                        listener.onErrorResponse(error);
                    } catch (Exception e) {
                        log.e(e, "error on listener");
                    }
                }
                if (AppState.SECURE_DEBUG) {
                    if (error.networkResponse != null) {
                        final byte[] data = error.networkResponse.data;
                        if (data == null) {
                            log.w("response(%s):[%d:%sms] %s", Builder.this.url, error.networkResponse.statusCode, error.getNetworkTimeMs(), error);
                        } else {
                            log.w("response(%s):[%d:%sms] %s", Builder.this.url, error.networkResponse.statusCode, error.getNetworkTimeMs(), new String(data, utf8));
                        }
                    }
                } else {
                    GATracker.reportError(Builder.this, error);
                }
            }
        };

        private transient List<Response.Listener<T>> listeners = new ArrayList<Response.Listener<T>>();

        /**
         * When no success listener is registered, it warns and dumps the builder and the response
         * as JSON, so the result is not silently dropped.
         */
        private final transient Response.Listener<T> listener = new Response.Listener<T>() {
            @Override
            public void onResponse(T response) {
                if (listeners.size() == 0) {
                    log.w("No listener defined for request %s ::> %s", gson.toJson(Builder.this), gson.toJson(response));
                } else {
                    for (Response.Listener<T> listener : listeners) {
                        try {
                            listener.onResponse(response);
                        } catch (Exception e) {
                            log.e(e, "error on listener");
                        }
                    }
                }
            }
        };

        private transient Type clazz;

        public Builder(Type clazz) {
            this.clazz = clazz;
        }

        public String rqStr() {
            // The body is decoded with the platform charset. When there is no raw body, the params
            // map is shown instead.
            return String.format("{%s,env:%s,qs=%s,data:%s}", method, url, mQueryString, mBody == null ? mParams : new String(mBody));
        }

        public GsonRequest<T> build() {
            String nurl = url;
            if (host != null) {
                nurl = host + (url.startsWith("/") || host.endsWith("/") ? "" : "/") + url;
            }

            // The builder's maps are passed without copying.
            return new GsonRequest<T>(method, nurl, clazz, listener, errorListener, mHeaders, mParams, mBody, mQueryString);
        }

        public Builder<T> withMethod(int method) {
            this.method = method;
            return this;
        }

        public Builder<T> withUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder<T> withSnack(Listener<T> listener) {
            withListener(listener, listener);
            return this;
        }

        public Builder<T> withListener(Response.Listener<T> listener) {
            // Duplicates are detected with equals, so registering the same listener twice delivers
            // once.
            if (!listeners.contains(listener))
                listeners.add(listener);
            return this;
        }

        public Builder<T> withErrorListener(Response.ErrorListener listener) {
            if (!errorListeners.contains(listener))
                errorListeners.add(listener);
            return this;
        }

        public Builder<T> withListener(Response.Listener<T> listener, Response.ErrorListener errorListener) {
            if (!listeners.contains(listener))
                listeners.add(listener);
            if (!errorListeners.contains(errorListener))
                errorListeners.add(errorListener);
            return this;
        }

        /**
         * The first map is kept by reference and later maps are merged into it, which changes the
         * caller's map. withParams(Map) and withQueryString(Map) work the same way.
         */
        public Builder<T> withHeaders(Map<String, String> m) {
            if (mHeaders == null)
                mHeaders = m;
            else
                mHeaders.putAll(m);
            return this;
        }

        /**
         * A body set here takes precedence over params in getBody.
         */
        public Builder<T> withJsonBody(Object x) {
            mBody = gson.toJson(x).getBytes(utf8);
            return this;
        }

        public Builder<T> withParams(Map<String, String> params) {
            if (mParams == null)
                mParams = params;
            else
                mParams.putAll(params);
            return this;
        }

        /**
         * String.valueOf turns a null value into the text "null".
         */
        public Builder<T> withParams(String name, Object value) {
            if (mParams == null)
                mParams = new HashMap<String, String>();
            mParams.put(name, String.valueOf(value));
            return this;
        }

        public Builder<T> withQueryString(String name, Object value) {
            if (mQueryString == null)
                mQueryString = new HashMap<String, String>();
            mQueryString.put(name, String.valueOf(value));
            return this;
        }

        public Builder<T> withQueryString(Map<String, String> params) {
            if (mQueryString == null)
                mQueryString = params;
            else
                mQueryString.putAll(params);
            return this;
        }

        public Builder<T> withHost(String host) {
            this.host = host;
            return this;
        }

        /**
         * Sends the built request through VolleyQueue.execute and returns what that call returns.
         */
        public Request<T> build(VolleyQueue queue) {
            return queue.execute(build());
        }
    }
}
