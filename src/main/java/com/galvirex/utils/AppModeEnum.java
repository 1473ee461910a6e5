/*
 * App modes; toString gives the label that ends BuildProperties' user-agent name.
 */
package com.galvirex.utils;

public enum AppModeEnum {

    STAND_ALONE("StandAlonePackage"),
    SCANNER("Scanner");

    private final String mValue;

    private AppModeEnum(final String value) {
        mValue = value;
    }


    @Override
    public String toString() {
        return mValue;
    }

}
