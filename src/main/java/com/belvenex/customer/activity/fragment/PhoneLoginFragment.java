package com.belvenex.customer.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.belvenex.common.utils.LogUtil;
import com.belvenex.common.utils.TextValidator;
import com.belvenex.customer.R;
import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Iterator;

/**
 * Login screen that takes a phone number plus a country picked from a flag spinner, and hands the
 * parsed number to the host activity, which must implement Callback.
 */
public class PhoneLoginFragment extends Fragment {
	private Spinner cc;

	private TextValidator phoneValidator;

	private LogUtil log = LogUtil.tagOf(PhoneLoginFragment.class);
	private EditText phone;

	/**
	 * Bundle keys for the spinner position and the raw phone text, restored in onViewCreated.
	 */
	private static final String XSAV_CC = "xsav_cc";
	private static final String XSAV_PHONE = "xsav_phone";

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_phone_login, container, false);
	}

	public static class CountryCodeSpinnerAdapter extends BaseAdapter {

		public static class Country {
			public final String cc;
			public final int icon;

			public Country(String cc, int icon) {
				this.cc = cc;
				this.icon = icon;
			}
		}

		/**
		 * Spinner order matters: the saved state stores a position into this array, so reordering
		 * or inserting entries changes which country a restored position means.
		 */
		private final Country[] countries = {
				new Country("CN", R.drawable.cn),
				new Country("TW", R.drawable.tw),
				new Country("JP", R.drawable.jp),
				new Country("TH", R.drawable.th)
		};

		Context context;

		public CountryCodeSpinnerAdapter(Context context) {
			this.context = context;
		}

		/**
		 * How many items are in the data set represented by this Adapter.
		 *
		 * @return Count of items.
		 */
		@Override
		public int getCount() {
			return countries.length;
		}

		/**
		 * Get the data item associated with the specified position in the data set.
		 *
		 * @param position Position of the item whose data we want within the adapter's
		 *                 data set.
		 * @return The data at the specified position.
		 */
		@Override
		public Object getItem(int position) {
			return countries[position];
		}

		/**
		 * Get the row id associated with the specified position in the list.
		 *
		 * @param position The position of the item within the adapter's data set whose row id we want.
		 * @return The id of the item at the specified position.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Get a View that displays the data at the specified position in the data set. You can either
		 * create a View manually or inflate it from an XML layout file. When the View is inflated, the
		 * parent View (GridView, ListView...) will apply layout parameters defined in the XML file.
		 * You can also create an entirely new View object and return it.
		 *
		 * @param position    The position of the item within the adapter's data set of the item whose view
		 *                    we want.
		 * @param convertView The old view to reuse, if possible. Note: You should check that this view
		 *                    is non-null and of an appropriate type before using. If it is not possible to convert
		 *                    this view to display the correct data, this method can create a new view.
		 * @param parent      The parent that this view will eventually be attached to
		 * @return A View corresponding to the data at the specified position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row shows only the flag icon; the country code itself is not displayed.
			Country rowItem = (Country) getItem(position);

			LayoutInflater mInflater = (LayoutInflater)
					context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder = null;

			// Rows are reused when convertView is non-null; the ViewHolder tag set here is what
			// the else branch reads back.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.spinner_flag, parent, false);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.imageView.setImageResource(rowItem.icon);

			return convertView;
		}

		private class ViewHolder {
			ImageView imageView;
		}

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Position 0 (CN) is the default when nothing was saved.
		int selectedPosition = 0;
		if (savedInstanceState != null)
			selectedPosition = savedInstanceState.getInt(XSAV_CC, 0);
		String s = savedInstanceState == null ? "" : savedInstanceState.getString(XSAV_PHONE, "");

		phone = (EditText) view.findViewById(R.id.phone);
		phone.setText(s);

		cc = (Spinner) view.findViewById(R.id.country_code);
		cc.setAdapter(new CountryCodeSpinnerAdapter(getActivity()));

		cc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Each country change rebuilds the validator, because it is built for one region
				// code.
				String ccode = ((CountryCodeSpinnerAdapter.Country) cc.getAdapter().getItem(pos)).cc;
				if (phone != null) {

					//  remove the old validator
					if (phoneValidator != null)
						phone.removeTextChangedListener(phoneValidator);

					// construct the validator
					phoneValidator = TextValidator.validatePhoneNumber(phone, ccode, R.string.fragment_phone_login_phone_error);


					// bind and initialize the validator
					phone.addTextChangedListener(phoneValidator);
					// Runs validation once on the text already present, such as restored text,
					// without waiting for the next edit.
					phoneValidator.afterTextChanged(null);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) { }

		});

		// initialize the cc spinner
		cc.setSelection(selectedPosition);



		View next = view.findViewById(R.id.bf_next);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Parses the text using the selected country as the default region; numbers
				// written with a plus prefix may resolve to another country.
				Iterator<PhoneNumberMatch> phones = PhoneNumberUtil.getInstance()
						.findNumbers(phone.getText().toString(),
								((CountryCodeSpinnerAdapter.Country) cc.getSelectedItem()).cc)
						.iterator();


				// Only the first number found is used; if none is found the click does nothing.
				if (phones.hasNext()) {
					PhoneNumberMatch p = phones.next();

					((Callback) getActivity()).checkPhone(p.number());
				}

			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both views are set in onViewCreated, so this relies on that having run before state is
		// saved.
		outState.putInt(XSAV_CC, cc.getSelectedItemPosition());
		outState.putString(XSAV_PHONE, phone.getText().toString());

	}

	/**
	 * Implemented by the host activity; the next button casts getActivity() to this type.
	 */
	public interface Callback {
		void checkPhone(Phonenumber.PhoneNumber pn);
	}
}
