/*
 * Shows a stored order with the same collapsing header as the order detail screen, with a feedback
 * form below it, and sends the form when the submit button is pressed. The order id is the second
 * path segment of the intent's data URI. onResume loads and draws the order and registers only
 * this screen on the app bus; onPause unregisters it. A bus update draws the order only if it had
 * not been found before. On submit, valid feedback is posted for the order and the screen closes
 * on success; an error or an incomplete form shows a snackbar with a dismiss action.
 */
package com.belvenex.customer.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvenex.common.AppState;
import com.belvenex.common.api.AbstractApi;
import com.belvenex.common.dao.OrderState;
import com.belvenex.common.dao.Product;
import com.belvenex.common.utils.LocUtils;
import com.belvenex.common.utils.VolleyQueue;
import com.belvenex.customer.App;
import com.belvenex.customer.R;
import com.belvenex.customer.activity.order_detail.OrderDetailFeedback;
import com.belvenex.customer.activity.order_detail.OrderHeaderRenderer;
import com.belvenex.customer.api.FeedbackApi;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;

public class OrderFeedbackActivity extends ABActivity implements ObservableScrollViewCallbacks {
    private static final float MAX_TEXT_SCALE_DELTA = 0.3f;
    private static final boolean TOOLBAR_IS_STICKY = true;

    /**
     * The order on screen; null while the id cannot be read or no row with that id is stored.
     */
    private OrderState os;
    private OrderDetailFeedback renderer;
    private OrderHeaderRenderer header;
    private FrameLayout container;

    private ObservableScrollView mScrollView;
    private Toolbar mToolbar;
    private ImageView mImageView;
    /**
     * Pixel height of the header image, set in render and used as the scroll distance over which
     * the toolbar becomes opaque.
     */
    private int mParallaxImageHeight;

    @Override
    protected void onResume() {
        super.onResume();
        if (AppState.daos() == null) {
            // nobody is logged in: the login screen that checkLogin opened comes first
            return;
        }
        load();
        if (os != null) render();
        // Unlike the detail screen, the feedback renderer and the header are not registered, so
        // only this activity receives bus events.
        AppState.bus().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppState.bus().unregister(this);
    }

    /**
     * Draws the order once the sync has stored it, when it was not stored yet on resume (right
     * after a login).
     */
    public void onEventMainThread(final AbstractApi.Updated upd) {
        // Once an order is shown, later updates leave the screen as drawn, so render rebuilds the
        // container at most once per load.
        if (os == null) {
            load();
            if (os != null) render();
        }
    }

    public void load() {
        // A path with fewer than two segments or a non-numeric id throws before os is assigned. A
        // missing row sets os to null and then throws on getOrder. The catch swallows each case,
        // so callers test os for null.
        try {
            Long id = Long.parseLong(getIntent().getData().getPathSegments().get(1));
            os = App.daos().daoSession.getOrderStateDao().load(id);
            os.getOrder();
            os.getProduct();
        }
        catch (Exception e) {
        }
    }

    @Override
    public Intent parentIntent(Intent i) {
        return i;
    }

    public void render() {
        Product p = os.getProduct();
        String ptitle = LocUtils.apply((p == null) ? null : p.getTitle());
        ((TextView) findViewById(R.id.title)).setText(ptitle);

        mParallaxImageHeight = this.getResources().getDimensionPixelSize(
                R.dimen.flexible_space_image_height);
        mImageView = (ImageView) findViewById(R.id.image);
        if (p != null) {
            // Image variant 2 of the product; with no product or no URL, the image view is left
            // unchanged.
            String url = p.getImage(2);
            if (url != null) {
                VolleyQueue.setImage(mImageView, url);
            }
        }

        mScrollView = (ObservableScrollView) findViewById(R.id.scroll);
        mScrollView.setScrollViewCallbacks(this);
        header.render(this, os);
        renderer.render(this, os);

        // itemView is already inside the container after the first render, and addView fails on a
        // view that has a parent, so the container is emptied first.
        container.removeAllViews();
        container.addView(renderer.itemView);
        // Syncs the toolbar colour and image offset with the current scroll position, because
        // mParallaxImageHeight has only now been set.
        onScrollChanged(mScrollView.getCurrentScrollY(), false, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_feedback);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setElevation(4f);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        container = (FrameLayout) findViewById(R.id.container);
        renderer = new OrderDetailFeedback(container, 0);
        header = new OrderHeaderRenderer(findViewById(R.id.order_header), -1);
        findViewById(R.id.submit_feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The form is read from the renderer when the button is clicked; an invalid form
                // sends nothing and only shows a hint.
                final FeedbackApi.Feedback f = renderer.getFeedback();
                if (f.valid()) {
                    // The feedback is posted under the order's id. Success closes the screen;
                    // failure keeps it open with the form as the user entered it.
                    FeedbackApi.postFeedback(os.getId(), f).withListener(new Response.Listener<Object>() {
                        @Override
                        public void onResponse(final Object response) {
                            log.d("Thank You");
                            finish();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            log.d(error, "Error " + error.getMessage());
                            // The snackbar text is the localized error prefix followed by the
                            // Volley error message, and its action button only dismisses the
                            // snackbar.
                            final Snackbar sb = Snackbar.make(v,
                                    getResources().getString(R.string.snack_an_error_happened) + error.getMessage(),
                                    Snackbar.LENGTH_LONG);
                            sb
                                    .setAction(R.string.dialog_accept, new View.OnClickListener() {
                                        @Override
                                        public void onClick(final View v) {
                                            sb.dismiss();
                                        }
                                    })
                                    .show();
                        }
                    }).build(new VolleyQueue(OrderFeedbackActivity.this));
                }
                else {
                    log.d("Must do all fields");
                    final Snackbar sb = Snackbar.make(v, R.string.feedback_field_not_set,
                            Snackbar.LENGTH_LONG);
                    sb
                            .setAction(R.string.dialog_accept, new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    sb.dismiss();
                                }
                            })
                            .show();
                }
             }
        });
    }

    /**
     * Resolves the theme's actionBarSize attribute into pixels, with -1 when no dimension is
     * found; the TypedArray is recycled right after the single read.
     */
    protected int getActionBarSize() {
        TypedValue typedValue = new TypedValue();
        int[] actionBarSizeAttr = new int[]{R.attr.actionBarSize};
        int actionBarSizeIndex = 0;
        TypedArray a = obtainStyledAttributes(typedValue.data, actionBarSizeAttr);
        int actionBarSize = a.getDimensionPixelSize(actionBarSizeIndex, -1);
        a.recycle();
        return actionBarSize;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Scroll to current position when coming to this activity
        if (mScrollView != null) {
            onScrollChanged(mScrollView.getCurrentScrollY(), false, false);
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int baseColor = getResources().getColor(R.color.primary);
        // Alpha grows from 0 at the top to 1 once the scroll reaches the image height: with a 600
        // px image, scrollY 300 gives 1 - 300/600 = 0.5, and any scroll of 600 or more gives 1.
        float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - scrollY) / mParallaxImageHeight;
        if (TOOLBAR_IS_STICKY) {
            mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        }
        // The image moves by half the scroll distance, which produces the parallax; integer
        // division maps scrollY 151 to 75.
        ViewHelper.setTranslationY(mImageView, scrollY / 2);
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }
}
