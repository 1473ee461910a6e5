/*
 * Describes the device's default locale to JavaScript in one success object. Language, country and
 * identifier come from Locale.getDefault(), the separators and currency from DecimalFormatSymbols
 * for that locale, and the measurement system from the MeasurementSystem utility.
 */
package com.galvirex.api.app;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;
import com.galvirex.utils.MeasurementSystem;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Api that returns the user locale settings.
 */
public class GetUserLocaleApiHandler implements ApiHandler {

  private static final String LOCALE_IDENTIFIER = "localeIdentifier";
  private static final String MEASUREMENT_SYSTEM = "measurementSystem";

  private static final String COUNTRY_CODE = "countryCode";
  private static final String LANGUAGE_CODE = "languageCode";
  private static final String GROUPING_SEPARATOR = "groupingSeparator";
  private static final String CURRENCY_CODE = "currencyCode";
  private static final String CURRENCY_SYMBOL = "currencySymbol";
  private static final String DECIMAL_SEPARATOR = "decimalSeparator";

  @Override
  public void call(CallContextInterface call) {
    AGJsonObject object = new AGJsonObject();

    DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.getDefault());
    // Separator chars are sent as one-character strings; for en_US, for example, grouping is ","
    // and decimal is ".".
    object.put(GROUPING_SEPARATOR, new Character(dfs.getGroupingSeparator()).toString());
    object.put(LANGUAGE_CODE, Locale.getDefault().getLanguage());
    object.put(CURRENCY_CODE, dfs.getCurrency().getCurrencyCode());
    object.put(CURRENCY_SYMBOL, dfs.getCurrencySymbol());
    object.put(DECIMAL_SEPARATOR, new Character(dfs.getDecimalSeparator()).toString());
    object.put(COUNTRY_CODE, Locale.getDefault().getCountry());
    object.put(MEASUREMENT_SYSTEM, MeasurementSystem.getMeasurementSystem());
    // Locale.toString joins language and country with an underscore, giving en_US for English in
    // the United States.
    object.put(LOCALE_IDENTIFIER, Locale.getDefault().toString());

    call.success(object);
  }

}
