/*
 * Operations a drawer screen exposes: shared options, main content, opening a side, closing, and
 * applying changed options.
 */
package com.galvirex.ui;

public interface DrawerScreenViewInterface extends ScreenViewInterface {
    DrawerOptions getDrawerOptions();

    void close();

    ScreenViewInterface getMainContent();

    void open(String side);

    void setMainContent(ScreenViewInterface mainContentScreen);

    void updateWithOptions();
}
