package com.example.plantech3.siji_teacher.weight;

/**
 * Keeps the one swiped-open SwipeListLayout, so that opening a row (or scrolling the list) closes
 * the row open before.
 */
public class SwipeLayoutManager {

    /**
     * One instance for the whole process, so at most one row, across all lists, is recorded as
     * open.
     */
    private static SwipeLayoutManager sInstance = new SwipeLayoutManager();

    private SwipeListLayout mCurrentLayout;

    private SwipeLayoutManager() {
    }

    public static SwipeLayoutManager getInstance() {
        return sInstance;
    }

    /**
     * Records the row that has just opened; the row open before is closed.
     */
    void setCurrentLayout(SwipeListLayout layout) {
        if (mCurrentLayout != null && mCurrentLayout != layout) {
            // Closing the old row runs clearCurrentLayout on it, which empties the record before
            // the new row is stored below.
            mCurrentLayout.setStatus(SwipeListLayout.Status.Close, true);
        }
        mCurrentLayout = layout;
    }

    /**
     * Forgets the row if it is the recorded one (it has closed).
     */
    void clearCurrentLayout(SwipeListLayout layout) {
        if (mCurrentLayout == layout) {
            mCurrentLayout = null;
        }
    }

    public void closeCurrentLayout() {
        if (mCurrentLayout != null) {
            SwipeListLayout layout = mCurrentLayout;
            // Cleared first, so the close below finds no record left for clearCurrentLayout to
            // clear.
            mCurrentLayout = null;
            layout.setStatus(SwipeListLayout.Status.Close, true);
        }
    }
}
