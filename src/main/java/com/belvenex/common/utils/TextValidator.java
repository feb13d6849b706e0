package com.belvenex.common.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Checks the text of a field after each change: while validate is false the field shows the
 * string errorRes as its error (none when 0), and the error is cleared once it is true.
 */
public abstract class TextValidator implements TextWatcher {

    private final EditText view;
    private final int errorRes;

    public TextValidator(EditText view, int errorRes) {
        this.view = view;
        this.errorRes = errorRes;
    }

    public abstract boolean validate(String text);

    /** Reads the field itself, so afterTextChanged(null) checks its current text. */
    @Override
    public void afterTextChanged(Editable s) {
        if (validate(view.getText().toString())) {
            view.setError(null);
        } else if (errorRes != 0) {
            view.setError(view.getContext().getString(errorRes));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * A valid phone number of the region (e.g. "TW"), as dialled in that region. validate shows or
     * clears errorRes itself, since LoginV2Activity's phone listener (errorRes 0) only delegates to it.
     */
    public static TextValidator validatePhoneNumber(final EditText phone, final String regionCode, final int errorRes) {
        return new TextValidator(phone, errorRes) {
            @Override
            public boolean validate(String text) {
                PhoneNumberUtil pu = PhoneNumberUtil.getInstance();
                boolean valid = false;
                try {
                    valid = pu.isValidNumberForRegion(pu.parse(text, regionCode), regionCode);
                } catch (NumberParseException e) {
                    // not a number: invalid
                }
                phone.setError(valid ? null : phone.getContext().getString(errorRes));
                return valid;
            }
        };
    }

    /** As validatePhoneNumber, for the region of a country calling code such as "86". */
    public static TextValidator validateIntPhoneNumber(EditText phone, String countryCode, int errorRes) {
        String region = PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(countryCode));
        return validatePhoneNumber(phone, region, errorRes);
    }

    public static TextValidator validateRegex(EditText view, final String regex, int errorRes) {
        return new TextValidator(view, errorRes) {
            @Override
            public boolean validate(String text) {
                return text.matches(regex);
            }
        };
    }
}
