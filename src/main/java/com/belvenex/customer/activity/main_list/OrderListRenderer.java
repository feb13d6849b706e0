/*
 * Renders one order card in the home grid. OrderTyped wraps an OrderState and its Order and
 * creates this renderer. render looks up the card's index in OrderListFragment.orders to choose
 * its height and column span, and tags the view with end and splash flags for the fragment's item
 * decoration. It then fills in the product title, image, start date and rating, and installs a
 * click handler that opens either the feedback screen or the detail screen. Completed and
 * cancelled orders show a greyed image, and only completed orders show a read-only star rating.
 */
package com.belvenex.customer.activity.main_list;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvenex.common.AppState;
import com.belvenex.common.DeepLink;
import com.belvenex.common.dao.OrderState;
import com.belvenex.common.dao.Product;
import com.belvenex.common.utils.LocUtils;
import com.belvenex.common.utils.VolleyQueue;
import com.belvenex.common.utils.renderer.RendererVH;
import com.belvenex.common.utils.renderer.TypedArrayListAdapter;
import com.belvenex.customer.R;
import com.belvenex.customer.activity.FadeInNetworkImageView;
import com.belvenex.customer.activity.OrderDetailActivity;
import com.belvenex.customer.activity.OrderFeedbackActivity;
import com.belvenex.customer.activity.order_detail.FeedbackEditView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import reactive.Order;

public class OrderListRenderer extends RendererVH<OrderListRenderer.OrderTyped> {

	public static class OrderTyped implements TypedArrayListAdapter.Typed {
		public static final int LAYOUT = R.layout.order_list;

		public final Order order;
		public final OrderState orderState;

		public OrderTyped(OrderState order) {
			this.order = order.getOrder();
			this.orderState = order;
		}

		@Override
		public int getType() {
			return LAYOUT;
		}
		@SuppressWarnings("unchecked")

		@Override
		public RendererVH getRenderer(ViewGroup parent) {
			return new OrderListRenderer(parent, 0);
		}
	}

	private final TextView year, date;
	private final TextView product_name;
	private final FadeInNetworkImageView image;
	/**
	 * parentSize is read once, at construction, and every card height is derived from it.
	 */
	private final int parentSize;
	private final FeedbackEditView rating;
	private final TextView thank_you;
	private final int bigStar;
	private final int smallStar;
	private final int bigStarPad;
	private final int smallStarPad;

	public OrderListRenderer(View parent, int layout) {
		super(parent, layout == 0 ? R.layout.order_list : layout);
		this.parentSize = parent.getHeight();
		year = (TextView) itemView.findViewById(R.id.year);
		date = (TextView) itemView.findViewById(R.id.date);
		product_name = (TextView) itemView.findViewById(R.id.product_name);
		image = (FadeInNetworkImageView) itemView.findViewById(R.id.image);
		rating = (FeedbackEditView) itemView.findViewById(R.id.rating);
		thank_you = (TextView) itemView.findViewById(R.id.thank_you);
		// Star sizes and paddings are converted once from dp (38 and 26 for stars, 4 and 2 for
		// padding) to pixels.
		bigStar = AppState.dpToPx(38, parent.getResources());
		smallStar = AppState.dpToPx(26, parent.getResources());
		bigStarPad = AppState.dpToPx(4, parent.getResources());
		smallStarPad = AppState.dpToPx(2, parent.getResources());

	}

