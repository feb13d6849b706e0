/*
 * Renders a blank full-width spacer in the staggered grid. Typed carries a height in pixels and
 * reports the space_card layout as its view type. render then sizes the item to that height across
 * all columns. OrderListFragment inserts this spacer when no DAOs are available.
 */
package com.belvenex.customer.activity.main_list;

import android.app.Activity;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.belvenex.common.utils.renderer.RendererVH;
import com.belvenex.common.utils.renderer.TypedArrayListAdapter;
import com.belvenex.customer.R;

public class WhiteSpace extends RendererVH<WhiteSpace.Typed> {

	public static class Typed implements TypedArrayListAdapter.Typed {
		protected final int height;

		public Typed(int height) {
			this.height = height;
		}

		@Override
		public int getType() {
			return R.layout.space_card;
		}
		@SuppressWarnings("unchecked")

		@Override
		public RendererVH getRenderer(ViewGroup parent) {
			return new WhiteSpace(parent, 0);
		}
	}

	private final Space space;

	public WhiteSpace(View parent, int layout) {
		super(parent, layout == 0 ? R.layout.space_card : layout);
		// The cast requires the root of the inflated layout to be a Space.
		space = (Space) itemView;
	}

	@Override
	public void render(Activity a, Typed n) {
		StaggeredGridLayoutManager.LayoutParams layoutParams =
				new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, n.height);
		layoutParams.setFullSpan(true);
		itemView.setLayoutParams(layoutParams);
		// Setting the minimum height as well keeps the Space at the requested height even though
		// it draws nothing.
		itemView.setMinimumHeight(n.height);
	}

}
