package com.galvirex.ui;

import android.view.View;

/**
 * Interface for all entities that have an underlying android view associated with them.
 */
public interface HasView {
    /**
     * Returns the root view used when attaching this entity to a layout.
     */
    View asView();
}