	@Override
	public void render(final Activity a, final OrderTyped n) {
		int i = OrderListFragment.orders.indexOf(n.orderState);
		int height;
		int count = OrderListFragment.orders.size();
		// With parentSize 900, a single order gets 900, the first of several gets 600, and each of
		// the rest gets 300.
		if (count == 1) {
			// if only one order, it's fullscreen
			height = parentSize;
		} else if (i == 0) {
			// if two or more orders, first is fat
			height = parentSize * 2 / 3;
		} else {
			// rest is 1/3 it as thin.
			height = parentSize / 3;
		}

		StaggeredGridLayoutManager.LayoutParams layoutParams =
				new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, height
				);
		// every third item spans the full width; the others pair up in two columns,
		// and a lone item left at the end spans the full width.
		final boolean fullSpan = i % 3 == 0 || i % 3 == 1 && i == count - 1;
		// For count 5, index 0 spans, 1 and 2 share a row, 3 spans, and 4 (i % 3 == 1 and last)
		// spans alone.
		layoutParams.setFullSpan(fullSpan);
		// end marks the right-hand card of a pair, so the decoration gives it no right margin.
		itemView.setTag(R.id.end, i % 3 == 2);
		// splash marks every card in the final row so the decoration drops its bottom margin. For
		// count 6, indices 4 and 5 form the last pair: 4 is flagged as i == count - 2, and 5 as
		// the last right-hand card.
		itemView.setTag(R.id.splash, fullSpan && (i == count - 1) || (i % 3 == 2) && (i == count - 1) || ((i % 3 == 1) && (i == count - 2)));
		switch (n.orderState.getSafeStatus()) {
		case completed:
		case cancelled:
			image.setGrayed(true);
			break;
		default:
			image.setGrayed(false);
		}

		log.d("layoutparam(%s/%s) fs=%s, h=%s, w=%s", i, count, layoutParams.isFullSpan(), layoutParams.height, layoutParams.width);
		// Without a product or an image URL, the card falls back to the bundled drawable, so a
		// recycled view never keeps a stale image.
		Product p = n.orderState.getProduct();
		if (p != null) {
			product_name.setText(LocUtils.apply(p.getTitle()));
			String url = p.getImage(2);
			log.d("Set image url : %s", url);
			if (url != null) {
				VolleyQueue.setImage(image, url);
			} else {
				VolleyQueue.setImage(image, null, R.drawable.sunmoonlake_qingjing_half);
			}
		} else {
			VolleyQueue.setImage(image, null, R.drawable.sunmoonlake_qingjing_half);
		}

		// The date shown comes from the order's start date, not the timestamp that
		// OrderListFragment sorts by.
		final Date d = new Date(n.order.getStartDate());
		// The year, like the day below, is formatted in UTC, so both describe the same date.
		SimpleDateFormat yf = new SimpleDateFormat("yyyy", Locale.getDefault());
		yf.setTimeZone(TimeZone.getTimeZone("UTC"));
		year.setText(yf.format(d));
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd", Locale.getDefault());
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		date.setText(sdf.format(d));
		itemView.setLayoutParams(layoutParams);

		// A missing rating counts as 0, which also leaves a completed card clickable for feedback.
		Double ratingValue = n.orderState.getOrder().getCustomerMeta().getRating();
		if (ratingValue == null) {
			ratingValue = 0.0;
		}
		final Float stars = ratingValue.floatValue();
		switch (n.orderState.getSafeStatus()) {
		case completed:
			rating.setVisibility(View.VISIBLE);
			// Full-span cards get the larger stars and padding. setRank receives the rating
			// truncated, so 4.7 shows 4 stars.
			rating.setStarSize(layoutParams.isFullSpan() ? bigStar : smallStar);
			rating.setStarPadding(layoutParams.isFullSpan() ? bigStarPad : smallStarPad);
			rating.setEditable(false);
			rating.setRank(stars.intValue());
			// thank_you is hidden in both branches.
			thank_you.setVisibility(View.GONE);
			break;
		default:
			rating.setVisibility(View.GONE);
			thank_you.setVisibility(View.GONE);

		}
		// The listener is replaced on every render, so a recycled view acts on its current order.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent i;
				// A completed order that is already rated does nothing. A completed order with a
				// rating of 0 opens OrderFeedbackActivity, and every other status opens
				// OrderDetailActivity.
				switch (n.orderState.getSafeStatus()) {
				case completed:
					// already rated orders are not clickable
					if (stars > 0.f)
						return;
					i = DeepLink.getOrderFeedback(new Intent(), n.orderState.getId());
					i.setClass(a, OrderFeedbackActivity.class);
					break;
				default:
					i = DeepLink.getOrderDetail(n.orderState.getId());
					i.setClass(a, OrderDetailActivity.class);
				}
				// The new screen scales up from the product title's top-left corner, starting at
				// zero size.
				ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(product_name, 0, 0, 0, 0);

				ActivityCompat.startActivity(a, i, options.toBundle());
			}
		});

	}

}
