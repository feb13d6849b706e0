/*
 * Hosts the navigation drawer as a RecyclerView of DrawerItemVH entries and tracks which checkable
 * entry is selected. onCreate restores the saved position and builds an adapter that attaches
 * click handlers at bind time. Clicking a checkable entry unchecks the previous one, checks itself
 * and reports its position, while Clickable entries run their own action. onCreateView attaches
 * the adapter, reapplies the saved selection, then inserts the search entry and, when a login
 * exists, a logout entry. The hosting activity must implement NavigationDrawerCallbacks, and the
 * selected position is saved across recreation.
 */
package com.belvenex.customer.activity.fragment.drawer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import com.belvenex.common.AppState;
import com.belvenex.common.utils.renderer.ArrayListAdapter;
import com.belvenex.common.utils.renderer.RendererVH;
import com.belvenex.common.utils.renderer.TypedArrayListAdapter;
import com.belvenex.customer.R;
import com.belvenex.customer.activity.main_list.OrderListFragment;

public class MainDrawerFragment extends Fragment {

	private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
	private NavigationDrawerCallbacks mCallbacks;

	/**
	 * -1 means nothing has been selected yet. The value is saved in onSaveInstanceState.
	 */
	private int mCurrentSelectedPosition = -1;
	private boolean mFromSavedInstanceState;

	private ArrayListAdapter<TypedArrayListAdapter.Typed> mAdapter;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
			mFromSavedInstanceState = true;
		}

		// The anonymous subclass attaches click handlers at bind time so that each one captures
		// its bound position i.
		mAdapter = new TypedArrayListAdapter<TypedArrayListAdapter.Typed> (getActivity()) {
			@Override
			public void onBindViewHolder(RendererVH holder, final int i) {
				super.onBindViewHolder(holder, i);
				final Object o = getItem(i);
				// Checkable is tested first, so an entry that implements both interfaces is
				// handled as checkable.
				if (o instanceof Checkable) {
					// check the box checking on click
					final Checkable item = (Checkable) o;
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							log.d("Clicked " + i);
							log.d("Check check %s", item);


							// unselect the previous item
							// Relies on getItem returning null for an out-of-range position such
							// as -1 on the first click.
							Checkable ck = (Checkable) getItem(mCurrentSelectedPosition);
							if (ck != null) {
								ck.setChecked(false);
								notifyItemChanged(mCurrentSelectedPosition);
							}


							// notify the drawer
							item.setChecked(true);
							// selectItem ignores position 0. Clicking the first entry therefore
							// checks it, which runs FragmentItem.onSelected, but neither stores
							// the position nor notifies the callbacks.
							selectItem(i);
							notifyItemChanged(i);
						}
					});
				} else if (o instanceof DrawerItemVH.Clickable) {
					holder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((DrawerItemVH.Clickable) o).onClick();
						}
					});
				}

			}
		};


	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


		View drawerView = inflater.inflate(R.layout.recycler, container, false);

		RecyclerView navigation_menu = (RecyclerView) drawerView.findViewById(R.id.recycler);
		navigation_menu.setBackgroundColor(getResources().getColor(R.color.drawer_background));

		navigation_menu.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
		navigation_menu.setAdapter(mAdapter);




		// This runs before the entries below are inserted. With the default position of -1,
		// getItem is expected to return null, so nothing is checked.
		Object item = mAdapter.getItem(mCurrentSelectedPosition);
		if (item instanceof Checkable)
			((Checkable) item).setChecked(true);

		selectItem(mCurrentSelectedPosition);


		// A new OrderListFragment is created on each view creation and is shown in R.id.container
		// with a title of 0.
		DrawerItemVH.Item def = new DrawerItemVH.FragmentItem("search", R.string.navigation_search,
				R.drawable.ic_search, getActivity().getSupportFragmentManager(),
				new OrderListFragment(), R.id.container, 0);
		mAdapter.insert(def);


		// The logout entry is added only while AppState holds a login, and clicking it calls
		// logout(true).
		if (AppState.getInstance().getLogin() != null) {
			mAdapter.insert(new DrawerItemVH.ItemClickable(R.string.logout, R.drawable.ic_menu_login) {
				@Override
				public void onClick() {
					AppState.getInstance().getLogin().logout(true);
				}
			});
		}

		// On a fresh start selectItem(0) does nothing because of its position > 0 guard. Checking
		// def runs FragmentItem.onSelected, which commits the OrderListFragment transaction.
		if (mCurrentSelectedPosition < 0) {
			selectItem(0);

			def.setChecked(true);
		}

		return drawerView;
	}

	/**
	 * Records the selected position and notifies the callbacks.
	 */
	private void selectItem(int position) {
		// Positions of 0 and below are neither stored nor reported.
		if (position > 0) {
			mCurrentSelectedPosition = position;
			if (mCallbacks != null) {
				mCallbacks.onNavigationDrawerItemSelected(position);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Fails at attach time with a clearer message if the host activity does not implement
			// the callbacks.
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that selectItem does not call back into a detached activity.
		mCallbacks = null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
	}

	public interface NavigationDrawerCallbacks {
		/**
		 * Called when an item in the navigation drawer is selected.
		 */
		void onNavigationDrawerItemSelected(int position);
	}
}
