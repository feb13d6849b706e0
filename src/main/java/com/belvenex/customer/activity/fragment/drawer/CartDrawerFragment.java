/*
 * Builds a cart drawer view by inflating the cart card layout through a RendererVH subclass and
 * returning that view's root from onCreateView. One renderer wraps the whole card: its constructor
 * fills the warning text from an HTML string resource and looks up the total price and checkout
 * views. The other wraps a single price line and picks between the total and regular line layouts.
 * Both render methods are empty, so the returned view shows only what the layout and the card
 * constructor set.
 */
package com.belvenex.customer.activity.fragment.drawer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvenex.common.utils.renderer.ArrayListAdapter;
import com.belvenex.common.utils.renderer.RendererVH;
import com.belvenex.common.utils.renderer.TypedArrayListAdapter;
import com.belvenex.customer.R;

public class CartDrawerFragment extends Fragment {
	private class CartDrawerRenderer extends RendererVH {
		private final View total_price;
		private final Button checkout;

		public CartDrawerRenderer(View parent, int layout) {
			// A layout of 0 selects the default card_drawer layout, and any other id overrides it.
			// The warning message is passed through Html.fromHtml so that markup in the string
			// resource shows as styled text.
			super(parent, layout == 0 ? R.layout.card_drawer : layout);
			((TextView)(itemView.findViewById(R.id.warning_message)))
					.setText(Html.fromHtml(getString(R.string.cart_warning_message)));
			total_price = itemView.findViewById(R.id.total_price);
			checkout = (Button) itemView.findViewById(R.id.checkout);
		}

		@Override
		public void render(Activity a, Object n) {

		}
	}

	private class PriceLineRenderer extends RendererVH {
		private final TextView alt_currency;
		private final TextView price;
		private final TextView label;
		private final TextView currency;

		/**
		 * With layout 0 the total flag picks the layout, so (0, true) gives
		 * card_drawer_priceline_total and (0, false) gives card_drawer_priceline. A non-zero
		 * layout is used as given and the flag is ignored.
		 */
		public PriceLineRenderer(View parent, int layout, boolean total) {
			super(parent, layout == 0 ? 
					(total ? R.layout.card_drawer_priceline_total : R.layout.card_drawer_priceline)
				:
				layout
			);
			alt_currency = (TextView) itemView.findViewById(R.id.alt_currency);
			price = (TextView) itemView.findViewById(R.id.price);
			label = (TextView) itemView.findViewById(R.id.label);
			currency = (TextView) itemView.findViewById(R.id.currency);
		}

		@Override
		public void render(Activity a, Object n) {
			
		}
	}

	private ArrayListAdapter<TypedArrayListAdapter.Typed> mAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built once per fragment instance, with the hosting activity as its context.
		mAdapter = new TypedArrayListAdapter<>(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing 0 selects the default card layout. Calling render with a null item has no effect
		// because render's body is empty.
		CartDrawerRenderer cdr = new CartDrawerRenderer(container, 0);
		cdr.render(getActivity(), null);

		// The renderer's itemView becomes the fragment's root view; the renderer object is not
		// kept.
		return cdr.itemView;
	}
}
