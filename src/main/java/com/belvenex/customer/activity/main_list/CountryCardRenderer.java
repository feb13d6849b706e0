/*
 * Renders a full-width country card from a country code. CountryTyped carries the code, reports
 * the country_card layout as its view type and creates the renderer. When the renderer is built,
 * it loads parallel resource arrays of codes, names and background drawables. On render, it finds
 * the code's index and shows the matching name and background, or clears both when no code
 * matches.
 */
package com.belvenex.customer.activity.main_list;

import android.app.Activity;
import android.content.res.TypedArray;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvenex.common.utils.renderer.RendererVH;
import com.belvenex.common.utils.renderer.TypedArrayListAdapter;
import com.belvenex.customer.R;

import java.util.Arrays;

public class CountryCardRenderer extends RendererVH<CountryCardRenderer.CountryTyped> {
	public static class CountryTyped implements TypedArrayListAdapter.Typed {
		protected final String countryCode;


		public CountryTyped(String countryCode) {
			this.countryCode = countryCode;
		}

		@Override
		public int getType() {
			return R.layout.country_card;
		}
		@SuppressWarnings("unchecked")

		@Override
		public RendererVH getRenderer(ViewGroup parent) {
			// Passing 0 makes the constructor fall back to the country_card layout.
			return new CountryCardRenderer(parent, 0);
		}
	}

	private final TextView country_name;
	private final ImageView image;
	private String[] countryCodes;
	private String[] countryNames;
	private TypedArray countryBackgrounds;

	public CountryCardRenderer(View parent, int layout) {
		// A layout of 0 means "use the default", so callers can still supply another layout with
		// the same view ids.
		super(parent, layout == 0? R.layout.country_card : layout);
		country_name = (TextView) itemView.findViewById(R.id.country_name);
		image = (ImageView) itemView.findViewById(R.id.image);
		// The three arrays are loaded by each instance in the current language; they must stay the
		// same length and in the same order, because one index is used across all three.
		if (countryCodes==null){
			countryCodes = parent.getResources().getStringArray(R.array.country_codes);
			countryNames = parent.getResources().getStringArray(R.array.country_names);
			countryBackgrounds = parent.getResources().obtainTypedArray(R.array.country_backgrounds);
			log.d("Load %s, %s, %s", Arrays.toString(countryCodes), Arrays.toString(countryNames), countryBackgrounds);
		}

	}

	@Override
	public void render(Activity a, CountryTyped n) {
		StaggeredGridLayoutManager.LayoutParams layoutParams =
				new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Full span makes the card cover every column of the staggered grid.
		layoutParams.setFullSpan(true);
		itemView.setLayoutParams(layoutParams);
		// The match ignores case, so "tw" finds "TW". The loop does not stop early, so a code
		// listed twice resolves to its last index, and -1 remains when nothing matches.
		int idx = -1;
		for (int i=0; i<countryCodes.length; i++){
			if (countryCodes[i].equalsIgnoreCase(n.countryCode)){
				idx=i;
			}
		}
		log.d("Map %s to %s",n.countryCode,idx);

		// An unknown code clears the name and image, so a recycled view keeps nothing of the
		// previous card.
		if (idx <0) {
			image.setImageDrawable(null);
			country_name.setText(null);
			return;
		}
		log.d("Set data %s",countryNames[idx]);
		// The drawable is read from the TypedArray at the same index as the name, which is why the
		// arrays must line up.
		image.setImageDrawable(countryBackgrounds.getDrawable(idx));
		country_name.setText(countryNames[idx]);
	}

}
