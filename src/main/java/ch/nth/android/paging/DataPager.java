package ch.nth.android.paging;

/**
 * Tracks page-based loading: which page comes next, whether a request is running, and whether more
 * pages may exist. State changes only through the notify methods, reset() and disablePaging().
 */
public class DataPager {
    private final int mPageSize;
    private int mPageNumber;
    private boolean mLoadingInProgress;
    private boolean mPagingEnabled = true;
    private boolean mDisableIfSmallPageReceived;
    private int mTotalItemsInitial;
    private int mTotalItems;

    private DataPager(Builder builder) {
        mPageSize = builder.mPageSize;
        mPageNumber = builder.mCurrentPage;
        mDisableIfSmallPageReceived = builder.mDisableIfSmallPageReceived;
        // The initial total is kept so reset() can restore it.
        mTotalItemsInitial = mTotalItems = builder.mTotalItems;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public int getPageNumber() {
        return mPageNumber;
    }

    public int getTotalItems() {
        return mTotalItems;
    }

    public boolean isLoadingInProgress() {
        return mLoadingInProgress;
    }

    public void setLoadingInProgress(boolean inProgress) {
        mLoadingInProgress = inProgress;
    }

    public void disablePaging() {
        mPagingEnabled = false;
    }

    /**
     * mLoadingInProgress is left untouched, so a request still running keeps canLoad() false after
     * a reset.
     */
    public void reset() {
        mPageNumber = 0;
        mPagingEnabled = true;
        mTotalItems = mTotalItemsInitial;
    }

    public boolean canLoad() {
        return !mLoadingInProgress && hasMoreData();
    }

    /**
     * With pageSize 20 and totalItems 45, pages 0, 1 and 2 are allowed (0, 20 and 40 are below
     * 45). After the third success, 60 >= 45 stops paging.
     */
    public boolean hasMoreData() {
        return mPagingEnabled && mPageNumber * mPageSize < mTotalItems;
    }

    //----------------------------------------------------------------------------------------------
    // Callbacks
    //----------------------------------------------------------------------------------------------

    /**
     * Notifies the pager that data was successfully loaded.
     *
     * @param totalItems    from server response or otherwise, e.g. a query on the local database
     * @param receivedItems the amount of items received by the last response
     */
    public void notifyDataSuccess(int totalItems, int receivedItems) {
        notifyDataSuccess(receivedItems);
        mTotalItems = totalItems;
    }

    /**
     * Notifies the pager that data was successfully loaded.
     *
     * @param receivedItems the amount of items received by the last response
     */
    public void notifyDataSuccess(int receivedItems) {
        // The page advances before the check, so a short page is counted and then ends paging.
        // With pageSize 20 and 7 received items, paging is disabled when the small-page flag is
        // set.
        notifyDataSuccess();
        checkPageConstraints(receivedItems);
    }

    /**
     * Notifies the pager that data was successfully loaded.
     * Do not call this directly but instead {@link #notifyDataSuccess(int)}.
     */
    public void notifyDataSuccess() {
        mLoadingInProgress = false;
        mPageNumber++;
    }

    /**
     * The page number is not advanced, so the next load asks for the same page again.
     */
    public void notifyDataFailed() {
        mLoadingInProgress = false;
    }

    private void checkPageConstraints(int items) {
        if (mDisableIfSmallPageReceived && items < mPageSize) {
            disablePaging();
        }
    }

    //----------------------------------------------------------------------------------------------
    // Builder
    //----------------------------------------------------------------------------------------------

    public static class Builder {
        private final int mPageSize;
        private int mCurrentPage = 0;
        private boolean mDisableIfSmallPageReceived = true;
        /**
         * Integer.MAX_VALUE means no known limit. Paging then stops only through a short page or
         * disablePaging().
         */
        private int mTotalItems = Integer.MAX_VALUE;

        public Builder(int pageSize) {
            mPageSize = pageSize;
        }

        public Builder setCurrentPage(int pageNumber) {
            mCurrentPage = pageNumber;
            return this;
        }

        public Builder setTotalItems(int totalItems) {
            this.mTotalItems = totalItems;
            return this;
        }

        public Builder setDisableIfSmallPageReceived(boolean disable) {
            mDisableIfSmallPageReceived = disable;
            return this;
        }

        public DataPager build() {
            return new DataPager(this);
        }
    }
}
