package com.belvenex.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * The requests of one login or screen. All instances share one Volley RequestQueue and tag their
 * requests with themselves, so cancelAll cancels only this queue's requests.
 */
public class VolleyQueue {

    private static RequestQueue queue;
    private static ImageLoader imageLoader;

    public VolleyQueue(Context ctx) {
        queue(ctx);
    }

    private static synchronized RequestQueue queue(Context ctx) {
        if (queue == null) {
            queue = Volley.newRequestQueue(ctx.getApplicationContext());
        }
        return queue;
    }

    public <T> Request<T> execute(Request<T> request) {
        request.setTag(this);
        return queue.add(request);
    }

    public void cancelAll() {
        queue.cancelAll(this);
    }

    public static void setImage(ImageView view, String url) {
        setImage(view, url, 0);
    }

    /**
     * Without a url the drawable is shown; with one, the drawable stands in until the image is
     * loaded or when it fails (0: none). Runs on the main thread.
     */
    public static void setImage(ImageView view, String url, int drawableRes) {
        if (url == null) {
            view.setImageResource(drawableRes);
            return;
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(queue(view.getContext()), new ImageLoader.ImageCache() {
                private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        imageLoader.get(url, ImageLoader.getImageListener(view, drawableRes, drawableRes));
    }
}
