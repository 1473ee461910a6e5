/*
 * Gives callers the current activity and the application-wide Android context.
 */
package com.galvirex.app;

import android.app.Activity;
import android.content.Context;

public interface AGContextAwareInterface {
	public Activity getCurrentActivity();
	public Context getApplicationContext();
}
