package com.galvirex.ui;

import android.app.Fragment;

/**
 * Interface for all Entities which have an underlying android fragment associated with them.
 */
public interface HasFragmentInterface extends HasView{
    /**
     * Returns the fragment backing this entity.
     */
    Fragment asFragment();
}
