/*
 * Shows one stored order as a screen with a collapsing header: a product image with a parallax
 * effect, a toolbar that fades in as the user scrolls, and header, info bar and detail renderers
 * drawn into the layout. The order is looked up by the id at the end of the intent's data URI.
 * onCreate builds the renderers. onResume loads and draws the order, registers this screen, the
 * info bar and the detail renderer on the app bus, and then posts a FabMode; onPause unregisters
 * them. Bus updates for the same order id replace the order and redraw it, and a FabMode asking
 * for edit scrolls the view to the route form.
 */
package com.belvenex.customer.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenex.common.AppState;
import com.belvenex.common.api.AbstractApi;
import com.belvenex.common.dao.OrderState;
import com.belvenex.common.dao.Product;
import com.belvenex.common.utils.LocUtils;
import com.belvenex.common.utils.VolleyQueue;
import com.belvenex.customer.App;
import com.belvenex.customer.R;
import com.belvenex.customer.activity.order_detail.OrderDetailInfoBar;
import com.belvenex.customer.activity.order_detail.OrderDetailRenderer;
import com.belvenex.customer.activity.order_detail.OrderHeaderRenderer;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

import reactive.CustomerMeta;
import reactive.OrderStatus;

public class OrderDetailActivity extends ABActivity implements ObservableScrollViewCallbacks {
    private static final float MAX_TEXT_SCALE_DELTA = 0.3f;
    private static final boolean TOOLBAR_IS_STICKY = true;

    /**
     * The order on screen; null until load finds its row, and callers of render and fabMode test
     * it first.
     */
    private OrderState os;
    private OrderDetailRenderer renderer;
    private OrderDetailInfoBar infoBar;
    private OrderHeaderRenderer header;
    private FrameLayout container;

    private ObservableScrollView mScrollView;
    private Toolbar mToolbar;
    private ImageView mImageView;
    /**
     * Pixel height of the header image, set in render; it is the scroll distance over which the
     * toolbar reaches full colour.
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
        // Registration comes after the first draw and before fabMode, so the FabMode that fabMode
        // posts reaches this screen and the other subscribers registered here.
        AppState.bus().register(this);
        AppState.bus().register(infoBar);
        AppState.bus().register(renderer);
        if (os != null) fabMode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppState.bus().unregister(this);
        AppState.bus().unregister(infoBar);
        AppState.bus().unregister(renderer);
    }

    /**
     * Only updates for the order on screen, matched by id, replace os and redraw; updates for
     * other items are ignored. An order not stored yet when the screen resumed (right after a
     * login) is loaded once the sync has stored it.
     */
    public void onEventMainThread(final AbstractApi.Updated upd) {
        // The lookup is retried first, so an order stored by this very sync is found and then
        // matched below.
        if (os == null) load();
        if (os != null && upd.item instanceof OrderState &&
                os.getId().equals(((OrderState) upd.item).getId())) {
            os = (OrderState) upd.item;
            log.d("Refresh screen with order %s", os.getData());
            render();
            fabMode();
        }
    }

    public void load() {
        // The order id is the last path segment of the intent's data URI; a non-numeric segment
        // makes parseLong throw, and a row not stored yet leaves os null until an update brings it.
        List<String> segs = getIntent().getData().getPathSegments();
        // A path ending in /42 gives id 42.
        Long id = Long.parseLong(segs.get(segs.size() - 1));
        os = App.daos().daoSession.getOrderStateDao().load(id);
        if (os == null) return;
        // Reads the order and product linked to the row; render and fabMode read them again
        // through the same accessors.
        os.getOrder();
        os.getProduct();
    }

    @Override
    public Intent parentIntent(Intent i) {
        return i;
    }

