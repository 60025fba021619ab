package app.util;

import android.content.Context;

import com.jalriza.shabrest.model.response.CurrencyItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The currency of every country, built from java.util.Locale and java.util.Currency.
 */
public class CurrencyUtils {

    /**
     * One item per country that has a currency, sorted by country name. Country names are in
     * English (Locale.US), as the sign-up screen's geocoder gives them. The symbol is the one the
     * country's own locale writes, when the platform knows such a locale.
     */
    public static ArrayList<CurrencyItem> getCurrencyList(Context context) {
        Map<String, Locale> countryLocales = new HashMap<>();
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getCountry().length() == 2 && !countryLocales.containsKey(locale.getCountry())) {
                countryLocales.put(locale.getCountry(), locale);
            }
        }

        ArrayList<CurrencyItem> items = new ArrayList<>();
        for (String country : Locale.getISOCountries()) {
            Locale countryLocale = new Locale("", country);
            Currency currency;
            try {
                currency = Currency.getInstance(countryLocale);
            } catch (IllegalArgumentException e) {
                continue;
            }
            if (currency == null) {
                continue;
            }
            Locale symbolLocale = countryLocales.containsKey(country) ? countryLocales.get(country) : Locale.US;
            items.add(new CurrencyItem(countryLocale.getDisplayCountry(Locale.US),
                    currency.getCurrencyCode(),
                    currency.getDisplayName(Locale.US),
                    currency.getSymbol(symbolLocale)));
        }
        Collections.sort(items, (a, b) -> a.getCountryName().compareToIgnoreCase(b.getCountryName()));
        return items;
    }
}
