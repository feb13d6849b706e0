package com.belvenex.customer.activity.fragment.search;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvenex.common.AppState;
import com.belvenex.common.dao.Daos;
import com.belvenex.common.dao.Product;
import com.belvenex.common.utils.LocUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One search tab: the titles of the stored products whose category belongs to the tab.
 */
public class SearchViewFragment extends Fragment {
	private static final String ARG_TAB = "arg_tab";

	/**
	 * Category prefixes per tab (bus, charter, airport), as OrderHeaderRenderer tells them apart.
	 */
	private final static String[][] categories = {
			{"shared"},
			{"charter", "single"},
			{"airport"}};

	public static SearchViewFragment getInstance(int tab) {
		SearchViewFragment f = new SearchViewFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_TAB, tab);
		f.setArguments(args);
		return f;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		List<String> titles = new ArrayList<String>();
		// Products are stored per user, so the list stays empty without a login.
		Daos daos = AppState.daos();
		if (daos != null) {
			for (Product p : daos.product.loadAll()) {
				String cat = p.getCategory() == null ? "" : p.getCategory();
				for (String prefix : categories[getArguments().getInt(ARG_TAB)]) {
					if (cat.startsWith(prefix)) {
						titles.add(LocUtils.apply(p.getTitle()));
					}
				}
			}
		}
		ListView list = new ListView(getActivity());
		list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, titles));
		return list;
	}
}
