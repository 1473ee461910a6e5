/*
 * Stand-in for the Crosswalk web engine's navigation history: the URLs an XWalkView loaded, with a
 * current index; navigating loads the entry again.
 */
package org.xwalk.core;

import java.util.ArrayList;
import java.util.List;

public class XWalkNavigationHistory {
    public enum Direction { BACKWARD, FORWARD }

    private final XWalkView mView;
    private final List<String> mUrls = new ArrayList<>();
    private int mCurrentIndex = -1;

    XWalkNavigationHistory(XWalkView view) {
        mView = view;
    }

    void add(String url) {
        // A new load drops the entries ahead of the current one.
        while (mUrls.size() > mCurrentIndex + 1) {
            mUrls.remove(mUrls.size() - 1);
        }
        mUrls.add(url);
        mCurrentIndex = mUrls.size() - 1;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public boolean canGoBack() {
        return mCurrentIndex > 0;
    }

    public void navigate(Direction direction, int steps) {
        int index = direction == Direction.BACKWARD ? mCurrentIndex - steps : mCurrentIndex + steps;
        if (index >= 0 && index < mUrls.size()) {
            mCurrentIndex = index;
            mView.loadWithoutHistoryEntry(mUrls.get(index), null);
        }
    }

    public void clear() {
        // The current entry stays, as in a browser whose history was cleared.
        if (mCurrentIndex >= 0) {
            String current = mUrls.get(mCurrentIndex);
            mUrls.clear();
            mUrls.add(current);
            mCurrentIndex = 0;
        }
    }
}
