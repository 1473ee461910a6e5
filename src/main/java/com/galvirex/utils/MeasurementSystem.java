/*
 * Returns "U.S." when the default locale's country is "us", "lr" or "mm" in any letter case, and
 * "Metric" otherwise. For example, en_US gives "U.S.", while en_GB, or a locale with an empty
 * country, gives "Metric".
 */
package com.galvirex.utils;

import java.util.Locale;

public class MeasurementSystem {

    private static final String METRIC = "Metric";
    private static final String U_S = "U.S.";

    private static final String COUNTRY_CODE_US = "us";
    private static final String COUNTRY_CODE_LIBERIA = "lr";
    private static final String COUNTRY_CODE_MM = "mm";

    public static String getMeasurementSystem() {
        String countryCode = Locale.getDefault().getCountry();

        return (countryCode.equalsIgnoreCase(COUNTRY_CODE_US) ||
                countryCode.equalsIgnoreCase(COUNTRY_CODE_LIBERIA) ||
                countryCode.equalsIgnoreCase(COUNTRY_CODE_MM))
                ? U_S : METRIC;
    }


}
