/*
 * Abstract activity base for standalone builds that only defers its creation to
 * ApplicationActivity.
 */
package com.galvirex.standalone;

import android.os.Bundle;

import com.galvirex.android.application.ApplicationActivity;

public abstract class StandaloneApplicationActivity extends ApplicationActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
