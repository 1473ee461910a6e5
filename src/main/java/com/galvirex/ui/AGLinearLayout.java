/*
 * Linear layout that exposes its position as a fraction of its own size, with the attribute-set
 * constructor needed for XML inflation. While the width or height is zero, the getters return raw
 * pixels and the setters move the view to BIG_NUMBER.
 */
package com.galvirex.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AGLinearLayout extends LinearLayout {

    private static final int BIG_NUMBER = -9999;

    public AGLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public float getXFraction() {
        final int width = getWidth();
        // With x = 150 and width 300 this returns 0.5; with width 0 it returns the raw x.
        return (width == 0) ? getX() : (getX() / getWidth());
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setXFraction(float xFraction) {
        final int width = getWidth();
        setX((width > 0) ? (xFraction * width) : BIG_NUMBER);
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public float getYFraction() {
        final int height = getHeight();
        return (height == 0) ? getY() : (getY()) / getHeight();
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setYFraction(float yFraction) {
        final int height = getHeight();
        // With height 400, a fraction of -1.0 moves the view to y = -400, one full height up.
        setY((height > 0) ? (yFraction * height) : BIG_NUMBER);
    }


}
