/*
 * Builds a three-tab search screen in which a ViewPager pages through three SearchViewFragment
 * instances and a SlidingTabLayout draws a tab for each page. The pager gets its pages from a
 * FragmentPagerAdapter, and the tab strip is bound to that pager last. The adapter gives each tab
 * its title and icon from two parallel arrays indexed by page position, so the page count, titles
 * and icons must stay in step. The tab colours are read through getActivity() each time the tab
 * strip asks for them.
 */
package com.belvenex.customer.activity.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvenex.common.google.SlidingTabLayout;
import com.belvenex.customer.R;

public class SearchFragment extends Fragment {
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_search, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) view.findViewById(R.id.sliding_tabs);
		mSlidingTabLayout.setCustomTabView(R.layout.tab_text, R.id.tab_title);

		// The colorizer ignores the position, so every tab uses the same indicator and divider
		// colour.
		mSlidingTabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				return getActivity().getResources().getColor(R.color.accent);
			}

			@Override
			public int getDividerColor(int position) {
				return getActivity().getResources().getColor(R.color.primary);
			}

		});
		ViewPager mPager = (ViewPager) view.findViewById(R.id.pager);
		// The child fragment manager makes the page fragments belong to this fragment rather than
		// to the activity.
		SearchCategoryAdapter mAdapter = new SearchCategoryAdapter(getActivity(), getChildFragmentManager());
		mPager.setAdapter(mAdapter); // Set up the ViewPager with the sections adapter.
		// The ViewPager must have its adapter set before it is handed to the SlidingTabLayout.
		mSlidingTabLayout.setViewPager(mPager);

	}

	/**
	 * Implementing PagerAdapterIcon lets the tab layout ask the adapter for an icon for each page,
	 * alongside its title.
	 */
	private static class SearchCategoryAdapter extends FragmentPagerAdapter implements SlidingTabLayout.PagerAdapterIcon {
		private final Context mCtx;

		public SearchCategoryAdapter(Context ctx, FragmentManager fm) {
			super(fm);
			mCtx = ctx;
		}

		@Override
		public Fragment getItem(int position) {
			switch (position) {
			case 0:
				return SearchViewFragment.getInstance(0);
			case 1:
				return SearchViewFragment.getInstance(1);
			case 2:
				return SearchViewFragment.getInstance(2);
			}

			// Only positions 0 to 2 produce a page, and getCount keeps the pager inside that
			// range.
			return null;
		}

		@Override
		public int getCount() {
			return 3;
		}

		private final static int[] titles = {
				R.string.search_title_bus,
				R.string.search_title_charter,
				R.string.search_title_airport};

		@Override
		public CharSequence getPageTitle(int position) {
			// A position above 2 would fall outside the titles array and throw, so this array must
			// grow with getCount.
			return mCtx.getString(titles[position]);
		}

		private final static int[] icons = {
				R.drawable.ic_tab_bus,
				R.drawable.ic_tab_car,
				R.drawable.ic_tab_plane};

		@Override
		public int getPageIcon(int position) {
			return icons[position];
		}
	}


}