    public void render() {
        Product p = os.getProduct();
        // With no product, LocUtils.apply gets null instead of the code failing on getTitle.
        String ptitle = LocUtils.apply((p == null) ? null : p.getTitle());
        ((TextView) findViewById(R.id.title)).setText(ptitle);

        mParallaxImageHeight = this.getResources().getDimensionPixelSize(
                R.dimen.flexible_space_image_height);
        mImageView = (ImageView) findViewById(R.id.image);
        if (p != null) {
            // Image variant 2 of the product; with no product or no URL, the image view keeps what
            // it showed before.
            String url = p.getImage(2);
            if (url != null) {
                VolleyQueue.setImage(mImageView, url);
            }
        }

        mScrollView = (ObservableScrollView) findViewById(R.id.scroll);
        mScrollView.setScrollViewCallbacks(this);
        header.render(this, os);
        renderer.render(this, os);
        infoBar.render(this, os);

        // addView fails on a view that already has a parent, and itemView sits in the container
        // after the first render, so the container is emptied before each add.
        container.removeAllViews();
        container.addView(renderer.itemView);
        // Applies the toolbar alpha and the image offset for the current scroll position now,
        // because mParallaxImageHeight was only just set and no scroll event may follow.
        onScrollChanged(mScrollView.getCurrentScrollY(), false, false);
    }

    /**
     * Button state posted on the bus: started and done come from the order status, and edit is set
     * when the customer meta has neither a depart time nor a flight number.
     */
    public static class FabMode {
        public boolean started = false;
        public boolean done = false;
        public boolean edit = false;
    }

    public abstract static class FabCommit {
        public abstract void onCommit();
    }
    /**
     * Only a FabMode with edit set and done clear scrolls. The target is the route view's global
     * top (never less than the image height), minus the toolbar height and a 16 dp gap. Example:
     * image 600 px, route at 900 px, toolbar 168 px and 16 dp = 48 px give 900 - 168 - 48 = 684.
     */
    public void onEventMainThread(final FabMode fm) {
        if (!fm.done && fm.edit) {
            log.d("Scroll to form");
            View v = findViewById(R.id.route);
            View tb = findViewById(R.id.toolbar);
            Rect r = new Rect();
            Point p = new Point();
            v.getGlobalVisibleRect(r, p);
            int y = (Math.max(mParallaxImageHeight, p.y) - tb.getHeight() - AppState.dpToPx(16, getResources()));
            log.d("Scroll to %s ; %s,%s,%s",
                    y, v.getTop(), v.getBottom(), tb.getHeight());
            mScrollView.smoothScrollTo(0, y);
        }
    }

    /**
     * One instance serves the whole life of the screen. started and done are only ever set to
     * true, so once set they stay set through later updates; only edit is cleared again, by the
     * first group of statuses.
     */
    private FabMode fm = new FabMode();
    private boolean isEdit = false;
    private void fabMode() {
        // _new, pending and dispatched clear edit; started through no_show set started; any other
        // status sets done.
        switch (OrderStatus.fromString(os.getOrder().getStatus())) {
            case _new:
            case pending:
            case dispatched:
                fm.edit = false;
                break;
            case started:
            case req_pu:
            case picked_up:
            case req_pu_c:
            case dropped:
            case no_show:
                fm.started = true;
                break;
            default:
                fm.done = true;
        }
        // Edit is requested only while the order has neither started nor finished.
        if (!fm.started && ! fm.done) {
            CustomerMeta cm = os.getOrder().getCustomerMeta();
            if (null == cm.getDepartTime() && null == cm.getFlightNo()) {
                fm.edit = true;
            }
        }
        // The state is posted rather than handled here, so every FabMode subscriber on the bus,
        // this screen included, sees the same state.
        AppState.bus().post(fm);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(null);
        getSupportActionBar().setElevation(4f);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        container = (FrameLayout) findViewById(R.id.container);
        // The renderers must exist before onResume, which registers the info bar and the detail
        // renderer on the bus even when no order is loaded.
        renderer = new OrderDetailRenderer(container, 0);
        infoBar = new OrderDetailInfoBar(findViewById(R.id.info_bar), -1);
        header = new OrderHeaderRenderer(findViewById(R.id.order_header), -1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.info_bar).setElevation(4f);
        }
    }

    /**
     * Resolves the theme's actionBarSize into pixels and returns -1 when the attribute gives no
     * dimension; the TypedArray is recycled after the single read.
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
        // Alpha rises from 0 at the top to 1 once the scroll reaches the image height: with a 600
        // px image, scrollY 150 gives 1 - 450/600 = 0.25, and scrollY 700 gives 1 - 0/600 = 1.
        float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - scrollY) / mParallaxImageHeight;
        if (TOOLBAR_IS_STICKY) {
            mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        }
        // Shifting the image down by half the scroll makes it move up at half speed; integer
        // division turns 151 into 75.
        ViewHelper.setTranslationY(mImageView, scrollY / 2);
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }
}
