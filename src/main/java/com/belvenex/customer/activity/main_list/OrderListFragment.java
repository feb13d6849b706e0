/*
 * Shows the user's orders in a two-column staggered grid. refresh() reads every OrderState from
 * the DAO session, splits the orders at today's midnight and sorts each part. It then rebuilds the
 * adapter with one OrderTyped card per order, or a single blank spacer when no DAOs exist. The
 * sorted list is kept in the public static orders field, which OrderListRenderer reads to size and
 * place each card, so it must be rebuilt before the adapter is notified. Refresh runs when the
 * view is created, on each resume, and on every Updated event carrying an OrderState while the
 * fragment is registered between onResume and onPause.
 */
package com.belvenex.customer.activity.main_list;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvenex.common.AppState;
import com.belvenex.common.api.AbstractApi;
import com.belvenex.common.dao.OrderState;
import com.belvenex.common.utils.LogUtil;
import com.belvenex.common.utils.renderer.TypedArrayListAdapter;
import com.belvenex.customer.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class OrderListFragment extends Fragment {
	LogUtil log = LogUtil.tagOf(this.getClass());
	public static List<OrderState> orders = new ArrayList<OrderState>();
	public static int MAX = 0;
	private EventBus bus;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_order_list, container, false);
	}

	/**
	 * alphabase is the scroll distance in pixels, equal to one card height, over which the logo
	 * and motto fade out completely. It is set in onViewCreated.
	 */
	private int alphabase = 0;
	TypedArrayListAdapter<TypedArrayListAdapter.Typed> adapter;

	@SuppressWarnings("unchecked")
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		alphabase = getActivity().getResources().getDimensionPixelSize(R.dimen.home_card_height);
		RecyclerView r = (RecyclerView) view.findViewById(R.id.recycler);
		StaggeredGridLayoutManager lm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
		r.setLayoutManager(lm);
		final View logo = view.findViewById(R.id.dt_logo);
		final View moto = view.findViewById(R.id.dt_moto);
		// The scroll total is clamped to at least 1 so that scrolling back up past the top cannot
		// push alpha above 1. With alphabase 300, a total of 150 gives alpha 0.5, and 300 or more
		// gives 0.
		r.setOnScrollListener(new RecyclerView.OnScrollListener() {
			int scrolled = 0;

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				scrolled += dy;
				if (scrolled <= 0) scrolled = 1;
				float alpha = 1f - Math.min(1f, (float) (scrolled) / alphabase);
				logo.setAlpha(alpha);
				moto.setAlpha(alpha);
			}
		});

		adapter = new TypedArrayListAdapter<TypedArrayListAdapter.Typed>(getActivity());
		final int margin = AppState.dpToPx(4, getResources());
		// The decoration reads the end and splash tags that OrderListRenderer sets, so views
		// lacking either tag, such as the spacer, get no offsets. Splash items get no bottom
		// margin. Full-span and right-column items get no right margin, which leaves the gutter
		// only on the right of left-column cards.
		r.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

				StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
				Boolean splash = (Boolean) view.getTag(R.id.splash);
				Boolean end = (Boolean) view.getTag(R.id.end);
				if (splash == null || end == null) {
					return;
				}
				int bot = splash ? 0 : margin;
				if (p.isFullSpan() || end) {
					outRect.set(0, 0, 0, bot);
				} else {
					outRect.set(0, 0, margin, bot);
				}
			}
		});

		r.setAdapter(adapter);
		refresh();
	}

	public void refresh() {
		log.d("Refresh list adapter");

		// Clearing first keeps repeated refreshes from stacking duplicate cards.
		adapter.clear();
		if (AppState.getInstance().daos() != null) {

			// The query replaces the static list object itself. The renderer reads whatever list
			// this field holds at render time.
			orders = AppState.getInstance().daos().daoSession.getOrderStateDao().queryBuilder().list();
			// upcoming orders first, soonest first; past orders after, most recent first.
			Calendar c = Calendar.getInstance();
			// HOUR_OF_DAY makes the cut-off today's midnight; the SECOND and MILLISECOND fields
			// are left as they are.
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			long midnight = c.getTimeInMillis();

			log.i("orders=" + Arrays.toString(orders.toArray()));
			final List<OrderState> futureOrders = new ArrayList<OrderState>();
			final List<OrderState> pastOrders = new ArrayList<OrderState>();

			for (final OrderState o : orders) {
				// The cut-off is the start of today, so an order from earlier today still counts
				// as upcoming.
				if (o.getTimestamp() < midnight) {
					pastOrders.add(o);
				} else {
					futureOrders.add(o);
				}
			}
			// The comparison is made in whole seconds. For example, timestamps 1500 ms apart give
			// 1, and two timestamps less than a second apart compare as equal.
			Collections.sort(futureOrders, new Comparator<OrderState>() {
				@Override
				public int compare(OrderState lhs, OrderState rhs) {
					return (int) ((lhs.getTimestamp() - rhs.getTimestamp()) / 1000);
				}
			});
			// Swapping the operands sorts past orders newest first.
			Collections.sort(pastOrders, new Comparator<OrderState>() {
				@Override
				public int compare(OrderState lhs, OrderState rhs) {
					return (int) ((rhs.getTimestamp() - lhs.getTimestamp()) / 1000);
				}
			});

			// The queried list is emptied and refilled in place, so the card order matches each
			// order's index in this list.
			orders.clear();
			orders.addAll(futureOrders);
			orders.addAll(pastOrders);
			log.d("Sop:%s, Sof:%s", pastOrders.size(), futureOrders.size());

			for (final OrderState o : orders) {
				log.d("sorder %s:%s : %s ", o.getSafeProduct().getTitle(), o.getId(), new Date(o.getStart_date()));
				adapter.insert(new OrderListRenderer.OrderTyped(o));
			}
		} else {
			// With no DAOs, a single spacer one card high stands in for the list.
			adapter.insert(new WhiteSpace.Typed(getResources().getDimensionPixelSize(R.dimen.home_card_height)));
		}

		adapter.notifyDataSetChanged();
		log.d("inserted countries");
	}

	/**
	 * EventBus calls this on the main thread because of its method name. Updates about any other
	 * item type are ignored.
	 */
	public void onEventMainThread(AbstractApi.Updated upd) {
		if (upd.item instanceof OrderState) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registration here is paired with unregister in onPause, so update events only arrive
		// while the fragment is resumed.
		bus = AppState.bus();
		bus.register(this);
		refresh();
	}

	@Override
	public void onPause() {
		super.onPause();
		bus.unregister(this);
	}

}
