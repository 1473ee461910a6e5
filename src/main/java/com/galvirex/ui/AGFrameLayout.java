/*
 * Frame layout that exposes its position as a fraction of its own size, so property animators can
 * move it in units of its width or height. Before layout, while the size is zero, the getters
 * return raw pixels and the setters park the view at BIG_NUMBER.
 */
package com.galvirex.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.FrameLayout;

public class AGFrameLayout extends FrameLayout {

    private static final int BIG_NUMBER = -9999;

    public AGFrameLayout(Context context) {
        super(context);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public float getXFraction() {
        final int width = getWidth();
        // With x = 300 and width 600 this returns 0.5; with width 0 it returns the raw x.
        return (width == 0) ? getX() : (getX() / getWidth());
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setXFraction(float xFraction) {
        final int width = getWidth();
        // With width 600, a fraction of 0.5 moves the view to x = 300.
        setX((width > 0) ? (xFraction * width) : BIG_NUMBER);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public float getYFraction() {
        final int height = getHeight();
        // With y = 200 and height 800 this returns 0.25.
        return (height == 0) ? getY() : (getY()) / getHeight();
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setYFraction(float yFraction) {
        final int height = getHeight();
        setY((height > 0) ? (yFraction * height) : BIG_NUMBER);
    }


}
