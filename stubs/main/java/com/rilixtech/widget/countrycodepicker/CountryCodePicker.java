package com.rilixtech.widget.countrycodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the country code picker widget (com.rilixtech CountryCodePicker), which Maven
 * Central does not serve. A plain Spinner over a small list of countries: names come from
 * java.util.Locale, dialling codes from the table below. It starts on the device's country when
 * that country is in the list. Only the member the app calls is offered.
 */
public class CountryCodePicker extends Spinner {

    /** ISO 3166 country code and its international dialling code, in pairs. */
    private static final String[] COUNTRIES = {
            "SA", "966", "AE", "971", "KW", "965", "QA", "974", "BH", "973", "OM", "968",
            "JO", "962", "LB", "961", "IQ", "964", "SY", "963", "PS", "970", "YE", "967",
            "EG", "20", "LY", "218", "TN", "216", "DZ", "213", "MA", "212", "SD", "249",
            "TR", "90", "IR", "98", "PK", "92", "IN", "91", "GB", "44", "IE", "353",
            "FR", "33", "DE", "49", "NL", "31", "BE", "32", "ES", "34", "IT", "39",
            "SE", "46", "NO", "47", "DK", "45", "US", "1", "CA", "1", "AU", "61"};

    private final List<Country> countries = new ArrayList<>();

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.spinnerStyle);
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, MODE_DROPDOWN);
        for (int i = 0; i < COUNTRIES.length; i += 2) {
            countries.add(new Country(COUNTRIES[i], COUNTRIES[i + 1]));
        }
        Collections.sort(countries, (a, b) -> a.name.compareToIgnoreCase(b.name));
        ArrayAdapter<Country> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, countries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        String home = Locale.getDefault().getCountry();
        for (int i = 0; i < countries.size(); i++) {
            if (countries.get(i).iso.equals(home)) {
                setSelection(i);
                break;
            }
        }
    }

    /** The selected country's dialling code with a leading plus, e.g. "+966". */
    public String getSelectedCountryCodeWithPlus() {
        Object selected = getSelectedItem();
        Country country = selected instanceof Country ? (Country) selected : countries.get(0);
        return "+" + country.code;
    }

    private static final class Country {
        final String iso;
        final String code;
        final String name;

        Country(String iso, String code) {
            this.iso = iso;
            this.code = code;
            this.name = new Locale("", iso).getDisplayCountry();
        }

        @Override
        public String toString() {
            return name + " +" + code;
        }
    }
}
